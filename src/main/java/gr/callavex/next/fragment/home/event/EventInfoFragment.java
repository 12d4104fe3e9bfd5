/*
 * Shows the event information screen: the photo, name and headline of the profile stored in
 * ProfileTable, three event descriptions from string resources, and four action buttons. Once
 * onCreateView binds the views, initLayout fills them and wires the buttons. The contact, map and
 * navigation buttons hand off to other apps through intents. When no app can take the request,
 * they show a dialog held in the shared alertDialog field. getAlertDialog dismisses any earlier
 * dialog before building a new one, onStop dismisses the current one, and the calendar button
 * delegates to the hosting HomeActivity.
 */
package gr.callavex.next.fragment.home.event;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.core.common.utils.common.app.AppUtils;
import android.core.common.utils.common.string.StringUtils;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.squareup.picasso.Picasso;

import gr.callavex.next.R;
import gr.callavex.next.activity.home.HomeActivity;
import gr.callavex.next.database.ProfileTable;
import gr.callavex.next.ui.CircleImageView;

public class EventInfoFragment extends Fragment {
    private static final String TAG = EventInfoFragment.class.getSimpleName();
    private static final String ARG_ID = "id";
    @BindView(R.id.profileImageView)
    public CircleImageView profileImageView;
    @BindView(R.id.profileDescriptionTextView)
    public AppCompatTextView profileDescriptionTextView;
    @BindView(R.id.profileNameTextView)
    public AppCompatTextView profileNameTextView;
    @BindView(R.id.contactUsButton)
    public AppCompatTextView contactUsButton;
    public @BindView(R.id.googleMapsTextView)
    AppCompatTextView googleMapsTextView;
    public @BindView(R.id.navigationTextView)
    AppCompatTextView navigationTextView;
    @BindView(R.id.small_descriptionEvent)
    public AppCompatTextView smallDescriptionEventTextView;
    @BindView(R.id.small_descriptionEvent2)
    public AppCompatTextView smallDescriptionEvent2TextView;
    @BindView(R.id.descriptionEvent)
    public AppCompatTextView descriptionEventTextView;
    @BindView(R.id.addToCalendarTextView)
    public AppCompatTextView addToCalendarTextView;
    @BindView(R.id.scrollView)
    public ScrollView scrollView;
    /**
     * Shared by every listener that shows an alert, so only the latest dialog is tracked.
     */
    private MaterialDialog alertDialog;
    private long currentId;
    /**
     * Kept from ButterKnife.bind so onDestroyView can clear the view references; it stays null
     * until onCreateView runs.
     */
    private Unbinder unbinder;

    public EventInfoFragment() {
        //empty constructor
    }

    public static EventInfoFragment newInstance(long position) {
        EventInfoFragment f = new EventInfoFragment();
        Bundle b = new Bundle();
        b.putLong(ARG_ID, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentId = getArguments().getLong(ARG_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_home_event_info, container, false);
        // Binding fills every @BindView field before onViewCreated calls initLayout, which uses
        // them.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // A dialog opened by the map or contact buttons is dismissed here, so it does not outlive
        // the visible fragment.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views when the view hierarchy is torn down; calling unbind a second
        // time without a new bind throws.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Set layout
     */
    private void initLayout() {
        // With no stored profile, the else branch hides the name and headline and shows the
        // default image.
        ProfileTable currentProfileTable = ProfileTable.getProfile();
        if (currentProfileTable != null) {
            // An empty photo string loads the default image directly; a non-empty one loads the
            // photo and falls back to the default if Picasso cannot load it.
            if (!currentProfileTable.photo.equals("")) {
                Picasso.with(getActivity()).load(currentProfileTable.photo).error(R.mipmap.ic_default_profile).into(profileImageView);
            } else {
                Picasso.with(getActivity()).load(R.mipmap.ic_default_profile).into(profileImageView);
            }
            // The name shows only if both parts are non-empty; e.g. a first name with an empty
            // last name hides the name view entirely.
            if (!currentProfileTable.firstName.equals("") && !currentProfileTable.lastName.equals("")) {
                profileNameTextView.setText(currentProfileTable.firstName + " " + currentProfileTable.lastName);
            } else {
                profileNameTextView.setVisibility(View.GONE);
            }
            if (!currentProfileTable.headline.equals("")) {
                profileDescriptionTextView.setText(currentProfileTable.headline);
            } else {
                profileDescriptionTextView.setVisibility(View.GONE);
            }
        } else {
            profileNameTextView.setVisibility(View.GONE);
            profileDescriptionTextView.setVisibility(View.GONE);
            Picasso.with(getActivity()).load(R.mipmap.ic_default_profile).into(profileImageView);
        }
        // The three event descriptions are string resources passed through
        // StringUtils.getHtmlContent before they are displayed.
        smallDescriptionEventTextView.setText(StringUtils.getHtmlContent(getActivity().getResources().getString(R.string.callavex_small_description)));
        smallDescriptionEvent2TextView.setText(StringUtils.getHtmlContent(getActivity().getResources().getString(R.string.callavex_small_description2)));
        descriptionEventTextView.setText(StringUtils.getHtmlContent(getActivity().getResources().getString(R.string.callavex_next_description)));
        contactUsButton.setOnClickListener(onCallContactUsClickListener);
        googleMapsTextView.setOnClickListener(onGoogleMapsPositionClickListener);
        navigationTextView.setOnClickListener(onGoogleMapsNavigatorClickListener);
        addToCalendarTextView.setOnClickListener(onAddToCalendarClickListener);
    }

    /**
     * Contact us by e-mail on click
     */
    View.OnClickListener onCallContactUsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Sends to the fixed contact address, with the app name as the subject and an empty
            // body.
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("text/*");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"contact@events.example"});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
            emailIntent.setType("message/rfc822");
            try {
                startActivity(emailIntent);
            } catch (ActivityNotFoundException e) {
                alertDialog = getAlertDialog(getResources().getString(R.string.attention), getResources().getString(R.string.email_error));
                alertDialog.show();
            }
        }
    };

    /**
     * Add To Calendar on click
     */
    View.OnClickListener onAddToCalendarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The call is skipped when the fragment is detached or hosted by any activity other
            // than HomeActivity.
            if (getActivity() != null && getActivity() instanceof HomeActivity) {
                ((HomeActivity) getActivity()).onAddCalendarEvent();
            }
        }
    };

    /**
     * Google Maps on click
     */
    View.OnClickListener onGoogleMapsPositionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (AppUtils.isGoogleMapsInstalled(getActivity())) {
                // Builds a geo URI whose query is a fixed place search and whose z parameter sets
                // zoom level 16.
                String google_maps_map_address = "geo:0,0?q=";
                google_maps_map_address += "Μουσείο+Παπαστράτος,+Gravias+25,+Pireas+185+45";
                google_maps_map_address += "&z=16";
                Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(google_maps_map_address));
                // Restricting the intent to the Maps package stops other map apps from taking it;
                // the check above shows the error dialog when Maps is absent.
                mIntent.setPackage("com.google.android.apps.maps");
                startActivity(mIntent);
            } else {
                alertDialog = getAlertDialog(getActivity().getResources().getString(R.string.attention), getResources().getString(R.string.google_maps_error));
                alertDialog.show();
            }
        }
    };

    /**
     * Google Maps navigation on click
     */
    View.OnClickListener onGoogleMapsNavigatorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (AppUtils.isGoogleMapsInstalled(getActivity())) {
                // The google.navigation scheme starts directions to the same place; this intent
                // sets no package.
                String google_maps_navi_address = "google.navigation:q=";
                google_maps_navi_address += "Μουσείο+Παπαστράτος,+Gravias+25,+Pireas+185+45";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(google_maps_navi_address));
                startActivity(intent);
            } else {
                alertDialog = getAlertDialog(getActivity().getResources().getString(R.string.attention), getResources().getString(R.string.google_maps_error));
                alertDialog.show();
            }
        }
    };

    /**
     * @return MaterialDialog with optional title (String) and
     * description (String)
     */
    private MaterialDialog getAlertDialog(String title, String message) {
        // Dismissing the previous alert first keeps a single dialog on screen when buttons are
        // tapped again.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                .title(title)
                .content(message)
                .theme(Theme.LIGHT)
                .titleColorRes(R.color.text_color_alert_error)
                .neutralColorRes(R.color.text_color_alert_button)
                .neutralText(R.string.OK);
        // The built dialog is returned unshown; each caller stores it in alertDialog and then
        // calls show.
        return builder.build();
    }
}
