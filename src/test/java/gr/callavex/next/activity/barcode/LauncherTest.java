/*
 * Launches the manifest's launcher activity, which must be BarcodeHelperActivity, under three
 * setups: camera granted, camera not granted, and a saved logged-in profile. Each test reads the
 * result from the intent the activity's shadow recorded as started next.
 */
package gr.callavex.next.activity.barcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import gr.callavex.next.R;
import gr.callavex.next.activity.home.HomeActivity;
import gr.callavex.next.database.ProfileTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * The launch intent is checked and then passed to buildActivity, so the activity receives the
     * same intent a real launch would give it.
     */
    private BarcodeHelperActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(BarcodeHelperActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(BarcodeHelperActivity.class, launch).setup().get();
    }

    @Test
    public void nextStepOpensTheScannerOnceTheCameraIsGranted() {
        // The grant is made before the activity is built, so it is already in place whenever the
        // activity checks the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        BarcodeHelperActivity activity = launch();
        assertEquals(activity.getString(R.string.barcode_helper_next_step), ((TextView) activity.findViewById(R.id.nextStepButton)).getText().toString());

        activity.nextStepButton.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BarcodeScannerActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withoutTheCameraTheButtonAsksForIt() {
        BarcodeHelperActivity activity = launch();

        activity.nextStepButton.performClick();

        // Robolectric records requestPermissions as a started activity with this action, and
        // getLastRequestedPermission returns the permissions that were asked for, camera first.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void aSetUpMemberGoesStraightHome() {
        // A saved profile with a memberId and isLoggedInSocialNetwork set to 1 makes the helper
        // start HomeActivity and finish during setup, with no click needed.
        ProfileTable profile = new ProfileTable();
        profile.memberId = "1001";
        profile.isLoggedInSocialNetwork = 1;
        profile.save();

        BarcodeHelperActivity activity = launch();

        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(true, activity.isFinishing());
    }
}
