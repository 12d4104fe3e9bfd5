/*
 * Home screen that binds its views, sets up a category drawer, checks the stored member against
 * the server and then shows a two-tab pager of event info and attendees. The update request chains
 * into the lookup on success. The lookup's answer, any request error, being offline on the lookup
 * path and having no stored profile each end by building the pager. Drawer clicks arrive as
 * numeric ids in onCategoryClick and open other screens. Camera permission is requested before the
 * scanner opens, and location permission gates the application's location services. Every request
 * is tagged with TAG so onDestroy can cancel what is still pending.
 */
package gr.callavex.next.activity.home;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.core.common.utils.common.app.AppUtils;
import android.core.common.utils.common.string.StringUtils;
import android.core.common.utils.permissions.Permission;
import android.core.logging.console.TapLogger;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ToxicBakery.viewpager.transforms.StackTransformer;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import gr.callavex.next.R;
import gr.callavex.next.activity.agenda.AgendaActivity;
import gr.callavex.next.activity.common.BaseActivity;
import gr.callavex.next.activity.filterInstallation.scanner.FilterInstallationScannerActivity;
import gr.callavex.next.activity.inbox.InboxActivity;
import gr.callavex.next.activity.questions.QuestionsActivity;
import gr.callavex.next.activity.speakers.SpeakersActivity;
import gr.callavex.next.callbacks.OnProfileCallback;
import gr.callavex.next.callbacks.category.OnCategoryClickCallback;
import gr.callavex.next.common.application.CallavexNextApplication;
import gr.callavex.next.database.ProfileTable;
import gr.callavex.next.fragment.category.CategoryFragment;
import gr.callavex.next.fragment.home.attendee.AttendeeFragment;
import gr.callavex.next.fragment.home.event.EventInfoFragment;
import gr.callavex.next.network.GsonPostRequest;
import gr.callavex.next.network.GsonRequest;
import gr.callavex.next.network.Volley;
import gr.callavex.next.network.error.VolleyErrorHelper;
import gr.callavex.next.network.parser.profile.ProfileParser;
import gr.callavex.next.network.parser.profile.update.ProfileUpdateParser;
import gr.callavex.next.network.push.service.AzureNotificationService;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * HomeActivity present basic information about the event in general.
 */
public class HomeActivity extends BaseActivity implements OnCategoryClickCallback ,OnProfileCallback{

    /**
     * Tag given to each queued request, so cancelPendingRequests in onDestroy drops only this
     * screen's requests.
     */
    private static final String TAG = HomeActivity.class.getSimpleName();

    @BindView(R.id.toolbar_actionbar)
    public Toolbar mToolBar;

    @BindView(R.id.homeViewPager)
    public ViewPager homeViewPager;

    @BindView(R.id.pager_tabs)
    public TabLayout tabLayout;

    /**
     * Progress overlay; showLoading switches it between VISIBLE and GONE and never uses INVISIBLE.
     */
    @BindView(R.id.networkingProgressRelativeLayout)
    RelativeLayout networkingProgressRelativeLayout;

    /**
     * Set by each initLayout call; onActivityResult uses it to refresh the drawer list.
     */
    private CategoryFragment mCategoriesFragment;

    /**
     * These values are compared with drawer ids in onCategoryClick and passed as request codes to
     * startActivityForResult and requestPermissions.
     */
    public final int STATUS_AGENDA = 1;
    public final int STATUS_SPEAKERS = 2;
    public final int STATUS_ALERT = 3;
    public final int STATUS_FILTER_INSTALLATION_SCANNER = 4;
    public final int REQUEST_CAMERA = 5;
    public final int REQUEST_LOCATION_SERVICE = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_home);
        ButterKnife.bind(this);
        initToolBar();
        initLayout();
        // false selects the membership lookup rather than the attending update.
        checkNetworkServices(false);
        // When location is not yet allowed it is requested, and location services start later from
        // onRequestPermissionsResult; otherwise they start at once.
        if (!Permission.checkLocationServicesPermission(this)) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_LOCATION_SERVICE);
        }else{
            ((CallavexNextApplication) getApplicationContext()).initLocationServices();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Answers that come after this would touch the destroyed views and fragment manager.
        Volley.getInstance(getApplicationContext()).cancelPendingRequests(TAG);
    }

    @Override
    public void onCategoryClick(long categoryId) {
        // The id is cast to int for the switch. 0 rebuilds the drawer, 1 to 4 match the STATUS
        // constants, 5 opens questions, and any other id is ignored; for example id 4 passes
        // through the camera check before the scanner opens.
        switch ((int) categoryId) {
            case 0:
                initLayout();
                break;
            case STATUS_AGENDA:
                onViewAgenda();
                break;
            case STATUS_SPEAKERS:
                onViewSpeaker();
                break;
            case STATUS_ALERT:
                onViewAlert();
                break;
            case STATUS_FILTER_INSTALLATION_SCANNER:
                onFilterInstallationScanner();
                break;
            case 5:
                onViewQuestions();
                break;
            default:
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every returning screen refreshes the drawer list, whatever the request or result code;
        // the null check covers a result arriving before initLayout has set the fragment.
        if (mCategoriesFragment != null) {
            mCategoriesFragment.setAdapterToCategoriesRecyclerView();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.calendar:
                onAddCalendarEvent();
                break;
            case R.id.share:
                onShareEvent();
                break;
        }
        // true is returned for every item, unhandled ones included, so the menu treats each one as
        // consumed.
        return true;
    }

    private void initLayout() {
        // The drawer is looked up through the framework fragment manager, not the support one the
        // pager uses; setup receives the drawer layout and toolbar, and closeDrawer leaves it shut
        // after each rebuild.
        mCategoriesFragment = (CategoryFragment) getFragmentManager()
                .findFragmentById(R.id.fragment_drawer);
        mCategoriesFragment.setup(R.id.fragment_drawer, findViewById(R.id.drawer), mToolBar);
        mCategoriesFragment.closeDrawer();
    }

    /**
     * Online, the flag chooses the request and push registration runs. Offline, a snackbar is
     * shown, and only the lookup path builds the pager without waiting for the server.
     */
    private void checkNetworkServices(boolean updateProfile) {
        if (AppUtils.isNetworkAvailable(this)) {
            showLoading(true);
            if (updateProfile) {
                addGsonUpdateProfileRequest();
            } else {
                addGsonGetNameOfProfileRequest();
            }
            AzureNotificationService.register(this);
        } else {
            showLoading(false);
            showErrorSnackbar(R.string.no_internet);
            if (!updateProfile)
                setAdapterToHomeViewPager();
        }
    }

    private void addGsonUpdateProfileRequest() {
        showLoading(true);
        Map<String, String> params = new HashMap<String, String>();
        // Both values go into the URL query through appendHttpParams and are also handed to the
        // request itself.
        params.put("callavex_code", ProfileTable.getProfile().memberId);
        params.put("isattending", String.valueOf(true));

        String profileUpdateUrl = StringUtils.appendHttpParams("https://events.example/api/Next/MemberUpdate", params);
        GsonPostRequest<ProfileUpdateParser> profileUpdateRequest = new GsonPostRequest<ProfileUpdateParser>(profileUpdateUrl, ProfileUpdateParser.class,
                onSuccessProfileUpdateResponse(), onErrorResponseListener(),
                params);
        // The timeout is 600000 ms with one retry; with backoff multiplier 1 the retry's timeout
        // becomes 600000 + 600000 × 1 = 1200000 ms.
        profileUpdateRequest.setRetryPolicy(new DefaultRetryPolicy(600000, 1, 1f));
        Volley.getInstance(getApplicationContext()).addToRequestQueue(profileUpdateRequest, TAG);
        TapLogger.d(profileUpdateRequest.getUrl());
    }

    private void addGsonGetNameOfProfileRequest() {
        showLoading(true);
        // With no stored profile nothing is sent, and the pager is built as when offline.
        if (ProfileTable.getProfile() != null) {
            // The member id is URL-encoded before it replaces the placeholder, so characters such
            // as spaces or & cannot break the query string.
            String profileNameUrl = "https://events.example/api/Next/memberexists?callavex_code={callavex_code}".replace("{callavex_code}", URLEncoder.encode(ProfileTable.getProfile().memberId));
            GsonRequest<ProfileParser> attendeeRequest = new GsonRequest<ProfileParser>(profileNameUrl,
                    ProfileParser.class,
                    onSuccessProfileNameResponse(),
                    onErrorResponseListener());
            attendeeRequest.setRetryPolicy(new DefaultRetryPolicy(600000, 1, 1f));
            Volley.getInstance(getApplicationContext()).addToRequestQueue(attendeeRequest, TAG);
            TapLogger.d(attendeeRequest.getUrl());
        } else {
            showLoading(false);
            setAdapterToHomeViewPager();
        }
    }

    public Response.Listener<ProfileParser> onSuccessProfileNameResponse() {
        return new Response.Listener<ProfileParser>() {
            @Override
            public void onResponse(ProfileParser response) {
                // The pager is built before the answer is checked, so the tabs appear even when
                // the lookup reports failure.
                setAdapterToHomeViewPager();
                showLoading(false);
                // Success needs a non-null parser that reports success and carries a non-empty
                // list; only the first entry is synced into the stored profile.
                if (response != null && response.isSuccess() && response.getResponse() != null && !response.getResponse().isEmpty()) {
                    TapLogger.d("Get the profile...");
                    ProfileTable.syncProfileAttended(HomeActivity.this, response.getResponse().get(0));
                }else{
                    showErrorSnackbar(R.string.generic_error);
                }
            }
        };
    }

    public Response.Listener<ProfileUpdateParser> onSuccessProfileUpdateResponse() {
        return new Response.Listener<ProfileUpdateParser>() {
            @Override
            public void onResponse(ProfileUpdateParser response) {
                if (response != null && response.isSuccess()) {
                    TapLogger.d("Get the profile...");
                    // The lookup keeps the overlay shown and builds the pager when it finishes; on
                    // the failure branch the pager is not built.
                    addGsonGetNameOfProfileRequest();
                } else {
                    showLoading(false);
                    showErrorSnackbar(R.string.generic_error);
                }
            }
        };
    }

    public Response.ErrorListener onErrorResponseListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shared by both requests: the overlay is hidden and the pager built before any
                // check, and the snackbar is skipped once the activity is finishing.
                showLoading(false);
                setAdapterToHomeViewPager();
                if (!isFinishing()) {
                    // A null error falls back to the generic message for both the log and the
                    // snackbar.
                    if (error != null) {
                        TapLogger.e(VolleyErrorHelper.getMessage(error, HomeActivity.this));
                        showErrorSnackbar(VolleyErrorHelper.getMessage(error, HomeActivity.this));
                    } else {
                        TapLogger.e(HomeActivity.this.getResources().getString(R.string.generic_error));
                        showErrorSnackbar(R.string.generic_error);
                    }
                }
            }
        };
    }

    private void initToolBar() {
        mToolBar.setTitle(getResources().getString(R.string.app_name));
        setSupportActionBar(mToolBar);
    }

    private void showLoading(boolean isLoading) {
        if (isLoading) {
            networkingProgressRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            networkingProgressRelativeLayout.setVisibility(View.GONE);
        }
    }

    private void setAdapterToHomeViewPager() {
        // Each call creates a new adapter over the support fragment manager and links the tabs to
        // the pager again, so a later call replaces the pages built by an earlier one.
        HomePagerAdapter homePagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        homeViewPager.setAdapter(homePagerAdapter);
        tabLayout.setupWithViewPager(homeViewPager);
        homeViewPager.setPageTransformer(true, new StackTransformer());
    }

    private void onViewAgenda() {
        Intent onAgendaIntent = new Intent(this, AgendaActivity.class);
        startActivityForResult(onAgendaIntent, STATUS_AGENDA);
    }

    private void onViewAlert() {
        Intent onAlertIntent = new Intent(this, InboxActivity.class);
        startActivityForResult(onAlertIntent, STATUS_ALERT);
    }

    private void onViewSpeaker() {
        Intent onSpeakerIntent = new Intent(this, SpeakersActivity.class);
        startActivityForResult(onSpeakerIntent, STATUS_SPEAKERS);
    }

    private void onFilterInstallationScanner() {
        // If permission must be asked for, the scanner opens from onRequestPermissionsResult only
        // once it is granted; a denial leaves the user on this screen.
        if (Permission.checkCameraPermission(this)) {
            goToFilterInstallationScanner();
        } else {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA);
        }
    }

    private void onViewQuestions() {
        Intent onQuestionsIntent = new Intent(this, QuestionsActivity.class);
        startActivityForResult(onQuestionsIntent, STATUS_SPEAKERS);
    }

    public void onAddCalendarEvent() {
        // Month is zero-based: the event day is 19 May 2017.
        Calendar startTime = Calendar.getInstance();
        startTime.set(2017, 4, 19);
        // set(year, month, day) leaves the hour and minute as they are, so both times carry the
        // current time of day and are equal; the all-day flag below marks the event as the whole
        // day.
        Calendar endTime = Calendar.getInstance();
        endTime.set(2017, 4, 19);
        Intent calendarIntent = new Intent(Intent.ACTION_EDIT);
        calendarIntent.setType("vnd.android.cursor.item/event");
        calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime.getTimeInMillis());
        calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true);
        calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis());
        calendarIntent.putExtra(CalendarContract.Events.TITLE, getResources().getString(R.string.app_name));
        calendarIntent.putExtra(CalendarContract.Events.EVENT_LOCATION, getResources().getString(R.string.callavex_next_location));
        calendarIntent.putExtra(CalendarContract.Events.EVENT_COLOR, ContextCompat.getColor(this, R.color.colorPrimary));
        // These four zero flags switch off inviting others and guest permissions on the created
        // event.
        calendarIntent.putExtra(CalendarContract.Events.CAN_INVITE_OTHERS, 0);
        calendarIntent.putExtra(CalendarContract.Events.GUESTS_CAN_INVITE_OTHERS, 0);
        calendarIntent.putExtra(CalendarContract.Events.GUESTS_CAN_MODIFY, 0);
        calendarIntent.putExtra(CalendarContract.Events.GUESTS_CAN_SEE_GUESTS, 0);
        calendarIntent.putExtra(CalendarContract.Events.EVENT_TIMEZONE, "GMT+3:00");
        startActivity(calendarIntent);
    }

    private void onShareEvent() {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/html");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.share_content));
        // A chooser is shown every time, even when the user has a default app for sharing this
        // type.
        startActivity(Intent.createChooser(sharingIntent, "Share using"));
    }

    /**
     * Both profile callbacks are required by OnProfileCallback and do nothing here.
     */
    @Override
    public void onProfileSuccessSavedCallback() {

    }

    @Override
    public void onProfileSuccessSavedWithSocialNetworkCallback() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA: {
                // A grant needs exactly one result marked granted; the empty array given when the
                // request is interrupted leaves the screen as it is.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    goToFilterInstallationScanner();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        switch (requestCode){
            case REQUEST_LOCATION_SERVICE:{
                // Same rule as the camera case; on a grant the application starts its location
                // services.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ((CallavexNextApplication) getApplicationContext()).initLocationServices();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void goToFilterInstallationScanner(){
        Intent onFilterInstallationScannerIntent = new Intent(this, FilterInstallationScannerActivity.class);
        startActivityForResult(onFilterInstallationScannerIntent, STATUS_SPEAKERS);
    }

    /**
     * Pager adapter for the home pages: event info and attendee.
     */
    private class HomePagerAdapter extends FragmentPagerAdapter {

        /**
         * The array sets both the tab titles and the page count, so adding a title adds a page.
         */
        private String[] homeTitlesArray = HomeActivity.this.getResources().getStringArray(R.array.pager_array);

        private HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The pager only asks for positions below getCount, which keeps this index inside the
            // array.
            return homeTitlesArray[position];
        }

        @Override
        public int getCount() {
            return homeTitlesArray.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // Position 0 is event info and 1 is attendees; any further title index gets another
            // event info page.
            switch (position) {
                case 0:
                    fragment = EventInfoFragment.newInstance(position);
                    break;
                case 1:
                    fragment = AttendeeFragment.newInstance(position);
                    break;
                default:
                    fragment = EventInfoFragment.newInstance(position);
                    break;
            }
            return fragment;
        }

    }

}
