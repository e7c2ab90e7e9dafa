/*
 * Provides the shared behaviour of the app's screens: lifecycle wiring, printer-status snackbars,
 * printing-error dialogs, Bluetooth and permission prompts, app-version prompts and several
 * firmware-update flows for printers reached through SprocketService or through the CP4 service.
 * Much of the state is static, so flags such as checkFirmwareStatus, currentSprocketError and the
 * mFW* firmware flags are shared by every screen in the process, while receivers, dialogs and the
 * snackbar manager belong to each instance. onCreate registers the Bluetooth receiver and the
 * connected-printer observer, onStart binds the queue and CP4 services, and onResume registers
 * local broadcast receivers; onPause, onStop and onDestroy undo these steps. Firmware work runs as
 * check, download, device-state fetch, send to printer and apply. Progress, completion and errors
 * come back as local broadcasts, which the receivers registered here turn into toasts, modals and
 * snackbars.
 */
package com.hp.impulse.panorama.activity;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.copilot.analytics.predifined.FirmwareUpgradeCompletedAnalyticsEvent;
import com.copilot.analytics.predifined.FirmwareUpgradeStartedAnalyticsEvent;
import com.copilot.analytics.predifined.OnBoardingEndedAnalyticsEvent;
import com.copilot.analytics.predifined.ThingConnectedAnalyticsEvent;
import com.copilot.core.Copilot;
import com.copilot.core.network.interfaces.RequestListener;
import com.copilot.system.model.AppVersionStatusModel;
import com.copilot.system.model.enums.CheckAppVersionStatusError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.controller.FeaturesController;
import com.hp.impulse.panorama.controller.SupplyBundleController;
import com.hp.impulse.panorama.controller.copilotAnalytics.CleaningSheetEvent;
import com.hp.impulse.panorama.controller.copilotAnalytics.ErrorReportEvent;
import com.hp.impulse.panorama.database.hpdatabase.AppDatabase;
import com.hp.impulse.panorama.database.hpdatabase.PrinterDetails;
import com.hp.impulse.panorama.fragment.CustomDialogFragment;
import com.hp.impulse.panorama.fragment.PermissionsFragmentDialog;
import com.hp.impulse.panorama.interfaces.CheckLatestFirmwareCallback;
import com.hp.impulse.panorama.interfaces.FileDownloadCallbackMulti;
import com.hp.impulse.panorama.interfaces.HPSprocketFirmwareErrorPopUpListener;
import com.hp.impulse.panorama.model.CheckFirmwareUpdateEvent;
import com.hp.impulse.panorama.model.PrinterError;
import com.hp.impulse.panorama.model.Progress;
import com.hp.impulse.panorama.model.WebFirmwareInfo;
import com.hp.impulse.panorama.network.softwareupdate.SoftwareUpdateController;
import com.hp.impulse.panorama.presenter.PreviewPresenter;
import com.hp.impulse.panorama.presenter.manager.SnackbarManager;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.services.FileDownloadService;
import com.hp.impulse.panorama.services.FirmwareToPrinter;
import com.hp.impulse.panorama.services.SharedQueueService;
import com.hp.impulse.panorama.urbanAirship.UAEvents;
import com.hp.impulse.panorama.util.AnimatorUtil;
import com.hp.impulse.panorama.util.Cache;
import com.hp.impulse.panorama.util.Constants;
import com.hp.impulse.panorama.util.CrashUtil;
import com.hp.impulse.panorama.util.DeviceUtil;
import com.hp.impulse.panorama.util.DialogUtils;
import com.hp.impulse.panorama.util.FileUtil;
import com.hp.impulse.panorama.util.GoogleAnalyticsUtil;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.NetworkUtil;
import com.hp.impulse.panorama.util.PermissionUtil;
import com.hp.impulse.panorama.util.PrintUtils;
import com.hp.impulse.panorama.util.SharedQueueUtil;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulse.panorama.util.WebFirmwareUtil;
import com.hp.impulse.panorama.view.SnackBarView;
import com.hp.impulse.panorama.view.dialog.VersionAlertDialog;
import com.hp.impulse.sprocket.services.hpservice.CP4ServiceClass;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.ApplyUpdateAction;
import com.hp.impulselib.actions.FetchInformationAction;
import com.hp.impulselib.actions.listeners.ApplyUpdateListener;
import com.hp.impulselib.actions.listeners.FetchInformationListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.ErrorState;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.SprocketUpdateParameters;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;
import com.hp.impulselib.model.keys.SprocketFeatureKey;
import com.hp.impulselib.util.AppUtil;
import com.hp.impulselib.util.SprocketError;
import com.hprt.cp4lib.CP4Helper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>
 * Contains the basic custom actions that every subclass has to have,
 * like show a popup or check a certain condition.
 */
@SuppressWarnings("WeakerAccess")
public abstract class BaseActivity extends BaseConnectedActivity implements VersionAlertDialog.VersionAlertDialogActionListener {


    /**
     * Holds the first row of the connected-printer query, set by getConnectedPrinterObserver
     * through updateSprocketStudioPlusPrinterDetails. It stays null until that observer delivers a
     * non-empty list, and the CP4 auto-connection and firmware paths dereference it through
     * getBaseActivityPrinterDetails.
     */
    public static PrinterDetails BaseActivityPrinterDetails;
    /**
     * Firmware-check state shared by all screens. Flows set EXECUTING when they start a device
     * fetch, DONE after a successful install or an up-to-date answer, and READY after errors. It
     * is null until first set, and checkFirmwareUpgrade proceeds only when it is READY or
     * hasSentFirmware is true.
     */
    private static Constants.CheckFirmwareStatus checkFirmwareStatus;
    /**
     * Points at the most recently created BaseActivity, because onCreate overwrites it on each new
     * screen. openCleanDialog tests its concrete type and casts it to Activity to host the
     * cleaning dialog, so the dialog may appear on a screen other than the one that ran the check.
     */
    public static Context ctxt;
    /**
     * The single status snackbar shared across screens. Each show method dismisses the current one
     * through the snackbar manager before assigning a new one, and updateText writes into
     * whichever one is current.
     */
    public static com.hp.impulse.panorama.view.SnackBarView deviceStatusSnackBar;
    /**
     * Boxed Boolean, so getIsCollapseClicked returns null until a caller sets it.
     */
    private static Boolean isCollapseClicked;
    private static SprocketDeviceType sprocketDeviceSelectedType;
    /**
     * The last printing error that produced a dialog. broadcastReceiverPrintingError returns early
     * when the same error arrives again. It is cleared when a print job finishes, and also when
     * printing starts unless the error is ErrorPaperEmpty, so a paper-empty error stays marked as
     * shown across a new start.
     */
    public static SprocketError currentSprocketError = null;
    /**
     * Private and only ever set to true, in compareDateForAppVersionPopup. The recommended-update
     * popup is therefore shown at most once per process, whatever the stored "No" date says.
     */
    private static boolean isVisiable = false;
    public static boolean isPrintingDone = false;
    /**
     * Guards the thing-connected analytics in getConnectedPrinterObserver so it is reported once
     * per process. It is set only after the report calls return without throwing.
     */
    public static boolean isPrinterConnectedEventReported = false;
    /**
     * True while a firmware download or installation snackbar is up. It suppresses device-status
     * snackbar updates and blocks new firmware dialogs. resetFirmwareLogicVariables, the upgrade
     * error receiver and checkIfPrinterInErrorState clear it.
     */
    public static boolean mFWUpdationSnackbarVisible = false;
    /**
     * Set when a forced-upgrade dialog is posted or accepted, and it blocks another one from being
     * offered. resetFirmwareLogicVariables does not clear it.
     */
    public static boolean mFWUpdationIsDialogOpen = false;
    /**
     * Starts at DONE, and setSupplyBundleAction logs every change.
     */
    private static Constants.SupplyBundleAction supplyBundleAction = Constants.SupplyBundleAction.DONE;
    public static boolean mErrorSnackBarDismiss = false;
    /**
     * True from the moment an update is started (runApplyUpdateAction, downloadFilesNew, an HP600
     * retry) until completion or error. While it is set, device-status broadcasts do not touch the
     * snackbar, and the upgrade error receiver treats any error as a lost printer.
     */
    public static boolean mFWUpdationIsRunning = false;
    /**
     * Set by callFirmwareApplyModal when a screen that does not handle upgrade messages receives a
     * completion that needs the apply modal. It is cleared when a handling screen proceeds past
     * the status check.
     */
    public static boolean isProcessUpgradeFinishedInOtherScreen = false;
    /**
     * When false, checkFirmwareUpgradeNew and openFwDialog do not offer the forced-upgrade dialog.
     * Accepting a dialog sets it false, and the reset paths set it back to true.
     */
    public static boolean isFwUpdateDialogNeedToShow = true;
    public static boolean isFwNotRightNowClicked = false;
    /**
     * When true, startHP600DeviceDetailActivity shows the installation snackbar but skips handing
     * the file to cp4ServiceClass.onStartFirmwareUpgrade.
     */
    public static boolean hasHPSentFirmware = false;


    /**
     * Weak references let finished activities be garbage-collected even if unregisterActivity is
     * never reached for them. unregisterActivity also prunes references that have already been
     * cleared.
     */
    private static List<WeakReference<Activity>> activities = new ArrayList<>();

    /**
     * Adds a reference even if this activity is already listed, so calling it twice leaves two
     * entries for one activity.
     */
    protected static void registerActivity(Activity activity) {
        activities.add(new WeakReference<Activity>(activity));
    }

    protected static void unregisterActivity(Activity activity) {
        // Matches are collected first and removed afterwards, because removing from an ArrayList
        // inside a for-each over it throws ConcurrentModificationException. Entries whose referent
        // is gone are removed along with the given activity.
        List<WeakReference<Activity>> removeThese = new ArrayList<>();
        for (WeakReference<Activity> wr : activities) {
            Activity a = wr.get();
            if (a == null  || a == activity) {
                removeThese.add(wr);
            }
        }
        activities.removeAll(removeThese);
    }
    public static Constants.CheckFirmwareStatus getCheckFirmwareStatus() {
        return checkFirmwareStatus;
    }

    public static void setCheckFirmwareStatus(Constants.CheckFirmwareStatus checkFirmwareStatus) {
        BaseActivity.checkFirmwareStatus = checkFirmwareStatus;
    }

    public static void setIsCollapseClicked(Boolean isCollapseClicked) {
        BaseActivity.isCollapseClicked = isCollapseClicked;
    }

    public static Boolean getIsCollapseClicked() {
        return isCollapseClicked;
    }

    /**
     * Progress callbacks for the firmware flows. getListener returns this activity only when a
     * subclass implements the interface. A successful run goes onFirmwareDownloadingStart, then
     * onFirmwareInstallationStart(0.0f), then onFirmwareUpdateComplete, and failures at any stage
     * report onFirmwareDownloadingError.
     */
    public interface FirmwareListener {

        void onFirmwareDownloadingStart();

        void onFirmwareInstallationStart(float progress);

        /**
         * runApplyUpdateAction passes null here. startFirmwareInstallationProcess passes the map
         * returned by the latest-firmware lookup.
         */
        void onFirmwareUpdateComplete(Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> firmwareInfo);

        void onFirmwareDownloadingError();
    }

    /**
     * Supply bundle action.
     *
     * @return the supply bundle action
     */
    public static Constants.SupplyBundleAction getSupplyBundleAction() {
        return supplyBundleAction;
    }

    /**
     * Sets supply bundle action.
     *
     * @param supplyBundleAction the supply bundle action
     */
    public static void setSupplyBundleAction(Constants.SupplyBundleAction supplyBundleAction) {
        Log.d("SPROCKET_LOG","BaseActivity::setSupplyBundleAction:" + supplyBundleAction);
        BaseActivity.supplyBundleAction = supplyBundleAction;
    }

    /**
     * Asks SupplyBundleController for the printer's print count when a SprocketService is
     * available, and does nothing otherwise. A count of 12 or more opens the cleaning dialog, so
     * 12 triggers it and 11 does not. Errors are only logged.
     */
    private void checkPrintCount() {
        if (getSprocketService() != null) {
            Log.d("SPROCKET_LOG","GalleryActivity:executePrinterEligibleActions:setSupplyBundleAction:EXECUTING");
            SupplyBundleController.getInstance(getSprocketService(), this).getPrintCounts(getSprocketService(), new SupplyBundleController.getPrintPagesResult() {
                @Override
                public void onResult(Integer printOut) {

                    Log.e("HP500", "HP500 print out" + printOut);
                    if(printOut >= 12) {
                        openCleanDialog();
                    } else {
                        int i = printOut - 12;
                    }
                }
                @Override
                public void onError(SprocketException e) {

                    Log.e("HP500", "HP500 print out error");
                }
            });

        }


    }

    /**
     * Skips HomeActivity and PreviewPrintActivity. The persisted "isanotheractivityshowpopup" flag
     * is saved before the dialog is opened, so later calls show nothing until something else
     * clears that key.
     */
    private void openCleanDialog() {

        if(!(ctxt instanceof HomeActivity) && !(ctxt instanceof PreviewPrintActivity)) {
            if (!StoreUtil.getValue("isanotheractivityshowpopup", false, BaseActivity.this)) {
                StoreUtil.savePair("isanotheractivityshowpopup", true,BaseActivity.this);
                DialogUtils.openCleansheetDialogs((Activity) ctxt);
            }
        }
    }
    /**
     * Only logs and runs checkPrintCount. It is reached from the queue service connection, the CP4
     * auto-connection callback and the timer task.
     */
    private void updatePrintQueueCount() {
        Log.e("Print", "Print count");
        checkPrintCount();
    }
    private Timer timer;
    /**
     * Returns at once if a timer already exists, so repeated calls do not stack timers. Otherwise
     * it runs timerTask immediately and then every 2000 ms on the Timer's own background thread.
     */
    private void start() {
        if (timer != null) {
            return;
        }
        timer = new Timer();
        timer.scheduleAtFixedRate(timerTask, 0, 2000);
    }
    /**
     * Expects a prior start(), because it cancels and then nulls the timer without a null check.
     */
    private void stop() {
        timer.cancel();
        timer = null;
    }
    /**
     * Does nothing when no status snackbar exists.
     */
    public static void updateText(String text){
        if(deviceStatusSnackBar!=null){
            deviceStatusSnackBar.setTextNew(text);
        }
    }

    /**
     * Binds the shared-queue and CP4 services only when the shared-queue feature is supported. The
     * signature loop that follows only writes each signature's hash code to the log.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (SharedQueueUtil.isFeatureSupported(this)) {
            bindSharedQueueService();
        }

        PackageInfo packageInfo;
        // Starts as an empty array so the loop below runs zero times when the package lookup
        // throws NameNotFoundException.
        Signature[] signatures = new Signature[0];
        try {
            packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
            signatures = packageInfo.signatures;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        for (Signature signature : signatures) {
            Log.d("MyApp", "Signature hashcode : " + signature.hashCode());
        }
    }
    /**
     * Unbinds before super.onStop. unbindSharedQueueService unbinds each connection only if its
     * bound flag is set.
     */
    @Override
    protected void onStop() {
        unbindSharedQueueService();
        super.onStop();
    }

    /**
     * Set true in onResume and false in onPause, and exposed through isActivityInForeground.
     */
    private boolean isActivityForeground = false;

    private ApplicationController applicationController;

    private CP4ServiceClass cp4ServiceClass;

    /**
     * The last non-empty HP600 firmware lookup result from
     * checkSprocketStudioPlusFirmwareUpgradeNewFlow, returned by getWFirmwareMapObject.
     */
    private Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> mWebFirmwareInfo;

    private SnackbarManager snackbarManager;

    private ViewGroup snackBarContainer;

    private PermissionsRequestListener permissionsRequestListener;

    private CustomDialogFragment mErrorDialog;

    /**
     * A new instance is created on every registerEvents call. unRegisterEvents unregisters
     * whichever instance was registered last.
     */
    private NetworkStateReceiver mNetworkReceiver;

    private FirebaseAnalytics firebaseAnalytics;

    private static String firmwareSnackbarText;

    /**
     * The last device status that changed the snackbar. onResume passes it back to
     * updateStatusSnackBar with overrideError set, so the snackbar comes back after the screen
     * returns.
     */
    private ErrorState currentSprocketState = null;

    /**
     * True from the moment a permission dialog or system prompt is started until
     * onRequestPermissionsResult handles the answer. While it is set, a repeat check goes straight
     * to the system prompt instead of the explanatory dialog.
     */
    private boolean waitingForPermissionResult = false;

    /**
     * Holds the apply or retry firmware dialog. callFirmwareApplyModal shows nothing while it is
     * non-null, and resetFirmwareApplyModal and closeResetPrinterDialog null it.
     */
    private CustomDialogFragment resetPrinterDialog;

    /**
     * Simple class names of screens that skip the printing error and progress receivers. They are
     * compared case-insensitively by isActivityMustRegisterEvents.
     */
    private static final String[] activitiesNotRegister = new String[]{ImageShareHandlerActivity.class.getSimpleName(), PrintQueueActivity.class.getSimpleName()};

    /**
     * Simple class names of screens that register both the upgrade progress and upgrade error
     * receivers, and that are allowed to show the apply modal in callFirmwareApplyModal.
     */
    private static final String[] activitiesToRegisterUpgradeMessages = new String[]{GalleryActivity.class.getSimpleName(), DeviceDetailActivity.class.getSimpleName()};

    /**
     * Set true when the upgrade-complete broadcast arrives and cleared after applyUpdate succeeds.
     * While true, checkFirmwareUpgrade runs even when checkFirmwareStatus is not READY.
     */
    private static boolean hasSentFirmware = false;

    long mLastClickTime = 0;

    /**
     * Answers a pending Bluetooth request after the user switches the adapter on. The action and
     * state are both checked, so OFF and TURNING_ON broadcasts are ignored. The listener is nulled
     * after one call so it fires at most once. It is registered in onCreate and unregistered in
     * onDestroy.
     */
    BroadcastReceiver bluetoothBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Bluetooth was switched on: report the pending permission request as granted
            if (intent.getAction() != null
                    && intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)
                    && BluetoothAdapter.STATE_ON == intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE)
                    && permissionsRequestListener != null) {
                permissionsRequestListener.onPermissionRequestResult(true);
                permissionsRequestListener = null;
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * The cast expects the application object to be an ApplicationController. snackbarManager is
     * created here, before onResume can show a status snackbar through it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applicationController = (ApplicationController) getApplicationContext();
        // Overwrites the shared static context, so after this line openCleanDialog refers to the
        // newest screen.
        ctxt =BaseActivity.this;
        // Initialize Crashlytics
        CrashUtil.initializeFabric(this);
        this.registerReceiver(bluetoothBroadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        snackbarManager = new SnackbarManager(this);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // observe is tied to this activity's lifecycle, so LiveData stops delivering once the
        // activity is destroyed.
        getConnectedPrinterObserver();
        registerActivity(this);

    }


    @Override
    protected void onResume() {
        // Any exception thrown by super.onResume is printed and swallowed, and the rest of
        // onResume still runs.
        try{
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        isActivityForeground = true;
        Log.d("SPROCKET_LOG", "BaseActivity:onResume:18 " + this.getClass().getSimpleName());
        // Makes this activity the application's current one. clearReferences undoes this in
        // onPause only while this activity is still the current one.
        applicationController.setCurrentActivity(this);
        registerEvents();
        // overrideError is true, so the saved status is shown again even though it matches the
        // previous error. That restores the snackbar after the pause.
        if (currentSprocketState != null) updateStatusSnackBar(currentSprocketState, true);
    }

    /**
     * Returns true only when the name matches SPROCKET_STUDIO ignoring case and the battery state
     * is LUZON_CHARGING. Any other name gives false. luzon must be non-null because
     * equalsIgnoreCase is called on it.
     */
    public boolean checkIfLuzonIsCharging(String luzon, DeviceUtil.BatteryState batteryState) {
        if(luzon.equalsIgnoreCase(Constants.DeviceType.SPROCKET_STUDIO.getName())) {
            if(batteryState == DeviceUtil.BatteryState.LUZON_CHARGING)
                return true;
            else {
                return false;
            }
        } else {
            return false;
        }
    }
    public boolean isActivityInForeground() {
        return isActivityForeground;
    }

    public void setSnackBarContainer(ViewGroup snackBarContainer) {
        this.snackBarContainer = snackBarContainer;
    }

    public SnackbarManager getSnackbarManager() {
        return snackbarManager;
    }

    /**
     * Becomes true only in onServiceConnected, and unbindSharedQueueService checks it before
     * unbinding the queue connection.
     */
    boolean sharedQueueServiceBound = false;

    /**
     * Set to true right after bindService is called, without waiting for the connection callback.
     */
    boolean cp4ServiceBound = false;

    /**
     * Set from the LocalBinder when the service connects and nulled on disconnect. It is public,
     * so subclasses can call it directly.
     */
    public com.hp.impulse.panorama.services.SharedQueueService sharedQueueService;

    /**
     * Takes the service instance out of SharedQueueService.LocalBinder and then runs the
     * print-count check, which needs the SprocketService and not this queue service.
     */
    private ServiceConnection sharedQueueServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d("SPROCKET_LOG", "PrintQueueActivity:onServiceConnected");
            com.hp.impulse.panorama.services.SharedQueueService.LocalBinder binder = (com.hp.impulse.panorama.services.SharedQueueService.LocalBinder) service;
            sharedQueueService = binder.getService();
            sharedQueueServiceBound = true;
            updatePrintQueueCount();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            Log.d("SPROCKET_LOG","PrintQueueActivity:onServiceDisconnected");
            sharedQueueService = null;
            sharedQueueServiceBound = false;

        }
    };
    /**
     * cp4ServiceClass is assigned before autoConnectionForHP600Printers runs, because that method
     * dereferences it. The subclass hook onCP4ServiceConnected is called last. On disconnect the
     * field is nulled and the inherited sprocket-disconnected handler runs.
     */
    private final ServiceConnection serviceConnectionHP600 = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // Bound to CP4ServiceClass, cast the IBinder and get the service instance
            com.hp.impulse.sprocket.services.hpservice.CP4ServiceClass.HPDiscoveryServiceBinder mBinder = (com.hp.impulse.sprocket.services.hpservice.CP4ServiceClass.HPDiscoveryServiceBinder) service;
            cp4ServiceClass = mBinder.getService();
                autoConnectionForHP600Printers();
                onCP4ServiceConnected(cp4ServiceClass);

        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            cp4ServiceClass = null;
            onSprocketServiceDisconnected();
        }
    };

    /**
     * BIND_AUTO_CREATE starts each service if it is not running. Both connections are owned by
     * this activity and released in onStop.
     */
    private void bindSharedQueueService() {
        bindService(new Intent(this, SharedQueueService.class), sharedQueueServiceConnection, Context.BIND_AUTO_CREATE);
        bindService(new Intent(this, CP4ServiceClass.class), serviceConnectionHP600, Context.BIND_AUTO_CREATE);
        cp4ServiceBound = true;
    }

    /**
     * Called once CP4ServiceClass is bound; subclasses that drive the HP600 override it.
     */
    protected void onCP4ServiceConnected(CP4ServiceClass cp4ServiceClass) {
    }

    /**
     * Uses the SprocketService connection state to decide whether to start a CP4 connection. It
     * does nothing when no SprocketService exists. Each path needs printer details and CP4Helper
     * not connected. When a current device is reported, an "AP" printer type starts AP-mode
     * scanning by name; when device access fails, an "AP" printer connects by stored IP. Every
     * other printer type gets the connect-by-IP dialog in both cases.
     */
    public void autoConnectionForHP600Printers() {
        if (getSprocketService() == null) return;
        getSprocketService().getCurrentDevice(new SprocketService.DeviceAccessListener() {
            @Override
            public void onSelectedDevice(SprocketClient client) {
                // The client is kept in sprocketClient, which the permission dialogs later pass to
                // PrintQueueActivity.goToPrintQueue.
                sprocketClient = client;
                // A SprocketService client that is CONNECTING or CONNECTED skips the CP4
                // connection attempt.
                if (sprocketClient.getConnectedState() != SprocketClientListener.ConnectedState.CONNECTING && sprocketClient.getConnectedState() != SprocketClientListener.ConnectedState.CONNECTED) {
                    if (getBaseActivityPrinterDetails() != null) {
                        if (!CP4Helper.INSTANCE.isConnect()) {
                            if (getBaseActivityPrinterDetails().getPrinterType().equals("AP")) {
                                cp4ServiceClass.onAPModeScanning(BaseActivity.this, getBaseActivityPrinterDetails().getName(), getBaseActivityPrinterDetails());
                            } else {
                                cp4ServiceClass.showConnectByIpDialog(getBaseActivityPrinterDetails().getIp(), BaseActivity.this, getBaseActivityPrinterDetails());
                            }
                        }
                    }
                }
                // Runs the print-count check whatever the connection outcome, but only when a
                // current device was reported.
                updatePrintQueueCount();
            }
            @Override
            public void onError(SprocketException e) {
                if (getBaseActivityPrinterDetails() != null) {
                    if (!CP4Helper.INSTANCE.isConnect()) {
                        if (getBaseActivityPrinterDetails().getPrinterType().equals("AP")) {
                            cp4ServiceClass.connectDeviceUsingAddress(getBaseActivityPrinterDetails().getIp(), getBaseActivityPrinterDetails());
                        } else {
                            cp4ServiceClass.showConnectByIpDialog(getBaseActivityPrinterDetails().getIp(), BaseActivity.this, getBaseActivityPrinterDetails());
                        }
                    }
                }
            }
        });
    }
    /**
     * Each unbind depends on its own flag. The flags are reset so a second call does nothing.
     */
    private void unbindSharedQueueService() {
        if (sharedQueueServiceBound) {
            unbindService(sharedQueueServiceConnection);
            sharedQueueServiceBound = false;
        }
        if (cp4ServiceBound) {
            unbindService(serviceConnectionHP600);
            cp4ServiceBound = false;
        }
    }
    /**
     * The animation call comes right after startActivity so the forward slide transition applies
     * to this launch.
     */
    protected void startActivityWithSlideAnimation(Intent intent) {
        startActivity(intent);
        AnimatorUtil.addSlideReadingForwardAnimation(this, false);
    }

    protected void startActivityWithBackSlideAnimation(Intent intent) {
        startActivity(intent);
        AnimatorUtil.addSlideReadingBackwardAnimation(this, false);
    }

    protected void startActivityWithSlideOverAnimation(Intent intent) {
        startActivity(intent);
        AnimatorUtil.addSlideOverReadingForwardAnimation(this, false);
    }

    /**
     * The no-argument overloads pass false as shouldCorrect to AnimatorUtil.
     */
    protected void overrideFinishTransitionWithSlideOverAnimation() {
        overrideFinishTransitionWithSlideOverAnimation(false);
    }

    protected void overrideFinishTransitionWithSlideOverAnimation(boolean shouldCorrect) {
        AnimatorUtil.addSlideOverReadingBackwardAnimation(this, shouldCorrect);
    }

    protected void overrideFinishTransitionWithSlideAnimation() {
        overrideFinishTransitionWithSlideAnimation(false);
    }

    protected void overrideFinishTransitionWithSlideAnimation(boolean shouldCorrect) {
        AnimatorUtil.addSlideReadingBackwardAnimation(this, shouldCorrect);
    }

    /**
     * Runs on the java.util.Timer background thread, not the UI thread, each time start's schedule
     * fires.
     */
    private TimerTask timerTask = new TimerTask() {

        @Override
        public void run() {
            updatePrintQueueCount();
        }
    };

    /**
     * Registers the per-screen receivers, and the choice depends on this screen's simple class
     * name. Excluded screens skip the printing error, start and finished receivers. Gallery and
     * DeviceDetail register upgrade progress and error. Other screens register progress only when
     * the firmware-status feature is on. Every screen registers completion, device status, queue
     * size and the network receiver.
     */
    private void registerEvents() {
        Context context = getApplicationContext();

        if (context == null) {
            Log.e("SPROCKET_LOG", "BaseActivity:registerEvents:235 CONTEXT IS NULL");
            return;
        }

        // A new receiver per resume. Combined with the single unregisterReceiver in
        // unRegisterEvents, onPause has to run after each registerEvents before the next one.
        mNetworkReceiver = new NetworkStateReceiver();

        if (isActivityMustRegisterEvents()) {
            LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiverPrintingError, new IntentFilter("printing_error"));
            LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiverStartPrinting, new IntentFilter("queue_start_printing"));
            LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiverPrintJobFinished, new IntentFilter("queue_print_job_finished"));

        }

        if (isActivityMustRegisterUpgradeEvents()) {
            LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiverBackgroundUpgrade_Progress, new IntentFilter("broadcast_fileupload_onprogress"));
            LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiverBackgroundUpgrade_Error, new IntentFilter("broadcast_fileupload_onerror"));
        } else if (FeaturesController.get().isFirmwareUpgradeStatusAvailable(getApplicationContext())) {
            LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiverBackgroundUpgrade_Progress, new IntentFilter("broadcast_fileupload_onprogress"));
        }
        // Registered on every screen, so callFirmwareApplyModal runs wherever a completion
        // arrives. It uses isActivityMustRegisterUpgradeEvents to hand the modal to another
        // screen.
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiverBackgroundUpgrade_Complete, new IntentFilter("broadcast_fileupload_oncomplete"));

        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiverDeviceStatus, new IntentFilter("device_status"));

        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiverQueueSizeChanged, new IntentFilter("queue_size_changed"));

        // The network receiver is a platform broadcast registered on the activity, unlike the
        // local broadcasts above. It calls checkAppVersion when connectivity changes and a network
        // is available.
        registerReceiver(mNetworkReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
    }
    /**
     * Called from the start-printing receiver. Excluded screens never get progress updates. The
     * receiver unregisters itself on its first non-null progress.
     */
    private void registerPrintingProgressEvent() {
        if (isActivityMustRegisterEvents()) {
            Context context = getApplicationContext();

            if (context == null) {
                Log.e("SPROCKET_LOG", "BaseActivity:onResume:52 context is NULL");
                return;
            }
            LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiverPrintingProgress, new IntentFilter("queue_current_sending_progress"));
        }
    }

    private void unregisterPrintingProgressEvent() {
        if (isActivityMustRegisterEvents()) {
            Context context = getApplicationContext();

            if (context == null) {
                Log.e("SPROCKET_LOG", "BaseActivity:onResume:52 context is NULL");
                return;
            }
            LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiverPrintingProgress);
        }
    }

    /**
     * Unregisters every receiver, including ones this screen never registered.
     * LocalBroadcastManager.unregisterReceiver does nothing for an unknown receiver. The platform
     * unregisterReceiver for mNetworkReceiver, however, expects registerEvents to have registered
     * it.
     */
    private void unRegisterEvents() {
        Context context = getApplicationContext();

        if (context == null) {
            Log.e("SPROCKET_LOG", "BaseActivity:unRegisterEvents:66 context is NULL");
            return;
        }

        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiverPrintingError);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiverPrintJobFinished);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiverStartPrinting);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiverPrintingProgress);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiverDeviceStatus);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiverBackgroundUpgrade_Progress);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiverBackgroundUpgrade_Complete);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiverBackgroundUpgrade_Error);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiverQueueSizeChanged);

        unregisterReceiver(mNetworkReceiver);
    }

    /**
     * A new job start clears the remembered error so a repeat of the same error shows again.
     * ErrorPaperEmpty is the exception, so it keeps counting as already shown. Progress listening
     * then starts for this job.
     */
    private BroadcastReceiver broadcastReceiverStartPrinting = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("SPROCKET_LOG", "BaseActivity:onReceive:52 START_PRINTING");
            if (!SprocketError.ErrorPaperEmpty.equals(currentSprocketError)) {
                currentSprocketError = null;
            }
            registerPrintingProgressEvent();
        }
    };

    /**
     * Returns false when the class name matches an excluded name ignoring case, otherwise true.
     * For example PrintQueueActivity gives false and GalleryActivity gives true. Subclasses of an
     * excluded screen have their own simple name and are not excluded.
     */
    private boolean isActivityMustRegisterEvents() {
        String activityName = this.getClass().getSimpleName();

        boolean registerErrors = true;

        for (String acitivtyNotRegister : activitiesNotRegister) {
            if (activityName.equalsIgnoreCase(acitivtyNotRegister)) {
                registerErrors = false;
                break;
            }
        }

        Log.d("SPROCKET_LOG", "BaseActivity:isActivityMustRegisterEvents:71 " + activityName + " : " + registerErrors);

        return registerErrors;
    }

    /**
     * Returns true only for GalleryActivity and DeviceDetailActivity, compared by simple name
     * ignoring case.
     */
    private boolean isActivityMustRegisterUpgradeEvents() {
        String activityName = this.getClass().getSimpleName();

        boolean registerErrors = false;

        for (String acitivtyToRegisterUpgradeMessages : activitiesToRegisterUpgradeMessages) {
            if (activityName.equalsIgnoreCase(acitivtyToRegisterUpgradeMessages)) {
                registerErrors = true;
                break;
            }
        }
        return registerErrors;
    }

    private BroadcastReceiver broadcastReceiverQueueSizeChanged = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Clearing the remembered error lets the next job's first error show its dialog even if it is
     * the same error as before.
     */
    private BroadcastReceiver broadcastReceiverPrintJobFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("SPROCKET_LOG","BaseActivity:onReceive:189 PRINT_FINISHED");
            currentSprocketError = null;
        }
    };

    /**
     * Last whole percentage reported, shared by the background-upgrade receiver and the HP600
     * progress callbacks so that a repeated value shows no new toast. Completion and error
     * broadcasts reset it to 0.
     */
    private int progressInPercentage = 0;
    private boolean isSendingFirmware = false;

    /**
     * Private, and only ever set to false, in the progress receiver. The modal reset and the
     * DO_NOT_SHOW marking there therefore happen at most once per activity instance.
     */
    private boolean needResetFirmwareLogic = true;
    private Toast mToast = null;

    /**
     * Turns fractional send progress into whole-percent toasts and marks the apply status so that
     * completion can bring up the modal. Intents or bundles that are null are ignored.
     */
    private BroadcastReceiver broadcastReceiverBackgroundUpgrade_Progress = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            Bundle bundle = intent.getExtras();

            if (bundle == null) {
                return;
            }

            float progress = bundle.getFloat("broadcast_fileupload_onprogress_extra_float", 0.0f);
            // The float is treated as a fraction and truncated. For example 0.256f becomes 25, and
            // a following 0.259f also gives 25, so no second toast appears.
            int percentage =(int) (progress * 100);
            if(percentage!= progressInPercentage){
                progressInPercentage = percentage;

                Log.d("SPROCKET_LOG","BaseActivity:onReceive:309 FW_UPGRADE progress: " + percentage + " %");

                if (FeaturesController.get().isFirmwareUpgradeStatusAvailable(getApplicationContext())) {
                    // The previous toast is cancelled first so that quick updates replace each
                    // other instead of queuing.
                    if (mToast != null) {
                        mToast.cancel();
                        mToast = null;
                    }
                    mToast = Toast.makeText(getApplicationContext(),getString(R.string.sending_fw_to_printer) + percentage + " %" , Toast.LENGTH_SHORT);
                    mToast.show();
                }
                isSendingFirmware = true;
            }
            // isSendingFirmware is never cleared, so this runs on the first progress event only.
            // Setting DO_NOT_SHOW here is what lets the completion receiver advance the status and
            // request the modal with the analytics flag.
            if (isSendingFirmware && needResetFirmwareLogic) {
                needResetFirmwareLogic = false;
                resetFirmwareApplyModal();
                Constants.FirmwareApplyUpdateStatus.setCurrentStatus(Constants.FirmwareApplyUpdateStatus.DO_NOT_SHOW, getApplicationContext());
            }
        }
    };

    /**
     * A DO_NOT_SHOW status, set by the progress receiver, is advanced to getNextSate's result and
     * the modal is requested with shouldSendAnalytics true. Otherwise the modal is requested with
     * false. In both cases the modal is requested with downloading false and no state, so
     * callFirmwareApplyModal fetches the device state itself when it decides to show the modal.
     */
    private BroadcastReceiver broadcastReceiverBackgroundUpgrade_Complete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("SPROCKET_LOG", "BaseActivity:broadcastReceiverBackgroundUpgrade_Complete:onReceive:644 FW_UPGRADE");
            progressInPercentage = 0;

            boolean sendRegistredEvent = false;
            Constants.FirmwareApplyUpdateStatus currentStatus = Constants.FirmwareApplyUpdateStatus.getCurrentStatus(getApplicationContext());


            if (currentStatus == Constants.FirmwareApplyUpdateStatus.DO_NOT_SHOW) {
                Constants.FirmwareApplyUpdateStatus.setCurrentStatus(Constants.FirmwareApplyUpdateStatus.getNextSate(currentStatus), getApplicationContext());
                sendRegistredEvent = true;
            }
            // Marks the firmware as sent, which lets checkFirmwareUpgrade run again even when its
            // status is not READY.
            hasSentFirmware = true;
            callFirmwareApplyModal(false, sendRegistredEvent, null);
        }
    };

    /**
     * Handles a failed firmware send on any screen that registered it. A null intent returns
     * before the status is reset, while a null bundle returns after it. The flags at the end are
     * reset only when the bundle is present.
     */
    private BroadcastReceiver broadcastReceiverBackgroundUpgrade_Error = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("SPROCKET_LOG","BaseActivity:broadcastReceiverBackgroundUpgrade_Error:onReceive:579 FW_UPGRADE");
            progressInPercentage = 0;
            if (intent == null) {
                return;
            }
            setCheckFirmwareStatus(Constants.CheckFirmwareStatus.READY);
            Bundle bundle = intent.getExtras();

            if (bundle == null) {
                return;
            }

            // The error arrives as a Serializable extra, put there by onSendFirmwareError.
            Exception error = (Exception) bundle.getSerializable("broadcast_fileupload_onerror_extra_error");
            Log.d("SPROCKET_LOG","BaseActivity:broadcastReceiverBackgroundUpgrade_Error:onReceive:336 FW_UPGRADE " + error);
            dismissDeviceStatusSnackbar();
            boolean hideActiovity = true;
            // The disconnected popup appears when an update is running, or when the snackbar is
            // visible and the message contains "Lost connection". For example, "Timeout" with no
            // update running and the snackbar visible shows nothing. The same message with
            // mFWUpdationIsRunning true shows the popup.
            if(mFWUpdationIsRunning ||(mFWUpdationSnackbarVisible && error != null && error.getMessage() != null && error.getMessage().contains("Lost connection"))){
                if(DialogUtils.fwDialog != null){
                    DialogUtils.fwDialog.dismiss();
                }
                // Only DeviceDetailActivity finishes here. Other screens stay open under the
                // popup.
                finishActiovity();
                DialogUtils.buildDialogHP600FirmwareUpgradeErrorPopUp(BaseActivity.this, getString(R.string.sprocket_title_printer_disconnected), getString(R.string.sprocket_error_printer_disconnected), hideActiovity, null);
                setGetFirmwareUpgradeContainerVisibility(View.GONE);
            }
            mFWUpdationSnackbarVisible = false;
            mFWUpdationIsRunning = false;
            isFwUpdateDialogNeedToShow = true;
            isFwNotRightNowClicked = false;

        }
    };

    /**
     * Turns printing-error broadcasts into cleaning, calibration and error dialogs. errorState
     * must be present, because getSprocketError is called on it without a check.
     */
    private BroadcastReceiver broadcastReceiverPrintingError = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("SPROCKET_LOG", "BaseActivity:onErrorReceive:50");
            ErrorState errorState = intent.getParcelableExtra("printing_error_extra_exception");
            SprocketError error = errorState.getSprocketError();

            SprocketDevice device = intent.getParcelableExtra("printing_error_extra_sprocket_device");
            if (error != null) {
                Log.d("SPROCKET_LOG", "PRINT STATUS:" + error);
                // ErrorNone ends the broadcast. When ApplicationController.isneedShowpopup is
                // false it closes the cleaning UI and shows the cleaning-printing dialog.
                // Otherwise it closes an open calibrate dialog.
                if (error.equals(SprocketError.ErrorNone) ) {
                    Log.d("SPROCKET_LOG", "PRINT STATUS: SprocketError.ErrorNone");
                    if (!ApplicationController.isneedShowpopup) {
                        ApplicationController.Isbytevalue = "0";
                        disCloseCleaning();
                        if(DialogUtils.CleanSheetDialog != null) {
                            DialogUtils.CleanSheetDialog.dismiss();
                        }
                        Copilot.getInstance().Report.logEvent(new CleaningSheetEvent("base"));
                        DialogUtils.buildDialogCleaningPrinting(BaseActivity.this, false);
                        ApplicationController.isCalibratingShow = false;
                    } else {
                        if (DialogUtils.mDialog != null) {
                            DialogUtils.isCalibratepopup = false;
                            DialogUtils.mDialog.dismiss();
                        }
                    }
                    return;
                } else if (error.toString().equals("ErrorBatteryLowHplpp")) {
                    Log.d("SPROCKET_LOG", "PRINT STATUS: SprocketError.ErrorNone");
                    if (ApplicationController.Isbytevalue.equals("48502B010403010002")) {
                        ApplicationController.Isbytevalue = "0";
                        if (!ApplicationController.isneedShowpopup) {
                            Copilot.getInstance().Report.logEvent(new CleaningSheetEvent("base"));
                            DialogUtils.buildDialogCleaningPrinting(BaseActivity.this, false);
                            ApplicationController.isCalibratingShow = false;
                        } else {
                            if (DialogUtils.mDialog != null) {
                                DialogUtils.isCalibratepopup = false;
                                DialogUtils.mDialog.dismiss();
                            }
                        }
                    }
                    return;
                }else if(error.equals(SprocketError.ErrorCalibrating)){
                } else if (error == currentSprocketError) {
                    //error already displayed
                    if (DialogUtils.isCalibratepopup) {
                        DialogUtils.isCalibratepopup = false;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Dialog calibrateDialog = DialogUtils.mDialog;
                            }
                        }, 8000);
                    }
                    Log.d("SPROCKET_LOG", "BaseActivity:onErrorReceive:64 SAME ERROR ALREADY SHOWN");
                    return;
                } else {
                    // A different error clears the remembered one. If an early return follows,
                    // such as a null device or ErrorConnectionFull, no error is remembered
                    // afterwards.
                    currentSprocketError = null;
                }
                if (device == null) {
                    Log.d("SPROCKET_LOG", "BaseActivity:broadcastReceiverPrintingError: DEVICE IS NULL");
                    return;
                } else if (error == SprocketError.ErrorConnectionFull) {
                    return;
                }else if(error.equals(SprocketError.ErrorCalibrating) && ApplicationController.isCalibratingShow) {
                    return;
                }

                // The toast is used only when this screen has no snackbar container.
                // showToastPrinterErrorMessage is an empty hook in this class.
                if (PrinterError.shouldDisplayPrinterError(error) && snackBarContainer == null) {
                    showToastPrinterErrorMessage(error);
                }

                // A blocking error ends progress listening for the current job. A non-blocking
                // error keeps it.
                if (errorState.isBlocking()) {
                    unregisterPrintingProgressEvent();
                }

                // Send printing error to analytics
                MetricsManager.getInstance(context).sendEvent(GoogleAnalyticsUtil.CategoryName.PRINT_JOB, GoogleAnalyticsUtil.ActionName.ERROR, GoogleAnalyticsUtil.getPrinterLabel(device));
                MetricsManager.getInstance(context).sendEvent(GoogleAnalyticsUtil.CategoryName.PRINT_JOB_ERROR, PrinterError.getPrintErrorHeaderWithoutLocale(getApplicationContext(), error), GoogleAnalyticsUtil.getPrinterLabel(device));


                // The dialog appears only when Bluetooth is on. The error is remembered as shown
                // either way.
                if (isBluetoothEnabled()) {
                    Log.e("HP500","error code  " + error);
                    DialogUtils.buildDialogPrinterErrorErrorSkipCutting(BaseActivity.this, AppUtil.PRINT_COPY_COUNT , error);
                }


                currentSprocketError = error;
            } else {
                Log.d("SPROCKET_LOG", "BaseActivity:onErrorReceive:56 NO ERROR FOUND");
            }
        }

    };



    /**
     * Device status snackbars are not updated while firmware is being installed, so the firmware
     * snackbar stays on screen.
     */
    private BroadcastReceiver broadcastReceiverDeviceStatus = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ErrorState errorState = intent.getParcelableExtra("device_status_extra_error");
            // skip status updates while a firmware update is running or its snackbar is shown
            if (!mFWUpdationIsRunning && !mFWUpdationSnackbarVisible) {
                updateStatusSnackBar(errorState, false);
            }
        }
    };

    /**
     * Unregisters itself on the first non-null progress, so each start-printing broadcast lets at
     * most one progress event through.
     */
    private BroadcastReceiver broadcastReceiverPrintingProgress = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("SPROCKET_LOG", "BaseActivity:onReceive:150 Printing Progress");
            Progress progress = intent.getParcelableExtra("queue_current_sending_progress_extra");
            if (progress == null) return;
            unregisterPrintingProgressEvent();
        }
    };

    /**
     * Returns UNAVAILABLE when there is no SprocketService. It returns ENABLED only when an active
     * device both supports BACKGROUND_FW_UPDATE and reports it true, and NOT_ENABLED in every
     * other case, including no active device.
     */
    public Constants.StatusFirmwareBackground getStatusFirmwareBackground() {
        if (getSprocketService() == null) {
            Log.e("SPROCKET_LOG", "BaseActivity:getStatusFirmwareBackground:326 FW_UPGRADE SERVICE IS NULL");
            return Constants.StatusFirmwareBackground.UNAVAILABLE;
        }
        SprocketDevice sprocketDevice = getSprocketService().getCurrentActiveDevice();
        Constants.StatusFirmwareBackground statusFirmwareBackground = Constants.StatusFirmwareBackground.NOT_ENABLED;
        if (sprocketDevice != null && sprocketDevice.getFeatures().supportsKey(SprocketFeatureKey.BACKGROUND_FW_UPDATE) && sprocketDevice.getFeatures().get(SprocketFeatureKey.BACKGROUND_FW_UPDATE)) {
            statusFirmwareBackground = Constants.StatusFirmwareBackground.ENABLED;
        }
        Log.d("SPROCKET_LOG", "BaseActivity:getStatusFirmwareBackground:328 FW_UPGRADE " + statusFirmwareBackground.name());
        return statusFirmwareBackground;
    }

    /**
     * Posted to the UI thread because callers include device-action callbacks.
     */
    protected void showSuccessFwUpgradeModal() {
        runOnUiThread(() -> DialogUtils.buildDialogFirmwareUpdateWaitPrinterOk().show(getSupportFragmentManager()));
    }
    /**
     * Moves the active-device tag from the previous device type to the new one, then runs the
     * inherited handling. The apply modal state is reset last, so a pending firmware prompt for
     * the previous printer returns to WAITING.
     */
    @Override
    public void onSprocketServiceActiveDeviceChanged(SprocketDevice previousDevice, SprocketDevice newDevice) {

        if (previousDevice != null) UAEvents.removeTag(UAEvents.buildActiveDeviceTag(previousDevice.getDeviceType()));
        if (newDevice != null) UAEvents.setTag(UAEvents.buildActiveDeviceTag(newDevice.getDeviceType()));
        super.onSprocketServiceActiveDeviceChanged(previousDevice, newDevice);
        resetFirmwareApplyModal();
    }

    /**
     * Positive retries runApplyUpdateAction, and negative resets the modal state. The failure is
     * logged to analytics with the error message before the dialog is built.
     */
    protected void showTryAgainFwUpgradeModal(SprocketException error) {
        Runnable negativeAction = this::resetFirmwareApplyModal;

        Copilot.getInstance().Report.logEvent(new ErrorReportEvent("firmware_upgrade_failed",error.getMessage()));
        runOnUiThread(() -> resetPrinterDialog = DialogUtils.buildDialogFirmwareUpdateRestartNowError(this::runApplyUpdateAction, negativeAction));
        resetPrinterDialog.show(getSupportFragmentManager());
    }

    /**
     * DeviceDetailActivity shows its firmware container again. The status goes back to WAITING,
     * and dropping resetPrinterDialog lets callFirmwareApplyModal show a new dialog later.
     */
    public void resetFirmwareApplyModal() {
        Log.d("SPROCKET_LOG", "BaseActivity:resetFirmwareApplyModal:411 FW_UPGRADE");
        setGetFirmwareUpgradeContainerVisibility(View.VISIBLE);
        Constants.FirmwareApplyUpdateStatus.setCurrentStatus(Constants.FirmwareApplyUpdateStatus.WAITING, getApplicationContext());
        resetPrinterDialog = null;
    }
    /**
     * Closes the dialog only if it is showing, and drops the reference either way.
     */
    public void closeResetPrinterDialog() {
        if (resetPrinterDialog != null && resetPrinterDialog.isShowing()) {
            resetPrinterDialog.onClose();
        }
        resetPrinterDialog = null;
    }

    public boolean isResetPrinterDialogShowing() {
        if (resetPrinterDialog != null) return resetPrinterDialog.isShowing();
        return false;
    }
    /**
     * Decides whether a sent firmware is offered. A screen that does not register upgrade events
     * only sets isProcessUpgradeFinishedInOtherScreen when the status requires a modal, leaving
     * the work to another screen. Nothing happens while the status is DO_NOT_SHOW, while a reset
     * dialog already exists, or while the Gallery navigation drawer is open.
     */
    public void callFirmwareApplyModal(boolean downloading, boolean shouldSendAnalytics, SprocketDeviceState state) {
        Log.e("hp500 fiurmaware", "finishing");
        Constants.FirmwareApplyUpdateStatus currentStatus = Constants.FirmwareApplyUpdateStatus.getCurrentStatus(getApplicationContext());

        // Screens outside Gallery and DeviceDetail only record that a modal is owed when the
        // status requires one, and then return.
        if (!isActivityMustRegisterUpgradeEvents() && currentStatus.mustShowModal()) {
            isProcessUpgradeFinishedInOtherScreen = true;
            return;
        }

        // Only proceeds when the status is not DO_NOT_SHOW and no apply or retry dialog exists, so
        // two dialogs cannot stack.
        if(!(currentStatus == Constants.FirmwareApplyUpdateStatus.DO_NOT_SHOW) && resetPrinterDialog == null) {
            isProcessUpgradeFinishedInOtherScreen = false;

            // An open navigation drawer in Gallery postpones the modal, and
            // isProcessUpgradeFinishedInOtherScreen has already been cleared by then.
            if (this instanceof GalleryActivity && ((GalleryActivity) this).isNavigationDrawerVisible()) {
                return;
            }

            boolean showModal = false;

            // Examples: a completion broadcast with shouldSendAnalytics true shows the modal on
            // DeviceDetail. A Gallery or Preview screen shows it when the status requires a modal
            // even with both flags false. DeviceDetail with both flags false and a status that
            // does not require a modal shows nothing.
            if (shouldSendAnalytics || downloading || ((this instanceof GalleryActivity || this instanceof PreviewActivity) && currentStatus.mustShowModal())) {
                showModal = true;
            }

            if (showModal) {
                // Without a state the device is queried first. Either way the apply modal is shown
                // only when hasThresholdsToShowApplyFirmware passes.
                if (state == null) {
                    retrieveStateForApplyFirmware(downloading, currentStatus);
                } else {
                    if (hasThresholdsToShowApplyFirmware(state)) {
                        showFirmwareApplyModal(shouldSendAnalytics, currentStatus);
                    }
                }
            }
        }
    }

    /**
     * Positive runs the apply update. Negative records "not right now", shows the firmware
     * container, tags the dismissal and resets the modal state. A success completion event is
     * logged to analytics when the dialog is built, before the user answers.
     */
    private void showFirmwareApplyModal(boolean shouldSendAnalytics, Constants.FirmwareApplyUpdateStatus currentStatus) {
        Runnable positiveHandler = () -> {
            runApplyUpdateAction();
        };

        Runnable negativeHandler = () -> {
            isFwNotRightNowClicked = true;
            setGetFirmwareUpgradeContainerVisibility(View.VISIBLE);
            UAEvents.setTag("fw_modal_dismiss");
            resetFirmwareApplyModal();
        };

        Copilot.getInstance().Report.logEvent(new com.copilot.analytics.predifined.FirmwareUpgradeCompletedAnalyticsEvent(com.copilot.analytics.predifined.FirmwareUpgradeCompletedAnalyticsEvent.FirmwareUpgradeCompletedStatus.Success));

        runOnUiThread(() -> {
            resetPrinterDialog = DialogUtils.buildDialogFirmwareUpdateRestartNow(positiveHandler, negativeHandler);
            resetPrinterDialog.show(getSupportFragmentManager());
        });
    }

    /**
     * The battery level must be strictly above the threshold and the printer READY. With a
     * threshold of 30, a level of 30 gives false and 31 with READY gives true. state.getInfo()
     * must be non-null.
     */
    public boolean hasThresholdsToShowApplyFirmware(SprocketDeviceState state) {
        int minBatteryLevel = FeaturesController.get().getBatteryThreshold(getApplicationContext());
        int batteryLevel = state.getInfo().get(SprocketAccessoryKey.BATTERY_LEVEL);
        SprocketDeviceState.PrinterStatus printerStatus = state.getPrinterStatus();

        boolean result = batteryLevel > minBatteryLevel && printerStatus == SprocketDeviceState.PrinterStatus.READY;

        Log.d("SPROCKET_LOG", "BaseActivity:hasThresholdsToShowApplyFirmware:489 battery: " + batteryLevel + " PrinterStatus: " + printerStatus.name() + " result: " + result);

        return result;
    }

    /**
     * Fetches the device state and shows the apply modal if the thresholds pass. The caller passes
     * its downloading flag as the first argument. Exceptions from the threshold check are printed
     * and swallowed, and fetch errors are ignored, so either failure leaves no modal.
     */
    private void retrieveStateForApplyFirmware(boolean shouldSendAnalytics, Constants.FirmwareApplyUpdateStatus currentStatus) {
        FetchInformationListener fetchInformationListener = new FetchInformationListener() {
            @Override
            public void onDeviceState(SprocketDevice device, SprocketDeviceState sprocketDeviceState) {
                try {
                    if (hasThresholdsToShowApplyFirmware(sprocketDeviceState)) {
                        showFirmwareApplyModal(shouldSendAnalytics, currentStatus);
                    }
                } catch (Exception e) {
                   e.printStackTrace();
                }
            }

            @Override
            public void onError(SprocketException error) {

            }
        };
        if (getSprocketService() == null) {
            Log.d("SPROCKET_LOG", "BaseActivity:retrieveStateForApplyFirmware:543 FW_UPGRADE error ");
        } else {
            FetchInformationAction fetchInformationAction = new FetchInformationAction(getSprocketService(), fetchInformationListener);
            fetchInformationAction.run();
        }
    }


    /**
     * Marks the update as running before asking the device to apply the sent firmware. Both
     * callbacks clear the running flag.
     */
    void runApplyUpdateAction() {
        mFWUpdationIsRunning = true;
        Log.d("SPROCKET_LOG", "DeviceListItemAdapter: mFWUpdationIsRunning_ClieckOnUpdate => True");
        ApplyUpdateAction applyUpdateAction = new ApplyUpdateAction(getSprocketService(), new ApplyUpdateListener() {
            @Override
            public void onDone() {
                // On success the modal is reset, the cache is cleared, the success modal is shown
                // and the status becomes DONE. hasSentFirmware is cleared so checkFirmwareUpgrade
                // depends on the status again. Other screens are told through the firmware-updated
                // local broadcast.
                resetFirmwareApplyModal();
                Log.d("SPROCKET_LOG","BaseActivity:runApplyUpdateAction:onDone:555 ");
                Cache.getInstance(getApplicationContext()).deleteAll();
                showSuccessFwUpgradeModal();
                setCheckFirmwareStatus(Constants.CheckFirmwareStatus.DONE);
                setHasSentFirmware(false);
                Intent updateIntent = new Intent("broadcast_firmware_updated");
                updateIntent.setPackage("com.hp.impulse.sprocket");
                LocalBroadcastManager.getInstance(ApplicationController.getApplicationControlerContext()).sendBroadcast(updateIntent);
                Copilot.getInstance().Report.logEvent(new com.copilot.analytics.predifined.FirmwareUpgradeCompletedAnalyticsEvent(com.copilot.analytics.predifined.FirmwareUpgradeCompletedAnalyticsEvent.FirmwareUpgradeCompletedStatus.Success));
                Handler uiHandler = new Handler(Looper.getMainLooper());
                // The download snackbar is dismissed 1000 ms later on the main looper.
                uiHandler.postDelayed(() -> dismissHP600FirmwareDownloadSnackbar(),1000);
                resetFirmwareLogicVariables();
                FirmwareListener fwListener = getListener();
                if (fwListener != null) fwListener.onFirmwareUpdateComplete(null);
            }

            @Override
            public void onError(SprocketException error) {
                // A connection failure only shows the printer error, through the empty hook unless
                // a subclass overrides it, and leaves the modal state as it is. Any other failure,
                // including a null error, resets the modal and offers the retry dialog.
                if(error != null && error.getError() != null && error.getError().getSprocketError() == SprocketError.ErrorConnectionFailed){
                    showToastPrinterErrorMessage(error.getError().getSprocketError());
                }else {
                    resetFirmwareApplyModal();
                    showTryAgainFwUpgradeModal(error);
                }
                mFWUpdationIsRunning = false;
                Log.d("SPROCKET_LOG", "DeviceListItemAdapter: mFWUpdationIsRunning_Error => False");
            }
        });
        applyUpdateAction.run();
    }

    /**
     * Shows the firmware container again on DeviceDetailActivity and reports a downloading error
     * to the listener, if one exists.
     */
    public void dismissFirmwarePopUps() {
        dismissFirmwarePopUp();
        FirmwareListener listener = getListener();
        if (listener != null) listener.onFirmwareDownloadingError();
    }

    public void dismissHP600FirmwareDownloadSnackbar() {
        dismissDeviceStatusSnackbar();
    }

    /**
     * Only DeviceDetailActivity has a firmware container. On every other screen this does nothing.
     */
    @Override
    protected void setGetFirmwareUpgradeContainerVisibility(int state) {
        if (this instanceof DeviceDetailActivity) {
            DeviceDetailActivity activity = (DeviceDetailActivity) this;
            activity.setVisibilityFirmwareUpgradeContainerOnFragment(state);
        }

    }

    public static boolean getHasSentFirmware() {
        return hasSentFirmware;
    }

    public static void setHasSentFirmware(boolean hasSentFirmware) {
        BaseActivity.hasSentFirmware = hasSentFirmware;
    }
    /**
     * Finishes only when this is DeviceDetailActivity. Other screens are left open.
     */
    private void finishActiovity() {
        if (this instanceof DeviceDetailActivity) {
            DeviceDetailActivity activity = (DeviceDetailActivity) this;
            activity.finish();
        }
    }
    /**
     * Hides the cleaning indicator on HomeActivity or PreviewPrintActivity, and does nothing on
     * other screens.
     */
    private void disCloseCleaning() {
        if (this instanceof HomeActivity) {
            HomeActivity activity = (HomeActivity) this;
            activity.hideClenIV();
        } else if (this instanceof  PreviewPrintActivity) {
            PreviewPrintActivity activity = (PreviewPrintActivity) this;
            activity.hideClenIV();
        }

    }
    /**
     * Checks if Bluetooth is enabled
     *
     * @return true if Bluetooth is turned on
     */
    public boolean isBluetoothEnabled() {
        return PrintUtils.isBluetoothEnabled();
    }

    /**
     * Shows or hides the status snackbar when the reported error changes. errorState must be
     * non-null. Nothing happens when the error is null, the screen has no snackbar container, or
     * the error equals the previous one and overrideError is false. For example ErrorCooling
     * followed by ErrorCooling from a broadcast does nothing, while onResume replays it.
     */
    private void updateStatusSnackBar(ErrorState errorState, boolean overrideError) {
        SprocketError sprocketError = errorState.getSprocketError();
        SprocketError previousSprocketError = (this.currentSprocketState == null) ? null : this.currentSprocketState.getSprocketError();

        if (sprocketError!=null && snackBarContainer != null && (sprocketError != previousSprocketError || overrideError)) {
            // The new state is recorded before the display decision, so a hidden error also counts
            // as the previous one next time.
            this.currentSprocketState = errorState;
            if (PrinterError.shouldDisplayPrinterErrorAsSnackbar(sprocketError) && PrinterError.shouldDisplayPrinterError(sprocketError)) {
                showDeviceStatusSnackbar(errorState);
            } else {
                dismissDeviceStatusSnackbar();
            }
        }
    }
    /**
     * DeviceDetailActivity reads the boolean extra "start_fw_upgrade" to decide whether to begin
     * an upgrade.
     */
    public void startDeviceDetailActivity(boolean startFwUpgrade) {
        Intent intent = new Intent(getApplicationContext(), DeviceDetailActivity.class);
        Bundle extras = new Bundle();
        extras.putBoolean("start_fw_upgrade", startFwUpgrade);
        intent.putExtras(extras);
        startActivity(intent);
    }

    public void showDeviceStatusSnackbar(ErrorState errorState) {
        if (errorState == null) {
            Log.e("SPROCKET_LOG", "BaseActivity:showDeviceStatusSnackbar:831 errorState is NULL");
        } else {
            // Suppressed while ApplicationController.isviewSnacshown is set.
            if(!ApplicationController.isviewSnacshown){
                showDeviceStatusSnackbar(errorState.getSprocketError());
            }
        }
    }
    /**
     * The old snackbar is dismissed first. The new one is built for the active device:
     * ErrorConnectionFull shows text formatted with the device's display name, ErrorCooling on a
     * LUZON device shows alert text, ErrorConnectionFailed and ErrorDataError get a tap action
     * that runs snackbarOnResume, and every other error gets the default snackbar.
     */
    public void showDeviceStatusSnackbar(SprocketError error) {
        dismissDeviceStatusSnackbar();
        if (getSprocketService() != null && getSprocketService().getCurrentActiveDevice() != null) {
            SprocketDevice device = getSprocketService().getCurrentActiveDevice();
            if (error == SprocketError.ErrorConnectionFull) {
                String text = String.format(getApplicationContext().getString(R.string.oobe_setup_error_full_description), device.getDisplayName());
                deviceStatusSnackBar = PrinterError.getSnackBar(this, snackBarContainer, error, text);
            } else if (error == SprocketError.ErrorCooling && device.getDeviceType() == SprocketDeviceType.LUZON) {
                deviceStatusSnackBar = PrinterError.getSnackBar(this, snackBarContainer, error, getApplicationContext().getString(R.string.sprocket_error_hi_temp_luzon_snackbar), SnackBarView.Severity.ALERT);
            } else if (error != SprocketError.ErrorConnectionFailed && error != SprocketError.ErrorDataError) {
                deviceStatusSnackBar = PrinterError.getSnackBar(this, snackBarContainer, error);
            } else {
                deviceStatusSnackBar = PrinterError.getSnackBar(this, snackBarContainer, error, v -> {
                    snackbarOnResume();
                });
            }
        }
        showDeviceStatusSnackbar(error,deviceStatusSnackBar);
    }

    /**
     * ErrorLowOnSupplies, ErrorConnectionFull and ErrorDataError use the overload that takes the
     * extra 5000L and true arguments. Every other error uses the shorter call. Both pass 99999.
     */
    private void showDeviceStatusSnackbar(SprocketError error, SnackBarView deviceStatusSnackBar) {
        if (error != SprocketError.ErrorLowOnSupplies && error != SprocketError.ErrorConnectionFull && error != SprocketError.ErrorDataError) {
            snackbarManager.showSnackBar(deviceStatusSnackBar, 99999, getString(R.string.status_caps));
        } else {
            snackbarManager.showSnackBar(deviceStatusSnackBar, 99999, 5000L, true, getString(R.string.status_caps));
        }
    }

    public void dismissDeviceStatusSnackbar() {
        snackbarManager.dismissSnackBar(deviceStatusSnackBar);
    }
    /**
     * The flag and the current-activity reference are cleared before the receivers are
     * unregistered and super.onPause runs.
     */
    @Override
    protected void onPause() {
        isActivityForeground = false;
        clearReferences();
        unRegisterEvents();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        clearReferences();
        // Matches the registration in onCreate, so it has to run once per instance.
        unregisterReceiver(bluetoothBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Clears the application's current activity only if it is still this one. When a newer screen
     * has already become current, its reference stays.
     */
    private void clearReferences() {
        Activity currentActivity = applicationController.getCurrentActivity();
        if (currentActivity != null && currentActivity.equals(this)) applicationController.setCurrentActivity(null);
    }

    private boolean isLocationServicesAllowed() {
        return PermissionUtil.isLocationAllowed(this);
    }

    private boolean isBluetoothServicesAllowed(){
        return PermissionUtil.isBluetoothAllowed(this);
    }

    /**
     * Keeps the listener, then checks permissions: the Bluetooth set on Android 12 (S) and later,
     * location only on older versions. If no request is needed it goes straight to checkBluetooth.
     * Otherwise onRequestPermissionsResult continues the flow. The listener is answered by
     * checkBluetooth, its dialog, or bluetoothBroadcastReceiver.
     */
    public void launchBluetoothAndPermissionsRequest(PermissionsRequestListener permissionsRequestListener) {
        this.permissionsRequestListener = permissionsRequestListener;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!checkBluetoothPermission()) checkBluetooth();
        } else {
            if (!checkLocationPermission()) checkBluetooth();
        }
    }

    /**
     * Shows the location permission dialog; on next, opens the print queue once location is allowed.
     */
    private void startPermissionFragment() {
        new PermissionsFragmentDialog.Builder()
                .setPermissionsToGive(PermissionsFragmentDialog.PermissionToGive.LOCATION_REQUIRED)
                .setPermissionsRequired(PermissionsFragmentDialog.PermissionToGive.PERMISSION_EMPTY)
                .setOnNext(view -> {
                    // The flag is saved before the permission check. onRequestPermissionsResult
                    // only handles results once this flag is set.
                    StoreUtil.savePair("ADD_PRINTER_LOCATION_MODAL", true, this);
                    if(PermissionUtil.isLocationAllowed(this)) {
                        PrintQueueActivity.goToPrintQueue(this, sprocketClient, GoogleAnalyticsUtil.ActionName.GALLERY);
                    }
                }).build(this).show(getSupportFragmentManager(), "PermissionsFragmentDialog");
    }

    /**
     * Shows the location and Bluetooth permission dialog; on next, opens the print queue once both are allowed.
     */
    private void startBluetoothPermissionFragment() {
        new PermissionsFragmentDialog.Builder()
                .setPermissionsToGive(PermissionsFragmentDialog.PermissionToGive.LOCATION_AND_BLUETOOTH)
                .setPermissionsRequired(PermissionsFragmentDialog.PermissionToGive.LOCATION_AND_BLUETOOTH)
                .setOnNext(view -> {
                    StoreUtil.savePair("ADD_PRINTER_LOCATION_MODAL", true, this);
                    if(PermissionUtil.isBluetoothAllowed(this) && PermissionUtil.isLocationAllowed(this)) {
                        PrintQueueActivity.goToPrintQueue(this, sprocketClient, GoogleAnalyticsUtil.ActionName.GALLERY);
                    }
                }).build(this).show(getSupportFragmentManager(), "PermissionsFragmentDialog");
    }

    /**
     * Returns true when it started a request and false when none is needed, either before Android
     * 6 (M) or with location already granted. The explanatory dialog appears only when no request
     * is pending and it has not been shown before. Otherwise the system prompt is used with
     * request code 266. Both branches mark a result as pending.
     */
    protected boolean checkLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isLocationServicesAllowed()) {
            if (!waitingForPermissionResult
                    && !StoreUtil.getValue("ADD_PRINTER_LOCATION_MODAL", false, this))
                startPermissionFragment();
            else
            PermissionUtil.checkPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"},
                    266);
            waitingForPermissionResult = true;
            return true;
        }
        return false;
    }

    /**
     * Requests Bluetooth scan and connect, plus fine location when that is missing, with request
     * code 271. As with location, the explanatory dialog comes first unless a request is pending
     * or the dialog was already shown. It returns true whenever a request was started.
     */
    protected boolean checkBluetoothPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && (!isBluetoothServicesAllowed() || !isLocationServicesAllowed())) {
            if (!waitingForPermissionResult && !StoreUtil.getValue("ADD_PRINTER_LOCATION_MODAL", false, this))
                startBluetoothPermissionFragment();
            else if (!isLocationServicesAllowed()) PermissionUtil.checkPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"}, 271);
            else PermissionUtil.checkPermissions(this, new String[]{"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"}, 271);
            waitingForPermissionResult = true;
            return true;
        }
        return false;
    }
    /**
     * Only logs. It is the tap action for connection-failed and data-error status snackbars.
     */
    public void snackbarOnResume() {
        Log.d("SPROCKET_LOG", "Snackbar resumed");
    }
    /**
     * If the bluetooth is not turn ON, show dialog and turn it on
     */
    private void checkBluetooth() {
        // When Bluetooth is on, the pending listener gets true at once. When it is off, a dialog
        // offers to enable it. Accepting launches the system enable request (request code 1020),
        // and the listener is then answered by bluetoothBroadcastReceiver when the adapter reaches
        // STATE_ON. Dismissing answers false at once.
        BluetoothAdapter bluetoothAdapter =BluetoothAdapter.getDefaultAdapter();
        if(!bluetoothAdapter.isEnabled()) {
            DialogUtils.buildDialogTurnBluetoothOn(
                    () -> {
                        if (bluetoothAdapter != null) startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1020);
                        MetricsManager.getInstance(getApplicationContext()).sendEventBluetoothErrorTurnOn(this);
                    },
                    () -> {
                        if (permissionsRequestListener != null) {
                            permissionsRequestListener.onPermissionRequestResult(false);
                            permissionsRequestListener = null;
                        }
                        MetricsManager.getInstance(getApplicationContext()).sendEventBluetoothErrorDismiss(this);
                    }).show(getSupportFragmentManager());
            // The Bluetooth-off connectivity metric is sent when the dialog is shown, apart from
            // the accept or dismiss metrics.
            MetricsManager.getInstance(getApplicationContext()).sendEventConnectivityError(GoogleAnalyticsUtil.ActionName.BLUETOOTH_OFF, this);

        } else {
            if (permissionsRequestListener != null) {
                permissionsRequestListener.onPermissionRequestResult(true);
                permissionsRequestListener = null;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean isLocationPermissionFlow = StoreUtil.getValue("ADD_PRINTER_LOCATION_MODAL", false, this);
        // Handled only while a request from this class is pending and the explanatory flow has
        // run. For the location request only the first permission's result is read; for the
        // Bluetooth request the current grants are checked.
        if (waitingForPermissionResult && isLocationPermissionFlow) {
            // The pending flag is cleared whatever the outcome, so a later check can prompt again.
            waitingForPermissionResult = false;
            // results are empty when the permission request was interrupted
            if ((permissions.length > 0 && grantResults.length > 0
                    && PermissionUtil.hasPermission(permissions[0], "android.permission.ACCESS_FINE_LOCATION", grantResults[0]))
                    || (requestCode == 271 && isBluetoothServicesAllowed() && isLocationServicesAllowed())) checkBluetooth();
        }
    }


    @Override
    public void onNegativeButtonClick() {
        // "No" to the recommended update: compareDateForAppVersionPopup skips the popup for the rest of this day.
        StoreUtil.savePair("APP_UPDATE_NO_DATE", new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime()), getApplication());
    }

    @Override
    public void onPositiveButtonClick(int id) {

    }

    /**
     * One dialog per activity is reused. It is shown again only if it is not already showing, and
     * the metric is sent only when the dialog is first created.
     */
    @Override
    public void onSprocketServiceBluetoothStackError() {
        if (mErrorDialog != null) {
            if (!mErrorDialog.isShowing()) {
                mErrorDialog.show(getSupportFragmentManager());
            }
        } else {
            mErrorDialog = DialogUtils.buildBluetoothStackErrorDialog();
            mErrorDialog.show(getSupportFragmentManager());
            MetricsManager.getInstance(getApplicationContext()).sendEventConnectivityError(GoogleAnalyticsUtil.ActionName.BLUETOOTH_SETTINGS_ERROR, this);
        }

    }

    /**
     * Turns a send error into the "broadcast_fileupload_onerror" local broadcast, with the
     * exception as a Serializable extra. It then resets the status to READY here as well, since
     * the receiver does so only when the intent is non-null.
     */
    protected void onSendFirmwareError(Exception error) {
        Log.d("SPROCKET_LOG","BaseActivity:onSendFirmwareError:459 FW_UPGRADE_ERROR");
        Intent updateIntent = new Intent("broadcast_fileupload_onerror");
        updateIntent.putExtra("broadcast_fileupload_onerror_extra_error", error);
        LocalBroadcastManager.getInstance(ApplicationController.getApplicationControlerContext()).sendBroadcast(updateIntent);
        setCheckFirmwareStatus(Constants.CheckFirmwareStatus.READY);
    }

    /**
     * Sends the completion broadcast that broadcastReceiverBackgroundUpgrade_Complete handles on
     * every registered screen.
     */
    protected void onSendFirmwareComplete() {
        Log.d("SPROCKET_LOG", "BaseActivity:onSendFirmwareError:459 FW_UPGRADE_COMPLETE");
        Intent updateIntent = new Intent("broadcast_fileupload_oncomplete");
        LocalBroadcastManager.getInstance(ApplicationController.getApplicationControlerContext()).sendBroadcast(updateIntent);
    }

    /**
     * The receiver multiplies this value by 100, so it is read as a fraction of the whole send.
     */
    protected void onSendFirmwareProgress(float progress) {
        Log.d("SPROCKET_LOG", String.format("SEND FIRMWARE PROGRESS: %f", progress));
        Intent updateIntent = new Intent("broadcast_fileupload_onprogress");
        updateIntent.putExtra("broadcast_fileupload_onprogress_extra_float", progress);
        LocalBroadcastManager.getInstance(ApplicationController.getApplicationControlerContext()).sendBroadcast(updateIntent);
    }

    /**
     * Downloads the listed firmware files, then fetches the device state. Only when the printer is
     * READY does it query the latest firmware again and start installation with the downloaded
     * files. A non-READY printer ends the flow without a callback, and a download error is only
     * logged.
     */
    public void downloadFiles(SprocketDevice sprocketDevice, SprocketDeviceState sprocketDeviceState, Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> webFirmwareInfo) {
        FileDownloadCallbackMulti fileDownloadCallbackMulti = new FileDownloadCallbackMulti() {
            @Override
            public void onSuccess(File[] files) {
                HashMap<SprocketUpdateParameters.UpdateType, File> map = new HashMap<SprocketUpdateParameters.UpdateType, File>();
                StringBuilder debugFileName = new StringBuilder();

                // Each downloaded file is matched, ignoring case, against the name
                // FileUtil.getFileName derives from each entry's fwUrl. The first matching entry
                // wins, and files that match no entry are left out of the map.
                for (File file : files) {
                    String currentFileName = FileUtil.getFileName(Uri.fromFile(file).toString());
                    for (Map.Entry<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> entry : webFirmwareInfo.entrySet()) {
                        WebFirmwareInfo webInfo = entry.getValue();
                        if (currentFileName.equalsIgnoreCase(FileUtil.getFileName(FileUtil.getFileName(webInfo.fwUrl)))) {
                            map.put(entry.getKey(), file);
                            debugFileName.append(currentFileName).append(" ");
                            break;
                        }
                    }
                }
                Log.d("SPROCKET_LOG", "BaseActivity:onSuccess:258 FW_UPGRADE DOWNLOAD FINISHED " + debugFileName.toString().trim());


                // call this after download files method to get printer status
                if (getSprocketService() == null) {
                    Log.d("SPROCKET_LOG", "onUpdate:1559 FW_UPGRADE SERVICE IS NULL");
                    return;
                }

                FetchInformationListener fetchInformationListener = new FetchInformationListener() {
                    @Override
                    public void onDeviceState(SprocketDevice sprocketDevice, SprocketDeviceState sprocketDeviceState) {
                        Log.d("SPROCKET_LOG", "onUpdate:1560 FW_UPGRADE ");
                        if (sprocketDeviceState.getPrinterStatus() == SprocketDeviceState.PrinterStatus.READY) {
                            WebFirmwareUtil.getLatestFirmware(BaseActivity.this, sprocketDevice, sprocketDeviceState, new CheckLatestFirmwareCallback() {
                                @Override
                                public void onSuccess(Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> webFirmwareInfo) {
                                    startFirmwareInstallationProcess(sprocketDevice, sprocketDeviceState, map, webFirmwareInfo);
                                }

                                @Override
                                public void onError(Exception error) {
                                    setCheckFirmwareStatus(Constants.CheckFirmwareStatus.READY);
                                    FirmwareListener listener = getListener();
                                    if (listener != null) listener.onFirmwareDownloadingError();
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(SprocketException error) {
                        Log.d("SPROCKET_LOG", "onError:1576 FW_UPGRADE onError");
                        setCheckFirmwareStatus(Constants.CheckFirmwareStatus.READY);
                        FirmwareListener listener = getListener();
                        if (listener != null) listener.onFirmwareDownloadingError();
                    }
                };
                FetchInformationAction fetchInformationAction = new FetchInformationAction(getSprocketService(), fetchInformationListener);
                fetchInformationAction.run();
            }

            @Override
            public void onError(String reason) {
                Log.d("SPROCKET_LOG", "BaseActivity:onError:276 FW_UPGRADE ERROR " + reason);
            }

            @Override
            public void onUpdate(int done, int total) {
                Log.d("SPROCKET_LOG", String.format("BaseActivity:onUpdate:332 FW_UPGRADE DOWNLOAD PROGRESS %d", done));
            }

            @Override
            public void onCurrentFileDownloadUpdate(String fileName, int done, int total) {
                // Finds the position of the entry whose fwUrl equals fileName, for logging only.
                // For example, a match on the third of four entries logs "3 of 4". With no match
                // it logs nothing.
                int index = 0;
                int max = webFirmwareInfo.size();
                for (WebFirmwareInfo fwInfo : webFirmwareInfo.values()) {
                    if (fileName.equals(fwInfo.fwUrl)) {
                        Log.d("SPROCKET_LOG", "BaseActivity:onCurrentFileDownloadUpdate:297 FW_UPGRADE about to download file " + (index + 1) + " of " + max);
                        break;
                    }
                    index++;
                }

                Log.d("SPROCKET_LOG", String.format("BaseActivity:onCurrentFileDownloadUpdate:308 FW_UPGRADE current file download %d", done));
            }
        };

        FileDownloadService.downloadFiles(getApplicationContext(), webFirmwareInfo, fileDownloadCallbackMulti);

    }

    /**
     * Runs only when the status is READY or a firmware was sent earlier. Without the new firmware
     * API flag it sets EXECUTING, fetches the device state and looks up the latest firmware, and
     * failures of either step reset to READY. With the flag, SoftwareUpdateController runs the
     * check, and createFirmwareListener turns its callbacks into local broadcasts.
     */
    public void checkFirmwareUpgrade() {

        if (getCheckFirmwareStatus() == Constants.CheckFirmwareStatus.READY || getHasSentFirmware()) {
            if (!FeaturesController.get().isNewFWApiEnabled(getApplicationContext())) {
                Log.d("SPROCKET_LOG", "checkFirmwareUpgrade:1399 FW_UPGRADE");
                FetchInformationListener fetchInformationListener = new FetchInformationListener() {

                    @Override
                    public void onDeviceState(SprocketDevice device, SprocketDeviceState state) {
                        CheckFirmwareUpdateEvent checkFirmwareUpdateEvent = new CheckFirmwareUpdateEvent(device, state);
                        WebFirmwareUtil.getLatestFirmware(BaseActivity.this, checkFirmwareUpdateEvent.getDevice(), checkFirmwareUpdateEvent.getRegisteredState(), new CheckLatestFirmwareCallback() {

                            @Override
                            public void onSuccess(Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> webFirmwareInfo) {
                            }

                            @Override
                            public void onError(Exception error) {
                                Log.d("SPROCKET_LOG", "onError:1398 FW_UPGRADE ERROR DOWNLOADING FW: " + error.getMessage());
                                setCheckFirmwareStatus(Constants.CheckFirmwareStatus.READY);
                            }
                        });

                    }

                    @Override
                    public void onError(SprocketException error) {
                        setCheckFirmwareStatus(Constants.CheckFirmwareStatus.READY);
                        Log.d("SPROCKET_LOG", "onError:1447 FW_UPGRADE " + error.getMessage());
                    }
                };
                SprocketService sprocketService = getSprocketService();

                // With no SprocketService the status is left unchanged and nothing is fetched.
                if (sprocketService != null) {
                    setCheckFirmwareStatus(Constants.CheckFirmwareStatus.EXECUTING);
                    FetchInformationAction fetchInformationAction = new FetchInformationAction(sprocketService, fetchInformationListener);
                    fetchInformationAction.run();
                }
            } else {
                SoftwareUpdateController controller= new SoftwareUpdateController(BaseActivity.this);
                controller.checkFirmwareUpgrade(this, createFirmwareListener(), true);
            }
        }
    }
    /**
     * Passes progress, completion and error to onSendFirmwareProgress, onSendFirmwareComplete and
     * onSendFirmwareError, which rebroadcast them locally. The start of sending is logged to
     * analytics, and download counts are only logged.
     */
    private SoftwareUpdateController.FirmwareUpdateProcessListener createFirmwareListener() {
        return new SoftwareUpdateController.FirmwareUpdateProcessListener() {
            @Override
            public void onProgress(float progress) {
                Log.d("SPROCKET_LOG","BaseActivity FW_UPDATE progress: " + progress);
                BaseActivity.this.onSendFirmwareProgress(progress);
            }

            @Override
            public void onComplete() {
                Log.d("SPROCKET_LOG","BaseActivity FW_UPDATE Oncomplete");
                BaseActivity.this.onSendFirmwareComplete();
            }

            @Override
            public void onError(Exception error) {
                Log.d("SPROCKET_LOG","BaseActivity FW_UPDATE OnError");
                BaseActivity.this.onSendFirmwareError(error);
            }

            @Override
            public void onStartSendToPrinter() {
                Copilot.getInstance().Report.logEvent(new com.copilot.analytics.predifined.FirmwareUpgradeStartedAnalyticsEvent());
                Log.d("SPROCKET_LOG","BaseActivity FW_UPDATE onStartSendToPrinter");
            }

            @Override
            public void onFilesDownloadedUpdate(int total, int done) {
                Log.d("SPROCKET_LOG","BaseActivity FW_UPDATE  On files downloaded update " + done + "/" + total);
            }
        };
    }
    /**
     * Inner class, so it uses the activity that created it for the network check. Any exception in
     * the check is swallowed.
     */
    public class NetworkStateReceiver extends BroadcastReceiver {

        String TAG = "NetworkStateReceiver";

        @Override
        public void onReceive(final Context context, final Intent intent) {
            try {
                if (NetworkUtil.isNetworkAvailable(BaseActivity.this)) {
                    checkAppVersion();
                }
            } catch (Exception e) {

            }

        }

    }

    /**
     * Asks Copilot for the app version status. NewVersionRecommended leads to the date-gated,
     * dismissable prompt. NotSupported shows the prompt with window true and id 0. Both run on the
     * UI thread because the request callback may not. Other statuses and request errors do
     * nothing.
     */
    private void checkAppVersion() {
        try {
            if (NetworkUtil.isNetworkAvailable(BaseActivity.this)) {
                Copilot.getInstance().Manage.CopilotConnect.App.checkAppVersionStatus().build().execute(new RequestListener<AppVersionStatusModel, CheckAppVersionStatusError>() {
                    @Override
                    public void success(AppVersionStatusModel data) {
                        switch (data.getVersionStatus()) {
                          case NewVersionRecommended:
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        compareDateForAppVersionPopup();
                                    }
                                });
                                break;
                          case NotSupported:
                                runOnUiThread(new Runnable() {
                                           @Override
                                           public void run() {
                                            versionAlertDialog(getString(R.string.version_string), true, 0, getString(R.string.ok));
                                           }
                                       });
                                break;
                          default:
                                break;
                        }
                    }
                    @Override
                    public void error(CheckAppVersionStatusError error) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * id is 1 for the recommended-update prompt and 0 for the unsupported-version prompt.
     * Exceptions while showing the dialog are printed and swallowed.
     */
    private void versionAlertDialog(String titleString, boolean window, int id, String posiButton) {
        try {
            new VersionAlertDialog();
            VersionAlertDialog.getInstance(BaseActivity.this, window, titleString, posiButton, getString(R.string.no), id).show(getFragmentManager(), "dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Clears the application's current activity, then offers the recommended update only when that
     * activity's local class name contains GalleryActivity and the popup has not appeared in this
     * process. With no current activity, the resulting exception is swallowed and nothing is
     * shown.
     */
    private void compareDateForAppVersionPopup() {
        try {
            Activity curActivity = applicationController.getCurrentActivity();
            applicationController.setCurrentActivity(null);
            if (curActivity.getLocalClassName().contains(GalleryActivity.class.getSimpleName()) && !isVisiable) {
                isVisiable = true;
                // An empty stored value means "No" was never tapped, so the prompt shows.
                // Otherwise it shows only if today's dd/MM/yyyy string differs from the stored
                // one, so a "No" silences it for the rest of that day.
                if (StoreUtil.getValue("APP_UPDATE_NO_DATE", "", this.getApplication()) == null || StoreUtil.getValue("APP_UPDATE_NO_DATE", "", this.getApplication()).equals("")) {

                    versionAlertDialog(getString(R.string.version_string1), false, 1, getString(R.string.yes));
                } else {
                    Date date = Calendar.getInstance().getTime();
                    DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                    String date1 = dateFormat.format(date);
                    if (!date1.equals(StoreUtil.getValue("APP_UPDATE_NO_DATE", "", this.getApplication()))) {
                        versionAlertDialog(getString(R.string.version_string1), false, 1, getString(R.string.yes));
                    }
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * Sets EXECUTING and fetches the device state. Only a READY printer goes on to the firmware
     * lookup. If a battery level is reported, it must not be below the threshold. With a threshold
     * of 30, a level of 29 stops here and 30 continues, even though
     * hasThresholdsToShowApplyFirmware would reject 30.
     */
    public void checkFirmwareUpgradeNew() {
        FetchInformationListener fetchInformationListener = new FetchInformationListener() {

            @Override
            public void onDeviceState(SprocketDevice device, SprocketDeviceState state) {
                Log.d("SPROCKET_LOG", "checkFirmwareUpgrade:1399 Printer status- " + state.getPrinterStatus());
                if (state.getPrinterStatus() == SprocketDeviceState.PrinterStatus.READY) {
                    SprocketAccessoryInfo accessoryInfo = state.getInfo();
                    if (accessoryInfo != null && accessoryInfo.supportsKey(SprocketAccessoryKey.BATTERY_LEVEL)) {
                        int minBatteryLevel = FeaturesController.get().getBatteryThreshold(getApplicationContext());
                        int realBatteryLevel = accessoryInfo.get(SprocketAccessoryKey.BATTERY_LEVEL);

                        if (realBatteryLevel < minBatteryLevel) {
                            Log.e("SPROCKET_LOG","checkFirmwareUpgrade:130099 Printer status- " + state.getPrinterStatus());
                            return;
                        }
                    }
                    CheckFirmwareUpdateEvent checkFirmwareUpdateEvent = new CheckFirmwareUpdateEvent(device, state);
                    WebFirmwareUtil.getLatestFirmware(BaseActivity.this, checkFirmwareUpdateEvent.getDevice(), checkFirmwareUpdateEvent.getRegisteredState(), new CheckLatestFirmwareCallback() {

                        @Override
                        public void onSuccess(Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> webFirmwareInfo) {
                            Log.e("SPROCKET_LOG","onDownloadFirmwareFileonSuccess- :"+webFirmwareInfo.size());
                            // A non-empty result shows the firmware container and offers the
                            // forced-upgrade dialog when no firmware snackbar or dialog is up. If
                            // that throws, downloading starts directly. An empty result clears the
                            // cache, resets the modal, marks DONE and tags the app as up to date.
                            if(webFirmwareInfo.size() > 0) {
                                try {
                                    setGetFirmwareUpgradeContainerVisibility(View.VISIBLE);
                                    // show the new design dialog for force fw upgrade
                                    if (!mFWUpdationSnackbarVisible && isFwUpdateDialogNeedToShow && !mFWUpdationIsDialogOpen) {
                                        showTryAgainFirmwareAvailablePopUp(device, state, webFirmwareInfo);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.d("SPROCKET_LOG","onSuccess:1375 FW_UPGRADE returned from internet and HAS");
                                    downloadFilesNew(device, state, webFirmwareInfo, BaseActivity.this);
                                    UAEvents.removeTag("firmware_up_to_date");
                                }
                            } else {
                                Log.d("SPROCKET_LOG","onSuccess:1384 FW_UPGRADE HAS NOT");
                                Cache.getInstance(getApplicationContext()).deleteAll();
                                resetFirmwareApplyModal();
                                setCheckFirmwareStatus(Constants.CheckFirmwareStatus.DONE);
                                UAEvents.setTag("firmware_up_to_date");
                            }
                        }

                        @Override
                        public void onError(Exception error) {
                            Log.d("SPROCKET_LOG","onError:1398 FW_UPGRADE ERROR DOWNLOADING FW: " + error.getMessage());
                            setCheckFirmwareStatus(Constants.CheckFirmwareStatus.READY);
                        }
                    });

                }
            }

            @Override
            public void onError(SprocketException error) {
                setCheckFirmwareStatus(Constants.CheckFirmwareStatus.READY);
                Log.d("SPROCKET_LOG","onError:1447 FW_UPGRADE " + error.getMessage());
            }
        };
        SprocketService sprocketService = getSprocketService();
        if (sprocketService != null) {
            setCheckFirmwareStatus(Constants.CheckFirmwareStatus.EXECUTING);
            FetchInformationAction fetchInformationAction = new FetchInformationAction(sprocketService, fetchInformationListener);
            fetchInformationAction.run();
        }
    }
    /**
     * Shows the downloading snackbar, sets the running flags and EXECUTING, and tells the listener
     * before starting. When every file downloads, sending starts through
     * onStartFirmwareSendingToPrinter. A download error resets the status, the snackbar and the
     * flags. A null map skips the download but leaves the flags and snackbar set.
     */
    public void downloadFilesNew(SprocketDevice sprocketDevice, SprocketDeviceState sprocketDeviceState, Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> webFirmwareInfo, Context context) {
        showHP600FirmwareDownloadSnackbar(getString(R.string.downloading_firmware_text), SprocketDeviceType.NONE);
        mFWUpdationSnackbarVisible = true;
        mFWUpdationIsRunning = true;
        setFirmwareSnackbarText(getString(R.string.downloading_firmware_text));
        setCheckFirmwareStatus(Constants.CheckFirmwareStatus.EXECUTING);
        FirmwareListener listener = getListener();
        if (listener != null) listener.onFirmwareDownloadingStart();

        FileDownloadCallbackMulti fileDownloadCallbackMulti = new FileDownloadCallbackMulti() {
            @Override
            public void onSuccess(File[] files) {
                Log.e("SPROCKET_LOG", "onSuccess:379 FW_UPGRADE");
                HashMap<SprocketUpdateParameters.UpdateType, File> map = new HashMap<SprocketUpdateParameters.UpdateType, File>();
                StringBuilder debugFileName = new StringBuilder();
                for (File file : files) {
                    String currentFileName = FileUtil.getFileName(Uri.fromFile(file).toString());
                    for (Map.Entry<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> entry : webFirmwareInfo.entrySet()) {
                        WebFirmwareInfo webInfo = entry.getValue();
                        if (currentFileName.equalsIgnoreCase(FileUtil.getFileName(FileUtil.getFileName(webInfo.fwUrl)))) {
                            map.put(entry.getKey(), file);
                            debugFileName.append(currentFileName).append(" ");
                            break;
                        }
                    }
                }
                Log.e("SPROCKET_LOG", "onSuccess:258 FW_UPGRADE DOWNLOAD FINISHED " + debugFileName.toString().trim());
                onStartFirmwareSendingToPrinter(webFirmwareInfo, map, debugFileName, context);
            }

            @Override
            public void onError(String reason) {
                Log.d("SPROCKET_LOG","onError " + reason);
                setCheckFirmwareStatus(Constants.CheckFirmwareStatus.READY);
                dismissHP600FirmwareDownloadSnackbar();
                resetFirmwareLogicVariables();
            }

            @Override
            public void onUpdate(int done, int total) {
            }

            @Override
            public void onCurrentFileDownloadUpdate(String fileName, int done, int total) {
            }
        };
        if(webFirmwareInfo != null) {
            FileDownloadService.downloadFiles(getApplicationContext(), webFirmwareInfo, fileDownloadCallbackMulti);
        }
    }

    /**
     * Everything is posted to the main looper, because the snackbar and listener calls touch
     * views. Completion mirrors runApplyUpdateAction's success path and passes the lookup map to
     * the listener. A send error resets the status, the snackbar and the flags, and a synchronous
     * exception only resets the status to READY.
     */
    public void startFirmwareInstallationProcess(SprocketDevice device, SprocketDeviceState state, HashMap<SprocketUpdateParameters.UpdateType, File> updateTypeFileMap, Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> webFirmwareInfo) {
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(() -> {
            try {
                FirmwareListener listener = getListener();
                if (listener != null) listener.onFirmwareInstallationStart(0.0f);
                showHP600FirmwareDownloadSnackbar(getString(R.string.installation_firmware_text), SprocketDeviceType.NONE);
                mFWUpdationSnackbarVisible = true;
                setFirmwareSnackbarText(getString(R.string.installation_firmware_text));
                setCheckFirmwareStatus(Constants.CheckFirmwareStatus.EXECUTING);
                FirmwareToPrinter.send(updateTypeFileMap, getSprocketService(), new FirmwareToPrinter.FirmwareSendListener() {
                    @Override
                    public void onProgress(float progress) {
                        Log.d("SPROCKET_LOG", String.format("startFirmwareInstallationProcess onProgress() %f", progress));
                    }

                    @Override
                    public void onGetProgress(float progress) {
                        Log.d("SPROCKET_LOG", String.format("startFirmwareInstallationProcess onGetProgress() %f", progress));
                    }

                    @Override
                    public void onComplete() {
                        Log.d("SPROCKET_LOG", "startFirmwareInstallationProcess onComplete()");
                        resetFirmwareApplyModal();

                        Cache.getInstance(getApplicationContext()).deleteAll();

                        // Firmware upgrade complete, update status.
                        setCheckFirmwareStatus(Constants.CheckFirmwareStatus.DONE);
                        showSuccessFwUpgradeModal();
                        Intent updateIntent = new Intent("broadcast_firmware_updated");
                        updateIntent.setPackage("com.hp.impulse.sprocket");
                        LocalBroadcastManager.getInstance(ApplicationController.getApplicationControlerContext()).sendBroadcast(updateIntent);
                        Copilot.getInstance().Report.logEvent(new FirmwareUpgradeCompletedAnalyticsEvent(FirmwareUpgradeCompletedAnalyticsEvent.FirmwareUpgradeCompletedStatus.Success));
                        Handler uiHandler = new Handler(Looper.getMainLooper());
                        uiHandler.postDelayed(() -> dismissHP600FirmwareDownloadSnackbar(), 1000);

                        resetFirmwareLogicVariables();
                        FirmwareListener fwListener = getListener();
                        if (fwListener != null) fwListener.onFirmwareUpdateComplete(webFirmwareInfo);
                    }

                    @Override
                    public void onError(Exception error) {
                        Log.d("SPROCKET_LOG", "BaseActivity:startFirmwareInstallationProcess:onError:2167 FW_UPGRADE");
                        setCheckFirmwareStatus(Constants.CheckFirmwareStatus.READY);
                        FirmwareListener listener = getListener();
                        if (listener != null) listener.onFirmwareDownloadingError();
                        dismissHP600FirmwareDownloadSnackbar();
                        resetFirmwareLogicVariables();
                    }

                    @Override
                    public void onFirmwareError(String statusMessage) {
                        Log.d("SPROCKET_LOG", "BaseActivity:startFirmwareInstallationProcess:onFirmwareError FW_UPGRADE " + statusMessage);
                    }

                    @Override
                    public void onStartSendToPrinter() {
                        Log.d("SPROCKET_LOG", "BaseActivity:startFirmwareInstallationProcess:onStartSendToPrinter:2174 FW_UPGRADE");
                    }
                });

            } catch (Exception e) {
                setCheckFirmwareStatus(Constants.CheckFirmwareStatus.READY);
                Log.e("SPROCKET_LOG","FW_UPGRADE " + e.getMessage());
            }
        });
    }

    private void showTryAgainFirmwareAvailablePopUp(SprocketDevice device, SprocketDeviceState state, Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> webFirmwareInfo) {
        openNewfw(device, state, webFirmwareInfo);
    }

    /**
     * DeviceDetailActivity always gets the forced-upgrade dialog, 50 ms later on the main looper.
     * Other screens get it only when ApplicationController.rightnowFw is set. Positive starts
     * downloadFilesNew only with a network available, and negative does nothing. The dialog-open
     * flag is set when the dialog is posted, which blocks a repeat offer.
     */
    private void openNewfw(SprocketDevice device, SprocketDeviceState state, Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> webFirmwareInfo) {
                Handler handler = new Handler(Looper.getMainLooper());
                if (this instanceof DeviceDetailActivity) {

                    Runnable negative = () -> {

                    };
                    Runnable positive = () -> {
                        if(NetworkUtil.isNetworkAvailable((this))) {
                            isFwUpdateDialogNeedToShow = false;
                            mFWUpdationIsDialogOpen = true;
                            downloadFilesNew(device, state, webFirmwareInfo, BaseActivity.this);
                            UAEvents.removeTag("firmware_up_to_date");
                            Log.e("onDownloadFirmwareFile","onDownloadFirmwareFile");
                        }
                    };
                    handler.postDelayed(() -> DialogUtils.buildDialogHP600ForceFirmwareUpgradePopUp(BaseActivity.this, positive, negative, SprocketDeviceType.HP500, webFirmwareInfo), 50);
                    mFWUpdationIsDialogOpen = true;

                } else {
                    if (ApplicationController.rightnowFw) {
                        Runnable negative = () -> {

                        };
                        Runnable positive = () -> {
                            if (NetworkUtil.isNetworkAvailable((this))) {
                                isFwUpdateDialogNeedToShow = false;
                                mFWUpdationIsDialogOpen = true;
                                downloadFilesNew(device, state, webFirmwareInfo, BaseActivity.this);
                                UAEvents.removeTag("firmware_up_to_date");
                                Log.e("onDownloadFirmwareFile", "onDownloadFirmwareFile");
                            }

                        };
                        handler.postDelayed(() -> DialogUtils.buildDialogHP600ForceFirmwareUpgradePopUp(BaseActivity.this, positive, negative, SprocketDeviceType.HP500, webFirmwareInfo), 50);
                        mFWUpdationIsDialogOpen = true;
                    }

                }

    }

    /**
     * Looks up the latest firmware for the CP4 printer. A non-empty answer is kept in
     * mWebFirmwareInfo. While the printer reports an error code other than 12 and CP4 is
     * connected, the error popup is shown 1000 ms later; otherwise the upgrade dialog is offered.
     * An empty answer marks the firmware as up to date.
     */
    public void checkSprocketStudioPlusFirmwareUpgradeNewFlow(PrinterDetails mPrinterDetails, String className) {
            WebFirmwareUtil.getHP600LatestFirmware(mPrinterDetails, BaseActivity.this, new CheckLatestFirmwareCallback() {
                @Override
                public void onSuccess(Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> webFirmwareInfo) {
                    if(webFirmwareInfo != null && webFirmwareInfo.size() > 0) {
                        mWebFirmwareInfo = webFirmwareInfo;
                        try {
                            // Needs the stored printer details. If they are missing, the exception
                            // is caught below, which only logs and removes the up-to-date tag.
                            if(getBaseActivityPrinterDetails().getPrinterErrorCode() != 12 && CP4Helper.INSTANCE.isConnect()){
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(() -> printerErrorCodePopUp(getBaseActivityPrinterDetails(), hpSprocketFirmwareErrorPopUpListener, webFirmwareInfo, null), 1000);
                            } else {
                                openFwDialog(className, webFirmwareInfo, mPrinterDetails);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("SPROCKET_LOG","onSuccess:1375 FW_UPGRADE returned from internet and HAS");
                            UAEvents.removeTag("firmware_up_to_date");
                        }
                    } else {
                        Log.d("SPROCKET_LOG","onSuccess:1384 FW_UPGRADE HAS NOT");
                        Cache.getInstance(getApplicationContext()).deleteAll();
                        resetFirmwareApplyModal();
                        setCheckFirmwareStatus(Constants.CheckFirmwareStatus.DONE);
                        UAEvents.setTag("firmware_up_to_date");
                    }
                }

                @Override
                public void onError(Exception error) {
                    Log.d("SPROCKET_LOG","onError:1398 FW_UPGRADE ERROR DOWNLOADING FW: " + error.getMessage());
                    setCheckFirmwareStatus(Constants.CheckFirmwareStatus.READY);
                }
            });

    }

    /**
     * Offers the forced-upgrade dialog 2000 ms later when no firmware snackbar or dialog is up.
     * Other screens also require ApplicationController.rightnowFw. Positive downloads the CP4
     * firmware if a network is available. Negative shows the firmware container again and resets
     * the modal.
     */
    private void openFwDialog(String className, Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> webFirmwareInfo, PrinterDetails printerDetails) {


        if (this instanceof DeviceDetailActivity) {

            if (!mFWUpdationSnackbarVisible && isFwUpdateDialogNeedToShow && !mFWUpdationIsDialogOpen) {
                Handler handler = new Handler(Looper.getMainLooper());
                Runnable negative = () -> {
                    setGetFirmwareUpgradeContainerVisibility(View.VISIBLE);
                    UAEvents.setTag("fw_modal_dismiss");
                    resetFirmwareApplyModal();
                };
                Runnable positive = () -> {
                    if (NetworkUtil.isNetworkAvailable((this))) {
                        isFwUpdateDialogNeedToShow = false;
                        mFWUpdationIsDialogOpen = true;
                        downloadHP600Files(webFirmwareInfo, true, printerDetails, className);
                        Log.e("onDownloadFirmwareFile", "onDownloadFirmwareFile");
                    }
                };
                handler.postDelayed(() -> DialogUtils.buildDialogHP600ForceFirmwareUpgradePopUp(BaseActivity.this, positive, negative, SprocketDeviceType.HP500, webFirmwareInfo), 2000);
            }

        } else {
            if (ApplicationController.rightnowFw) {
                if (!mFWUpdationSnackbarVisible && isFwUpdateDialogNeedToShow && !mFWUpdationIsDialogOpen) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    Runnable negative = () -> {
                        setGetFirmwareUpgradeContainerVisibility(View.VISIBLE);
                        UAEvents.setTag("fw_modal_dismiss");
                        resetFirmwareApplyModal();
                    };
                    Runnable positive = () -> {
                        if (NetworkUtil.isNetworkAvailable((this))) {
                            isFwUpdateDialogNeedToShow = false;
                            mFWUpdationIsDialogOpen = true;
                            downloadHP600Files(webFirmwareInfo, true, printerDetails, className);
                            Log.e("onDownloadFirmwareFile", "onDownloadFirmwareFile");
                        }
                    };
                    handler.postDelayed(() -> DialogUtils.buildDialogHP600ForceFirmwareUpgradePopUp(BaseActivity.this, positive, negative, SprocketDeviceType.HP500, webFirmwareInfo), 2000);
                }
            }
        }
    }
    public void updateSprocketStudioPlusPrinterDetails(PrinterDetails details){
            BaseActivityPrinterDetails = details;
    }
    /**
     * Shown only while CP4 is connected and the status title for the printer's error code is not
     * the "connect" string. The listener passed in re-checks the printer when the user retries.
     */
    public void printerErrorCodePopUp(PrinterDetails mPrinterDetails, HPSprocketFirmwareErrorPopUpListener listener, Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> webFirmwareInfo, File file) {


        if (CP4Helper.INSTANCE.isConnect() && !PrinterError.getDeviceStatusMessageTitle(mPrinterDetails.getPrinterErrorCode()).equals(getString(R.string.connect))) {
            dismissHP600FirmwareDownloadSnackbar();
            DialogUtils.buildDialogHP600FirmwareUpgradeErrorPopUp(webFirmwareInfo, listener, file, BaseActivity.this, PrinterError.getDeviceStatusMessageTitle(mPrinterDetails.getPrinterErrorCode()), PrinterError.getDeviceStatusMessageFirmwareFlow(mPrinterDetails.getPrinterErrorCode()), false);
        }
    }

    /**
     * Waits 1000 ms, then re-checks the stored error code through checkIfPrinterInErrorState,
     * which reuses the same main-looper handler for its follow-up post.
     */
    HPSprocketFirmwareErrorPopUpListener hpSprocketFirmwareErrorPopUpListener = (file, webFirmwareInfo) -> {
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> checkIfPrinterInErrorState(handler, webFirmwareInfo, file), 1000);

        } catch (Exception e) {
            Log.e("SPROCKET_LOG","FW_UPGRADE " + e.getMessage());
        }
        Log.e("onDownloadFirmwareFile", "hpSprocketFirmwareErrorPopUpListener" + getBaseActivityPrinterDetails().getPrinterErrorCode());
    };

    public static void setFirmwareSelectedSprocketDevice(SprocketDeviceType sprocketDeviceType) {
        sprocketDeviceSelectedType = sprocketDeviceType;
    }
    public static SprocketDeviceType getFirmwareSelectedSprocketDevice() {
        return sprocketDeviceSelectedType;
    }


    /**
     * Records the device type, then swaps the message. Installation text becomes
     * installation_firmware_text_updated for HP500 and installation_firmware_text_updated_ble for
     * NONE. Downloading text is kept as it is. Without a snackbar container, the old snackbar is
     * dismissed and nothing new appears.
     */
    public void showHP600FirmwareDownloadSnackbar(String message, SprocketDeviceType deviceType) {

        setFirmwareSelectedSprocketDevice(deviceType);
            if(message.equals(getString(R.string.installation_firmware_text)) && deviceType == SprocketDeviceType.HP500) {
                message = getString(R.string.installation_firmware_text_updated);
            } else if(message.equals(getString(R.string.downloading_firmware_text)) && deviceType == SprocketDeviceType.NONE) {
                message = getString(R.string.downloading_firmware_text);
            } else if(message.equals(getString(R.string.downloading_firmware_text)) && deviceType == SprocketDeviceType.HP500) {
                message = getString(R.string.downloading_firmware_text);
            } else if(message.equals(getString(R.string.installation_firmware_text)) && deviceType == SprocketDeviceType.NONE) {
                message = getString(R.string.installation_firmware_text_updated_ble);
            }
            dismissDeviceStatusSnackbar();
            if (snackBarContainer != null) {
                deviceStatusSnackBar = getHPDeviceFirmwareDownloadingStatusSnackBar(this, snackBarContainer, message);
                showHPDeviceStatusSnackbar(deviceStatusSnackBar);
        }
    }

    public SnackBarView getHPDeviceFirmwareDownloadingStatusSnackBar(BaseActivity activity, ViewGroup snackBarContainer, String message) {

        return SnackBarView.makeFirmwareSnackBarNew(snackBarContainer, message);

    }
    public void showHPDevicePrinterOccupiedSnackBar(String message) {
        dismissDeviceStatusSnackbar();
        if (snackBarContainer != null) {
            deviceStatusSnackBar = getHPDevicePrinterOccupiedSnackBar(this, snackBarContainer, message);
            showHPDeviceStatusSnackbar(deviceStatusSnackBar);
        }
    }

    public SnackBarView getHPDevicePrinterOccupiedSnackBar(BaseActivity activity, ViewGroup snackBarContainer, String message) {

        return SnackBarView.make(snackBarContainer).setText(message)
                .setStartIconResource(R.drawable.icon_information_resource)
                .setSeverity(SnackBarView.Severity.NORMAL);

    }

    /**
     * Uses the literal "STATUS" label where the Sprocket status snackbar uses the status_caps
     * string.
     */
    private void showHPDeviceStatusSnackbar(SnackBarView deviceStatusSnackBar) {

            snackbarManager.showSnackBar(deviceStatusSnackBar, 99999, "STATUS");
    }
    public void showHPDeviceStatusSnackbar(String message, int blinkCode) {
        if (message == null) {
            Log.e("SPROCKET_LOG", "BaseActivity:showDeviceStatusSnackbar:831 errorState is NULL");
        } else {
            showHPDeviceStatusSnackBar(message, blinkCode);
        }
    }
    /**
     * Shown only when the screen has a snackbar container and CP4 is connected. The previous
     * snackbar is dismissed in every case.
     */
    public void showHPDeviceStatusSnackBar(String message, int blinkCode) {
        dismissDeviceStatusSnackbar();
        if (snackBarContainer != null && CP4Helper.INSTANCE.isConnect()) {
            deviceStatusSnackBar = getHPDeviceStatusSnackBar(this, snackBarContainer, message, blinkCode);
            showHPDeviceStatusSnackbar(deviceStatusSnackBar);
        }
    }
    public SnackBarView getHPDeviceStatusSnackBar(BaseActivity activity, ViewGroup snackBarContainer, String message, int blinkCode) {

        if (isCriticalAlert(blinkCode)) {
            return SnackBarView.make(snackBarContainer).setText(message).setSeverity(SnackBarView.Severity.CRITICAL_ALERT);
        } else {
            return SnackBarView.make(snackBarContainer).setText(message).setSeverity(SnackBarView.Severity.ALERT);

        }
    }
    public void showSprocketStudioPlusPrintStartedSnackbar(String message) {
        dismissDeviceStatusSnackbar();
        if (snackBarContainer != null) {
            deviceStatusSnackBar = getHPDevicePrintStatrtedStatusSnackBar(this, snackBarContainer, message);
            showHPDeviceStatusSnackbar(deviceStatusSnackBar);
        }
    }

    /**
     * The delete action is added only while multiplePrintText is set. Tapping it opens a
     * confirmation, and confirming cancels the remaining prints.
     */
    public SnackBarView getHPDevicePrintStatrtedStatusSnackBar(BaseActivity activity, ViewGroup snackBarContainer, String message) {
        SnackBarView snackBarView = SnackBarView.makeSnackBarNew(snackBarContainer).setTextNew(message);
       if(getMultiplePrintText() != null) {
           snackBarView.setAction(com.hp.impulse.panorama.R.drawable.dustbin_delete_print_hp600, v -> {
               Runnable onPositiveButtonClickCallback = () -> {
                   onCancelPrintFunction();
               };
               DialogUtils.buildDialogHP600PrinterCancelPopUp(this, onPositiveButtonClickCallback);
           });
       }
       return snackBarView;
    }
    private static String multiplePrintText;
    public static String getMultiplePrintText() {
        return multiplePrintText;
    }

    /**
     * Sets the shared cancelled flag and clears the selected-images list. multiplePrintText is
     * nulled before the replacement snackbar is built, so that snackbar has no delete action.
     */
    private void onCancelPrintFunction()
    {
        isPrintingCancelled = true;
        PreviewPresenter.SelectedPreviewImageArraylist.clear();
        dismissDeviceStatusSnackbar();
        setMultiplePrintText(null);
        showSprocketStudioPlusPrintStartedSnackbar(getString(R.string.sending_to_printer1));

        Toast.makeText(applicationController, "Remaining prints cancelled",Toast.LENGTH_SHORT).show();
    }
    public static void setMultiplePrintText(String multiplePrintText) {
        BaseActivity.multiplePrintText = multiplePrintText;
    }

    /**
     * Blink codes 3, 4, 5, 8 and 9 give CRITICAL_ALERT and every other code gives ALERT. For
     * example, 4 is critical and 6 is an alert.
     */
    private boolean isCriticalAlert(int blinkCode) {
        if (blinkCode == 3 || blinkCode == 4 || blinkCode == 5 || blinkCode == 8 || blinkCode == 9) {
            return true;
        }
        return false;
    }


    /**
     * Does not start an activity. With printer error code 12 and CP4 connected, it shows the
     * installation snackbar and hands the file to cp4ServiceClass, unless the service is missing
     * or hasHPSentFirmware is set. With any other code, or no CP4 connection, it shows the
     * printer-error popup instead.
     */
    public void startHP600DeviceDetailActivity(boolean startFwUpgrade, Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> webFirmwareInfo, PrinterDetails printerDetails, File file, String printerStatus) {
        if(getBaseActivityPrinterDetails().getPrinterErrorCode() == 12 && CP4Helper.INSTANCE.isConnect()) {
            FirmwareListener listener = getListener();
            if (listener != null) listener.onFirmwareInstallationStart(0.0f);
            showHP600FirmwareDownloadSnackbar(getString(R.string.installation_firmware_text), SprocketDeviceType.HP500);
            mFWUpdationSnackbarVisible = true;
            setFirmwareSnackbarText(getString(R.string.installation_firmware_text));

            Copilot.getInstance().Report.logEvent(new com.copilot.analytics.predifined.FirmwareUpgradeStartedAnalyticsEvent());
            if(cp4ServiceClass != null && !hasHPSentFirmware) {
               cp4ServiceClass.onStartFirmwareUpgrade(this, file, new FirmwareToPrinter.FirmwareSendListener() {
                    @Override
                    public void onProgress(float progress) {
                        // Each toast is posted 200 ms later on the UI thread. Progress is
                        // truncated straight to an int and read as a percentage, so 37.8f shows
                        // 37. The shared progressInPercentage stops a repeated value from showing
                        // another toast.
                        BaseActivity.this.runOnUiThread(() -> {
                            new Handler().postDelayed(() -> {
                                int progressInPercentage1 = (int) progress;
                                if (FeaturesController.get().isFirmwareUpgradeStatusAvailable(getApplicationContext())) {
                                    if(progressInPercentage != progressInPercentage1) {
                                        progressInPercentage = progressInPercentage1;
                                    if (mToast != null) {
                                        mToast.cancel();
                                        mToast = null;
                                    }
                                    mToast = Toast.makeText(getApplicationContext(), "Sending FW to printer: " + progressInPercentage1 + " %", Toast.LENGTH_SHORT);
                                    mToast.show();
                                    }
                                }
                            }, 200);

                        });
                    }

                    @Override
                    public void onGetProgress(float progress) {
                        BaseActivity.this.runOnUiThread(() -> {
                            new Handler().postDelayed(() -> {
                                int progressInPercentage1 = (int) progress;
                                if (FeaturesController.get().isFirmwareUpgradeStatusAvailable(getApplicationContext())) {
                                    if(progressInPercentage != progressInPercentage1) {
                                        progressInPercentage = progressInPercentage1;
                                        if (mToast != null) {
                                            mToast.cancel();
                                            mToast = null;
                                        }
                                        mToast = Toast.makeText(getApplicationContext(), "Getting FW to printer: " + progressInPercentage1 + " %", Toast.LENGTH_SHORT);
                                        mToast.show();
                                    }
                                }
                                // Reaching 100 (for example 99.9f truncates to 99 and does not)
                                // dismisses the snackbar after 1000 ms and calls this listener's
                                // onComplete. It also resets the firmware flags, the same ones
                                // resetFirmwareLogicVariables clears.
                                if (progressInPercentage1 == 100) {
                                    Handler uiHandler = new Handler(Looper.getMainLooper());
                                    uiHandler.postDelayed(() -> dismissHP600FirmwareDownloadSnackbar(), 1000);
                                    onComplete();
                                    mFWUpdationSnackbarVisible = false;
                                    mFWUpdationIsRunning = false;
                                    isFwUpdateDialogNeedToShow = true;
                                    isFwNotRightNowClicked = false;
                                }
                            }, 200);

                        });
                    }

                    @Override
                    public void onComplete() {

                        // Shows the completion popup on the application's current activity and
                        // logs a success event.
                        BaseActivity.this.runOnUiThread(() -> {
                            showFirmwareUpgradeCompletePopUp();
                            Copilot.getInstance().Report.logEvent(new com.copilot.analytics.predifined.FirmwareUpgradeCompletedAnalyticsEvent(com.copilot.analytics.predifined.FirmwareUpgradeCompletedAnalyticsEvent.FirmwareUpgradeCompletedStatus.Success));
                        });
                        Log.e("onComplete--->","Complete");
                    }

                    @Override
                    public void onStartSendToPrinter() {

                    }
                    @Override
                    public void onFirmwareError(String statusMessage) {
                        // Logs the failure to analytics. The retry dialog appears only while CP4
                        // is still connected. Positive marks an update as running and downloads
                        // the files again, and negative records "not right now" and resets the
                        // modal.
                        BaseActivity.this.runOnUiThread(() -> {
                            Copilot.getInstance().Report.logEvent(new ErrorReportEvent("firmware_upgrade_failed", statusMessage));
                            if (CP4Helper.INSTANCE.isConnect()) {
                                new Handler().postDelayed(() -> {
                                    Runnable negativeAction = () -> {
                                        isFwNotRightNowClicked = true;
                                        setGetFirmwareUpgradeContainerVisibility(View.VISIBLE);
                                        UAEvents.setTag("fw_modal_dismiss");
                                        resetFirmwareApplyModal();
                                    };
                                    Runnable positiveAction = () -> {
                                        mFWUpdationIsRunning = true;
                                        downloadHP600Files(webFirmwareInfo, true, printerDetails, getClass().getSimpleName());
                                        Log.e("onDownloadFirmwareFile","onDownloadFirmwareFile");
                                    };
                                    DialogUtils.buildDialogHP600FirmwareUpgradePrinterErrorPopUp(BaseActivity.this, positiveAction, negativeAction, SprocketDeviceType.HP500, webFirmwareInfo);
                                }, 200);

                            }

                        });
                    }

                    @Override
                    public void onError(Exception error) {
                        Log.d("SPROCKET_LOG", "FirmwareToPrinter:send:onError:413 FW_UPGRADE");
                    }
                });
            }
        }else {
                    mFWUpdationSnackbarVisible = false;
                   DialogUtils.buildDialogHP600FirmwareUpgradeErrorPopUp(webFirmwareInfo, hpSprocketFirmwareErrorPopUpListener, file, this, PrinterError.getDeviceStatusMessageTitle(getBaseActivityPrinterDetails().getPrinterErrorCode()), PrinterError.getDeviceStatusMessageFirmwareFlow(getBaseActivityPrinterDetails().getPrinterErrorCode()), false);
        }

    }
    /**
     * The popup is built on the application's current activity, which may differ from this one.
     */
    public void showFirmwareUpgradeCompletePopUp() {
        Activity baseActivity =  applicationController.getCurrentActivity();
        DialogUtils.buildDialogHP600PrinterFirmwareUpgradePopUp(baseActivity);
    }

    /**
     * Returns this activity only when its class implements FirmwareListener, otherwise null. Every
     * caller checks for null.
     */
    final FirmwareListener getListener() {
        if (this instanceof FirmwareListener) return (FirmwareListener) this;
        return null;
    }

    /**
     * Shows the downloading snackbar and starts the CP4 firmware download. On success it asks the
     * printer for its status and dismisses the snackbar 3000 ms later. For each downloaded file
     * that matches an entry, the error-code check runs 3000 ms after those status requests. A
     * download error resets the status and notifies the listener.
     */
    public void downloadHP600Files(Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> webFirmwareInfo, boolean startFwUpgrade, PrinterDetails printerDetails, String activityName) {
        FirmwareListener listener = getListener();
        if (listener != null) listener.onFirmwareDownloadingStart();
        showHP600FirmwareDownloadSnackbar(getString(R.string.downloading_firmware_text), SprocketDeviceType.HP500);
        mFWUpdationSnackbarVisible = true;

        setFirmwareSnackbarText(getString(R.string.downloading_firmware_text));

        FileDownloadCallbackMulti fileDownloadCallbackMulti = new FileDownloadCallbackMulti() {
            @Override
            public void onSuccess(File[] files) {

                Log.d("SPROCKET_LOG","onSuccess:379 FW_UPGRADE");
                HashMap<SprocketUpdateParameters.UpdateType, File> map = new HashMap<SprocketUpdateParameters.UpdateType, File>();
                if (cp4ServiceClass != null) {
                    CP4Helper.INSTANCE.getDevStatus();
                    cp4ServiceClass.getPrinterStatus();
                    Log.e("cp4ServiceClass","onDownloadFirmwareFile");
                }
                Handler currentHandler = new Handler(Looper.getMainLooper());
                currentHandler.postDelayed(() -> dismissHP600FirmwareDownloadSnackbar(), 3000);

                StringBuilder debugFileName = new StringBuilder();
                for (File file : files) {
                    String currentFileName = FileUtil.getFileName(Uri.fromFile(file).toString());
                    for (Map.Entry<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> entry : webFirmwareInfo.entrySet()) {
                        WebFirmwareInfo webInfo = entry.getValue();
                        if (currentFileName.equalsIgnoreCase(FileUtil.getFileName(FileUtil.getFileName(webInfo.fwUrl)))) {
                            map.put(entry.getKey(), file);
                            debugFileName.append(currentFileName).append(" ");
                            try {
                                currentHandler.postDelayed(() -> checkIfPrinterInErrorState(currentHandler, webFirmwareInfo, file), 3000);
                            } catch (Exception e) {
                                Log.e("SPROCKET_LOG","FW_UPGRADE " + e.getMessage());
                            }
                            break;
                        }
                    }
                }
            }

            @Override
            public void onError(String reason) {
                Log.d("SPROCKET_LOG","onError " + reason);
                setCheckFirmwareStatus(Constants.CheckFirmwareStatus.READY);
                FirmwareListener listener = getListener();
                if (listener != null) listener.onFirmwareDownloadingError();
            }

            @Override
            public void onUpdate(int done, int total) {
                // Each progress update schedules another snackbar dismissal 3000 ms later.
                Handler currentHandler = new Handler(Looper.getMainLooper());
                currentHandler.postDelayed(() -> dismissHP600FirmwareDownloadSnackbar(), 3000);
            }

            @Override
            public void onCurrentFileDownloadUpdate(String fileName, int done, int total) {
                Log.e("SPROCKET_LOG","total " + done);
            }
        };
        FileDownloadService.downloadFiles(getApplicationContext(), webFirmwareInfo, fileDownloadCallbackMulti);
    }
    public static void setFirmwareSnackbarText(String text) {
        firmwareSnackbarText = text;
    }
    public static String getFirmwareSnackbarText(){
        return firmwareSnackbarText;
    }
    /**
     * Waits 500 ms, sets EXECUTING and fetches the device state. If the state, its info and the
     * map are present, it looks up the latest firmware again and installs the downloaded files.
     * Otherwise the flow stops with the status still EXECUTING. Fetch or lookup errors reset to
     * READY and notify the listener.
     */
    final void onStartFirmwareSendingToPrinter(Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> webFirmwareInfo, final HashMap<SprocketUpdateParameters.UpdateType, File> updateTypeFileMap, StringBuilder fileNames, Context context) {
        Handler currentHandler = new Handler(Looper.getMainLooper());
        currentHandler.postDelayed(() -> {
            FetchInformationListener fetchInformationListener = new FetchInformationListener() {
                @Override
                public void onDeviceState(SprocketDevice sprocketDevice, SprocketDeviceState sprocketDeviceState) {
                    Log.d("SPROCKET_LOG","onStartFirmwareSendingToPrinter onDeviceState()");
                    CheckFirmwareUpdateEvent checkFirmwareUpdateEvent = new CheckFirmwareUpdateEvent(sprocketDevice, sprocketDeviceState);
                    if (checkFirmwareUpdateEvent.getRegisteredState() != null && checkFirmwareUpdateEvent.getRegisteredState().getInfo() != null && webFirmwareInfo != null) {
                        WebFirmwareUtil.getLatestFirmware(BaseActivity.this, checkFirmwareUpdateEvent.getDevice(), checkFirmwareUpdateEvent.getRegisteredState(), new CheckLatestFirmwareCallback() {
                            @Override
                            public void onSuccess(Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> webFirmwareInfo) {
                                startFirmwareInstallationProcess(sprocketDevice, sprocketDeviceState, updateTypeFileMap, webFirmwareInfo);
                            }

                            @Override
                            public void onError(Exception error) {
                                setCheckFirmwareStatus(Constants.CheckFirmwareStatus.READY);
                                FirmwareListener listener = getListener();
                                if (listener != null) listener.onFirmwareDownloadingError();
                            }
                        });
                    }

                }


                @Override
                public void onError(SprocketException error) {
                    setCheckFirmwareStatus(Constants.CheckFirmwareStatus.READY);
                    FirmwareListener listener = getListener();
                    if (listener != null) listener.onFirmwareDownloadingError();
                }
            };
            SprocketService sprocketService = getSprocketService();
            if (sprocketService != null) {
                setCheckFirmwareStatus(Constants.CheckFirmwareStatus.EXECUTING);
                FetchInformationAction fetchInformationAction = new FetchInformationAction(sprocketService, fetchInformationListener);
                fetchInformationAction.run();
            }
        }, 500);
    }

    /**
     * Only DeviceDetailActivity updates its button color. Other screens do nothing.
     */
    final void updateFirmwareUpdateButtonStatus() {
        if (this instanceof DeviceDetailActivity) {
            DeviceDetailActivity deviceDetailActivity = (DeviceDetailActivity) this;
            deviceDetailActivity.updateFirmwareUpgradeContainerButtonColorOnFragment();
        }
    }

    /**
     * Clears the running and snackbar flags, re-allows the forced-upgrade dialog and clears "not
     * right now". mFWUpdationIsDialogOpen is left as it is.
     */
    final void resetFirmwareLogicVariables() {
        mFWUpdationSnackbarVisible = false;
        mFWUpdationIsRunning = false;
        isFwUpdateDialogNeedToShow = true;
        isFwNotRightNowClicked = false;
    }
    protected void dismissFirmwarePopUp() {
        if (this instanceof DeviceDetailActivity) {
            ((DeviceDetailActivity)this).setVisibilityFirmwareUpgradeContainerOnFragment(View.VISIBLE);
        }
    }

    public PrinterDetails getBaseActivityPrinterDetails() {
        return BaseActivityPrinterDetails;
    }
    /**
     * Keeps the first connected-printer row from the database. Once per process, while CP4 is
     * connected and the row has a name, firmware version and MAC, it reports the printer and logs
     * the connection. It also ends a pending onboarding. If cp4ServiceClass is not bound yet, the
     * exception is swallowed and the reported flag stays false, so a later emission tries again.
     */
    public void getConnectedPrinterObserver() {
        AppDatabase.getDatabase(this).printerSave().getPrinterConnected().observe(BaseActivity.this, printerDetails -> {

            try {
                if(printerDetails != null && printerDetails.size() > 0) {
                    updateSprocketStudioPlusPrinterDetails(printerDetails.get(0));
                    if (getBaseActivityPrinterDetails().getName() != null && getBaseActivityPrinterDetails().getFwVersion() != null && getBaseActivityPrinterDetails().getMac() != null && !isPrinterConnectedEventReported && CP4Helper.INSTANCE.isConnect()) {
                        cp4ServiceClass.reportCopilotThingInfoEvent(getBaseActivityPrinterDetails().getName(), getBaseActivityPrinterDetails().getFwVersion(), getBaseActivityPrinterDetails().getMac());
                        Copilot.getInstance().Report.logEvent(new ThingConnectedAnalyticsEvent(getBaseActivityPrinterDetails().getMac(), "thing_connected"));

                        if(StoreUtil.getValue("IS_ONBOARDING_STARTED",false,ApplicationController.context)) {
                            Copilot.getInstance().Report.logEvent(new OnBoardingEndedAnalyticsEvent("registration", "thing_connected"));
                            StoreUtil.savePair("IS_ONBOARDING_STARTED",false,ApplicationController.context);
                        }
                        isPrinterConnectedEventReported = true;
                    }
                }

            } catch (Exception e) {

            }
        });

    }
    /**
     * Set by onCancelPrintFunction. Nothing in this class resets it.
     */
    public static  boolean isPrintingCancelled = false;
    public Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> getWFirmwareMapObject() {
        return mWebFirmwareInfo;
    }
    /**
     * Does nothing without stored printer details, or when the code is not 12 and CP4 is
     * disconnected. Error code 12 proceeds to installation. Any other code with CP4 connected
     * resets the firmware flags and shows the error popup 100 ms later on the given handler.
     */
    private void checkIfPrinterInErrorState(Handler currentHandler, Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> webFirmwareInfo, File file) {
            if(getBaseActivityPrinterDetails() != null) {
                if (getBaseActivityPrinterDetails().getPrinterErrorCode() == 12) {
                    startHP600DeviceDetailActivity(true, webFirmwareInfo, getBaseActivityPrinterDetails(), file, getString(R.string.installation_firmware_text));
                } else if (getBaseActivityPrinterDetails().getPrinterErrorCode() != 12 && CP4Helper.INSTANCE.isConnect()) {
                    mFWUpdationSnackbarVisible = false;
                    mFWUpdationIsRunning = false;
                    isFwUpdateDialogNeedToShow = true;
                    isFwNotRightNowClicked = false;
                    currentHandler.postDelayed(() -> printerErrorCodePopUp(getBaseActivityPrinterDetails(), hpSprocketFirmwareErrorPopUpListener, webFirmwareInfo, file), 100);
                }
            }
    }

    /**
     * Empty in this class. The printing-error receiver and the apply-update error path call it.
     */
    public void showToastPrinterErrorMessage(SprocketError error){}

    /**
     * Called at most once per request, because every caller nulls its stored reference right after
     * calling it.
     */
    public interface PermissionsRequestListener {
        void onPermissionRequestResult(boolean granted);
    }
}
