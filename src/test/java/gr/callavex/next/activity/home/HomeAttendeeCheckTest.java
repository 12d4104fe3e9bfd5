/*
 * Saves a profile that has its strings set but is not yet an attendee, builds HomeActivity, and
 * waits until the profile is an attendee and the pager has an adapter. The merged profile takes
 * lastName ("G." becomes "Georgiou") and headline ("" becomes "iOS Developer") from the server,
 * while facebookId and isLoggedInSocialNetwork keep their stored values. The pager and the tabs
 * are then checked for two pages, Event info and Attendees.
 */
package gr.callavex.next.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentPagerAdapter;

import gr.callavex.next.database.ProfileTable;
import gr.callavex.next.fragment.home.attendee.AttendeeFragment;
import gr.callavex.next.fragment.home.event.EventInfoFragment;
import gr.callavex.next.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Home looks the stored member up, merges the server's answer and shows its two pages. */
public class HomeAttendeeCheckTest extends AppTest {

    @Test
    public void theStoredMemberIsCheckedAndThePagerShowsEventInfoAndAttendees() {
        // As the badge scan and the Facebook step leave it: strings set, not yet an attendee.
        ProfileTable stored = new ProfileTable();
        stored.memberId = "CNX1002";
        stored.facebookId = "fb-1002";
        // Empty strings rather than nulls, the same as the stored headline and photo.
        stored.linkenId = "";
        stored.headline = "";
        stored.firstName = "Maria";
        stored.lastName = "G.";
        stored.photo = "";
        stored.isLoggedInSocialNetwork = 1;
        stored.save();

        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Both conditions are awaited, so the assertions run only after the merge is saved and the
        // adapter is set.
        await(() -> ProfileTable.getProfile().isAttendee && home.homeViewPager.getAdapter() != null);

        ProfileTable merged = ProfileTable.getProfile();
        assertTrue(merged.isAttendee);
        assertEquals("Maria", merged.firstName);
        assertEquals("Georgiou", merged.lastName);
        assertEquals("iOS Developer", merged.headline);
        assertEquals("fb-1002", merged.facebookId);
        assertEquals(1, merged.isLoggedInSocialNetwork);

        FragmentPagerAdapter pages = (FragmentPagerAdapter) home.homeViewPager.getAdapter();
        assertEquals(2, pages.getCount());
        assertEquals("Event info", pages.getPageTitle(0));
        assertEquals("Attendees", pages.getPageTitle(1));
        // getItem returns the fragment for each position: event info at 0 and attendees at 1.
        assertTrue(pages.getItem(0) instanceof EventInfoFragment);
        assertTrue(pages.getItem(1) instanceof AttendeeFragment);
        assertEquals(2, home.tabLayout.getTabCount());
        // Tab 1 shows the same title as pager page 1.
        assertEquals("Attendees", home.tabLayout.getTabAt(1).getText());
    }
}
