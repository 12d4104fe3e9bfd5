/*
 * Covers HomeActivity's options menu, the location-permission path to starting BeaconService, and
 * building the activity with no stored profile. Each of the first three tests gets its activity
 * from HomeScreen.ofStoredMember. beaconRangingStarted searches every service the application has
 * started for BeaconService's class name.
 */
package gr.callavex.next.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.CalendarContract;
import android.view.View;

import gr.callavex.next.R;
import gr.callavex.next.background.BeaconService;
import gr.callavex.next.testing.AppTest;
import gr.callavex.next.testing.HomeScreen;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HomeActivityTest extends AppTest {

    /**
     * Returns true at the first BeaconService intent among the application's started services, and
     * false if there is none.
     */
    private static boolean beaconRangingStarted() {
        for (Intent service : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (BeaconService.class.getName().equals(service.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void menuAddsTheEventToTheCalendarAndSharesIt() {
        HomeActivity home = HomeScreen.ofStoredMember();

        shadowOf(home).clickMenuItem(R.id.calendar);
        Intent calendar = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, calendar.getAction());
        // This MIME type marks a single calendar event item for the ACTION_EDIT intent.
        assertEquals("vnd.android.cursor.item/event", calendar.getType());
        // The begin time is formatted in the default time zone, so the millisecond extra must fall
        // on 2017-05-19; a missing extra defaults to 0 and would fail.
        assertEquals("2017-05-19", new SimpleDateFormat("yyyy-MM-dd").format(new Date(calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))));
        assertTrue(calendar.getBooleanExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false));
        assertEquals("Callavex Next", calendar.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals(home.getString(R.string.callavex_next_location), calendar.getStringExtra(CalendarContract.Events.EVENT_LOCATION));

        shadowOf(home).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // ACTION_CHOOSER wraps the actual ACTION_SEND intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(home.getString(R.string.share_content), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withTheLocationPermissionBeaconRangingStarts() {
        // Both location permissions are granted before the activity is built, so ranging can start
        // during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        HomeScreen.ofStoredMember();

        assertTrue(beaconRangingStarted());
    }

    @Test
    public void withoutItThePermissionIsAskedAndAGrantStartsRanging() {
        HomeActivity home = HomeScreen.ofStoredMember();
        // Without a grant, home asks for coarse location and starts no ranging.
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(beaconRangingStarted());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The result callback is called by hand with home's own request code, after the grant, so
        // any permission check the callback makes passes.
        home.onRequestPermissionsResult(home.REQUEST_LOCATION_SERVICE, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});

        assertTrue(beaconRangingStarted());
    }

    @Test
    public void withNoStoredProfileTheHomePagesStillAppear() {
        // No profile is saved here; the activity is built directly.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // With no stored member the networking progress is GONE and the pager still has its two
        // pages.
        assertEquals(View.GONE, home.networkingProgressRelativeLayout.getVisibility());
        assertEquals(2, home.homeViewPager.getAdapter().getCount());
    }
}
