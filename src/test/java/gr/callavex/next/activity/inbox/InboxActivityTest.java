/*
 * Opens InboxActivity for a stored member id and checks it against the test server: CNX1001 gets
 * six messages newest first, and CNX9999 gets the failure state. A failing swipe-to-refresh must
 * also stop its spinner.
 */
package gr.callavex.next.activity.inbox;

import static gr.callavex.next.testing.ListScreens.assertFailureShown;
import static gr.callavex.next.testing.ListScreens.count;
import static gr.callavex.next.testing.ListScreens.row;
import static org.junit.Assert.assertEquals;

import android.view.View;

import gr.callavex.next.R;
import gr.callavex.next.database.ProfileTable;
import gr.callavex.next.testing.AppTest;

import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InboxActivityTest extends AppTest {

    /**
     * Only memberId is saved, so the inbox is loaded for that member alone.
     */
    private static InboxActivity openInboxOf(String memberId) {
        ProfileTable stored = new ProfileTable();
        stored.memberId = memberId;
        stored.save();
        return Robolectric.buildActivity(InboxActivity.class).setup().get();
    }

    @Test
    public void listsTheMembersMessagesNewestFirst() {
        TimeZone zone = TimeZone.getDefault();
        // Setting the default zone to UTC makes the formatted dates the same on every machine; the
        // finally block restores the original zone even when an assertion fails.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            final InboxActivity inbox = openInboxOf("CNX1001");
            await(() -> count(inbox.recyclerView) == 6);

            // The rows are ordered newest first: the five June messages from 16:15 down to 07:00,
            // then the March one last.
            String[] expected = {"Networking cocktail / 2024-06-05 16:15", "Lunch is served / 2024-06-05 12:45",
                    "Try the LED wall / 2024-06-05 11:00", "Keynote starts in 10 minutes / 2024-06-05 08:05",
                    "Welcome to Callavex Next / 2024-06-05 07:00", "Registration is open / 2024-03-01 08:00"};
            for (int i = 0; i < expected.length; i++) {
                assertEquals(expected[i], row(inbox.recyclerView, i, R.id.titleTextView, R.id.dateTextView));
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aFailedAnswerShowsTheEmptyViewAndTheError() {
        final InboxActivity inbox = openInboxOf("CNX9999");
        // Here the empty view turning VISIBLE is the sign that the failed answer has been handled.
        await(() -> inbox.recyclerView.getEmptyView().getVisibility() == View.VISIBLE);

        assertFailureShown(inbox, inbox.recyclerView, inbox.getString(R.string.generic_error));

        // a swipe that fails again stops its spinner
        inbox.recyclerView.setRefreshing(true);
        inbox.onRefresh();
        await(() -> !inbox.recyclerView.getSwipeToRefresh().isRefreshing());
    }
}
