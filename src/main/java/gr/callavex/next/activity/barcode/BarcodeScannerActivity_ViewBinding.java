/*
 * Binds BarcodeScannerActivity's QR reader view into its qrDecoderView field and clears that field
 * again in unbind, keeping a reference to the activity until then.
 */
package gr.callavex.next.activity.barcode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;

import gr.callavex.next.R;

public class BarcodeScannerActivity_ViewBinding implements Unbinder {
  private BarcodeScannerActivity target;

  @UiThread
  public BarcodeScannerActivity_ViewBinding(BarcodeScannerActivity target) {
    // Binds against the window's decor view, so setContentView must have run before this
    // constructor is called.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BarcodeScannerActivity_ViewBinding(BarcodeScannerActivity target, View source) {
    this.target = target;

    // Throws if the layout has no qrdecoderview id or that view is not a QRCodeReaderView.
    target.qrDecoderView = Utils.findRequiredViewAsType(source, R.id.qrdecoderview, "field 'qrDecoderView'", QRCodeReaderView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BarcodeScannerActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.qrDecoderView = null;
  }
}
