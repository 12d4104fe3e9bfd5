package gr.callavex.next.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;

/** What the list screens' tests read off the screen, and a server that does not answer. */
public final class ListScreens {

    private ListScreens() {
    }

    /** The texts of the row's views, " / "-joined, once the row is laid out. */
    public static String row(SuperRecyclerView list, final int position, int... textViewIds) {
        final RecyclerView rows = list.getRecyclerView();
        rows.scrollToPosition(position);
        AppTest.await(() -> rows.findViewHolderForAdapterPosition(position) != null);
        View row = rows.findViewHolderForAdapterPosition(position).itemView;
        StringBuilder texts = new StringBuilder();
        for (int id : textViewIds) {
            texts.append(texts.length() == 0 ? "" : " / ").append(((TextView) row.findViewById(id)).getText());
        }
        return texts.toString();
    }

    public static int count(SuperRecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The list shows its empty view and the screen's error snackbar shows the message. */
    public static void assertFailureShown(Activity screen, SuperRecyclerView list, String message) {
        assertEquals(0, count(list));
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
        Snackbar snackbar = SnackbarManager.getCurrentSnackbar();
        assertTrue(snackbar != null && snackbar.isShowing() && snackbar.getContext() == screen);
        assertEquals(message, snackbar.getText().toString());
    }

    /** Runs the action with the server setting pointed at a closed port, then restores it. */
    public static void withoutServer(Runnable action) {
        String server = System.getProperty("callavex.server");
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("callavex.server", "http://127.0.0.1:" + closedPort);
        try {
            action.run();
        } finally {
            System.setProperty("callavex.server", server);
        }
    }
}
