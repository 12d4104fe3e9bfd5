package gr.callavex.next.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gr.callavex.next.R;

/**
 * Looks up LoginActivity's three login buttons into its fields; the activity sets their click
 * listener itself in initLayout. unbind() clears the fields again.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Binds against the window's decor view, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.skipLoginButton = Utils.findRequiredViewAsType(source, R.id.skipLoginButton, "field 'skipLoginButton'", Button.class);
    target.mLinkedInButton = Utils.findRequiredViewAsType(source, R.id.linkedinLoginButton, "field 'mLinkedInButton'", ImageButton.class);
    target.mFacebookButton = Utils.findRequiredViewAsType(source, R.id.facebookLoginButton, "field 'mFacebookButton'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Clearing target first makes unbind single-use: a second call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.skipLoginButton = null;
    target.mLinkedInButton = null;
    target.mFacebookButton = null;
  }
}
