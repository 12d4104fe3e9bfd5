/*
 * Scans a QR code with the camera and, once its text matches a fixed value, connects the
 * application's shared socket.io socket and registers the client. The socket listeners are
 * attached in onCreate and removed in onDestroy. On connect the client emits a register request.
 * The server's replies lead to one of three outcomes: a queue dialog, FilterInstallationActivity
 * opened with the parsed registration, or an error dialog whose button disconnects and closes the
 * screen. On an emulator the camera view is hidden and the connection starts directly from
 * onResume. Listener work that touches the UI is posted through runOnUiThread.
 */
package gr.callavex.next.activity.filterInstallation.scanner;

import android.content.Intent;
import android.core.common.utils.common.app.AppUtils;
import android.core.common.utils.common.string.StringUtils;
import android.core.logging.console.TapLogger;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.google.gson.Gson;

import gr.callavex.next.R;
import gr.callavex.next.activity.common.BaseActivity;
import gr.callavex.next.activity.filterInstallation.filter.FilterInstallationActivity;
import gr.callavex.next.common.application.CallavexNextApplication;
import gr.callavex.next.network.socket.toClient.register.RegisterQueue;
import gr.callavex.next.network.socket.toClient.register.RegisterSuccess;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONObject;

public class FilterInstallationScannerActivity extends BaseActivity implements QRCodeReaderView.OnQRCodeReadListener {

    @BindView(R.id.qrdecoderview) QRCodeReaderView qrDecoderView;
    @BindView(R.id.toolbar_actionbar) Toolbar toolBar;
    @BindView(R.id.queueImageView) AppCompatImageView queueImageView;
    @BindView(R.id.dataRelativeLayout) RelativeLayout dataRelativeLayout;
    @BindView(R.id.networkingProgressRelativeLayout) RelativeLayout networkingProgressRelativeLayout;

    /**
     * onQRCodeRead compares scanned text with this value ignoring case. Any other text just
     * restarts the camera preview.
     */
    private final String QR_CODE_TEXT_VALIDATION = "CALLAVEX_NEXT_LEDS";

    private Gson gson;
    private Socket socket;
    private MaterialDialog queueDialog;
    /**
     * Becomes true only when initSocketConnection actually starts connecting, and no shown code
     * resets it. After that, onResume stops restarting the preview and further matching scans do
     * not connect again.
     */
    private boolean qrRead = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_filter_scanner);
        // Keeps the display on while the user scans and while the screen waits in the server
        // queue.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The views must be bound before initToolBar and initLayout, because both use bound
        // fields.
        ButterKnife.bind(this);

        initToolBar();
        initLayout();
        // Listeners are registered here, before any connect call from onResume or a scan, so no
        // server event arrives unhandled.
        initSocket();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On an emulator there is no camera scan. The connection is attempted on every resume,
        // with no qrRead check.
        if (AppUtils.isEmulator()) {
            TapLogger.d("FilterSocket -> Device is emulator. Initializing connection");
            initSocketConnection();
        } else if (!qrRead) {
            // The preview is restarted only while no code has been accepted. This pairs with the
            // stop in onPause.
            qrDecoderView.getCameraManager().startPreview();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the same listener instances added in initSocket, so only this activity's
        // handlers leave the shared socket. The socket itself is not disconnected here.
        if (null != socket) {
            socket.off("client-connect", onClientConnect);
            socket.off("client-registered", onRegisterSuccess);
            socket.off("client-register-error", onRegisterError);
            socket.off("server-queue-update", onRegisterQueue);
            socket.off("connect", onConnect);
            socket.off("error", onError);
            socket.off("connect_error", onConnectError);
            socket.off("connect_timeout", onConnectTimeoutError);
            socket.off("reconnect_error", onReconnectError);
            socket.off("reconnect_failed", onReconnectFailed);
        }

        // Dismissing the queue dialog here keeps it from outliving the destroyed activity.
        if (null != queueDialog) {
            queueDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera preview stops whenever the screen is not in the foreground. onResume restarts
        // it only if no code was accepted.
        qrDecoderView.getCameraManager().stopPreview();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_filter_scanner, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The info item is handled here and reports true. Every other item, such as the home
        // arrow, is left to the superclass.
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.filterInfo:
                showFilterInfo();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * Shows filter info. This method shows a {@link MaterialDialog} element.
     */
    private void showFilterInfo() {
        new MaterialDialog.Builder(this)
                .title(R.string.filter_installation_scanner_dialog_info_title)
                .content(R.string.filter_installation_scanner_dialog_info_content)
                .neutralText(R.string.filter_installation_scanner_dialog_info_close)
                .neutralColorRes(android.R.color.black)
                .theme(Theme.LIGHT)
                .show();
    }

    /**
     * Initializes the layout.
     */
    private void initLayout() {
        // Only a real device uses the camera view and registers this activity for scan callbacks.
        // An emulator shows the queue image in its place.
        if (!(AppUtils.isEmulator())) {
            qrDecoderView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            qrDecoderView.setOnQRCodeReadListener(this);
        } else {
            queueImageView.setVisibility(View.VISIBLE);
            qrDecoderView.setVisibility(View.GONE);
        }
    }

    /**
     * Initializes the toolbar.
     */
    private void initToolBar() {
        toolBar.setTitle(getResources().getString(R.string.filter_installation_scanner_screen_action_bar_text));
        setSupportActionBar(toolBar);
        // The action bar can be null, so the up arrow and icon are set only when one exists.
        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolBar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_action_navigation_arrow_back));
        }
    }

    /**
     * Initializes socket connections.
     */
    private void initSocket() {
        // The socket belongs to the application and is shared; this activity only adds and removes
        // its listeners. The gson instance is used by the register and queue listeners to parse
        // payloads.
        socket = ((CallavexNextApplication) getApplication()).getSocket();
        gson = new Gson();
        // These event names must match the server's. Each event is paired with an off call in
        // onDestroy.
        socket.on("client-connect", onClientConnect);
        socket.on("client-registered", onRegisterSuccess);
        socket.on("client-register-error", onRegisterError);
        socket.on("server-queue-update", onRegisterQueue);
        socket.on("connect", onConnect);
        socket.on("error", onError);
        socket.on("connect_error", onConnectError);
        socket.on("connect_timeout", onConnectTimeoutError);
        socket.on("reconnect_error", onReconnectError);
        socket.on("reconnect_failed", onReconnectFailed);
    }

    /**
     * Shows the loading on layout.
     */
    private void showLoading() {
        // Shows the progress overlay until a queue update replaces it in showQueueDialog.
        networkingProgressRelativeLayout.setVisibility(View.VISIBLE);
        queueImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onQRCodeRead(String qrText, PointF[] points) {
        // Stopping the preview first stops more reads while the text is checked. Only a
        // non-matching text starts it again.
        qrDecoderView.getCameraManager().stopPreview();

        if (qrText.equalsIgnoreCase(QR_CODE_TEXT_VALIDATION)) {
            // A repeated read of a valid code after the connection has started is ignored, and the
            // preview stays stopped.
            if (!qrRead) {
                TapLogger.d("FilterSocket -> Qr scanned -> " + qrText);
                initSocketConnection();
            }
        } else {
            qrDecoderView.getCameraManager().startPreview();
        }
    }

    @Override
    public void QRCodeNotFoundOnCamImage() {
    }

    @Override
    public void cameraNotFound() {
        // Without a camera, the error dialog is the only way out, and its button finishes the
        // screen.
        onScanError(getString(R.string.barcode_screen_device_not_camera));
    }

    /**
     * Initializes the socket connection. This method first checks if any network connection is available
     * on device and shows an error or continues to initialize the socket connection.
     */
    private void initSocketConnection() {
        // When offline, qrRead stays false and an error dialog is shown. Its only button finishes
        // the activity.
        if (!AppUtils.isNetworkAvailable(this)) {
            showFilterInstallationErrorDialog(getString(R.string.filter_installation_scanner_error_no_internet));
        } else {
            // The flag is set before connecting, so further scans and resumes cannot start a
            // second connection.
            qrRead = true;

            showLoading();

            TapLogger.d("FilterSocket -> Initializing connection");
            // Connecting leads to the "connect" event, whose listener emits client-register.
            socket.connect();
        }
    }

    /**
     * Launches {@link FilterInstallationActivity} with {@link RegisterSuccess} argument.
     * @param registerSuccess {@link RegisterSuccess}
     */
    private void onScanSuccess(RegisterSuccess registerSuccess) {
        if (null != queueDialog) {
            queueDialog.dismiss();
        }

        Intent filterInstallationIntent = new Intent(this, FilterInstallationActivity.class);
        // The parsed registration travels to the filter screen as an extra under the
        // bundle_filter_info key.
        filterInstallationIntent.putExtra(getString(R.string.bundle_filter_info), registerSuccess);
        startActivity(filterInstallationIntent);

        // Reports RESULT_CANCELED to any caller and closes the scanner, so leaving the filter
        // screen does not return here.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Shows an error on layout.
     * @param errorMessage the error message
     */
    private void onScanError(String errorMessage) {
        if (null != queueDialog) {
            queueDialog.dismiss();
        }
        showFilterInstallationErrorDialog(errorMessage);
    }

    /**
     * Disconnects and shows a connection error on layout.
     */
    private void showConnectError() {
        // Called from socket listener threads. The socket is disconnected at once, and the dialog
        // work is posted to the UI thread.
        disconnect();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onScanError(getString(R.string.filter_installation_scanner_error_generic));
            }
        });
    }

    /**
     * Checks if {@code args} are an instance of {@link JSONObject}.
     * @param args the arguments to be checked
     * @return <code>true</code> - if args is null or invalid JSONObject. <br>
     *         <code>false</code> - if event that has been fired with input is an instance of {@link JSONObject}.
     */
    private boolean isInvalidJSONObject(Object... args) {
        boolean invalidInput = false;
        // Only the first argument is checked. An event with no payload (length 0) or with a string
        // payload counts as invalid. In that case this method also posts the generic error dialog
        // itself, so callers only log.
        if (args == null || args.length <= 0 || !(args[0] instanceof JSONObject)) {
            invalidInput = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onScanError(getString(R.string.filter_installation_scanner_error_generic));
                }
            });
        }

        return invalidInput;
    }

    /**
     * Disconnects the socket connection.
     */
    private void disconnect() {
        if (null != socket) {
            socket.disconnect();
        }
    }

    /**
     * Shows a waiting dialog.
     * @param queuePosition the place of the client on the clients queue.
     */
    private void showQueueDialog(int queuePosition, int queueTotal) {
        // Replaces the loading overlay with the queue image while the dialog is open.
        queueImageView.setVisibility(View.VISIBLE);
        networkingProgressRelativeLayout.setVisibility(View.GONE);

        // The dialog is built once and reused. Later queue updates only change its text and show
        // it again.
        if (null == queueDialog) {
            queueDialog = new MaterialDialog.Builder(this)
                    .title(R.string.filter_installation_scanner_dialog_queue_title)
                    .negativeText(android.R.string.cancel)
                    .negativeColorRes(R.color.text_color_alert_error)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Cancelling the wait disconnects the shared socket and closes the
                            // scanner. The dialog cannot be dismissed any other way.
                            disconnect();
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .theme(Theme.LIGHT)
                    .cancelable(false)
                    .canceledOnTouchOutside(false)
                    .build();
        }
        // The queue position fills the placeholder in the string resource, for example position 3
        // gives that text with 3 in place.
        queueDialog.setContent(getString(R.string.filter_installation_scanner_dialog_queue_text, queuePosition));

        queueDialog.show();
    }

    private void showFilterInstallationErrorDialog(String content) {
        // When offline, any given message is replaced by the no-internet text, so a connection
        // error reads as a network problem.
        if (!AppUtils.isNetworkAvailable(this)) {
            content = getString(R.string.filter_installation_scanner_error_no_internet);
        }

        new MaterialDialog.Builder(this)
                .title(getString(R.string.filter_installation_scanner_error_title))
                .content(content)
                .theme(Theme.LIGHT)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .titleColorRes(R.color.text_color_alert_error)
                .neutralColorRes(R.color.text_color_alert_button)
                .neutralText(R.string.barcode_screen_cancel)
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The only dialog button disconnects and finishes the screen, so every
                        // error ends the scanning session.
                        disconnect();
                        dialog.dismiss();
                        finish();
                    }
                })
                .show();
    }

    /**
     * Called when the client is connected.
     */
    private Emitter.Listener onClientConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // The connect acknowledgement is only logged. Invalid input still triggers the generic
            // error dialog inside the check.
            if (!isInvalidJSONObject(args)) {
                TapLogger.d("FilterSocket -> onClientConnect -> Fired event with input -> " + args[0].toString());
            } else {
                TapLogger.d("FilterSocket -> onClientConnect -> Input error. Null or invalid input");
            }
        }
    };

    /**
     * Called when the server register the client successfully.
     */
    private Emitter.Listener onRegisterSuccess = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (!isInvalidJSONObject(args)) {
                TapLogger.d("FilterSocket -> onRegisterSuccess -> Fired event with input -> " + args[0].toString());

                final JSONObject data = (JSONObject) args[0];
                // Gson maps the JSON text onto RegisterSuccess. Success also needs a user with a
                // non-empty color; anything else is treated as an error.
                final RegisterSuccess registerSuccess = gson.fromJson(data.toString(), RegisterSuccess.class);

                if ((null != registerSuccess) && (null != registerSuccess.getUser())
                        && (!StringUtils.isEmptyOrNull(registerSuccess.getUser().getColor()))) {
                    TapLogger.d("FilterSocket -> onRegisterSuccess -> Opening filter installation with color -> " + registerSuccess.getUser().getColor());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Work is posted to the UI thread because the new activity and dialog
                            // dismissal must run there, not on the socket's thread.
                            onScanSuccess(registerSuccess);
                        }
                    });
                } else {
                    TapLogger.d("FilterSocket -> onRegisterSuccess -> Invalid json.");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onScanError(getString(R.string.filter_installation_scanner_error_generic));
                        }
                    });
                }
            } else {
                TapLogger.d("FilterSocket -> onRegisterSuccess -> Input error. Null or invalid input");
            }
        }
    };

    /**
     * Called when there is error on client registration.
     */
    private Emitter.Listener onRegisterError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (!isInvalidJSONObject(args)) {
                TapLogger.d("FilterSocket -> onRegisterError -> Fired event with input -> " + args[0].toString());
                // A well-formed register error disconnects and shows the generic error. A
                // malformed one gets the error dialog from the input check.
                showConnectError();
            } else {
                TapLogger.d("FilterSocket -> onRegisterError -> Input error. Null or invalid input");
            }
        }
    };

    /**
     * Called when the client is placed on the server queue.
     */
    private Emitter.Listener onRegisterQueue = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (!isInvalidJSONObject(args)) {
                TapLogger.d("FilterSocket -> onRegisterQueue -> Fired event with input -> " + args[0].toString());

                final JSONObject data = (JSONObject) args[0];
                // Each queue update is parsed fresh. A null result means the JSON could not be
                // mapped and is reported as a generic error.
                final RegisterQueue registerQueue = gson.fromJson(data.toString(), RegisterQueue.class);

                if (null != registerQueue) {
                    TapLogger.d("FilterSocket -> onRegisterQueue -> Opening queue dialog with waiting state -> " + registerQueue.getQueueIndex() + "/" + registerQueue.getQueueTotal());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The parsed index is shown as the queue position in the reused
                            // dialog.
                            showQueueDialog(registerQueue.getQueueIndex(), registerQueue.getQueueTotal());
                        }
                    });
                } else {
                    TapLogger.d("FilterSocket -> onRegisterQueue -> Invalid json.");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onScanError(getString(R.string.filter_installation_scanner_error_generic));
                        }
                    });
                }
            } else {
                TapLogger.d("FilterSocket -> onRegisterQueue -> Input error. Null or invalid input");
            }
        }
    };

    /**
     * Called when client connects.
     */
    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            TapLogger.d("FilterSocket -> onConnect -> Connection success. Emitting client-register...");
            // Registration is requested on every connect event this listener receives. The server
            // answers with a registered, queue, or error event.
            socket.emit("client-register");
        }
    };

    /**
     * Called when any error occurs.
     */
    private Emitter.Listener onError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            TapLogger.d("FilterSocket -> onError -> Connection error");
            // Every connection-level failure, whether error, connect error, timeout, reconnect
            // error or reconnect failure, goes to the same disconnect and generic error path.
            showConnectError();
        }
    };

    /**
     * Called when there is a connection error.
     */
    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            TapLogger.d("FilterSocket -> onConnectError -> Connection error");
            showConnectError();
        }
    };

    /**
     * Called when timeout occurs.
     */
    private Emitter.Listener onConnectTimeoutError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            TapLogger.d("FilterSocket -> onConnectTimeoutError -> Connection error");
            showConnectError();
        }
    };

    /**
     * Called when a reconnection attempt fails with an error.
     */
    private Emitter.Listener onReconnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            TapLogger.d("FilterSocket -> onReconnectError -> Connection error");
            showConnectError();
        }
    };

    /**
     * Called when reconnection attempt fails.
     */
    private Emitter.Listener onReconnectFailed = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            TapLogger.d("FilterSocket -> onReconnectFailed -> Connection error");
            showConnectError();
        }
    };
}
