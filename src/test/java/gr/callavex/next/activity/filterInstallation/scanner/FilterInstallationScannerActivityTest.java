/*
 * Exercises the scanner's two outcomes against the test wall. In the first test a second socket.io
 * client registers first, so the scanner is queued behind it with a dialog showing position 1.
 * When that client disconnects, the scanner closes the dialog, finishes and starts
 * FilterInstallationActivity with a RegisterSuccess parcelable. The second test calls the app
 * socket's client-register-error listeners directly with a JSON error and expects the generic
 * error dialog.
 */
package gr.callavex.next.activity.filterInstallation.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.Looper;

import com.afollestad.materialdialogs.MaterialDialog;

import gr.callavex.next.R;
import gr.callavex.next.activity.filterInstallation.filter.FilterInstallationActivity;
import gr.callavex.next.network.socket.toClient.register.RegisterSuccess;
import gr.callavex.next.common.application.CallavexNextApplication;
import gr.callavex.next.testing.AppTest;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

public class FilterInstallationScannerActivityTest extends AppTest {

    /** The application's socket would otherwise keep reconnecting after the wall stops. */
    @After
    public void leaveTheWall() {
        ((CallavexNextApplication) RuntimeEnvironment.getApplication()).getSocket().disconnect();
    }

    /**
     * A back camera must be registered before setup, so every test gets its scanner from here.
     */
    private static FilterInstallationScannerActivity openScanner() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        return Robolectric.buildActivity(FilterInstallationScannerActivity.class).setup().get();
    }

    @Test
    public void theWallsCodeWaitsInTheQueueThenOpensTheFilter() throws Exception {
        FilterInstallationScannerActivity scanner = openScanner();

        // any other code keeps the scanner scanning
        scanner.onQRCodeRead("SOME_OTHER_CODE", new PointF[0]);
        // A code other than the wall's neither finishes the scanner nor opens any dialog.
        assertFalse(scanner.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        // another member holds the wall
        IO.Options options = new IO.Options();
        // forceNew gives this client its own connection, so it does not share one with the app's
        // socket to the same URL.
        options.forceNew = true;
        final Socket other = IO.socket(server.getLedWall().getUrl(), options);
        other.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // Registering inside the connect listener means the emit is sent only once the
                // connection is up.
                other.emit("client-register");
            }
        });
        other.connect();
        // The scanner must try only after the wall reports itself taken, or it would register
        // directly instead of queueing.
        await(() -> server.getLedWall().isTaken());

        scanner.onQRCodeRead("CALLAVEX_NEXT_LEDS", new PointF[0]);
        await(() -> ShadowDialog.getLatestDialog() != null);
        MaterialDialog queue = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The expected text is the queue string formatted with 1, the scanner's place behind the
        // single other member.
        assertEquals(scanner.getString(R.string.filter_installation_scanner_dialog_queue_text, 1), queue.getContentView().getText().toString());

        // the wall frees: registered, the filter opens with the registration
        other.disconnect();
        // Disconnecting the other client frees the wall, and the scanner then registers and
        // finishes on its own.
        await(scanner::isFinishing);
        assertFalse(queue.isShowing());
        Intent filter = shadowOf(scanner).getNextStartedActivity();
        assertEquals(FilterInstallationActivity.class.getName(), filter.getComponent().getClassName());
        RegisterSuccess registered = filter.getParcelableExtra(scanner.getString(R.string.bundle_filter_info));
        // matchingIds(null) gives the unfiltered match list, which the registration must carry as
        // its selections.
        assertEquals(server.getLedWall().matchingIds(null), registered.getSelections());
        // orange is the colour the wall gives this registration; the first member in the filter
        // test got blue.
        assertEquals("orange", registered.getUser().getColor());
    }

    @Test
    public void aRefusedRegistrationShowsTheError() throws Exception {
        FilterInstallationScannerActivity scanner = openScanner();

        // what the wall sends when it refuses the client
        Socket socket = ((CallavexNextApplication) RuntimeEnvironment.getApplication()).getSocket();
        // Every listener for the event is called by hand with a JSON object that has an error
        // field, so no network round trip is needed.
        for (Emitter.Listener listener : socket.listeners("client-register-error")) {
            listener.call(new JSONObject("{\"error\":\"refused\"}"));
        }
        // Running the main looper lets any UI work the listeners posted, such as showing the
        // dialog, happen before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        MaterialDialog error = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(scanner.getString(R.string.filter_installation_scanner_error_generic), error.getContentView().getText().toString());
    }
}
