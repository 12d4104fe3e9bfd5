/*
 * Stand-in for the LinkedIn Android SDK (com.linkedin.platform), which was never published to a
 * registry: the sign-in session. init() opens the stand-in sign-in screen (AuthActivity) for a
 * result; the caller hands its onActivityResult here, and only an OK result of that screen, under
 * this class's request code, signs the member in (AuthListener.onAuthSuccess). Anything else on
 * that request code (back, cancel) gives AuthListener.onAuthError.
 */
package com.linkedin.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

public class LISessionManager {

    /**
     * Request code of the sign-in screen. Below 0x10000, as FragmentActivity requires, and away
     * from the Facebook SDK's codes.
     */
    public static final int AUTH_REQUEST_CODE = 0x4C49;

    private static LISessionManager sInstance;

    private final Context appContext;

    /**
     * Listener of the sign-in in progress; null when none is.
     */
    private AuthListener pendingListener;

    private LISessionManager(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * The session manager of the context's application (a new application gets a new one).
     */
    public static synchronized LISessionManager getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.appContext != appContext) {
            sInstance = new LISessionManager(appContext);
        }
        return sInstance;
    }

    /**
     * Starts a sign-in: opens AuthActivity from the given activity for a result. The outcome
     * reaches the listener once the activity passes its result to onActivityResult. A sign-in
     * still pending is replaced.
     *
     * @param showGoToAppStoreDialog ignored: the stand-in needs no LinkedIn app
     */
    public synchronized void init(Activity activity, Scope scope, AuthListener callback, boolean showGoToAppStoreDialog) {
        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }
        pendingListener = callback;
        Intent intent = new Intent(activity, AuthActivity.class);
        intent.putExtra(AuthActivity.EXTRA_SCOPE, scope != null ? scope.toString() : "");
        activity.startActivityForResult(intent, AUTH_REQUEST_CODE);
    }

    /**
     * Hands the result of the sign-in screen to the pending listener. Other request codes are
     * ignored, as is a result that arrives with no sign-in pending.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != AUTH_REQUEST_CODE) {
            return;
        }
        AuthListener listener;
        synchronized (this) {
            listener = pendingListener;
            pendingListener = null;
        }
        if (listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            listener.onAuthSuccess();
        } else {
            listener.onAuthError(new LIAuthError("USER_CANCELLED", "The member did not sign in"));
        }
    }
}
