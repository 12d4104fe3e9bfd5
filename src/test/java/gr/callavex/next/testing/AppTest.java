package gr.callavex.next.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendServer;

/**
 * Base of the app's tests: one stand-in backend (and LED wall) per test class on free ports, the
 * server setting pointed at it, and a wait that runs the main looper while the app's background
 * work (Volley, AsyncTask, socket.io) completes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static BackendServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = BackendServer.start(freePortPair());
        System.setProperty("callavex.server", server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("callavex.server");
    }

    /**
     * Runs what a test's last step left on the main looper, such as ButterKnife's task that lets
     * clicks through again after a debounced click; the next test would lose its clicks without it.
     */
    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met in time");
    }

    private static int freePortPair() throws IOException {
        for (int i = 0; i < 20; i++) {
            int port;
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            try (ServerSocket next = new ServerSocket(port + 1)) {
                return port;
            } catch (IOException taken) {
                // try another pair
            }
        }
        throw new IOException("no free port pair");
    }
}
