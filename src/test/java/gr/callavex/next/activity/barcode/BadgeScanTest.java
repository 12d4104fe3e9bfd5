/*
 * Drives the badge flow through the real activities. A BarcodeScannerActivity given text through
 * onQRCodeRead must finish and start BarcodeSuccessActivity, which the test builds from the
 * captured intent. For a known id it checks the saved ProfileTable, builds VRActivity from the
 * next intent, checks the names and then the step to LoginActivity. For an unknown id it waits for
 * the MaterialDialog with barcode_error text, presses its neutral button and expects
 * BarcodeHelperActivity and no saved profile.
 */
package gr.callavex.next.activity.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import gr.callavex.next.R;
import gr.callavex.next.activity.login.LoginActivity;
import gr.callavex.next.activity.vr.VRActivity;
import gr.callavex.next.database.ProfileTable;
import gr.callavex.next.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The badge scan: scanner, member look-up, saved profile, greeting, and the way back on an unknown badge. */
public class BadgeScanTest extends AppTest {

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so each started intent
     * can be checked only once; it returns null when nothing was started, and the next line then
     * throws NullPointerException.
     */
    private static Intent started(Activity activity, Class<?> expected) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The camera reports the badge's text; the scanner hands it to the look-up screen. */
    private static BarcodeSuccessActivity scan(String qrText) {
        BarcodeScannerActivity scanner = Robolectric.buildActivity(BarcodeScannerActivity.class).setup().get();
        // No corner points are supplied; only the text is passed.
        scanner.onQRCodeRead(qrText, new PointF[0]);
        assertTrue(scanner.isFinishing());
        // The look-up screen is built from the scanner's own intent, so it gets the extras the
        // scanner put there.
        return Robolectric.buildActivity(BarcodeSuccessActivity.class, started(scanner, BarcodeSuccessActivity.class)).setup().get();
    }

    @Test
    public void aKnownBadgeIsSavedAndGreetedByNameThenLeadsToLogin() {
        final BarcodeSuccessActivity lookUp = scan("CNX1001");
        // peek leaves the intent queued, so started(lookUp, VRActivity.class) below can still take
        // it.
        await(() -> shadowOf(lookUp).peekNextStartedActivity() != null);

        ProfileTable profile = ProfileTable.getProfile();
        assertEquals("CNX1001", profile.memberId);
        assertEquals("Software Engineer, Callavex", profile.headline);

        VRActivity greeting = Robolectric.buildActivity(VRActivity.class, started(lookUp, VRActivity.class)).setup().get();
        assertEquals("Nikos", greeting.profileName.getText().toString());
        assertEquals("Papadopoulos", greeting.profileLastName.getText().toString());

        greeting.findViewById(R.id.nextStepButton).performClick();
        started(greeting, LoginActivity.class);
        // ButterKnife's click debounce re-enables clicks (app-wide) from a posted task: let it run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anUnknownBadgeShowsTheErrorWhoseButtonLeadsBackToTheHelper() {
        final BarcodeSuccessActivity lookUp = scan("CNX9999");
        final String expected = lookUp.getString(R.string.barcode_error);
        // The && chain short-circuits, so the cast and getContentView run only once the latest
        // dialog is a MaterialDialog, and the condition stays false until it is also showing the
        // expected text.
        await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing()
                && expected.equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString()));
        Dialog dialog = ShadowDialog.getLatestDialog();

        ((MaterialDialog) dialog).getActionButton(DialogAction.NEUTRAL).performClick();

        // The neutral button both starts the helper and finishes the look-up screen.
        started(lookUp, BarcodeHelperActivity.class);
        assertTrue(lookUp.isFinishing());
        // For an unknown badge nothing is saved, so getProfile returns null.
        assertNull(ProfileTable.getProfile());
    }
}
