/*
 * Runs a full-screen QR scanner whose decoder view reports decoded text, a missing camera or
 * frames without a code back to this activity. The camera preview runs only between onResume and
 * onPause. The first decoded text goes to BarcodeSuccessActivity under the bundle_callavex_code
 * key, and the scanner then finishes with RESULT_OK. A missing camera shows a single light-themed
 * alert; isAlertDialogShown and alertDialog track it, and they are reset or dismissed by the
 * dialog's own callbacks and by onStop.
 */
package gr.callavex.next.activity.barcode;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.SurfaceHolder;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.dlazaro66.qrcodereaderview.QRCodeReaderView;

import gr.callavex.next.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BarcodeScannerActivity extends Activity implements QRCodeReaderView.OnQRCodeReadListener  {

    public boolean isAlertDialogShown = false;
    public MaterialDialog alertDialog;

    @BindView(R.id.qrdecoderview) public QRCodeReaderView qrDecoderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_barcode);
        // Binding has to happen before the next two lines use the decoder view, because until then
        // qrDecoderView is still null.
        ButterKnife.bind(this);
        qrDecoderView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        qrDecoderView.setOnQRCodeReadListener(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starting here and stopping in onPause keep the camera preview running only while the
        // screen is in the foreground.
        qrDecoderView.getCameraManager().startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        qrDecoderView.getCameraManager().stopPreview();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing the dialog also fires its dismiss listener, which resets isAlertDialogShown.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        // The decoder can report several reads in a row, and once finish has been called
        // isFinishing is true, so later reads do not start further success screens.
        if (!this.isFinishing()) {
            Intent onBarcodeSuccess = new Intent(this, BarcodeSuccessActivity.class);
            onBarcodeSuccess.putExtra(this.getString(R.string.bundle_callavex_code), text);
            startActivity(onBarcodeSuccess);
            // The result is set before finish, so a caller waiting for a result receives
            // RESULT_OK.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void cameraNotFound() {
        // The flag keeps repeated camera-not-found callbacks from stacking dialogs; the dialog
        // clears it when it closes, however it closes.
        if (!isAlertDialogShown) {
            alertDialog = getAlertDialog(this.getResources().getString(R.string.barcode_screen_attention), this.getResources().getString(R.string.barcode_screen_device_not_camera));
            alertDialog.show();
            // The flag is set only after show, once getAlertDialog has dismissed any earlier
            // dialog.
            isAlertDialogShown = true;
        }
    }

    @Override
    public void QRCodeNotFoundOnCamImage() { }

    /**
     * Dismisses any earlier dialog first, so this method never leaves two alerts on screen; Try
     * Again only closes the alert and does not restart the camera.
     */
    private MaterialDialog getAlertDialog(String title, String message) {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title(title)
                .content(message)
                .theme(Theme.LIGHT)
                .titleColorRes(R.color.text_color_alert_error)
                .neutralColorRes(R.color.text_color_alert_button)
                .neutralText(R.string.barcode_screen_try_again)
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        isAlertDialogShown = false;
                        dialog.cancel();
                    }
                })
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isAlertDialogShown = false;
                    }
                });
        return builder.build();
    }
}
