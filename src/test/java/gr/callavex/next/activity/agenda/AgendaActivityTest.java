/*
 * Builds AgendaActivity against the test server and checks its rows, then builds it again with no
 * server reachable and checks the failure state.
 */
package gr.callavex.next.activity.agenda;

import static gr.callavex.next.testing.ListScreens.assertFailureShown;
import static gr.callavex.next.testing.ListScreens.count;
import static gr.callavex.next.testing.ListScreens.row;
import static gr.callavex.next.testing.ListScreens.withoutServer;
import static org.junit.Assert.assertEquals;

import gr.callavex.next.R;
import gr.callavex.next.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AgendaActivityTest extends AppTest {

    /**
     * These ids are passed to row(); the expected strings show the name view's text first and the
     * date view's text second.
     */
    private final int[] texts = {R.id.nameAgendaTextView, R.id.dateAgendaTextView};

    @Test
    public void listsTheServersAgenda() {
        final AgendaActivity agenda = Robolectric.buildActivity(AgendaActivity.class).setup().get();
        // 11 rows are expected, so the checks below read the first row at index 0 and the last at
        // index 10.
        await(() -> count(agenda.recyclerView) == 11);

        assertEquals("Registration & welcome coffee / 08:30 - 09:15", row(agenda.recyclerView, 0, texts));
        assertEquals("Networking cocktail / 16:30 - 19:00", row(agenda.recyclerView, 10, texts));
    }

    @Test
    public void aFailedAnswerShowsTheEmptyViewAndTheError() {
        withoutServer(() -> {
            final AgendaActivity agenda = Robolectric.buildActivity(AgendaActivity.class).setup().get();
            // A failed load leaves no rows to count, so the test waits for the adapter to be set
            // instead.
            await(() -> agenda.recyclerView.getAdapter() != null);

            assertFailureShown(agenda, agenda.recyclerView, agenda.getString(R.string.no_internet));
        });
    }
}
