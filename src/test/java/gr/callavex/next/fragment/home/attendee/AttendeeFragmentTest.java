/*
 * Runs home's attendee page against the server and checks how rows arrive. Rows come 20 at a time,
 * later pages are appended as the list lays out or scrolls, and a refresh starts over at page 1. A
 * second test points the app at a local socket that withholds the attendee answer until home is
 * destroyed. It then lets the main looper run whatever that late answer posted.
 */
package gr.callavex.next.fragment.home.attendee;

import static gr.callavex.next.testing.ListScreens.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import gr.callavex.next.R;
import gr.callavex.next.activity.home.HomeActivity;
import gr.callavex.next.database.ProfileTable;
import gr.callavex.next.testing.AppTest;
import gr.callavex.next.testing.ListScreens;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Home's attendees page: pages of 20 from the server, appended on scrolling, restarted on refresh. */
public class AttendeeFragmentTest extends AppTest {

    private AttendeeFragment page;

    private String row(int position) {
        // Reads row position as "name / description".
        return ListScreens.row(page.recyclerView, position, R.id.nameAttendeeTextView, R.id.descriptionAttendeeTextView);
    }

    private static void answerNotSuccessful(Socket request) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(request.getInputStream(), StandardCharsets.UTF_8));
        // Reads the request's head up to the blank line, so the response is written only after the
        // whole head has arrived.
        while (!in.readLine().isEmpty()) {
            // the request's head
        }
        // Content-Length 17 is the byte length of {"Success":false}: 2 braces, 9 for the quoted
        // key, 1 colon and 5 for false.
        request.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: 17\r\n"
                + "Connection: close\r\n\r\n{\"Success\":false}").getBytes(StandardCharsets.UTF_8));
        request.close();
    }

    private static void storeMember() {
        ProfileTable stored = new ProfileTable();
        stored.memberId = "CNX1001";
        // The chained assignment sets every social and text field to an empty string.
        stored.facebookId = stored.linkenId = stored.headline = stored.firstName = stored.lastName = stored.photo = "";
        stored.save();
    }

    @Test
    public void pagesAreListedAppendedOnScrollingAndRestartedOnRefresh() {
        storeMember();
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // page is assigned inside the predicate, since the attendee fragment exists only once home
        // has built its view.
        await(() -> (page = attendeePage(home)) != null && count(page.recyclerView) >= 20);

        assertEquals("Nikos Papadopoulos / Software Engineer", row(0));
        // With 20 rows and a look-ahead of 20, laying the first page out already asks for page 2.
        await(() -> count(page.recyclerView) == 40);
        assertEquals("Alexandros Sotiriou / Marketing Director", row(20));

        // Scrolling to row 39 asks for page 3, which brings 5 rows, 40 to 45.
        page.recyclerView.getRecyclerView().scrollToPosition(39);
        await(() -> count(page.recyclerView) == 45);
        assertEquals("Nefeli Daskalaki / Business Analyst", row(44));

        final RecyclerView.Adapter before = page.recyclerView.getAdapter();
        // The refresh installs a new adapter, so the wait compares adapters rather than counts.
        page.onRefresh();
        await(() -> page.recyclerView.getAdapter() != before);
        // A new list from page 1 (its layout may ask for page 2 again), not page 4 appended.
        assertTrue(count(page.recyclerView) == 20 || count(page.recyclerView) == 40);
        assertEquals("Nikos Papadopoulos / Software Engineer", row(0));
    }

    @Test
    public void anAnswerArrivingAfterHomeClosesIsDropped() throws Exception {
        storeMember();
        // a server that answers home's member lookup, so the pages appear, and holds the attendees
        // page until home is gone
        try (ServerSocket late = new ServerSocket(0)) {
            // The property redirects the app's base URL; the finally block restores it even if the
            // test fails.
            System.setProperty("callavex.server", "http://127.0.0.1:" + late.getLocalPort());
            ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
            // The first connection is home's member lookup, answered with Success false so the
            // attendee pages still appear.
            answerNotSuccessful(late.accept());
            // The second accept runs on another thread, so the main thread keeps polling while it
            // waits for the attendee request.
            Future<Socket> attendees = Executors.newSingleThreadExecutor().submit(late::accept);
            await(attendees::isDone);
            // Home is paused, stopped and destroyed before the held answer is written.
            home.pause().stop().destroy();
            answerNotSuccessful(attendees.get());
            // The sleep gives the late answer time to reach the app before the looper is idled.
            Thread.sleep(500);
        } finally {
            System.setProperty("callavex.server", server.getBaseUrl());
        }
        // an answer that still reached the page would need its detached activity, and throw
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AttendeeFragment attendeePage(HomeActivity home) {
        // Returns the first AttendeeFragment whose view exists, or null while home is still
        // building its pages.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AttendeeFragment && fragment.getView() != null) {
                return (AttendeeFragment) fragment;
            }
        }
        return null;
    }
}
