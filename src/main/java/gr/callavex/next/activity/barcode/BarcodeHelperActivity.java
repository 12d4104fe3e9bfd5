package gr.callavex.next.activity.barcode;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.core.common.utils.permissions.Permission;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatButton;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import gr.callavex.next.R;
import gr.callavex.next.activity.common.BaseActivity;
import gr.callavex.next.activity.home.HomeActivity;
import gr.callavex.next.database.ProfileTable;

/**
 * Launcher screen. It explains the badge scan and opens the scanner once the camera permission is
 * granted. A member whose profile is stored and whose social step is done goes straight to home.
 */
public class BarcodeHelperActivity extends BaseActivity {

    public final int REQUEST_CAMERA = 1;
    public final int REQUEST_BARCODE_SCANNER = 2;

    @BindView(R.id.nextStepButton)
    public AppCompatButton nextStepButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The social step is done either by a social login or by skipping it (both set the flag to
        // 1), so only members who never reached the login screen see the scan again.
        if (ProfileTable.isProfileCreated() && ProfileTable.isProfileConnectedInSocialNetwork() != 0) {
            goToHome();
            return;
        }
        setContentView(R.layout.layout_barcode_helper);
        ButterKnife.bind(this);
        initLayout();
    }

    private void initLayout() {
        nextStepButton.setOnClickListener(onNextStepClickListener);
    }

    /**
     * Opens the scanner, asking for the camera first when it is not granted yet.
     */
    View.OnClickListener onNextStepClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (Permission.checkCameraPermission(BarcodeHelperActivity.this)) {
                goToBarcodeScanner();
            } else {
                ActivityCompat.requestPermissions(
                        BarcodeHelperActivity.this,
                        new String[]{Manifest.permission.CAMERA},
                        REQUEST_CAMERA);
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA: {
                // Exactly one result is expected, since only one permission was requested. A
                // denial leaves the user on this screen, free to tap again.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    goToBarcodeScanner();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanner answers OK once it has read a code and started the success screen, which
        // comes back to a fresh helper screen on failure. So this one is no longer needed.
        if (requestCode == REQUEST_BARCODE_SCANNER && resultCode == RESULT_OK) {
            finish();
        }
    }

    private void goToBarcodeScanner() {
        Intent onBarcodeScannerIntent = new Intent(this, BarcodeScannerActivity.class);
        startActivityForResult(onBarcodeScannerIntent, REQUEST_BARCODE_SCANNER);
    }

    private void goToHome() {
        Intent onHomeIntent = new Intent(this, HomeActivity.class);
        startActivity(onHomeIntent);
        finish();
    }
}
