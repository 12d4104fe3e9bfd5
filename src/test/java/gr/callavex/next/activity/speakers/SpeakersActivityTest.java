/*
 * Checks that the speakers screen lists what the server returns, in order, and shows the empty
 * view and error when no server answers. It relies on the ListScreens helpers to count rows, read
 * their texts and check the failure display.
 */
package gr.callavex.next.activity.speakers;

import static gr.callavex.next.testing.ListScreens.assertFailureShown;
import static gr.callavex.next.testing.ListScreens.count;
import static gr.callavex.next.testing.ListScreens.row;
import static gr.callavex.next.testing.ListScreens.withoutServer;
import static org.junit.Assert.assertEquals;

import gr.callavex.next.R;
import gr.callavex.next.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SpeakersActivityTest extends AppTest {

    @Test
    public void listsTheServersSpeakersByTheirOrdering() {
        final SpeakersActivity speakers = Robolectric.buildActivity(SpeakersActivity.class).setup().get();
        // The list loads asynchronously, so the test waits for all six rows before reading any of
        // them.
        await(() -> count(speakers.recyclerView) == 6);

        String[] expected = {"Eleni Markou / CEO", "Jonas Weber / Principal Engineer", "Alexis Kanellos / Mobile Lead",
                "Claire Dubois / Design Director", "Sofia Theodorou / Head of Data Protection", "Petros Vardakis / Creative Technologist"};
        for (int i = 0; i < expected.length; i++) {
            // row joins the name and description views of row i with " / ", so each expected entry
            // is written in the form "name / description".
            assertEquals(expected[i], row(speakers.recyclerView, i, R.id.nameSpeakerTextView, R.id.descriptionSpeakerTextView));
        }
    }

    @Test
    public void aFailedAnswerShowsTheEmptyViewAndTheError() {
        // withoutServer runs the block while no server answers the app's requests.
        withoutServer(() -> {
            final SpeakersActivity speakers = Robolectric.buildActivity(SpeakersActivity.class).setup().get();
            // A non-null adapter marks the failed load as handled, so the failure display can be
            // checked.
            await(() -> speakers.recyclerView.getAdapter() != null);

            assertFailureShown(speakers, speakers.recyclerView, speakers.getString(R.string.no_internet));
        });
    }
}
