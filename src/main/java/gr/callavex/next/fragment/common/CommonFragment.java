/*
 * Serves as a base Fragment that shows long, multi-line snackbars for errors and info messages,
 * and wraps RecyclerView adapters in a slide-in animation. Error variants use a red background
 * with no animation. Info variants keep the default color and animate. Each show replaces the
 * stored snackBar reference, and onDestroy dismisses that one if it is still visible.
 */
package gr.callavex.next.fragment.common;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;

import gr.callavex.next.R;

import jp.wasabeef.recyclerview.adapters.SlideInLeftAnimationAdapter;

public class CommonFragment extends Fragment {

    /**
     * Holds only the most recently shown snackbar, so onDestroy can dismiss only the last one.
     */
    protected Snackbar snackBar;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isShowing check skips dismissing a snackbar that has already gone away.
        if (snackBar != null && snackBar.isShowing())
            snackBar.dismiss();
    }

    protected void showErrorSnackbar(String message) {
        // When the fragment is detached getActivity is null, so nothing is shown and snackBar
        // keeps its previous value.
        if (getActivity() != null) {
            snackBar = Snackbar.with(getActivity())
                    .duration(Snackbar.SnackbarDuration.LENGTH_LONG)
                    .color(ContextCompat.getColor(getActivity(), R.color.bgRed))
                    .type(SnackbarType.MULTI_LINE)
                    .animation(false)
                    .text(message);

            SnackbarManager.show(snackBar);
        }
    }

    /**
     * Same as the String overload but takes a string resource id.
     */
    protected void showErrorSnackbar(int messageId) {
        if (getActivity() != null) {
            snackBar = Snackbar.with(getActivity())
                    .duration(Snackbar.SnackbarDuration.LENGTH_LONG)
                    .color(ContextCompat.getColor(getActivity(), R.color.bgRed))
                    .type(SnackbarType.MULTI_LINE)
                    .animation(false)
                    .text(messageId);

            SnackbarManager.show(snackBar);
        }
    }

    protected void showInfoSnackbar(String message) {
        if (getActivity() != null) {
            snackBar = Snackbar.with(getActivity())
                    .duration(Snackbar.SnackbarDuration.LENGTH_LONG)
                    .type(SnackbarType.MULTI_LINE)
                    .animation(true)
                    .text(message);

            SnackbarManager.show(snackBar);
        }
    }

    /**
     * Resource-id form of the info snackbar.
     */
    protected void showInfoSnackbar(int messageId) {
        if (getActivity() != null) {
            snackBar = Snackbar.with(getActivity())
                    .duration(Snackbar.SnackbarDuration.LENGTH_LONG)
                    .type(SnackbarType.MULTI_LINE)
                    .animation(true)
                    .text(messageId);

            SnackbarManager.show(snackBar);
        }
    }

    /**
     * Callers must set the returned wrapper on the RecyclerView, not the adapter passed in.
     * setFirstOnly makes each item slide in only the first time it appears, not on every rebind
     * while scrolling.
     */
    protected RecyclerView.Adapter setAnimatedAdapter(RecyclerView.Adapter adapter) {
        SlideInLeftAnimationAdapter slideInLeftAnimationAdapter = new SlideInLeftAnimationAdapter(adapter);
        slideInLeftAnimationAdapter.setFirstOnly(true);
        slideInLeftAnimationAdapter.setInterpolator(new AccelerateDecelerateInterpolator());
        return slideInLeftAnimationAdapter;
    }
}
