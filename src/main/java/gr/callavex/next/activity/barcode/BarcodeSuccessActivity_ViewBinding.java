/*
 * Binds the success screen's progress overlay into networkingProgressRelativeLayout when
 * constructed and clears it on unbind.
 */
package gr.callavex.next.activity.barcode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gr.callavex.next.R;

public class BarcodeSuccessActivity_ViewBinding implements Unbinder {
  private BarcodeSuccessActivity target;

  @UiThread
  public BarcodeSuccessActivity_ViewBinding(BarcodeSuccessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BarcodeSuccessActivity_ViewBinding(BarcodeSuccessActivity target, View source) {
    this.target = target;

    // Throws at bind time if the layout lacks this id or the view is not a RelativeLayout, so the
    // activity can use the field without null checks.
    target.networkingProgressRelativeLayout = Utils.findRequiredViewAsType(source, R.id.networkingProgressRelativeLayout, "field 'networkingProgressRelativeLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BarcodeSuccessActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.networkingProgressRelativeLayout = null;
  }
}
