/*
 * Looks up every view that FilterInstallationActivity uses and stores it in the activity's fields,
 * then sets those fields back to null when unbound. The one-argument constructor searches the
 * activity window's decor view. The two-argument constructor can search any given view hierarchy.
 * Each lookup fails with an exception if the id is absent under the search root or the view is not
 * of the expected class. The layout must therefore be set before binding. unbind may be called
 * once per binding; a second call throws.
 */
package gr.callavex.next.activity.filterInstallation.filter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ogaclejapan.arclayout.ArcLayout;

import gr.callavex.next.R;
import gr.callavex.next.ui.rangeSliderView.RangeSliderView;

/**
 * Holds the activity between binding and unbinding. A null value is the marker that unbind has
 * already run.
 */
public class FilterInstallationActivity_ViewBinding implements Unbinder {
  private FilterInstallationActivity target;

  @UiThread
  public FilterInstallationActivity_ViewBinding(FilterInstallationActivity target) {
    // Uses the window's decor view as the search root, so it finds views only after the activity's
    // content view is in place.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FilterInstallationActivity_ViewBinding(FilterInstallationActivity target, View source) {
    this.target = target;

    // Each lookup needs the id to exist under source and the view to be of the given class. The
    // quoted text names the field in the error raised when either check fails.
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolbar_actionbar, "field 'toolBar'", Toolbar.class);
    target.backgroundImageView = Utils.findRequiredViewAsType(source, R.id.backgroundImageView, "field 'backgroundImageView'", AppCompatImageView.class);
    target.filterArcLayout = Utils.findRequiredViewAsType(source, R.id.filterArcLayout, "field 'filterArcLayout'", ArcLayout.class);
    target.matchesTextView = Utils.findRequiredViewAsType(source, R.id.matchesTextView, "field 'matchesTextView'", AppCompatTextView.class);
    target.deviceLinearLayout = Utils.findRequiredViewAsType(source, R.id.deviceLinearLayout, "field 'deviceLinearLayout'", LinearLayout.class);
    target.deviceFilterSelectedImageView = Utils.findRequiredViewAsType(source, R.id.deviceFilterSelectedImageView, "field 'deviceFilterSelectedImageView'", AppCompatImageView.class);
    target.priceLinearLayout = Utils.findRequiredViewAsType(source, R.id.priceLinearLayout, "field 'priceLinearLayout'", LinearLayout.class);
    target.priceFilterSelectedImageView = Utils.findRequiredViewAsType(source, R.id.priceFilterSelectedImageView, "field 'priceFilterSelectedImageView'", AppCompatImageView.class);
    target.cameraLinearLayout = Utils.findRequiredViewAsType(source, R.id.cameraLinearLayout, "field 'cameraLinearLayout'", LinearLayout.class);
    target.cameraFilterSelectedImageView = Utils.findRequiredViewAsType(source, R.id.cameraFilterSelectedImageView, "field 'cameraFilterSelectedImageView'", AppCompatImageView.class);
    target.screenSizeLinearLayout = Utils.findRequiredViewAsType(source, R.id.screenSizeLinearLayout, "field 'screenSizeLinearLayout'", LinearLayout.class);
    target.screenSizeFilterSelectedImageView = Utils.findRequiredViewAsType(source, R.id.screenSizeFilterSelectedImageView, "field 'screenSizeFilterSelectedImageView'", AppCompatImageView.class);
    target.memoryLinearLayout = Utils.findRequiredViewAsType(source, R.id.memoryLinearLayout, "field 'memoryLinearLayout'", LinearLayout.class);
    target.memoryFilterSelectedImageView = Utils.findRequiredViewAsType(source, R.id.memoryFilterSelectedImageView, "field 'memoryFilterSelectedImageView'", AppCompatImageView.class);
    target.screenQualityLinearLayout = Utils.findRequiredViewAsType(source, R.id.screenQualityLinearLayout, "field 'screenQualityLinearLayout'", LinearLayout.class);
    target.screenQualityFilterSelectedImageView = Utils.findRequiredViewAsType(source, R.id.screenQualityFilterSelectedImageView, "field 'screenQualityFilterSelectedImageView'", AppCompatImageView.class);
    // goButton is bound as a FrameLayout, so the activity field and the layout element must both
    // use a compatible type.
    target.goButton = Utils.findRequiredViewAsType(source, R.id.goButton, "field 'goButton'", FrameLayout.class);
    target.noFilterSelected = Utils.findRequiredViewAsType(source, R.id.noFilterSelected, "field 'noFilterSelected'", AppCompatTextView.class);
    target.subCategoryRelativeLayout = Utils.findRequiredViewAsType(source, R.id.subCategoryRelativeLayout, "field 'subCategoryRelativeLayout'", RelativeLayout.class);
    target.subCategoryTitleTextView = Utils.findRequiredViewAsType(source, R.id.subCategoryTitleTextView, "field 'subCategoryTitleTextView'", AppCompatTextView.class);
    // The slider is the project's own RangeSliderView. The layout must declare that exact class at
    // this id, or the type check fails.
    target.subCategoryRangeSliderView = Utils.findRequiredViewAsType(source, R.id.subCategoryRangeSliderView, "field 'subCategoryRangeSliderView'", RangeSliderView.class);
  }

  /**
   * Must run once, after the views are no longer needed. It releases the activity's references to
   * them.
   */
  @Override
  @CallSuper
  public void unbind() {
    FilterInstallationActivity target = this.target;
    // Reading target into a local and testing it first makes a repeated unbind fail loudly instead
    // of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored activity first means any later unbind call hits the check above.
    this.target = null;

    // Nulling every bound field drops the activity's hold on the view hierarchy. Code that touches
    // these fields after unbind will see null.
    target.toolBar = null;
    target.backgroundImageView = null;
    target.filterArcLayout = null;
    target.matchesTextView = null;
    target.deviceLinearLayout = null;
    target.deviceFilterSelectedImageView = null;
    target.priceLinearLayout = null;
    target.priceFilterSelectedImageView = null;
    target.cameraLinearLayout = null;
    target.cameraFilterSelectedImageView = null;
    target.screenSizeLinearLayout = null;
    target.screenSizeFilterSelectedImageView = null;
    target.memoryLinearLayout = null;
    target.memoryFilterSelectedImageView = null;
    target.screenQualityLinearLayout = null;
    target.screenQualityFilterSelectedImageView = null;
    target.goButton = null;
    target.noFilterSelected = null;
    target.subCategoryRelativeLayout = null;
    target.subCategoryTitleTextView = null;
    target.subCategoryRangeSliderView = null;
  }
}
