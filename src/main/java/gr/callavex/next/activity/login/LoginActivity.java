/*
 * Lets the user link a Facebook or LinkedIn account to the stored member profile, or skip that
 * step, and then opens HomeActivity. Either login path ends in a profile object, which
 * addGsonUpdateProfileRequest turns into parameters and POSTs to the member update endpoint;
 * building those parameters also stores the object in socialNetworkLoginResult. When the server
 * reports success, syncToDatabase hands that stored object to ProfileTable, whose callback
 * onProfileSuccessSavedWithSocialNetworkCallback leads to goToHome. Both SDKs report their login
 * screens back through onActivityResult, which must forward to each. A single MaterialDialog field
 * holds whichever progress or error dialog is current.
 */
package gr.callavex.next.activity.login;

import android.content.Intent;
import android.core.common.utils.common.app.AppUtils;
import android.core.common.utils.common.string.StringUtils;
import android.core.logging.console.TapLogger;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.linkedin.platform.APIHelper;
import com.linkedin.platform.LISessionManager;
import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

import gr.callavex.next.R;
import gr.callavex.next.activity.common.BaseActivity;
import gr.callavex.next.activity.home.HomeActivity;
import gr.callavex.next.callbacks.OnProfileCallback;
import gr.callavex.next.database.ProfileTable;
import gr.callavex.next.model.LinkedInProfileModel;
import gr.callavex.next.network.GsonPostRequest;
import gr.callavex.next.network.Volley;
import gr.callavex.next.network.error.VolleyErrorHelper;
import gr.callavex.next.network.parser.profile.update.ProfileUpdateParser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener, OnProfileCallback {

    public String TAG = LoginActivity.class.getSimpleName();

    @BindView(R.id.skipLoginButton)
    protected Button skipLoginButton;

    @BindView(R.id.linkedinLoginButton)
    protected ImageButton mLinkedInButton;

    @BindView(R.id.facebookLoginButton)
    protected ImageButton mFacebookButton;

    /**
     * Created in initLayout before any button can be clicked. Facebook login results reach it
     * through onActivityResult.
     */
    private CallbackManager callbackManager;

    /**
     * Holds the Facebook Profile or LinkedInProfileModel last turned into request parameters.
     * syncToDatabase reads it after the server answers, so getParams must have set it before the
     * update succeeds. onCreate resets it to null.
     */
    private Object socialNetworkLoginResult = null;

    private boolean isLinkedinLogin;

    /**
     * The single current dialog. showProgress and handleError both overwrite it, and hideProgress
     * dismisses whichever one is stored.
     */
    private MaterialDialog materialDialog;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login);
        ButterKnife.bind(this);
        socialNetworkLoginResult = null;
        initLayout();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog that is still open, so it is not left attached to an activity that
        // is being destroyed.
        hideProgress();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back key.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.skipLoginButton:
                // Skipping still marks the social network step as done. This runs before the
                // finishing check, so it is saved even when the activity is already closing.
                ProfileTable.completeSocialNetworkConfiguration();
                if (!isFinishing()) {
                    Intent onHomeIntent = new Intent(LoginActivity.this, HomeActivity.class);
                    startActivity(onHomeIntent);
                    finish();
                }
                break;

            case R.id.facebookLoginButton:
                if (AppUtils.isNetworkAvailable(LoginActivity.this)) {
                    isLinkedinLogin = false;
                    TapLogger.d("Trying to login with Facebook...");
                    // A new callback is created on each click and registered on the shared
                    // callbackManager. That manager is fed by onActivityResult.
                    FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            TapLogger.d("Trying to login with Facebook... Success. Result: " + loginResult.toString());
                            // Right after login the SDK may not have loaded the profile yet. In
                            // that case a ProfileTracker waits for the first profile change.
                            if (Profile.getCurrentProfile() == null) {
                                ProfileTracker profileTracker = new ProfileTracker() {
                                    @Override
                                    protected void onCurrentProfileChanged(final Profile oldProfile, final Profile newProfile) {
                                        // Tracking stops at the first change, so each tracker
                                        // sends at most one update request.
                                        stopTracking();
                                        if (newProfile != null) {
                                            TapLogger.d("Trying to login with Facebook... Success. Profile: " + newProfile.toString());
                                            addGsonUpdateProfileRequest(newProfile);
                                        } else {
                                            TapLogger.d("Trying to login with Facebook... Failed. Error: null profile");
                                            showErrorSnackbar(R.string.error_profile_retrieve);
                                        }
                                    }
                                };
                                profileTracker.startTracking();
                            } else {
                                // The profile is read again and null-checked before use, the same
                                // way the tracker path checks newProfile.
                                Profile profile = Profile.getCurrentProfile();
                                if (profile != null) {
                                    TapLogger.d("Trying to login with Facebook... Success. Profile: " + profile.toString());
                                    addGsonUpdateProfileRequest(profile);
                                } else {
                                    TapLogger.d("Trying to login with Facebook... Failed. Error: null profile");
                                    showErrorSnackbar(R.string.error_profile_retrieve);
                                }
                            }
                        }

                        @Override
                        public void onCancel() {
                            TapLogger.d("Trying to login with Facebook... Canceled");
                            TapLogger.d("facebook login canceled");
                        }

                        @Override
                        public void onError(FacebookException e) {
                            TapLogger.d("Trying to login with Facebook... Failed. Error: " + e.getMessage());
                            showErrorSnackbar(R.string.error_profile_retrieve);
                        }
                    };

                    // Opens the Facebook login screen and asks for the four listed read
                    // permissions. The result returns through onActivityResult into
                    // callbackManager and then reaches the callback above.
                    LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);
                    LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Arrays.asList("public_profile", "user_friends", "email", "user_birthday"));
                } else {
                    handleError(getResources().getString(R.string.no_internet));
                    TapLogger.d("Trying to login with Facebook... Error no network available");
                }
                break;

            case R.id.linkedinLoginButton:
                if (AppUtils.isNetworkAvailable(LoginActivity.this)) {
                    isLinkedinLogin = true;
                    TapLogger.d("Trying to login with LinkedIn...");
                    // Asks only for the basic-profile scope. On authorization success,
                    // getUserDetails fetches the profile fields, and the auth result itself also
                    // comes back through onActivityResult.
                    LISessionManager.getInstance(getApplicationContext()).init(LoginActivity.this, buildScope(), new AuthListener() {
                        @Override
                        public void onAuthSuccess() {
                            TapLogger.d("Trying to login with LinkedIn... Authorization success");
                            getUserDetails();
                        }

                        @Override
                        public void onAuthError(LIAuthError error) {
                            TapLogger.d("Trying to login with LinkedIn... Authorization error: " + error.toString());
                            showErrorSnackbar(R.string.error_profile_retrieve);
                        }
                    }, true);
                } else {
                    TapLogger.d("Trying to login with LinkedIn... Error no network available");
                    handleError(getResources().getString(R.string.no_internet));
                }
                break;

            default:
                // Only the three buttons get this listener in initLayout, so any other view id
                // throws.
                throw new IllegalArgumentException("Can't find click handler for: " + v);
        }
    }

    @Override
    public void onProfileSuccessSavedCallback() {
        //Not in use (see onProfileSuccessSavedWithSocialNetworkCallback)
    }

    @Override
    public void onProfileSuccessSavedWithSocialNetworkCallback() {
        // ProfileTable calls this after syncToDatabase has stored the social profile, and only
        // then does the screen move on to home.
        goToHome();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // callbackManager is null only before initLayout runs. The LinkedIn manager gets every
        // result, since either login may be pending.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        LISessionManager.getInstance(getApplicationContext()).onActivityResult(this, requestCode, resultCode, data);

    }

    private void addGsonUpdateProfileRequest(Object result) {
        // Only the two supported profile types go on. Null or any other object shows a snackbar
        // and sends nothing.
        if (result != null && (result instanceof Profile || result instanceof LinkedInProfileModel)) {
            // Dismisses any earlier dialog before showProgress overwrites the field; otherwise
            // that dialog would lose its only reference and stay on screen.
            hideProgress();
            showProgress(getResources().getString(R.string.try_login));
            Map<String, String> params = null;
            // The overload chosen also stores the object in socialNetworkLoginResult, which the
            // later sync step depends on.
            if (result instanceof Profile) {
                params = getParams((Profile) result);
            } else if (result instanceof LinkedInProfileModel) {
                params = getParams((LinkedInProfileModel) result);
            }
            // The same map goes into the URL through appendHttpParams and is also passed to the
            // request as its POST parameters.
            String profileUpdateUrl = StringUtils.appendHttpParams("https://service.example/api/App/MemberUpdate", params);
            GsonPostRequest<ProfileUpdateParser> profileUpdateRequest = new GsonPostRequest<ProfileUpdateParser>(
                    profileUpdateUrl, ProfileUpdateParser.class, onSuccessProfileUpdateResponse(), onErrorResponseListener(), params);
            // The timeout is 600000 ms with one retry. A backoff multiplier of 1 doubles the
            // timeout for the retry to 1,200,000 ms.
            profileUpdateRequest.setRetryPolicy(new DefaultRetryPolicy(600000, 1, 1f));
            Volley.getInstance(getApplicationContext()).addToRequestQueue(profileUpdateRequest);
            TapLogger.d(profileUpdateRequest.getUrl());
        } else {
            TapLogger.d("Updating profile failed. Result is null or not in compatible format.");
            showErrorSnackbar(R.string.error_profile_retrieve);
        }
    }

    public Response.Listener<ProfileUpdateParser> onSuccessProfileUpdateResponse() {
        return new Response.Listener<ProfileUpdateParser>() {
            @Override
            public void onResponse(final ProfileUpdateParser response) {
                // Closes the "trying to login" dialog whatever the outcome is.
                hideProgress();
                if (response != null && response.isSuccess()) {
                    TapLogger.d("Update the profile...");
                    // Success only starts the local sync. HomeActivity opens later, from the
                    // ProfileTable callback.
                    syncToDatabase();
                } else {
                    hideProgress();
                    handleError(getResources().getString(R.string.generic_error));
                }
            }
        };
    }

    private void syncToDatabase() {
        // If neither type is stored, nothing is synced, no callback follows, and the screen stays
        // as it is.
        if (socialNetworkLoginResult instanceof Profile) {
            ProfileTable.syncProfileWithFacebook(this, this, (Profile) socialNetworkLoginResult);
        } else if (socialNetworkLoginResult instanceof LinkedInProfileModel) {
            ProfileTable.syncProfileWithLinkedIn(this, this, (LinkedInProfileModel) socialNetworkLoginResult);
        }
    }

    /**
     * Builds the Facebook update parameters. The member code and Facebook id are always included;
     * name, surname and picture URL are added only when non-empty. As a side effect it stores the
     * profile for syncToDatabase.
     */
    private Map<String, String> getParams(Profile profile) {
        Map<String, String> params = new HashMap<>();
        params.put("callavex_code", ProfileTable.getProfile().memberId);
        params.put("facebookId", profile.getId());
        if (!StringUtils.isEmptyOrNull(profile.getFirstName())) {
            params.put("name", profile.getFirstName());
        }
        if (!StringUtils.isEmptyOrNull(profile.getLastName())) {
            params.put("surname", profile.getLastName());
        }
        // The picture size comes from the ProfileTable width and height constants. A null URI or
        // an empty string leaves mobileImageURL out.
        Uri profileImageURL = profile.getProfilePictureUri(ProfileTable.PICTURE_WIDTH, ProfileTable.PICTURE_HEIGHT);
        if (profileImageURL != null && !StringUtils.isEmptyOrNull(profileImageURL.toString())) {
            params.put("mobileImageURL", profileImageURL.toString());
        }
        socialNetworkLoginResult = profile;
        return params;
    }

    /**
     * Builds the LinkedIn update parameters. The member code and the LinkedIn id, under the key
     * linkedin, are always included; the other fields are added only when non-empty, and the
     * profile is stored for syncToDatabase.
     */
    private Map<String, String> getParams(LinkedInProfileModel profile) {
        Map<String, String> params = new HashMap<>();
        params.put("callavex_code", ProfileTable.getProfile().memberId);
        params.put("linkedin", profile.getId());
        if (!StringUtils.isEmptyOrNull(profile.getFirstName())) {
            params.put("name", profile.getFirstName());
        }
        if (!StringUtils.isEmptyOrNull(profile.getLastName())) {
            params.put("surname", profile.getLastName());
        }
        if (!StringUtils.isEmptyOrNull(profile.getHeadline())) {
            // A headline is sent as jobtitle together with an empty company. For example, headline
            // "Engineer" gives jobtitle=Engineer and company="". Without a headline, neither key
            // is sent.
            params.put("jobtitle", profile.getHeadline());
            params.put("company", "");
        }
        if (!StringUtils.isEmptyOrNull(profile.getImageUrl())) {
            params.put("mobileImageURL", profile.getImageUrl());
        }
        socialNetworkLoginResult = profile;
        return params;
    }

    public void initLayout() {
        // The Facebook SDK is initialized before the CallbackManager is created and before any
        // button can start a login.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        skipLoginButton.setOnClickListener(this);
        mLinkedInButton.setOnClickListener(this);
        mFacebookButton.setOnClickListener(this);
    }

    private void getUserDetails() {
        TapLogger.d("Trying to retrieve user details from LinkedIn...");
        APIHelper apiHelper = APIHelper.getInstance(getApplicationContext());
        // Asks only for the id, name, headline and picture fields, which
        // LinkedInProfileModel.getProfile parses and getParams reads.
        String url = "https://api.linkedin.com//v1/people/~:(id,firstName,lastName,headline,picture-url)";
        apiHelper.getRequest(this, url, new ApiListener() {
            @Override
            public void onApiSuccess(final ApiResponse result) {
                // A null result, null JSON and a null parsed model all end in the same error
                // snackbar, each with its own log line.
                if (result != null && result.getResponseDataAsJson() != null) {
                    LinkedInProfileModel profileModel = LinkedInProfileModel.getProfile(result.getResponseDataAsJson());
                    if (profileModel != null) {
                        TapLogger.d("Trying to retrieve user details from LinkedIn... Success. Profile: " + profileModel.toString());
                        addGsonUpdateProfileRequest(profileModel);
                    } else {
                        TapLogger.d("Trying to retrieve user details from LinkedIn... Failed. Error: null profile returned");
                        showErrorSnackbar(R.string.error_profile_retrieve);
                    }
                } else {
                    showErrorSnackbar(R.string.error_profile_retrieve);
                    TapLogger.d("Trying to retrieve user details from LinkedIn... Failed. Error: " + String.valueOf(result));
                }
            }

            @Override
            public void onApiError(final LIApiError error) {
                showErrorSnackbar(R.string.error_profile_retrieve);
                TapLogger.d("Trying to retrieve user details from LinkedIn... Failed. Error: " + error.getMessage());
            }
        });
    }

    /**
     * The dialog cannot be canceled, so it stays up until hideProgress is called.
     */
    protected void showProgress(final String text) {
        materialDialog = new MaterialDialog.Builder(LoginActivity.this)
                .title(getResources().getString(R.string.social_media_title_dialog))
                .content(text)
                .cancelable(false)
                .theme(Theme.LIGHT)
                .titleColorRes(R.color.text_color_alert_error)
                .neutralColorRes(R.color.text_color_alert_button)
                .build();
        materialDialog.show();
    }

    private static Scope buildScope() {
        return Scope.build(Scope.R_BASICPROFILE);
    }

    /**
     * Does nothing when no dialog has been built yet.
     */
    protected void hideProgress() {
        if (materialDialog != null) {
            materialDialog.dismiss();
        }
    }

    /**
     * Shows an error dialog with a try-again button. It replaces the field, so the next
     * hideProgress closes this dialog too.
     */
    protected void handleError(final String text) {
        materialDialog = new MaterialDialog.Builder(LoginActivity.this)
                .title(getResources().getString(R.string.attention))
                .content(text)
                .negativeText(getResources().getString(R.string.try_again))
                .theme(Theme.LIGHT)
                .titleColorRes(R.color.text_color_alert_error)
                .negativeColorRes(R.color.text_color_alert_button)
                .build();
        materialDialog.show();
    }

    /**
     * Used after a successful sync. It marks setup as complete, opens HomeActivity and finishes,
     * so back does not return to this screen.
     */
    private void goToHome() {
        ProfileTable.completeSocialNetworkConfiguration();
        Intent homeIntent = new Intent(LoginActivity.this, HomeActivity.class);
        startActivity(homeIntent);
        finish();
    }

    private void addGsonLoginNetvolutionRequest() {
        hideProgress();
        showProgress(getResources().getString(R.string.try_login));
        ProfileTable profileTable = ProfileTable.getProfile();
        if (profileTable != null) {
            Map<String, String> formParamsMap = new HashMap<>();
            formParamsMap.put("MemberId", String.valueOf(profileTable.memberId));
            formParamsMap.put("FacebookMemberId", profileTable.facebookId);
            formParamsMap.put("LinkdedInMemberId", profileTable.linkenId);
            formParamsMap.put("PictureUrl", profileTable.photo);
            formParamsMap.put("Headline", profileTable.headline);
        }
    }

    /**
     * Used by the profile update request. It closes the progress dialog and shows an error dialog
     * with the helper's message, or the generic text when the error is null.
     */
    public Response.ErrorListener onErrorResponseListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                if (error != null) {
                    handleError(VolleyErrorHelper.getMessage(error, LoginActivity.this));
                } else {
                    handleError(getResources().getString(R.string.generic_error));
                }
            }
        };
    }
}
