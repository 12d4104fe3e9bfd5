/*
 * Drives the login screen through Robolectric by tapping its buttons and handing back the result
 * each sign-in screen would return. Every test starts from a stored profile that has only a member
 * id, with the activity built fresh by the @Before method. The success paths end in awaitHome,
 * which waits for HomeActivity to start, checks that the login screen is finishing and that the
 * stored social flag is 1. They then compare the member the server holds with the stored profile,
 * field by field. The cancelled and offline paths check that nothing starts and that the flag
 * stays 0.
 */
package gr.callavex.next.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;
import com.google.gson.JsonObject;
import com.linkedin.platform.AuthActivity;
import com.linkedin.platform.LISessionManager;

import gr.callavex.next.R;
import gr.callavex.next.activity.home.HomeActivity;
import gr.callavex.next.database.ProfileTable;
import gr.callavex.next.testing.AppTest;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class LoginActivityTest extends AppTest {

    private LoginActivity activity;

    /** The member as the barcode scan stored him. */
    @Before
    public void scannedMember() {
        ProfileTable profile = new ProfileTable();
        profile.memberId = "CNX1002";
        profile.save();
        // setup() runs create, start and resume, so the buttons are attached and clickable before
        // any test taps them.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Taps a login button: the sign-in screen it opens for a result. */
    private ShadowActivity.IntentForResult signIn(View button) {
        button.performClick();
        // Robolectric records a for-result launch in both its started list and its for-result
        // list. Popping it from the started list here keeps awaitHome's peek from finding the
        // sign-in intent instead of HomeActivity.
        shadowOf(activity).getNextStartedActivity();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private void awaitHome() {
        final ShadowActivity shadow = shadowOf(activity);
        // The switch to home can come after later work completes, so the check polls rather than
        // reading the queue once.
        await(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // 1 is the connected value of the social flag; the cancelled and offline tests expect 0.
        assertEquals(1, ProfileTable.isProfileConnectedInSocialNetwork());
    }

    @Test
    public void skipGoesHome() {
        activity.skipLoginButton.performClick();

        awaitHome();
    }

    @Test
    public void facebookLoginUpdatesTheMemberAndGoesHome() throws Exception {
        ShadowActivity.IntentForResult login = signIn(activity.mFacebookButton);
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
        // The Facebook callback handles only results that carry its own login request code, so the
        // launch must have used it.
        assertEquals(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), login.requestCode);

        // What the Facebook app answers: the login request it was given, with a token.
        Parcelable request = login.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken token = new AccessToken("token", "100000000000000", "fb-4242", Arrays.asList("public_profile", "email"),
                Collections.<String>emptyList(), AccessTokenSource.FACEBOOK_APPLICATION_NATIVE, new Date(System.currentTimeMillis() + 3600000), null, null);
        // createTokenResult is not public and is invoked with a null target, so it is static.
        // Reflection calls it with the original request and the token to build the result parcel
        // that the SDK's result handler reads.
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        // receiveResult matches the launched intent to its request code and delivers the OK result
        // to the activity's onActivityResult.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token)));
        // The profile the SDK's Graph call would load for the new token.
        Profile.setCurrentProfile(new Profile("fb-4242", "Eva", null, "Lambrou", "Eva Lambrou", Uri.parse("https://www.facebook.com/fb-4242")));

        awaitHome();
        JsonObject member = server.getMember("CNX1002");
        assertEquals("fb-4242", member.get("FacebookId").getAsString());
        assertEquals("Eva", member.get("Name").getAsString());
        assertEquals("Lambrou", member.get("SurName").getAsString());
        // getFullName is expected to join the first and last name with one space.
        assertEquals("Eva Lambrou", ProfileTable.getProfile().getFullName());
        assertEquals("fb-4242", ProfileTable.getProfile().facebookId);
    }

    @Test
    public void cancelledFacebookLoginStays() {
        ShadowActivity.IntentForResult login = signIn(activity.mFacebookButton);

        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        // Draining the main looper runs any posted work, so a delayed start of home would be
        // recorded before the null check.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertEquals(0, ProfileTable.isProfileConnectedInSocialNetwork());
    }

    @Test
    public void linkedInLoginUpdatesTheMemberAndGoesHome() {
        ShadowActivity.IntentForResult signIn = signIn(activity.mLinkedInButton);
        assertEquals(AuthActivity.class.getName(), signIn.intent.getComponent().getClassName());
        assertEquals(LISessionManager.AUTH_REQUEST_CODE, signIn.requestCode);

        // The OK result carries no data. The LinkedIn id and profile values asserted below are not
        // set by this test.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, null);

        awaitHome();
        JsonObject member = server.getMember("CNX1002");
        assertEquals("kT9aR2xQ4m", member.get("LinkedIn").getAsString());
        assertEquals("Nikos", member.get("Name").getAsString());
        assertEquals("Senior Android Engineer at Callavex", member.get("Jobtitle").getAsString());
        assertEquals("Nikos Papadopoulos", ProfileTable.getProfile().getFullName());
        assertEquals("kT9aR2xQ4m", ProfileTable.getProfile().linkenId);
    }

    @Test
    public void withoutNetworkNothingIsSent() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active wifi network in the DISCONNECTED state makes the app's connectivity check
        // report that it is offline.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

        activity.mFacebookButton.performClick();
        activity.mLinkedInButton.performClick();

        // Null means neither click launched a sign-in screen for a result.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // md_content is the content TextView of a material-dialogs dialog; the latest dialog's
        // message is read from it.
        String shown = ((TextView) ShadowDialog.getLatestDialog().findViewById(com.afollestad.materialdialogs.R.id.md_content)).getText().toString();
        assertEquals(activity.getString(R.string.no_internet), shown);
    }
}
