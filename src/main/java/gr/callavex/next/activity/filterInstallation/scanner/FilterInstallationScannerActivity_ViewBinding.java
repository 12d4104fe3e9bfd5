/*
 * Attaches five views from the scanner layout to fields of the activity, then releases them again
 * on unbind. Each lookup fails when its id is missing or has another type, and the quoted field
 * name appears in that failure message. The binding holds the activity until unbind runs, and a
 * second unbind throws rather than clearing twice.
 */
package gr.callavex.next.activity.filterInstallation.scanner;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;

import gr.callavex.next.R;

public class FilterInstallationScannerActivity_ViewBinding implements Unbinder {
  private FilterInstallationScannerActivity target;

  @UiThread
  public FilterInstallationScannerActivity_ViewBinding(FilterInstallationScannerActivity target) {
    // With no explicit root, the window's decor view is searched, so the activity's content view
    // must be set before this binding is made.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FilterInstallationScannerActivity_ViewBinding(FilterInstallationScannerActivity target,
      View source) {
    this.target = target;

    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolbar_actionbar, "field 'toolBar'", Toolbar.class);
    target.qrDecoderView = Utils.findRequiredViewAsType(source, R.id.qrdecoderview, "field 'qrDecoderView'", QRCodeReaderView.class);
    target.dataRelativeLayout = Utils.findRequiredViewAsType(source, R.id.dataRelativeLayout, "field 'dataRelativeLayout'", RelativeLayout.class);
    target.queueImageView = Utils.findRequiredViewAsType(source, R.id.queueImageView, "field 'queueImageView'", AppCompatImageView.class);
    target.networkingProgressRelativeLayout = Utils.findRequiredViewAsType(source, R.id.networkingProgressRelativeLayout, "field 'networkingProgressRelativeLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterInstallationScannerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so any later unbind hits the null
    // check above.
    this.target = null;

    // Nulling each bound field keeps the activity from holding its views after the binding is
    // released.
    target.toolBar = null;
    target.qrDecoderView = null;
    target.dataRelativeLayout = null;
    target.queueImageView = null;
    target.networkingProgressRelativeLayout = null;
  }
}
