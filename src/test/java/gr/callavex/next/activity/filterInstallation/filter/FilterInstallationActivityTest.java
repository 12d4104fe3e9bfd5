/*
 * Registers with the test LED wall by giving the wall's code to FilterInstallationScannerActivity,
 * then builds FilterInstallationActivity from the intent the scanner starts. One member session
 * follows: the starting colour and match count, picking the last price option by touching the
 * right end of the slider, sending with Go, and clearing with the reset menu item. Selections are
 * lists of six slots where -1 means the slot is unset. Expected count texts are recomputed from
 * the wall's own matchingIds, so the test fixes no product counts.
 */
package gr.callavex.next.activity.filterInstallation.filter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;

import gr.callavex.next.R;
import gr.callavex.next.activity.filterInstallation.scanner.FilterInstallationScannerActivity;
import gr.callavex.next.common.application.CallavexNextApplication;
import gr.callavex.next.testing.AppTest;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import stub.ledwall.LedWallServer;

public class FilterInstallationActivityTest extends AppTest {

    /** The application's socket would otherwise keep reconnecting after the wall stops. */
    @After
    public void leaveTheWall() {
        ((CallavexNextApplication) RuntimeEnvironment.getApplication()).getSocket().disconnect();
    }

    /**
     * Formats the selections string with the number of wall ids that match the given list, which
     * is the text the screen is expected to show for those selections.
     */
    private static String matches(FilterInstallationActivity filter, List<Integer> selections) {
        return filter.getString(R.string.filter_installation_filter_selections, server.getLedWall().matchingIds(selections).size());
    }

    @Test
    public void goSendsTheSelectionsAndShowsTheMatchesResetClearsThem() {
        // A back-facing camera is registered at index 0 with ShadowCamera before the scanner is
        // built, so the scanner finds a back camera.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        FilterInstallationScannerActivity scanner = Robolectric.buildActivity(FilterInstallationScannerActivity.class).setup().get();
        scanner.onQRCodeRead("CALLAVEX_NEXT_LEDS", new PointF[0]);
        // Registration is answered over the socket, so the test waits for the scanner to finish
        // before reading the intent it started.
        await(scanner::isFinishing);
        Intent registered = shadowOf(scanner).getNextStartedActivity();
        final FilterInstallationActivity filter = Robolectric.buildActivity(FilterInstallationActivity.class, registered).setup().get();
        LedWallServer wall = server.getLedWall();
        // All six slots are -1, so no filter is set and the count covers every product.
        final List<Integer> all = Arrays.asList(-1, -1, -1, -1, -1, -1);

        // the first member gets blue, and sees every product
        assertEquals(ContextCompat.getColor(filter, R.color.filter_blue), ((ColorDrawable) filter.backgroundImageView.getBackground()).getColor());
        assertEquals(matches(filter, all), filter.matchesTextView.getText().toString());

        // price opens its choices on the slider; a touch at its right end picks the last one
        filter.priceLinearLayout.performClick();
        // Running the main looper's pending tasks lets any work the click posted finish before the
        // panel's visibility and the slider's width are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, filter.subCategoryRelativeLayout.getVisibility());
        assertEquals(filter.getString(R.string.filter_installation_filter_price_title), filter.subCategoryTitleTextView.getText().toString());
        // The slider's full width is used as the x coordinate, which is its right edge.
        float right = filter.subCategoryRangeSliderView.getWidth();
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point and time make a tap; y is 10 and the meta state is 0.
        filter.subCategoryRangeSliderView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, right, 10, 0));
        filter.subCategoryRangeSliderView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, right, 10, 0));
        // The right edge selects index 3, the last of four options, indices 0 to 3.
        assertEquals(3, filter.subCategoryRangeSliderView.getSelectedIndex());

        // Go sends "Over 500 €" in the price slot and shows the wall's count
        final List<Integer> overFiveHundred = Arrays.asList(-1, 2, -1, -1, -1, -1);
        filter.goButton.performClick();
        // The test waits first for the wall to receive the list and then for the screen to show
        // the count for that same list.
        await(() -> overFiveHundred.equals(wall.getLastSelections()));
        await(() -> matches(filter, overFiveHundred).equals(filter.matchesTextView.getText().toString()));
        assertEquals(View.VISIBLE, filter.priceFilterSelectedImageView.getVisibility());

        // reset sends cleared selections
        shadowOf(filter).clickMenuItem(R.id.filterReset);
        await(() -> all.equals(wall.getLastSelections()));
        await(() -> matches(filter, all).equals(filter.matchesTextView.getText().toString()));
        // After reset the price indicator is GONE again, matching the cleared slots.
        assertEquals(View.GONE, filter.priceFilterSelectedImageView.getVisibility());
    }
}
