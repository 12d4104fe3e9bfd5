/*
 * Looks up the scanned code on the server and, when a matching member profile comes back, hands it
 * to ProfileTable.syncProfile. onCreate reads the code from the launching intent, then either
 * shows the progress overlay and queues a Volley GsonRequest or, with no network, shows an error
 * dialog. Both listeners hide the overlay, and on failure they replace alertDialog with a
 * non-cancelable dialog whose only button returns to BarcodeHelperActivity.
 * onProfileSuccessSavedCallback, from OnProfileCallback, is where VRActivity is opened.
 */
package gr.callavex.next.activity.barcode;

import android.content.Intent;
import android.core.common.utils.common.app.AppUtils;
import android.core.logging.console.TapLogger;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import gr.callavex.next.R;
import gr.callavex.next.activity.common.BaseActivity;
import gr.callavex.next.activity.vr.VRActivity;
import gr.callavex.next.callbacks.OnProfileCallback;
import gr.callavex.next.database.ProfileTable;
import gr.callavex.next.network.GsonRequest;
import gr.callavex.next.network.Volley;
import gr.callavex.next.network.error.VolleyErrorHelper;
import gr.callavex.next.network.parser.profile.ProfileParser;

import java.net.URLEncoder;

public class BarcodeSuccessActivity extends BaseActivity implements OnProfileCallback {

    /**
     * Holds the most recent error dialog; each new one dismisses the previous one, and onDestroy
     * dismisses whatever remains.
     */
    private MaterialDialog alertDialog;
    private String callavexCode;

    @BindView(R.id.networkingProgressRelativeLayout) public RelativeLayout networkingProgressRelativeLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_barcode_success);
        ButterKnife.bind(this);
        // The code must be read before checkNetworkServices, because the request URL is built from
        // callavexCode.
        getPassData();
        checkNetworkServices();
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
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once any dialog has been created, the back key skips the superclass handling and returns
        // true only when that dialog is hidden and the progress overlay is not visible; before any
        // dialog exists, back gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && alertDialog != null && networkingProgressRelativeLayout != null) {
            return !alertDialog.isShowing() && networkingProgressRelativeLayout.getVisibility() != View.VISIBLE;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onProfileSuccessSavedCallback() {
        // Skips navigation if the activity is already finishing, so a late save callback does not
        // open VRActivity from a closing screen.
        if (!this.isFinishing()) {
            Intent intent = new Intent(this, VRActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onProfileSuccessSavedWithSocialNetworkCallback() { }

    private void getPassData() {
        if (getIntent() != null) {
            callavexCode = getIntent().getStringExtra(this.getString(R.string.bundle_callavex_code));
        }
        // A missing intent or extra leaves the code empty rather than null, so the URL encoding
        // later always receives a string.
        if (callavexCode == null) {
            callavexCode = "";
        }
    }

    private void checkNetworkServices() {
        if (AppUtils.isNetworkAvailable(this)) {
            networkingProgressRelativeLayout.setVisibility(View.VISIBLE);
            addGsonGetNameOfProfileRequest();
        } else {
            networkingProgressRelativeLayout.setVisibility(View.GONE);
            alertDialog = getAlertErrorDialog(this.getResources().getString(R.string.attention), this.getResources().getString(R.string.no_internet));
            alertDialog.show();
        }
    }

    private void addGsonGetNameOfProfileRequest() {
        // The code is URL-encoded before substitution; for example a b&c becomes a+b%26c in the
        // query.
        String profileNameUrl = "https://events.example/api/Next/memberexists?callavex_code={callavex_code}".replace("{callavex_code}", URLEncoder.encode(callavexCode));
        GsonRequest<ProfileParser> attendeeRequest = new GsonRequest(profileNameUrl, ProfileParser.class, onSuccessProfileNameResponse(), onErrorResponseListener());
        // Initial timeout is 10 × 60 × 1000 = 600000 ms, which is ten minutes, with one retry and
        // a backoff multiplier of 1.0.
        attendeeRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 60 * 1000, 1, 1.0f));
        Volley.getInstance(getApplicationContext()).addToRequestQueue(attendeeRequest);
        TapLogger.d(attendeeRequest.getUrl());
    }

    public Response.Listener<ProfileParser> onSuccessProfileNameResponse() {
        return new Response.Listener<ProfileParser>() {
            @Override
            public void onResponse(ProfileParser response) {
                networkingProgressRelativeLayout.setVisibility(View.GONE);
                // A response counts as a match only if it reports success and carries a non-empty
                // profile list; only the first profile is saved, and any other outcome shows the
                // barcode error dialog.
                if (response != null && response.isSuccess() && response.getResponse() != null && !response.getResponse().isEmpty()) {
                    TapLogger.d("Get the profile...");
                    ProfileTable.syncProfile(BarcodeSuccessActivity.this, response.getResponse().get(0));
                } else {
                    alertDialog = getAlertErrorDialog(getResources().getString(R.string.attention), getResources().getString(R.string.barcode_error));
                    alertDialog.show();
                }
            }
        };
    }

    public Response.ErrorListener onErrorResponseListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                networkingProgressRelativeLayout.setVisibility(View.GONE);
                // The overlay is hidden even if the activity is finishing, but a dialog is shown
                // only while it is not.
                if (!isFinishing()) {
                    // A null error falls back to the generic barcode error text; otherwise the
                    // helper's message is both logged and shown.
                    if (error != null) {
                        TapLogger.e(VolleyErrorHelper.getMessage(error, BarcodeSuccessActivity.this));
                        alertDialog = getAlertErrorDialog(getResources().getString(R.string.attention), VolleyErrorHelper.getMessage(error, BarcodeSuccessActivity.this));
                        alertDialog.show();
                    } else {
                        TapLogger.e(getResources().getString(R.string.generic_error));
                        alertDialog = getAlertErrorDialog(getResources().getString(R.string.attention), getResources().getString(R.string.barcode_error));
                        alertDialog.show();
                    }
                }
            }
        };
    }

    private MaterialDialog getAlertErrorDialog(String title, String message) {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title(title)
                .content(message)
                .cancelable(false)
                .theme(Theme.LIGHT)
                .titleColorRes(R.color.text_color_alert_error)
                .neutralColorRes(R.color.text_color_alert_button)
                .neutralText(R.string.try_again)
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.cancel();
                        goBackToBarcodeHelper();
                    }
                });
        return builder.build();
    }

    private void goBackToBarcodeHelper() {
        Intent goToBarcodeHelperIntent = new Intent(BarcodeSuccessActivity.this, BarcodeHelperActivity.class);
        startActivity(goToBarcodeHelperIntent);
        // Finishing removes this screen, so the helper is not stacked on top of a failed lookup.
        finish();
    }
}
