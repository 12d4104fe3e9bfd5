/*
 * Lets the user pick a value in each of six categories laid out on an arc, sends those picks over
 * the application's Socket.IO connection, and shows how many items the server reports back.
 * onCreate reads a RegisterSuccess from the intent, tints the screen with the user's color and
 * attaches socket listeners. Tapping a category first saves the slider value into the category
 * being left, and Go emits every selection. Pausing starts a 60-second disconnect timer. Resuming
 * cancels it and, if the socket is down, shows an error dialog whose retry path finishes the
 * activity so that onDestroy can relaunch the scanner.
 */
package gr.callavex.next.activity.filterInstallation.filter;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.core.common.utils.common.app.AppUtils;
import android.core.common.utils.permissions.Permission;
import android.core.logging.console.TapLogger;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ogaclejapan.arclayout.ArcLayout;

import gr.callavex.next.R;
import gr.callavex.next.activity.common.BaseActivity;
import gr.callavex.next.activity.filterInstallation.scanner.FilterInstallationScannerActivity;
import gr.callavex.next.common.application.CallavexNextApplication;
import gr.callavex.next.model.FilterModel;
import gr.callavex.next.network.socket.fromClient.FilterSelections;
import gr.callavex.next.network.socket.toClient.register.RegisterSuccess;
import gr.callavex.next.ui.rangeSliderView.RangeSliderView;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so the six category layouts and the Go button share one
 * onClick that dispatches by view id.
 */
public class FilterInstallationActivity extends BaseActivity implements View.OnClickListener {

    // Filter - category treeview
    @BindView(R.id.subCategoryTitleTextView)
    AppCompatTextView subCategoryTitleTextView;

    @BindView(R.id.backgroundImageView)
    AppCompatImageView backgroundImageView;

    @BindView(R.id.subCategoryRangeSliderView)
    RangeSliderView subCategoryRangeSliderView;

    @BindView(R.id.deviceLinearLayout)
    LinearLayout deviceLinearLayout;

    @BindView(R.id.priceLinearLayout)
    LinearLayout priceLinearLayout;

    @BindView(R.id.cameraLinearLayout)
    LinearLayout cameraLinearLayout;

    @BindView(R.id.screenSizeLinearLayout)
    LinearLayout screenSizeLinearLayout;

    @BindView(R.id.memoryLinearLayout)
    LinearLayout memoryLinearLayout;

    @BindView(R.id.screenQualityLinearLayout)
    LinearLayout screenQualityLinearLayout;

    @BindView(R.id.deviceFilterSelectedImageView)
    AppCompatImageView deviceFilterSelectedImageView;

    @BindView(R.id.priceFilterSelectedImageView)
    AppCompatImageView priceFilterSelectedImageView;

    @BindView(R.id.cameraFilterSelectedImageView)
    AppCompatImageView cameraFilterSelectedImageView;

    @BindView(R.id.screenSizeFilterSelectedImageView)
    AppCompatImageView screenSizeFilterSelectedImageView;

    @BindView(R.id.memoryFilterSelectedImageView)
    AppCompatImageView memoryFilterSelectedImageView;

    @BindView(R.id.screenQualityFilterSelectedImageView)
    AppCompatImageView screenQualityFilterSelectedImageView;

    @BindView(R.id.noFilterSelected)
    AppCompatTextView noFilterSelected;

    @BindView(R.id.filterArcLayout)
    ArcLayout filterArcLayout;

    @BindView(R.id.subCategoryRelativeLayout)
    RelativeLayout subCategoryRelativeLayout;

    @BindView(R.id.goButton)
    FrameLayout goButton;

    @BindView(R.id.matchesTextView)
    AppCompatTextView matchesTextView;

    @BindView(R.id.toolbar_actionbar)
    Toolbar toolBar;

    /**
     * Holds each category with its chosen sub-category index, plus which category is current. It
     * is created in initLayout and read by the click handlers and submitFilters.
     */
    private FilterModel filterModel;

    /**
     * Filled by getPassData. initLayout dereferences it for the user color and the initial match
     * count, so the launching intent must carry this extra.
     */
    private RegisterSuccess registerSuccess;

    /**
     * At most one error dialog is kept. showFilterInstallationErrorDialog dismisses the previous
     * one before building another, and onDestroy dismisses it so it does not outlive the window.
     */
    private MaterialDialog disconnectedDialog;

    /**
     * Request code that onRequestPermissionsResult matches to tell the camera request apart from
     * results it hands to the base class.
     */
    public final int REQUEST_CAMERA = 5;

    /**
     * Set when the error dialog's retry path should reopen the scanner, and read by onDestroy
     * after finish(). initSocket and the dialog's cancel button clear it.
     */
    private boolean tryReconnecting;

    // Socket specific
    private final Handler handler = new Handler();

    /**
     * Obtained from the application object instead of being created here; this activity only adds
     * and removes its own listeners on it.
     */
    private Socket socket;

    private Gson gson;

    /**
     * Non-null only while an inactivity countdown is pending, and replaced on each onPause.
     */
    private Timer inactivityTimer;

    /**
     * Read by the posted runnable, which may already be queued when the timer is cancelled.
     * onResume sets it so that such a late runnable does nothing.
     */
    private volatile boolean timerCanceled = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // View binding
        setContentView(R.layout.layout_filter_installation);

        // keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Binding
        ButterKnife.bind(this);

        // getPassData must run before initLayout, which reads registerSuccess for the color and
        // the initial match count.
        getPassData();
        initToolBar();
        initLayout();
        // Listeners are attached only after the views are bound and the model exists, because
        // onFilterUpdate and onReconnect touch both.
        initSocket();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TapLogger.d("FilterSocket -> onPause -> Inactivity timer initializing. ");
        // Start waiting inactivity
        initInactivityTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TapLogger.d("FilterSocket -> onResume -> Inactivity timer canceling. ");
        // Stop waiting inactivity
        setTimerCanceled(true);
        cancelInactivityTimer();

        // Check connection state and stop activity
        if (socket == null || !socket.connected()) {
            // Reached after an inactivity disconnect, whose disconnect() also removed the
            // listeners, or when the socket was never connected. The non-cancelable dialog then
            // makes the user either retry or leave.
            TapLogger.d("FilterSocket -> onResume -> Socket disconnected. Exit");
            showFilterInstallationErrorDialog(getString(R.string.filter_installation_scanner_error_inactivity));
        }
    }

    @Override
    protected void onDestroy() {
        // disconnect() closes the socket and removes this activity's listeners, so later socket
        // events no longer call into this destroyed screen.
        super.onDestroy();
        // Socket stop // Remove all listeners
        disconnect();

        // Stop waiting inactivity
        setTimerCanceled(true);
        cancelInactivityTimer();

        // Dismiss dialog if active
        if (disconnectedDialog != null && disconnectedDialog.isShowing()) {
            disconnectedDialog.dismiss();
        }

        // Check if we need to relaunch the Filter Installation
        if (tryReconnecting) {
            // The retry path sets this before finish(), so the scanner is started only here, once
            // this screen is being torn down.
            goToFilterInstallationScanner();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_filter_installation, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            case R.id.filterReset:
                resetFilters();
                return true;
            case R.id.filterInfo:
                showFilterInfo();
                return true;
        }

        // The home arrow and any other unmatched item fall through to BaseActivity, which finishes
        // with the transition and returns true.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A cancelled request yields an empty grantResults array, which fails the length check.
        // The activity finishes in every case, and only a grant sets tryReconnecting so that
        // onDestroy opens the scanner.
        if (requestCode == REQUEST_CAMERA) {
            // Received permission result for camera permission.
            tryReconnecting = grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            finish();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // Socket specific ----------------------------------------------------------------------- //
    // Called on inactivity timeout and on activity destroy
    private void disconnect() {
        // off() is given the same listener instances that initSocket passed to on(). connect_error
        // and connect_timeout share onConnectError, so it is removed for both events.
        if (socket != null) {
            TapLogger.d("FilterSocket -> disconnect");
            socket.disconnect();

            // Remove Socket EventListeners
            socket.off("server-selection-update",
                    onFilterUpdate);
            socket.off("connect_error",
                    onConnectError);
            socket.off("connect_timeout",
                    onConnectError);
            socket.off("reconnect",
                    onReconnect);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Inactivity Timer Task
    // Disconnects the socket after 60000 mSec of inactivity, unless canceled meanwhile.
    private synchronized void initInactivityTimer() {
        // Any pending countdown is dropped first, so repeated onPause calls leave at most one
        // timer running.
        cancelInactivityTimer();
        // Reset Timer Canceled Flag
        setTimerCanceled(false);

        // Create Runnable
        final Runnable update = new Runnable() {
            // Runs on the main thread through handler, about 60000 ms after the last onPause.
            public void run() {
                if (!isTimerCanceled()) {
                    TapLogger.d("FilterSocket -> Inactivity timer triggered. Disconnecting...");
                    // Disconnect
                    disconnect();
                } else {
                    TapLogger.d("FilterSocket -> Inactivity timer triggered. Ignored.");
                }
            }
        };

        // Create Timed Task
        inactivityTimer = new Timer();
        inactivityTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread. Posting to handler keeps
                // disconnect() on the main thread, where the lifecycle callbacks also run.
                handler.post(update);
            }
        }, 60000);
    }

    private synchronized void setTimerCanceled(boolean canceled) {
        timerCanceled = canceled;
    }

    private synchronized boolean isTimerCanceled() {
        return timerCanceled;
    }

    private synchronized void cancelInactivityTimer() {
        if (inactivityTimer != null) {
            // cancel() stops future runs and purge() drops the cancelled task. A runnable already
            // posted to handler is not affected, which is why the timerCanceled flag exists.
            inactivityTimer.cancel();
            inactivityTimer.purge();
            inactivityTimer = null;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Socket Filter actions
    private void showFilterInfo() {
        new MaterialDialog.Builder(this)
                .title(R.string.filter_installation_scanner_dialog_info_title)
                .content(R.string.filter_installation_scanner_dialog_info_content)
                .neutralText(R.string.filter_installation_scanner_dialog_info_close)
                .neutralColorRes(R.color.text_color_alert_button)
                .theme(Theme.LIGHT)
                .show();
    }

    /**
     * Steps in order: clear the model, return the arc to no selection, hide all six markers, then
     * send the cleared selections to the server. onReconnect also runs this.
     */
    private void resetFilters() {
        // Reset filter model
        filterModel.resetAllFilters();
        // Reset ArcLayout Selection
        updateCategory(FilterModel.FILTER_NONE);
        //Reset Selection Notifiers
        deviceFilterSelectedImageView.setVisibility(View.GONE);
        priceFilterSelectedImageView.setVisibility(View.GONE);
        cameraFilterSelectedImageView.setVisibility(View.GONE);
        screenSizeFilterSelectedImageView.setVisibility(View.GONE);
        memoryFilterSelectedImageView.setVisibility(View.GONE);
        screenQualityFilterSelectedImageView.setVisibility(View.GONE);

        // Send reset filter selection
        submitFilters();
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private void getPassData() {
        // getParcelableExtra returns null when the extra is absent, which leaves registerSuccess
        // null for initLayout.
        if (getIntent() != null) {
            // Filter information
            registerSuccess = getIntent().getParcelableExtra(
                    getString(R.string.bundle_filter_info));
        }
    }

    private void initToolBar() {
        // Toolbar
        toolBar.setTitle(
                getResources().getString(R.string.filter_installation_screen_action_bar_text));
        // Replace a support ActionBar for our toolBar
        setSupportActionBar(toolBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The custom back arrow replaces the default up icon. Its taps still arrive as
            // android.R.id.home in onOptionsItemSelected.
            toolBar.setNavigationIcon(ContextCompat.getDrawable(this, R.mipmap.ic_action_navigation_arrow_back));
        }
    }

    private void initLayout() {
        // Initialization
        filterModel = new FilterModel(this);
        // Color initialization
        setColorTheme(getUserColor());
        // Set On Click Listeners
        deviceLinearLayout.setOnClickListener(this);
        priceLinearLayout.setOnClickListener(this);
        cameraLinearLayout.setOnClickListener(this);
        screenSizeLinearLayout.setOnClickListener(this);
        memoryLinearLayout.setOnClickListener(this);
        screenQualityLinearLayout.setOnClickListener(this);
        goButton.setOnClickListener(this);
        // Disable the Go button
        goButton.setEnabled(false);
        // Go starts disabled and half transparent; updateCategory enables it only while a category
        // is open.
        goButton.setAlpha(0.5f);

        // update label with previous selections
        updateSelections(registerSuccess.getSelections());
    }

    private void initSocket() {
        // Socket and immediate error handling
        tryReconnecting = false;
        gson = new Gson();
        socket = ((CallavexNextApplication) getApplication()).getSocket();

        // Set EventListeners
        socket.on("server-selection-update", onFilterUpdate);
        socket.on("connect_error", onConnectError);
        socket.on("connect_timeout", onConnectError);
        socket.on("reconnect", onReconnect);
    }

    /**
     * One user color tints the background, all three slider colors and the arc's selection alike.
     */
    private void setColorTheme(int color) {
        backgroundImageView.setBackgroundColor(color);

        subCategoryRangeSliderView.setFilledColor(color);
        subCategoryRangeSliderView.setEmptyColor(color);
        subCategoryRangeSliderView.setCircleOuterColor(color);

        filterArcLayout.setSelectionColor(color);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // OnClickListeners
    @Override
    public void onClick(View view) {
        // The filter constants are also the ArcLayout's child positions. Device is FILTER_OS (5)
        // although it is bound first.
        switch (view.getId()) {
            case R.id.priceLinearLayout:
                updateCategory(FilterModel.FILTER_PRICE);
                break;
            case R.id.cameraLinearLayout:
                updateCategory(FilterModel.FILTER_CAMERA);
                break;
            case R.id.screenSizeLinearLayout:
                updateCategory(FilterModel.FILTER_SCREEN_SIZE);
                break;
            case R.id.memoryLinearLayout:
                updateCategory(FilterModel.FILTER_MEMORY);
                break;
            case R.id.screenQualityLinearLayout:
                updateCategory(FilterModel.FILTER_SCREEN_QUALITY);
                break;
            case R.id.deviceLinearLayout:
                updateCategory(FilterModel.FILTER_OS);
                break;
            case R.id.goButton:
                updateCategory(FilterModel.FILTER_NONE);
                // Send filter
                submitFilters();
                break;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // Update category (FILTER_NONE means no category selected)
    private void updateCategory(int currentCategoryIndex) {
        // Mark as selected the current category list
        markAsSelectedCurrentCategory();

        // Update Filter Location
        filterArcLayout.setSelectedChildPosition(currentCategoryIndex, true);
        // Set new current category
        filterModel.setCurrentCategory(currentCategoryIndex);

        //Set new Layout depending on the new current category
        if (currentCategoryIndex == FilterModel.FILTER_NONE) {
            // Disable the Go button
            goButton.setEnabled(false);
            goButton.setAlpha(0.5f);
            // No sub-categories layout
            noFilterSelected.setVisibility(View.VISIBLE);
            subCategoryRelativeLayout.setVisibility(View.GONE);
        } else {
            // Enable the Go button
            goButton.setEnabled(true);
            // A category is open: its title, choices and saved index load into the slider, so
            // returning to a category shows the value picked there before.
            goButton.setAlpha(1f);
            // Set Sub-category title
            subCategoryTitleTextView.setText(
                    filterModel.getCurrentCategory().getTitle());
            // RangeSliderView set Default values
            subCategoryRangeSliderView.setChoices(
                    filterModel.getCurrentCategory().getSubCategories().toArray());
            // Set Current Selection
            subCategoryRangeSliderView.setIndex(
                    filterModel.getCurrentCategory().getSelectedSubCategoryIndex());
            // Set visibility as needed
            noFilterSelected.setVisibility(View.GONE);
            subCategoryRelativeLayout.setVisibility(View.VISIBLE);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // Current category manipulation
    private void markAsSelectedCurrentCategory() {
        // updateCategory calls this before the model switches category, so the slider index still
        // belongs to the category being left. If it ran after setCurrentCategory, it would write
        // that value into the new category. Nothing is saved when the model reports no current
        // category.
        if (filterModel.getCurrentCategory() != null) {
            // Mark current category as selected
            filterModel.getCurrentCategory()
                    .setSelection(subCategoryRangeSliderView.getSelectedIndex());
            int visibility;
            // A marker shows only for a non-default choice. For example, moving a slider back to
            // its default value hides that category's marker again.
            if (filterModel.getCurrentCategory().isDefaultSubCategorySelected()) {
                visibility = View.GONE;
            } else {
                visibility = View.VISIBLE;
            }

            // Uses the model's current index, which at this point is still the category being
            // left.
            switch (filterModel.getCurrentCategoryIndex()) {
                case FilterModel.FILTER_PRICE:
                    priceFilterSelectedImageView.setVisibility(visibility);
                    break;
                case FilterModel.FILTER_CAMERA:
                    cameraFilterSelectedImageView.setVisibility(visibility);
                    break;
                case FilterModel.FILTER_SCREEN_SIZE:
                    screenSizeFilterSelectedImageView.setVisibility(visibility);
                    break;
                case FilterModel.FILTER_MEMORY:
                    memoryFilterSelectedImageView.setVisibility(visibility);
                    break;
                case FilterModel.FILTER_SCREEN_QUALITY:
                    screenQualityFilterSelectedImageView.setVisibility(visibility);
                    break;
                case FilterModel.FILTER_OS:
                    deviceFilterSelectedImageView.setVisibility(visibility);
                    break;
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // Submit filters
    private void submitFilters() {
        // Network check
        if (!AppUtils.isNetworkAvailable(this)) {
            // emit error
            showFilterInstallationErrorDialog(getString(R.string.filter_installation_scanner_error_no_internet));
        } else {
            // Socket check
            if (!socket.connected()) {
                // emit error
                showFilterInstallationErrorDialog(getString(R.string.filter_installation_scanner_error_generic));
            } else {
                // FilterSelection event -> Create the data object/model
                FilterSelections filterSelections = new FilterSelections(filterModel.getSelections());
                // To JSON Object response
                JSONObject filterSelectionsJSONObject = filterSelections.toJSONObject();

                // The guards above run in order: no network gives the no-internet dialog, a
                // disconnected socket gives the generic one. A null JSON result also gets the
                // generic dialog, and nothing is emitted.
                if (filterSelectionsJSONObject == null) {
                    // emit error
                    showFilterInstallationErrorDialog(getString(R.string.filter_installation_scanner_error_generic));
                } else {
                    // Create Emit data
                    TapLogger.d("FilterSocket -> Emitting event client-update-status" +
                            " with data -> " + filterSelectionsJSONObject.toString() + "...");
                    // emit event
                    socket.emit("client-update-status", filterSelectionsJSONObject);
                }
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Getters - Setters
    private int getUserColor() {
        int resultColor;

        // Unknown names fall back to purple, the same as "purple"; for example "green" gives
        // filter_purple. The comparison is case sensitive, so "Blue" also falls back to purple.
        if (registerSuccess.getUser().getColor().equals("blue")) {
            resultColor = ContextCompat.getColor(this, R.color.filter_blue);
        } else if (registerSuccess.getUser().getColor().equals("orange")) {
            resultColor = ContextCompat.getColor(this, R.color.filter_orange);
        } else if (registerSuccess.getUser().getColor().equals("purple")) {
            resultColor = ContextCompat.getColor(this, R.color.filter_purple);
        } else if (registerSuccess.getUser().getColor().equals("red")) {
            resultColor = ContextCompat.getColor(this, R.color.filter_red);
        } else if (registerSuccess.getUser().getColor().equals("turquoise")) {
            resultColor = ContextCompat.getColor(this, R.color.filter_turquoise);
        } else {
            resultColor = ContextCompat.getColor(this, R.color.filter_purple);
        }

        return resultColor;
    }

    private boolean isInvalidJSONArray(Object... args) {
        // True for no arguments or a first argument of another type. For example, an empty args
        // array or a JSONObject payload is rejected and only logged.
        return args == null || args.length <= 0 || !(args[0] instanceof JSONArray);
    }

    private void updateSelections(List<Integer> filteredProductSelections) {
        int filteredProductSelectionsCount = 0;

        // A null list counts as zero matches. Otherwise only the size is shown, so [12, 40, 7]
        // displays 3.
        if (filteredProductSelections != null) {
            filteredProductSelectionsCount = filteredProductSelections.size();
        }

        // Update matches text
        matchesTextView.setText(getString(R.string.filter_installation_filter_selections,
                filteredProductSelectionsCount));
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Dialogs
    private void showFilterInstallationErrorDialog(String errorMessage) {
        // Dismiss previous dialog if showing
        if (disconnectedDialog != null && disconnectedDialog.isShowing()) {
            disconnectedDialog.dismiss();
        }

        // Skipped once the activity is finishing, since the window is going away; the previous
        // dialog is still dismissed above.
        if (!isFinishing()) {
            // No network check. Show appropriate message
            String returnMessage = errorMessage;
            // The network check overrides the caller's message, so a lost connection always reads
            // as no internet.
            if (!AppUtils.isNetworkAvailable(this)) {
                returnMessage = getString(R.string.filter_installation_scanner_error_no_internet);
            }

            // Back and outside touches cannot dismiss it. The user must pick retry, which goes
            // through the camera permission check, or cancel, which clears tryReconnecting and
            // finishes.
            disconnectedDialog = new MaterialDialog.Builder(this)
                    .title(getString(R.string.filter_installation_scanner_error_title))
                    .content(returnMessage)
                    .theme(Theme.LIGHT)
                    .cancelable(false)
                    .canceledOnTouchOutside(false)
                    .titleColorRes(R.color.text_color_alert_error)
                    .positiveColorRes(R.color.text_color_alert_button)
                    .negativeColorRes(R.color.text_color_alert_button)
                    .positiveText(R.string.barcode_screen_try_again)
                    .negativeText(R.string.barcode_screen_cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            onFilterInstallationScanner();
                        }
                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            tryReconnecting = false;
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .build();
            disconnectedDialog.show();
        }
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Activities on Click.
    private void goToFilterInstallationScanner() {
        // Create an intent to redirect the user back to the Filter Installation Scanner Activity.
        Intent onFilterInstallationScannerIntent = new Intent(this, FilterInstallationScannerActivity.class);
        startActivity(onFilterInstallationScannerIntent);
    }

    /**
     * The scanner needs the camera, so the permission is checked first. If it is missing, the
     * request result in onRequestPermissionsResult decides whether onDestroy relaunches the
     * scanner.
     */
    private void onFilterInstallationScanner() {
        // Check CAMERA permission, before launch
        if (Permission.checkCameraPermission(this)) {
            tryReconnecting = true;
            finish();
        } else {
            // Send request for the CAMERA permission
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA);
        }
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Event Listeners
    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // Socket.IO calls listeners on its own event thread, so the dialog goes through
            // runOnUiThread. Disconnecting first makes onResume and submitFilters see the socket
            // as down.
            TapLogger.d("FilterSocket -> onConnectError -> Connection error");
            // Disconnect socket
            socket.disconnect();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Construct Dialog builder via "MaterialDialog"
                    showFilterInstallationErrorDialog(getString(R.string.filter_installation_scanner_error_generic));
                }
            });
        }
    };

    // Reset filters on reconnection
    private Emitter.Listener onReconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // After a reconnect the local selections are cleared and the empty set is emitted
            // again. resetFilters touches views, hence the switch to the UI thread.
            TapLogger.d("FilterSocket -> onReconnect -> Reset filters");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resetFilters();
                }
            });
        }
    };

    private Emitter.Listener onFilterUpdate = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // Parse the data object from the received args array
            if (isInvalidJSONArray(args)) {
                TapLogger.d("FilterSocket -> onFilterUpdate -> Input error. Null or invalid input");
            } else {
                // Input data validated - perform console log
                TapLogger.d("FilterSocket -> onFilterUpdate -> Fired event with input -> " +
                        args[0].toString());

                // Parse JSONArray -> to List of Integers
                JSONArray jsonArray = ((JSONArray) args[0]);
                // The TypeToken keeps the List<Integer> element type that erasure would otherwise
                // lose, so Gson builds Integers rather than Doubles.
                Type type = new TypeToken<List<Integer>>() {
                }.getType();
                // Parsing happens on the socket thread and only the view update is posted. The
                // list is final so the runnable can capture it.
                final List<Integer> filteredProductSelections = gson.fromJson(jsonArray.toString(), type);

                //Update the view elements based on the available information
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Update matches text
                        updateSelections(filteredProductSelections);
                    }
                });
            }
        }
    };
    ////////////////////////////////////////////////////////////////////////////////////////////////
}
