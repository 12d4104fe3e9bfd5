/*
 * Base for activities such as the filter installation screen. It wraps the base context for
 * Calligraphy fonts and finishes with the shared transition when the home arrow is tapped.
 * Subclasses call its helpers for network-gated actions, long multi-line snackbars, Lollipop enter
 * transitions and slide-in RecyclerView adapters. Every snackbar helper stores its snackbar in one
 * field, which onDestroy dismisses if it is still showing.
 */
package gr.callavex.next.activity.common;

import android.content.Context;
import android.core.common.utils.common.app.AppUtils;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.transition.TransitionInflater;
import android.view.MenuItem;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;

import gr.callavex.next.R;

import jp.wasabeef.recyclerview.adapters.SlideInLeftAnimationAdapter;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends AppCompatActivity {

    /**
     * Callback pair used by checkNetworkServices: execute runs only when a network is available
     * and the action is non-null, and onError runs when there is no network.
     */
    protected interface NetworkAction {

        void execute();

        void onError();
    }

    /**
     * Holds the last snackbar shown by any helper here. Each show replaces the reference, so
     * onDestroy can dismiss only the most recent one.
     */
    protected Snackbar snackBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its configured fonts to the views that
        // every subclass inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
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

        //Dismiss snackbar on "this" activity , if it is showing
        if (snackBar != null && snackBar.isShowing()) {
            snackBar.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishes with the reverse shared-element transition where the platform supports
                // it. The method returns true for every item, so subclasses that fall through to
                // it mark unhandled items as consumed too.
                ActivityCompat.finishAfterTransition(this);
                break;
        }
        return true;
    }

    protected void checkNetworkServices(NetworkAction networkAction) {
        // A null action takes the same branch as a missing network: no callback can run, so only
        // the no-internet snackbar is shown. With no network and a non-null action, onError runs
        // first and the snackbar follows.
        if (!AppUtils.isNetworkAvailable(this) || networkAction == null) {
            // No network connection or no action to run
            if (networkAction != null) {
                networkAction.onError();
            }
            snackBar = Snackbar.with(this)
                    .duration(Snackbar.SnackbarDuration.LENGTH_LONG)
                    .type(SnackbarType.MULTI_LINE)
                    .animation(true)
                    .text(getResources().getString(R.string.no_internet));
            SnackbarManager.show(snackBar);
        } else {
            // Execute action
            networkAction.execute();
        }
    }

    protected void initAnimations(int transition) {
        // Window enter transitions exist only from API 21, so on older versions the call does
        // nothing. transition is a transition resource id, inflated afresh on each call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setEnterTransition(TransitionInflater.from(this).inflateTransition(transition));
        }
    }

    protected void showErrorSnackbar(String message) {
        // Error style is a red background with no animation, unlike the info snackbars. The int
        // overload below takes a string resource id instead of text.
        snackBar = Snackbar.with(this)
                .duration(Snackbar.SnackbarDuration.LENGTH_LONG)
                .color(ContextCompat.getColor(this, R.color.bgRed))
                .type(SnackbarType.MULTI_LINE)
                .animation(false)
                .text(message);
        SnackbarManager.show(snackBar);
    }

    protected void showErrorSnackbar(int message) {
        snackBar = Snackbar.with(this)
                .duration(Snackbar.SnackbarDuration.LENGTH_LONG)
                .color(ContextCompat.getColor(this, R.color.bgRed))
                .type(SnackbarType.MULTI_LINE)
                .animation(false)
                .text(message);
        SnackbarManager.show(snackBar);
    }

    protected void showInfoSnackbar(String message) {
        // Info style keeps the library's default color and animates in.
        snackBar = Snackbar.with(this)
                .duration(Snackbar.SnackbarDuration.LENGTH_LONG)
                .type(SnackbarType.MULTI_LINE)
                .animation(true)
                .text(message);
        SnackbarManager.show(snackBar);
    }

    protected void showInfoSnackbar(int message) {
        snackBar = Snackbar.with(this)
                .duration(Snackbar.SnackbarDuration.LENGTH_LONG)
                .type(SnackbarType.MULTI_LINE)
                .animation(true)
                .text(message);
        SnackbarManager.show(snackBar);
    }

    protected RecyclerView.Adapter setAnimatedAdapter(RecyclerView.Adapter adapter) {
        // Set Animation
        SlideInLeftAnimationAdapter animationAdapter = new SlideInLeftAnimationAdapter(adapter);
        animationAdapter.setFirstOnly(true);
        animationAdapter.setInterpolator(new AccelerateDecelerateInterpolator());
        return animationAdapter;
    }
}
