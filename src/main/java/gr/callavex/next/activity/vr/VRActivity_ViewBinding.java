/*
 * Wires VRActivity's annotated name fields and its click handler to views found under a source
 * view, and undoes that wiring in unbind. The one-argument constructor uses the window's decor
 * view as the source. Clicks on the next-step button go through a DebouncingOnClickListener that
 * forwards to goToLoginScreen.
 */
package gr.callavex.next.activity.vr;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import gr.callavex.next.R;

public class VRActivity_ViewBinding implements Unbinder {
  private VRActivity target;

  /**
   * Keeps the button so that unbind can detach its click listener.
   */
  private View view2131689659;

  @UiThread
  public VRActivity_ViewBinding(VRActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VRActivity_ViewBinding(final VRActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent or the view is not an AppCompatTextView, and the string names the
    // field in that error.
    target.profileName = Utils.findRequiredViewAsType(source, R.id.profileName, "field 'profileName'", AppCompatTextView.class);
    target.profileLastName = Utils.findRequiredViewAsType(source, R.id.profileLastName, "field 'profileLastName'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.nextStepButton, "method 'goToLoginScreen'");
    view2131689659 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToLoginScreen();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VRActivity target = this.target;
    // Bindings can be cleared only once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileName = null;
    target.profileLastName = null;

    view2131689659.setOnClickListener(null);
    view2131689659 = null;
  }
}
