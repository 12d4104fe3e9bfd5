/*
 * Stand-in for the LinkedIn Android SDK (com.linkedin.platform), which was never published to a
 * registry: the sign-in service's screen. It shows the requested permissions and a "Sign in"
 * button; the button finishes with RESULT_OK, leaving any other way (back) gives
 * RESULT_CANCELED. Its view is built in code, so the stand-in needs no resources. Declared in the
 * app manifest as com.linkedin.platform.AuthActivity.
 */
package com.linkedin.platform;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AuthActivity extends Activity {

    /**
     * The requested permissions, space separated (Scope.toString()).
     */
    public static final String EXTRA_SCOPE = "com.linkedin.platform.extra.SCOPE";

    public static final String SIGN_IN_TEXT = "Sign in";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);

        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                getResources().getDisplayMetrics());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(this);
        titleView.setText("LinkedIn");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        String scope = getIntent() != null ? getIntent().getStringExtra(EXTRA_SCOPE) : null;
        TextView scopeView = new TextView(this);
        scopeView.setText("Requested access: " + (scope == null || scope.isEmpty() ? "-" : scope));
        scopeView.setGravity(Gravity.CENTER);
        scopeView.setPadding(0, padding / 2, 0, padding);
        root.addView(scopeView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        Button signInButton = new Button(this);
        signInButton.setText(SIGN_IN_TEXT);
        signInButton.setContentDescription(SIGN_IN_TEXT);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        root.addView(signInButton, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }
}
