/*
 * Checks home's event info page: the stored member's name, headline and default photo, and the
 * event texts with their markup rendered. It also checks the intents that the contact, map,
 * navigation and calendar controls start, and the warning dialogs shown when no app can handle
 * them. The page helper polls the support fragments until an EventInfoFragment with a view exists.
 * The tap helper clicks a control and returns the next started intent.
 */
package gr.callavex.next.fragment.home.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import gr.callavex.next.R;
import gr.callavex.next.activity.home.HomeActivity;
import gr.callavex.next.testing.AppTest;
import gr.callavex.next.testing.HomeScreen;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class EventInfoFragmentTest extends AppTest {

    private static EventInfoFragment page(final HomeActivity home) {
        // A one-element array lets the lambda store the fragment, since captured locals must be
        // effectively final. The last matching fragment wins.
        final EventInfoFragment[] page = new EventInfoFragment[1];
        await(() -> {
            for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof EventInfoFragment && fragment.getView() != null) {
                    page[0] = (EventInfoFragment) fragment;
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    private static Intent tap(HomeActivity home, View view) {
        view.performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void showsTheMemberAndTheEventAndOpensItsActions() {
        HomeActivity home = HomeScreen.ofStoredMember();
        final EventInfoFragment page = page(home);

        assertEquals("Nikos Papadopoulos", page.profileNameTextView.getText().toString());
        assertEquals("Software Engineer", page.profileDescriptionTextView.getText().toString());
        // The photo is set asynchronously, so the test waits for a bitmap before reading which
        // resource it came from.
        await(() -> page.profileImageView.getDrawable() instanceof BitmapDrawable);
        assertEquals(R.mipmap.ic_default_profile,
                shadowOf(((BitmapDrawable) page.profileImageView.getDrawable()).getBitmap()).getCreatedFromResId());
        // the texts' markup is rendered, not shown
        Spanned description = (Spanned) page.smallDescriptionEventTextView.getText();
        assertEquals("19 May 2017, from 09:00", description.toString());
        // Exactly one StyleSpan shows that one styled run of the markup was rendered rather than
        // shown as text.
        assertEquals(1, description.getSpans(0, description.length(), StyleSpan.class).length);
        assertTrue(page.descriptionEventTextView.getText().toString().startsWith("Callavex Next is a one-day event"));

        Intent mail = tap(home, page.contactUsButton);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals("contact@events.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // without Google Maps the map button warns
        page.googleMapsTextView.performClick();
        MaterialDialog warning = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertEquals(home.getString(R.string.google_maps_error), warning.getContentView().getText().toString());

        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        maps.applicationInfo = new ApplicationInfo();
        maps.applicationInfo.packageName = maps.packageName;
        // Installing the maps package makes the map button build an intent for it instead of
        // warning.
        shadowOf(home.getPackageManager()).installPackage(maps);
        Intent map = tap(home, page.googleMapsTextView);
        assertEquals("com.google.android.apps.maps", map.getPackage());
        // The geo URI puts the venue address in q and a zoom level of 16 in z.
        assertEquals("geo:0,0?q=Μουσείο+Παπαστράτος,+Gravias+25,+Pireas+185+45&z=16", map.getDataString());
        Intent navigation = tap(home, page.navigationTextView);
        assertEquals("google.navigation:q=Μουσείο+Παπαστράτος,+Gravias+25,+Pireas+185+45", navigation.getDataString());

        // ACTION_EDIT opens a calendar entry for the event.
        assertEquals(Intent.ACTION_EDIT, tap(home, page.addToCalendarTextView).getAction());

        // with no mail app the contact button warns
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        page.contactUsButton.performClick();
        assertEquals(home.getString(R.string.email_error),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
    }

    @Test
    public void anEmptyHeadlineIsHidden() {
        // This overload stores a member with an empty headline, which the page must hide rather
        // than show blank.
        EventInfoFragment page = page(HomeScreen.ofStoredMember("CNX1003", "Giorgos", "Nikolaidis", ""));

        assertEquals(View.VISIBLE, page.profileNameTextView.getVisibility());
        assertEquals(View.GONE, page.profileDescriptionTextView.getVisibility());
    }
}
