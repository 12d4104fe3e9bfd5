package gr.callavex.next.fragment.home.attendee;

import static gr.callavex.next.testing.ListScreens.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import gr.callavex.next.R;
import gr.callavex.next.activity.home.HomeActivity;
import gr.callavex.next.database.ProfileTable;
import gr.callavex.next.testing.AppTest;
import gr.callavex.next.testing.ListScreens;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Home's attendees page: pages of 20 from the server, appended on scrolling, restarted on refresh. */
public class AttendeeFragmentTest extends AppTest {

    private AttendeeFragment page;

    private String row(int position) {
        return ListScreens.row(page.recyclerView, position, R.id.nameAttendeeTextView, R.id.descriptionAttendeeTextView);
    }

    @Test
    public void pagesAreListedAppendedOnScrollingAndRestartedOnRefresh() {
        ProfileTable stored = new ProfileTable();
        stored.memberId = "CNX1001";
        stored.facebookId = stored.linkenId = stored.headline = stored.firstName = stored.lastName = stored.photo = "";
        stored.save();
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        await(() -> (page = attendeePage(home)) != null && count(page.recyclerView) >= 20);

        assertEquals("Nikos Papadopoulos / Software Engineer", row(0));
        // With 20 rows and a look-ahead of 20, laying the first page out already asks for page 2.
        await(() -> count(page.recyclerView) == 40);
        assertEquals("Alexandros Sotiriou / Marketing Director", row(20));

        page.recyclerView.getRecyclerView().scrollToPosition(39);
        await(() -> count(page.recyclerView) == 45);
        assertEquals("Nefeli Daskalaki / Business Analyst", row(44));

        final RecyclerView.Adapter before = page.recyclerView.getAdapter();
        page.onRefresh();
        await(() -> page.recyclerView.getAdapter() != before);
        // A new list from page 1 (its layout may ask for page 2 again), not page 4 appended.
        assertTrue(count(page.recyclerView) == 20 || count(page.recyclerView) == 40);
        assertEquals("Nikos Papadopoulos / Software Engineer", row(0));
    }

    private static AttendeeFragment attendeePage(HomeActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AttendeeFragment && fragment.getView() != null) {
                return (AttendeeFragment) fragment;
            }
        }
        return null;
    }
}
