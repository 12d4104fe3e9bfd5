/*
 * Binds the helper screen's next-step button into the activity's nextStepButton field when
 * constructed and clears it again on unbind, which may run only once per binding.
 */
package gr.callavex.next.activity.barcode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gr.callavex.next.R;

public class BarcodeHelperActivity_ViewBinding implements Unbinder {
  private BarcodeHelperActivity target;

  @UiThread
  public BarcodeHelperActivity_ViewBinding(BarcodeHelperActivity target) {
    // Uses the window's decor view as the search root, so the button is looked up across the whole
    // view hierarchy of the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BarcodeHelperActivity_ViewBinding(BarcodeHelperActivity target, View source) {
    this.target = target;

    // Throws at bind time if the layout lacks this id or the view is not an AppCompatButton, so
    // the field is never left null after construction.
    target.nextStepButton = Utils.findRequiredViewAsType(source, R.id.nextStepButton, "field 'nextStepButton'", AppCompatButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BarcodeHelperActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nextStepButton = null;
  }
}
