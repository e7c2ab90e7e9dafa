/*
 * Presenter for the print queue screen. init starts QueueService with a print action. Once the
 * activity reports the service as connected, the presenter syncs the print/pause button and adds
 * the list and history fragments. resume registers a local receiver for queue broadcasts and a
 * system receiver for Bluetooth state; pause unregisters only the local one and destroy the
 * Bluetooth one. Hosting or joining a shared queue first passes location-permission and Bluetooth
 * gates, and shouldStartHosting and shouldStartJoining remember a blocked request so a permission
 * grant or Bluetooth turning on retries it. currentSprocketError holds the last printer error so
 * repeats are not handled twice.
 */
package com.hp.impulse.panorama.presenter;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.copilot.core.Copilot;
import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.PrintQueueActivity;
import com.hp.impulse.panorama.controller.copilotAnalytics.CalibratingSheetEvent;
import com.hp.impulse.panorama.controller.copilotAnalytics.CleaningSheetEvent;
import com.hp.impulse.panorama.interfaces.QueueConnectedComponent;
import com.hp.impulse.panorama.model.PrinterError;
import com.hp.impulse.panorama.model.QueueItem;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.services.QueueService;
import com.hp.impulse.panorama.services.SharedQueueService;
import com.hp.impulse.panorama.util.DialogUtils;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.PermissionUtil;
import com.hp.impulse.panorama.util.SharedQueueUtil;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.model.ErrorState;
import com.hp.impulselib.util.AppUtil;
import com.hp.impulselib.util.SprocketError;

/**
 * This presenter works for {@link PrintQueueActivity}
 * <p>
 * Handle events from UI, including button clicks
 * Responds to QueueService intents
 * Sends shared queue events to {@link SharedQueueUtil}
 */
public class PrintQueuePresenter implements QueueConnectedComponent {

    public static final String LOG_TAG = PrintQueuePresenter.class.getSimpleName();

    private PrintQueueActivity printQueueActivity;

    /**
     * Preference key for the result of the multiple-advertising check. It is absent until the
     * first join gets past the permission and Bluetooth gates, then stored as true or false.
     */
    private static final String SHARED_PREF_JOIN_SUPPORTED = "SHARED_PREF_JOIN_SUPPORTED";

    public PrintQueuePresenter(PrintQueueActivity printQueueActivity) {
        this.printQueueActivity = printQueueActivity;

    }

    /**
     * Sends QueueService the same print action that printButtonClick uses, but without the
     * hardware-unpause extra. It also clears the global flag that limits the skip-cutting dialog,
     * so that dialog can show again on this screen.
     */
    public void init() {

        Intent queueIntent = new Intent(printQueueActivity, QueueService.class);
        queueIntent.setAction("queue_action_print");

        printQueueActivity.startService(queueIntent);
        ApplicationController.isReadyCutVisible = false;
    }

    @Override
    public void onQueueServiceConnected(QueueService queueService) {

        // setPrintButton reads the service through the activity, not through this parameter, and
        // returns early while the activity has none.
        setPrintButton();

        updateBody();

    }

    /**
     * Nothing to release here; the receivers are dropped in pause and destroy.
     */
    @Override
    public void onQueueServiceDisconnecting(QueueService queueService) {

    }

    /**
     * Called from resume on every visit. Queue actions come through LocalBroadcastManager, so only
     * in-process broadcasts arrive. Bluetooth state is a system broadcast, so it needs a receiver
     * registered on the activity.
     */
    private void registerBroadcastReceivers() {

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(printQueueActivity);
        IntentFilter queuePausedPrintingIntentFilter = new IntentFilter();
        queuePausedPrintingIntentFilter.addAction("queue_paused_printing");
        queuePausedPrintingIntentFilter.addAction("queue_size_changed");
        queuePausedPrintingIntentFilter.addAction("queue_finish_printing");
        queuePausedPrintingIntentFilter.addAction("queue_start_printing");
        queuePausedPrintingIntentFilter.addAction("printing_error");
        queuePausedPrintingIntentFilter.addAction("queue_print_job_finished");

        localBroadcastManager.registerReceiver(broadcastReceiver, queuePausedPrintingIntentFilter);
        printQueueActivity.registerReceiver(bluetoothBroadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

    }

    /**
     * Set when a join is blocked on location permission or Bluetooth, so
     * handleRequestPermissionResult or the Bluetooth receiver can call joinQueue again. Cleared
     * once the join proceeds, or when the user declines.
     */
    private boolean shouldStartJoining = false;

    /**
     * Gates run in order: permission, then Bluetooth, then the one-time multiple-advertising
     * check. Example: a first call with Bluetooth off shows the enable dialog. When the adapter
     * reports STATE_ON, the receiver calls joinQueue again, and this time it reaches the
     * advertising check.
     */
    public void joinQueue() {
        if (!isLocationServicesAllowed()) {    // Note: if request permissions not yet granted, join will be called again by handleRequestPermissionResult
            shouldStartJoining = true;
            requestLocationServicesPermission();
        } else if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            showEnableBluetoothToJoinDialog();
        } else {
            // Note: on first launch we check if the device supports multiple advertising
            if (!StoreUtil.hasKey(SHARED_PREF_JOIN_SUPPORTED, printQueueActivity)) {
                // Note: on a device where not supported once it will never try to join again. need to reinstall to reset.
                if (!SharedQueueUtil.isMultipleAdvertisingSupported()) {
                    Log.d(LOG_TAG, "Multiple advertisement is not supported");
                    // Once false is stored, the else branch below skips doJoinQueue on every later
                    // call, with no dialog shown.
                    StoreUtil.savePair(SHARED_PREF_JOIN_SUPPORTED, false, printQueueActivity);
                    DialogUtils.buildDialogMultipleAdvertisementNotSupported().show(printQueueActivity.getSupportFragmentManager());
                    return;
                } else {
                    StoreUtil.savePair(SHARED_PREF_JOIN_SUPPORTED, true, printQueueActivity);
                    doJoinQueue();
                }
            } else {
                // The key exists on this path, so the stored flag decides; a stored false ends the
                // call without joining or any message.
                if (StoreUtil.getValue(SHARED_PREF_JOIN_SUPPORTED, true, printQueueActivity)) {
                    doJoinQueue();
                }
            }
            // Reached both after a join and after a stored unsupported result, so a later STATE_ON
            // broadcast does not start another join.
            shouldStartJoining = false;
        }
    }

    private void doJoinQueue() {
        // Uses the Application context rather than the activity. The button refresh that follows
        // does nothing while guest mode is active, because setPrintButton returns early in that
        // case.
        SharedQueueUtil.joinQueue(printQueueActivity.getApplication());
        setPrintButton();
    }

    /**
     * Same role as shouldStartJoining, for hosting. handleRequestPermissionResult checks this flag
     * before the join flag, while the Bluetooth receiver checks join first.
     */
    private boolean shouldStartHosting = false;
    /**
     * Same permission and Bluetooth gates as joinQueue, but there is no advertising-support check
     * before hosting.
     */
    public void hostQueue() {
        // Note: if request permissions not yet granted, host will be called again by handleRequestPermissionResult
        if (!isLocationServicesAllowed()) {
            shouldStartHosting = true;
            requestLocationServicesPermission();
        } else if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            showEnableBluetoothToHostDialog();
        } else {
            shouldStartHosting = false;
            SharedQueueUtil.hostQueue(printQueueActivity.getApplication());
        }
    }

    /**
     * The hosting flag is set before the dialog opens, so the STATE_ON broadcast caused by
     * enable() resumes hosting. Declining clears the flag.
     */
    private void showEnableBluetoothToHostDialog() {
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        shouldStartHosting = true;

        DialogUtils.buildDialogTurnBluetoothOn(R.string.turn_bluetooth_on_to_host,
                () -> { // positive
                    // enable() only requests the change; hosting continues later in
                    // bluetoothBroadcastReceiver once the state turns on.
                    bluetoothAdapter.enable();
                }, () -> { //negative
                    shouldStartHosting = false;
                }).show(printQueueActivity.getSupportFragmentManager());
    }

    /**
     * Same pattern as the hosting dialog, driving shouldStartJoining instead.
     */
    private void showEnableBluetoothToJoinDialog() {
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        shouldStartJoining = true;

        DialogUtils.buildDialogTurnBluetoothOn(R.string.turn_bluetooth_on_to_join,
                () -> { // positive
                    bluetoothAdapter.enable();
                }, () -> { //negative
                    shouldStartJoining = false;
                }).show(printQueueActivity.getSupportFragmentManager());
    }

    /**
     * Registered in resume and kept through pause. On STATE_ON it retries whichever action is
     * pending, preferring join when both flags are set. Intermediate states such as
     * STATE_TURNING_ON are ignored.
     */
    BroadcastReceiver bluetoothBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // With ERROR as the default, a missing extra can never match STATE_ON.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);

                if (BluetoothAdapter.STATE_ON == state) {
                    if (shouldStartJoining) {
                        joinQueue();
                    } else if (shouldStartHosting) {
                        hostQueue();
                    }
                }
            }
        }
    };

    /**
     * toggleSharedQueue calls this whenever host or guest mode is active.
     */
    public void stopQueue() {
        SharedQueueUtil.stopQueue(printQueueActivity.getApplication());
        setPrintButton();
    }

    private boolean isLocationServicesAllowed() {
        return PermissionUtil.isLocationAllowed(printQueueActivity);
    }

    /**
     * handleRequestPermissionResult does not check this request code.
     */
    private void requestLocationServicesPermission() {
        PermissionUtil.checkPermissions(printQueueActivity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                266);
    }

    public void resume() {
        MetricsManager.getInstance(printQueueActivity).changeScreen("Print Queue");
        registerBroadcastReceivers();
    }

    /**
     * Only the queue receiver is dropped here. The Bluetooth receiver stays registered until
     * destroy, so Bluetooth finishing its switch-on while paused can still resume a host or join.
     */
    public void pause() {
        // Unregister broadcast receiver
        LocalBroadcastManager.getInstance(printQueueActivity).unregisterReceiver(broadcastReceiver);
    }

    public void destroy() {
        printQueueActivity.unregisterReceiver(bluetoothBroadcastReceiver);
    }

    /**
     * Returns status text only in guest mode; it returns null outside guest mode or when the
     * status is null. The activity's sharedQueueService must be set, because it is dereferenced
     * before any check.
     */
    public String getSharedQueueString() {

        SharedQueueService.SharedQueueStatus status = printQueueActivity.sharedQueueService.getSharedQueueStatus();
        if (status == null) {
            return null;
        }
        return SharedQueueUtil.isGuestModeActive(printQueueActivity) ? getGuestModeString(status) : null;
    }

    /**
     * A status missing from the switch yields an empty string, which differs from the null that
     * getSharedQueueString returns outside guest mode.
     */
    private String getGuestModeString(SharedQueueService.SharedQueueStatus status) {
        String statusText = "";
        switch (status) {
            case SEARCHING_FOR_SHARED_QUEUE:
                statusText = printQueueActivity.getString(R.string.queue_activity_status_searching_for_shared_queue);
                break;
            case CONNECTING_TO_SHARED_QUEUE:
                statusText = printQueueActivity.getString(R.string.status_connecting_to_shared_queue);
                break;
            case CONNECTED_TO_SHARED_QUEUE:
                statusText = printQueueActivity.getString(R.string.status_connected_to_shared_queue);
                break;
            case WAITING_FOR_BLUETOOTH:
                statusText = printQueueActivity.getString(R.string.turn_on_bluetooth_to_join_status);
                break;
            case WAITING_FOR_INTERNET:
                statusText = printQueueActivity.getString(R.string.turn_on_internet_to_join);
                break;
        }
        return statusText;
    }

    /**
     * If the service is running, printing is paused. Otherwise, including when no service is
     * connected, printing resumes and the activity shows the printing state at once instead of
     * waiting for a queue broadcast.
     */
    public void onPrintActionToggled() {
        // request pause printing from service
        if (printQueueActivity.getQueueService() != null && !printQueueActivity.getQueueService().isPaused()) {
            printQueueActivity.getQueueService().pausePrinting();
            setPrintButton(); // change button text
        } else {
            printButtonClick();
            printQueueActivity.setPrinting();
        }
    }

    //<editor-fold desc="Fragments (Preview)">

    private void updateBody() {
        printQueueActivity.addPrintQueueListFragment();
        printQueueActivity.addPrintQueueHistoryFragment();
    }

    /**
     * Maps the service's paused flag onto the activity's button. Without a connected service, or
     * in guest mode, the button is left as it was.
     */
    public void setPrintButton() {
        if (printQueueActivity.getQueueService() == null || SharedQueueUtil.isGuestModeActive(printQueueActivity)) // shield from disconnected activity
            return;

        if (printQueueActivity.getQueueService().isPaused()) {
            printQueueActivity.setPaused();
        } else {
            printQueueActivity.setPrinting();
        }
    }

    /**
     * requestCode is not checked, so any permission result routed here is treated as the location
     * answer, and only the first permission/result pair is read. A grant retries the pending
     * action, host before join; a denial or cancellation drops both pending actions.
     */
    public void handleRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // an interrupted request delivers empty arrays and counts as a cancellation
        if (permissions.length > 0 && grantResults.length > 0 && PermissionUtil.hasPermission(
                permissions[0], Manifest.permission.ACCESS_FINE_LOCATION, grantResults[0])) {
            if (shouldStartHosting) {
                hostQueue();
            } else if (shouldStartJoining) {
                joinQueue();
            }
        } else {
            shouldStartHosting = false;
            shouldStartJoining = false;
        }
    }

    public void imageClicked(QueueItem queueItem) {
        printQueueActivity.addPreviewFragment(queueItem);
    }

    //</editor-fold>

    //region Queue Broadcast Receiver, from QueueService

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Execute broadcast on UI thread for updates to UI, direct object references
            printQueueActivity.runOnUiThread(() -> {

                // Every branch compares the action with equals, so a null action has to be
                // filtered out first.
                if (intent.getAction() == null) {
                    return;
                }

                // Pause, start and error actions all refresh the button first; only printing_error
                // goes on to the error-dialog logic.
                if (intent.getAction().equals("queue_paused_printing") ||
                        intent.getAction().equals("queue_start_printing") ||
                        intent.getAction().equals("printing_error")) {
                    setPrintButton();

                    if (intent.getAction().equals("printing_error")) {
                        // Both extras are Parcelables sent by QueueService. The error state has to
                        // be present, since getSprocketError is called on it without a check.
                        ErrorState printError = intent.getParcelableExtra("printing_error_extra_exception");
                        SprocketDevice device = intent.getParcelableExtra("printing_error_extra_sprocket_device");

                        SprocketError sprocketError = printError.getSprocketError();
                        // A repeat of the stored error stops here. A repeated skip-cutting error
                        // shows its dialog at most once while isReadyCutVisible stays true. Any
                        // other repeat clears that flag and dismisses the shared dialog, unless a
                        // calibration dialog is marked as ready.
                        if (sprocketError == currentSprocketError) {
                            if(sprocketError == SprocketError.ErrorSkipCutting){
                                ApplicationController.isReadyCalibration=false;
                                if(!ApplicationController.isReadyCutVisible){
                                    ApplicationController.isReadyCutVisible=true;
                                    DialogUtils.buildDialogPrinterErrorErrorSkipCutting(printQueueActivity, AppUtil.PRINT_COPY_COUNT,sprocketError);
                                }
                            }else{
                                ApplicationController.isReadyCutVisible=false;
                                if (DialogUtils.mDialog!=null) {
                                    if(!ApplicationController.isReadyCalibration){
                                        DialogUtils.mDialog.dismiss();
                                    }
                                }
                            }
                            Log.d("SPROCKET_LOG", "BaseActivity:onErrorReceive:64 SAME ERROR ALREADY SHOWN");
                            return;
                        }
                        else if (sprocketError.toString().equals("ErrorBatteryLowHplpp")) {
                            Log.d("SPROCKET_LOG", "PRINT STATUS: SprocketError.ErrorNone");
                            if (ApplicationController.Isbytevalue.equals("48502B010403010002")){
                                ApplicationController.Isbytevalue = "0";
                                // When isneedShowpopup is true, the open dialog is dismissed
                                // instead of a cleaning dialog being shown.
                                if (!ApplicationController.isneedShowpopup){
                                    Log.e("hp 500 ", "HP 500 isneedShowpopup printQueueservice " + ApplicationController.isneedShowpopup);
                                        Copilot.getInstance().Report.logEvent(new CleaningSheetEvent("base"));
                                        DialogUtils.buildDialogCleaningPrinting(printQueueActivity,false);
                                    ApplicationController.isCalibratingShow = false;
                                }else {
                                    if (DialogUtils.mDialog != null) {
                                        DialogUtils.isCalibratepopup=false;
                                        DialogUtils.mDialog.dismiss();
                                    }
                                }
                            }
                            return;
                        }
                        // Reached only when the stored error is not ErrorNone, for example null
                        // after resetCurrentSprocketError, because an equal error already returned
                        // above. It returns before currentSprocketError is assigned, so the
                        // previous error stays stored.
                        if (sprocketError.equals(SprocketError.ErrorNone)) {
                            if (!ApplicationController.isneedShowpopup){
                                Log.e("hp 500 ", "HP 500 isneedShowpopup printQueueservice else" + ApplicationController.isneedShowpopup);
                                ApplicationController.Isbytevalue = "0";
                                    Copilot.getInstance().Report.logEvent(new CleaningSheetEvent("base"));
                                    DialogUtils.buildDialogCleaningPrinting(printQueueActivity,false);

                                ApplicationController.isCalibratingShow = false;
                            }else {
                                if (DialogUtils.mDialog != null) {
                                    DialogUtils.isCalibratepopup=false;
                                    DialogUtils.mDialog.dismiss();
                                }
                            }
                            return;
                        }

                        // Shown only while isCalibratingShow is false. The isReadyCalibration flag
                        // set here stops a later repeated error that is not skip-cutting from
                        // dismissing this dialog.
                        if (sprocketError == SprocketError.ErrorCalibrating) {
                            if (!ApplicationController.isCalibratingShow) {
                                ApplicationController.isReadyCalibration=true;
                                    Copilot.getInstance().Report.logEvent(new CalibratingSheetEvent("base"));
                                    DialogUtils.buildDialogCalibratingPrinting(printQueueActivity,true);
                            }
                        }

                        // Only errors that reach this point are remembered, which excludes
                        // ErrorNone and the battery-low case; the duplicate check above compares
                        // against this value.
                        currentSprocketError = sprocketError;

                        // A snackbar needs an active device on the sprocket service; without one,
                        // the error is stored but nothing is shown. Errors that PreviewPresenter
                        // treats as modal are not also shown as a snackbar.
                        if (PrinterError.shouldDisplayPrinterErrorAsSnackbar(sprocketError)) {
                            if (printQueueActivity == null ||
                                    printQueueActivity.getSprocketService() == null ||
                                    printQueueActivity.getSprocketService().getCurrentActiveDevice() == null) {
                                return;
                            }

                            // only display error if it is not shown as a modal message
                            if (!PreviewPresenter.isModalMessage(sprocketError, device.getDeviceType())) {

                                printQueueActivity.showDeviceStatusSnackbar(printError);
                            }
                        } else {
                            PrinterError.shouldDisplayPrinterErrorAsModal(printError.getSprocketError());
                        }

                    }
                } else if (intent.getAction().equals("queue_size_changed") ||
                        intent.getAction().equals("queue_start_printing")) {
                    setPrintButton();
                } else if (intent.getAction().equals("queue_print_job_finished")) {
                    // A finished job resets the stored error to ErrorNone, so the next job's first
                    // real error is not treated as a repeat.
                    currentSprocketError = SprocketError.ErrorNone;
                }
            });

        }
    };
    /**
     * Last printer error handled, or null after a reset. Because it starts at ErrorNone, an
     * ErrorNone broadcast on a fresh presenter counts as a repeat.
     */
    private SprocketError currentSprocketError = SprocketError.ErrorNone;

    /**
     * Unlike ErrorNone, null matches no SprocketError, so the next error of any kind, ErrorNone
     * included, is handled as new.
     */
    public void resetCurrentSprocketError() {
        currentSprocketError = null;
    }

    /**
     * The snackbar is dismissed only for data or connection failures, and that check must run
     * before the reset sets currentSprocketError to null. QueueService is then asked to print with
     * the hardware-unpause extra.
     */
    public void printButtonClick() {

        boolean printError = (currentSprocketError == SprocketError.ErrorDataError ||
                currentSprocketError == SprocketError.ErrorConnectionFailed);
        if (printError) {
            printQueueActivity.dismissDeviceStatusSnackbar();
        }

        resetCurrentSprocketError();

        // request to unpause hardware
        Intent queueIntent = new Intent(printQueueActivity, QueueService.class);
        queueIntent.setAction("queue_action_print");
        queueIntent.putExtra("queue_extra_hardware_unpause", true);

        printQueueActivity.startService(queueIntent);
    }

    /**
     * Stops whichever shared mode is active. Otherwise it offers host or join in a two-button
     * dialog whose buttons call hostQueue and joinQueue directly.
     */
    public void toggleSharedQueue() {
        if (SharedQueueUtil.isHostOrGuestModeActive(printQueueActivity)) {
            stopQueue();
        } else {
            DialogUtils.buildPositiveNegative(R.string.shared_queue_dialog_title, R.string.shared_queue_dialog_body,
                    R.string.shared_queue_dialog_host, this::hostQueue, R.string.shared_queue_dialog_join, this::joinQueue)
                    .show(printQueueActivity.getSupportFragmentManager());
        }
    }

    /**
     * Clears the stored error, so errors from the new device are not suppressed as repeats of the
     * old device's.
     */
    public void onActiveDeviceChanged() {
        resetCurrentSprocketError();
    }

    //endregion
}
