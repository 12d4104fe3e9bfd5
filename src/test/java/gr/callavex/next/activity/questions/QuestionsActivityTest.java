/*
 * Submits questions from the questions screen for the stored member CNX1003 and checks the
 * server's list of questions. The list size taken before each submit is the index the new entry
 * will get. For example, with 3 stored questions the sent one is read at index 3, and an unchanged
 * size proves that an empty text sent nothing.
 */
package gr.callavex.next.activity.questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;

import gr.callavex.next.R;
import gr.callavex.next.database.ProfileTable;
import gr.callavex.next.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import stub.backend.BackendServer;

public class QuestionsActivityTest extends AppTest {

    private QuestionsActivity questions;

    @Before
    public void openQuestionsOfAMember() {
        ProfileTable stored = new ProfileTable();
        stored.memberId = "CNX1003";
        stored.save();
        questions = Robolectric.buildActivity(QuestionsActivity.class).setup().get();
    }

    @Test
    public void aQuestionIsSentWithTheMemberIdAndStored() {
        int before = server.getQuestions().size();
        questions.questionsEditText.setText("Will the slides be shared?");
        questions.findViewById(R.id.submitButton).performClick();
        // The success view turning visible marks the server's answer as handled.
        await(() -> questions.successView.getVisibility() == View.VISIBLE);

        BackendServer.Question stored = server.getQuestions().get(before);
        assertEquals("CNX1003", stored.getMemberId());
        assertEquals("Will the slides be shared?", stored.getText());
        // After a successful send the text field is cleared and the failure view stays hidden.
        assertEquals("", questions.questionsEditText.getText().toString());
        assertEquals(View.GONE, questions.failedView.getVisibility());
    }

    @Test
    public void anEmptyQuestionIsRefusedWithTheHint() {
        int before = server.getQuestions().size();
        questions.findViewById(R.id.submitButton).performClick();
        // SnackbarManager keeps its current snackbar statically, so the context check skips one
        // left over from another activity.
        await(() -> SnackbarManager.getCurrentSnackbar() != null && SnackbarManager.getCurrentSnackbar().getContext() == questions);

        Snackbar hint = SnackbarManager.getCurrentSnackbar();
        assertTrue(hint.isShowing());
        assertEquals(questions.getString(R.string.question_screen_error), hint.getText().toString());
        // The progress layout staying GONE shows the empty text was refused before any request
        // started.
        assertEquals(View.GONE, questions.networkingProgressRelativeLayout.getVisibility());
        assertEquals(before, server.getQuestions().size());
    }
}
