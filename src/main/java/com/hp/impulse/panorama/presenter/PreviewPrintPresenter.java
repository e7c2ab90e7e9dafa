/*
 * Drives the print preview screen. It loads the images carried by the launching intent into the
 * shared PreviewImageController and builds a page adapter for single, collage or photo ID pages.
 * Taps on the screen become edit, save, share and print flows. Printing takes one of three paths:
 * preprocessing through PrintImagePreviewPrintManager and then QueueService for the selected
 * printer, the guest manager for a shared queue, or the separate checkImagesReadyAndPrintHP600
 * path. The activity must call the constructor, then init, then resume and pause in pairs, and
 * destroy last, because receivers, EventBus and listeners are registered and removed along that
 * order. The screen lock is only a flag, and each gated action checks it before doing anything.
 */
package com.hp.impulse.panorama.presenter;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Size;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.copilot.core.Copilot;
import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.BaseActivity;
import com.hp.impulse.panorama.activity.GalleryActivity;
import com.hp.impulse.panorama.activity.PreCutStickerActivity;
import com.hp.impulse.panorama.activity.PreviewActivity;
import com.hp.impulse.panorama.activity.PreviewPrintActivity;
import com.hp.impulse.panorama.activity.PrintQueueActivity;
import com.hp.impulse.panorama.adapter.CollagePageAdapter;
import com.hp.impulse.panorama.adapter.PhotoIDSwipePageAdapter;
import com.hp.impulse.panorama.adapter.SwipePageAdapter;
import com.hp.impulse.panorama.controller.PreviewImageController;
import com.hp.impulse.panorama.controller.copilotAnalytics.TapPrintEvent;
import com.hp.impulse.panorama.event.ImageLoadedEvent;
import com.hp.impulse.panorama.fragment.AddPrinterDialog;
import com.hp.impulse.panorama.fragment.CollageFragment;
import com.hp.impulse.panorama.fragment.DefaultPreviewPrintFragment;
import com.hp.impulse.panorama.fragment.DeviceSelectionFragment;
import com.hp.impulse.panorama.fragment.PreviewBannerFragment;
import com.hp.impulse.panorama.fragment.PreviewFragment;
import com.hp.impulse.panorama.gsf.GoogleSharedFolderView;
import com.hp.impulse.panorama.gsf.api.GoogleSharedFolderAPI;
import com.hp.impulse.panorama.gsf.exception.GSFViewAndShareSharedFolderException;
import com.hp.impulse.panorama.imagesource.CameraSource;
import com.hp.impulse.panorama.imagesource.GoogleImageSource;
import com.hp.impulse.panorama.imagesource.ImageData;
import com.hp.impulse.panorama.imagesource.ImageSourceFactory;
import com.hp.impulse.panorama.interfaces.ImageViewSource;
import com.hp.impulse.panorama.interfaces.QueueConnectedComponent;
import com.hp.impulse.panorama.interfaces.QueueControllerMessagePrintCallback;
import com.hp.impulse.panorama.interfaces.gsf.ResultCallback;
import com.hp.impulse.panorama.model.EmbellishmentsMetricsData;
import com.hp.impulse.panorama.model.PreviewImage;
import com.hp.impulse.panorama.model.PrintMetricsData;
import com.hp.impulse.panorama.model.PrinterError;
import com.hp.impulse.panorama.model.QueueItem;
import com.hp.impulse.panorama.model.ShareImageData;
import com.hp.impulse.panorama.model.gsf.InternalEvent;
import com.hp.impulse.panorama.model.gsf.NewMediaItemResults;
import com.hp.impulse.panorama.presenter.manager.BroadcastReceiverPreviewPrintManager;
import com.hp.impulse.panorama.presenter.manager.PhotoEditorManager;
import com.hp.impulse.panorama.presenter.manager.PrintImagePreviewPrintManager;
import com.hp.impulse.panorama.presenter.manager.SaveImageManager;
import com.hp.impulse.panorama.presenter.manager.ShareImagePreviewPrintManager;
import com.hp.impulse.panorama.presenter.manager.SnackbarManager;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.services.PreprocessPrintService;
import com.hp.impulse.panorama.services.PreprocessPrintServiceData;
import com.hp.impulse.panorama.services.QueueService;
import com.hp.impulse.panorama.services.SharedQueueService;
import com.hp.impulse.panorama.services.agents.FetchInfoAgent;
import com.hp.impulse.panorama.services.metrics.QueueMetrics;
import com.hp.impulse.panorama.urbanAirship.UAEvents;
import com.hp.impulse.panorama.util.AnimatorUtil;
import com.hp.impulse.panorama.util.BitmapUtils;
import com.hp.impulse.panorama.util.CollageUtil;
import com.hp.impulse.panorama.util.DialogUtils;
import com.hp.impulse.panorama.util.EmbellishmentsUtil;
import com.hp.impulse.panorama.util.FileUtil;
import com.hp.impulse.panorama.util.GoogleAnalyticsUtil;
import com.hp.impulse.panorama.util.ImageFileUtil;
import com.hp.impulse.panorama.util.ImageUtil;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.NetworkUtil;
import com.hp.impulse.panorama.util.PermissionUtil;
import com.hp.impulse.panorama.util.PhotoIDUtils;
import com.hp.impulse.panorama.util.ShareUtils;
import com.hp.impulse.panorama.util.SharedQueueUtil;
import com.hp.impulse.panorama.util.StickersMatrix;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulse.panorama.util.ViewUtil;
import com.hp.impulse.panorama.view.CustomPhotoEditorBuilder;
import com.hp.impulse.panorama.view.InteractiveImageView;
import com.hp.impulse.panorama.view.SnackBarView;
import com.hp.impulse.panorama.view.editor.PhotoFixSettings;
import com.hp.impulse.sprocket.services.hpservice.CP4ServiceClass;
import com.hp.impulselib.HPLPP.messages.model.RgbColor;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.RetrieveDeviceAction;
import com.hp.impulselib.actions.SelectActiveClientAction;
import com.hp.impulselib.actions.listeners.RetrieveDeviceListener;
import com.hp.impulselib.actions.listeners.SelectActiveClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.ErrorState;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;
import com.hp.impulselib.util.SprocketError;
import com.hp.sprocket.sharedqueue.GuestManager;
import com.hp.sprocket.sharedqueue.HostManager;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import ly.img.android.pesdk.backend.model.EditorSDKResult;
import ly.img.android.pesdk.backend.model.state.manager.SettingsList;
import ly.img.android.serializer._3.IMGLYFileWriter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Holds a strong reference to its activity and works in both directions with it. The activity
 * forwards lifecycle calls, button taps, broadcast results and printer service callbacks here, and
 * the presenter calls back into the activity to change views. Flows share state through fields
 * such as currentPosition, selectedCollageOption, numberOfCopies and shouldLockScreen. Changing
 * one of these alters which images, counts or dialogs every later action uses.
 */
public class PreviewPrintPresenter
        implements QueueConnectedComponent {
    /**
     * Handle permission results
     */
    public void handleRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go to analytics for every request code, including codes the switch
        // below ignores.
        PermissionUtil.sendPermissionResultsGoogleAnalytics(mPreviewPrintActivity, permissions, grantResults);

        // Only the share storage request is handled; the edit request code sent from
        // goToConfigEditor reaches this switch and does nothing. Both arrays must hold at least
        // one entry because index 0 is read.
        switch (requestCode) {
            case PreviewPrintActivity.PERMISSION_EXTERNAL_STORAGE_SHARE: {
                // From API 33 (TIRAMISU) the media read permission is checked instead of the
                // legacy write permission, matching what is requested on that platform level.
                boolean permissionGranted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                        PermissionUtil.hasPermission(permissions[0], Manifest.permission.READ_MEDIA_IMAGES, grantResults[0]) :
                        PermissionUtil.hasPermission(permissions[0], Manifest.permission.WRITE_EXTERNAL_STORAGE, grantResults[0]);
                if (permissionGranted) {
                    // Only clears the lock flag; the share itself is not restarted here, so the
                    // user taps share again.
                    unlockScreen();
                }
                break;
            }
        }
    }

    /**
     * Priorities handed to the snackbar manager together with each snackbar: queue snackbars pass
     * IMAGES_SENT_PRIORITY and the shared folder snackbar passes GSF_SHARE_PRIORITY.
     */
    private static final int IMAGES_SENT_PRIORITY = 3;
    private static final int DEVICE_STATUS_PRIORITY = 9999;
    private static final int GSF_SHARE_PRIORITY = 2;
    SharedQueueService sharedQueueService;
    boolean sharedQueueServiceBound = false;
    /**
     * True while the preprocessing service reports progress, false after it completes or fails;
     * handlePrintingError ignores broadcasts while it is true.
     */
    boolean isPreparing = false;
    /**
     * Set once a print is requested in checkPermissionsAndPrint and never cleared in this class,
     * so after a print closePreview and handleBackButton no longer ask about unsaved changes.
     */
    boolean isPrintingDoneForCollage = false;
    /**
     * Raised by showAddToQueueSnackBar so the next sendToPrint(List) skips its own queue snackbar;
     * sendToPrint lowers it again in that case.
     */
    boolean isFromAddQueue = false;
    /**
     * Active device remembered when the add printer dialog opens; onAddPrinterSetupComplete
     * compares its type with the newly active device.
     */
    SprocketDevice previousSprocketDevice = null;
    /**
     * Every callback is empty; the listener is only attached in init and detached in destroy, both
     * when shared queue is supported.
     */
    HostManager.HostManagerListener hostManagerListener = new HostManager.HostManagerListener() {
        @Override
        public void onScanStarted() { }
        @Override
        public void onScanStopped() { }
        @Override
        public void onInternetConnected() { }
        @Override
        public void onScanError(HostManager.Error message, int errorCode) { }
        @Override
        public void onPeripheralConnecting() {
        }
        @Override
        public void onPeripheralConnected(String name) {
        }
        @Override
        public void onPeripheralDisconnected() {
        }
        @Override
        public void onPeripheralError(HostManager.Error message, int errorCode) { }
        @Override
        public void onReceiveError(HostManager.Error message, int errorCode) { }
        @Override
        public void onDownloadProgress(float progressPct) { }
        @Override
        public void onUploadProgress(float progressPct) { }
        @Override
        public void onImageReceived(Bitmap thumbnail) { }
    };
    private static final String BANNER_TAG = "BannerDrawer";
    private static final String LOG_TAG = PreviewPrintPresenter.class.getSimpleName();
    /**
     * Bounds for numberOfCopies, kept by increaseCopies and decreaseCopies: the count stays within
     * 1..10.
     */
    private static final int MIN_COPIES = 1;
    private static final int MAX_COPIES = 10;
    /**
     * Passed to the device selection drawer as its printer list limit.
     */
    private static final int SELECTION_PRINTER_LIMIT = 5;
    /**
     * Fragment tag used both when the drawer is added and when the constructor looks it up again
     * after the activity is recreated.
     */
    private static final String DEVICE_SELECTION_TAG = "DeviceSelectionDrawer";

    private PreviewPrintActivity mPreviewPrintActivity;
    private SprocketDevice mSprocketDevice;
    /**
     * Index of the page shown in the view pager. It indexes the image controller, lastSettingsList
     * and the embellishment metrics, and loadImages resets it to 0.
     */
    private int currentPosition;
    private PreviewImageController imageController;
    private SwipePageAdapter swipePageAdapter;
    private DeviceSelectionFragment deviceSelectionFragment;
    private PreviewBannerFragment previewBannerFragment;
    private BroadcastReceiverPreviewPrintManager broadcastReceiverManager;
    private MetricsManager metricsManager;


    /**
     * Lowered in stop and raised in resume; drawer and banner fragment transactions are committed
     * only while it is true.
     */
    private boolean isActivityVisible = true;
    /**
     * imageSaved tracks unsaved image edits and collageSaved unsaved collage state;
     * hasUnsavedImage combines both to decide whether leaving the screen shows a modal.
     */
    private boolean imageSaved = true;
    private boolean collageSaved = true;
    /**
     * Public so the activity can read it. It is forced back to MIN_COPIES when four or nine tiles
     * are chosen, when collage is turned off, and when shared queue disables copies.
     */
    public int numberOfCopies = MIN_COPIES;
    /**
     * The screen lock is only this flag. Gated actions call isScreenLocked and return early;
     * nothing here blocks touch input by itself.
     */
    private boolean shouldLockScreen;
    /**
     * Last printing error shown. An equal error that arrives again is skipped by
     * handlePrintingError until a new send resets this to null.
     */
    private SprocketError currentSprocketError = null;
    /**
     * Static map from page index to the bitmap of that page, filled by
     * collectSelectedPreviewImages. Because it is static it is shared by every presenter and
     * outlives this one.
     */
    public static HashMap<Integer, Bitmap> SelectedPreviewImageArraylist = new HashMap<>();

    /**
     * Durations in milliseconds: 5 s for the shared folder snackbar, 4 s for the two queue
     * snackbars.
     */
    public static final long SNACKBAR_TIME = 5000;
    public static final long ADD_QUEUE_SNACKBAR_TIME = 4000;
    private static final long PRINTER_WAIT = 12000;
    /**
     * Passed to ViewUtil.isClickAllowed by edit, save, share and print, so all four actions share
     * one last-click timestamp.
     */
    private AtomicLong mLastClickTime = new AtomicLong();

    private ShareImagePreviewPrintManager shareImageManager;
    private SaveImagePreviewPrintManager saveImageManager;
    public PrintImagePreviewPrintManager printImageManager;
    private PhotoEditorManager photoEditorManager;
    public SnackbarManager snackbarManager;

    private SnackBarView gsfSnackBar;
    private SnackBarView sentToPrintQueueSnackBar;
    /**
     * Exists only while a shared folder event is joined. It re-runs
     * setupGoogleSharedFolderInHomeBar once the event's remaining time has passed, and it is
     * cleared when no joined event remains.
     */
    private Handler eventDurationHandler;

    /**
     * A value of -1 means no shared queue send is in progress. The first upload progress sets the
     * photo number to 1, and each completed image with more still to send increments it.
     */
    private int currentSharedQueuePhotoNumber = -1;
    private int currentSharedQueueBatchCount = -1;
    /**
     * Remembers that checkSharedQueueStatus disabled tiles and copies, so it re-enables them only
     * when it was the one that disabled them.
     */
    private boolean tilesAndCopiesDisabled = false;
    /**
     * Raised after a video frame is picked; save, share, print, edit and exit then send an extra
     * frame picker metric.
     */
    private boolean videoFrameSelected = false;
    /**
     * When raised, these make onSprocketServiceActiveDeviceChanged and
     * afterAddPrinterSetupComplete open the print queue; this class only lowers them.
     */
    private boolean openPrintQueueFromDeviceList = false;
    private boolean openPrintQueueFromAddNewPrinter = false;
    /**
     * openAddNewPrinter sets these while collage is on so onSprocketServiceActiveDeviceChanged
     * skips its collage check during the add flow. afterAddPrinterSetupComplete runs that check
     * itself and restores both flags.
     */
    private boolean finishAddPrinterFlow = true;
    private boolean cannotShowModal = false;
    /**
     * Editor settings per image position, sized lazily by saveSettingsList. Device switches check
     * it for assets the new printer type cannot use.
     */
    private ArrayList<SettingsList> lastSettingsList = new ArrayList<>();
    /**
     * R.id.collage_none means collage is off; any other id is the collage layout passed to
     * CollagePageAdapter.
     */
    private int selectedCollageOption = R.id.collage_none;

    /**
     * Shared queue guest manager listener
     */
    GuestManager.GuestManagerListener guestManagerListener = new GuestManager.GuestManagerListener() {
        @Override
        public void onAdvertisingStarted() {
        }

        @Override
        public void onAdvertisingStopped() {
            // Advertising and connection changes only refresh the print button, whose look depends
            // on the connection state.
            setPrintButtonImage();
        }

        @Override
        public void onAdvertisingError(GuestManager.Error message, int errorCode) {
            setPrintButtonImage();
        }

        @Override
        public void onCentralConnecting() {
        }

        @Override
        public void onCentralConnected() {
            setPrintButtonImage();
        }

        @Override
        public void onCentralDisconnected() {
            setPrintButtonImage();
        }

        @Override
        public void onSendComplete(int remainingImages) {
            Log.d("PreviewActivity", "onSendComplete");
            // Zero remaining images ends the batch: the screen unlocks, the bar hides, and both
            // counters return to -1 so the next upload starts again at photo 1. Otherwise the
            // counter moves to the next photo.
            if (remainingImages == 0) {
                unlockAndHideProgressBar();
                currentSharedQueuePhotoNumber = -1;
                currentSharedQueueBatchCount = -1;
            } else {
                currentSharedQueuePhotoNumber++;
            }
        }

        @Override
        public void onSendError(GuestManager.Error message, int errorCode) {
            // Run on the UI thread because the toast and the progress bar touch views.
            mPreviewPrintActivity.runOnUiThread(() -> {
                unlockAndHideProgressBar();
                Toast.makeText(mPreviewPrintActivity, R.string.transfer_unsuccessful, Toast.LENGTH_SHORT).show();
            });
        }

        @Override
        public void onInternetConnected() { }

        @Override
        public void onUploadProgress(float progressPct) {
            Log.d("PreviewActivity", "onUploadProgress: " + progressPct);
            // The first progress report of a batch starts the photo counter at 1, so the bar shows
            // a valid photo number.
            if (currentSharedQueuePhotoNumber == -1) {
                currentSharedQueuePhotoNumber = 1;
            }
            // Upload fills the first half of the bar: an upload of 0.6 is shown as 0.3.
            lockAndShowSharedQueueSendProgress(progressPct / 2);
        }

        @Override
        public void onDownloadProgress(float progressPct) {
            Log.d("PreviewActivity", "onDownloadProgress: " + progressPct);
            // Download fills the second half: a download of 0.4 is shown as 0.5 + 0.2 = 0.7.
            lockAndShowSharedQueueSendProgress((0.5f) + (progressPct / 2));
        }
    };

    /**
     * No-op Sprocket service listener for select active client action
     */
    SelectActiveClientListener selectActiveClientListener = new SelectActiveClientListener() {
        // Used when printing picks the first bonded printer. Printing starts right after the
        // action is run, so these callbacks do not hold up the flow.
        @Override
        public void onClientSelected(SprocketClient sprocketClient) {

        }

        @Override
        public void onError(SprocketException error) {
            if (mPreviewPrintActivity.getSprocketService() == null){
            }
        }
    };

    public boolean isScreenLocked() {
        return shouldLockScreen;
    }

    /**
     * Delay used by hidePhotoIDSnackBarDelayed, 5000 ms.
     */
    public static final int PHOTO_ID_SNACK_BAR_HIDE_TIMEOUT = 5_000;
    private Handler photoIDMessageControllerHandler;

    private FetchInfoAgent.Listener infoAgentListener = new FetchInfoAgent.Listener() {
        // The selected device changed, so the button, the top bar and every page's preview are
        // refreshed for its type.
        @Override
        public void onSelectedDeviceChanged(SprocketDevice sprocketDevice, SprocketClientListener.ConnectedState connectedState) {
            setPrintButtonImage();
            updateTopBar();
            updatePreview(sprocketDevice);
        }

        @Override
        public void onConnectedStateChanged(SprocketDevice sprocketDevice, SprocketClientListener.ConnectedState connectedState) {
            setPrintButtonImage();
            // Only CONNECTED refreshes the top bar. DISCONNECTED removes the job color dot and the
            // device status snackbar. Other states only update the print button above.
            switch (connectedState) {
                case CONNECTED:
                    updateTopBar();
                    break;
                case DISCONNECTED:
                    mPreviewPrintActivity.hideJobColorDot();
                    mPreviewPrintActivity.dismissDeviceStatusSnackbar();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onDeviceState(SprocketDeviceState deviceState) {
            // A state without accessory info shows the dot through showJobColorDot(true) instead
            // of looking up a job color.
            if (deviceState.getInfo() != null) {
                updateJobColor(deviceState.getInfo());
            } else {
                mPreviewPrintActivity.showJobColorDot(true);
            }
        }
    };

    private FetchInfoAgent fetchInfoAgent;
    private Size interactiveImageViewSize = null;

    /**
     * Must run on a thread with a Looper, normally the main thread, because the no-argument
     * Handler constructor binds to the current thread's looper. The drawer fragment is looked up
     * by tag so that a drawer surviving activity recreation is still tracked and can be closed.
     */
    public PreviewPrintPresenter(PreviewPrintActivity previewPrintActivity) {
        mPreviewPrintActivity = previewPrintActivity;
        broadcastReceiverManager = new BroadcastReceiverPreviewPrintManager(mPreviewPrintActivity.getApplicationContext(), this);
        metricsManager = MetricsManager.getInstance(mPreviewPrintActivity);
        photoEditorManager = new PhotoEditorManager();
        saveImageManager = new SaveImagePreviewPrintManager(this.mPreviewPrintActivity, this, metricsManager);
        shareImageManager = new ShareImagePreviewPrintManager(this.mPreviewPrintActivity, this, metricsManager);
        printImageManager = new PrintImagePreviewPrintManager(this.mPreviewPrintActivity, this, metricsManager);
        snackbarManager = mPreviewPrintActivity.getSnackbarManager();
        deviceSelectionFragment = (DeviceSelectionFragment) mPreviewPrintActivity
                .getSupportFragmentManager()
                .findFragmentByTag(DEVICE_SELECTION_TAG);
        fetchInfoAgent = new FetchInfoAgent(infoAgentListener, true, true);
        photoIDMessageControllerHandler = new Handler();

        initializeSnackBars();
    }

    private void initializeSnackBars() {
        // The shared folder snackbar is built once here and reused by showGSFSharedSnackbar, which
        // skips showing it while it is already visible.
        gsfSnackBar = SnackBarView
                .make(mPreviewPrintActivity.getSnackBarContainer())
                .setText(R.string.gsf_shared_snackbar_text, R.color.dark_grey)
                .setSeverity(SnackBarView.Severity.CONNECTIVITY);
    }

    /**
     * Call once after construction. loadImages creates swipePageAdapter, which the last lines of
     * this method and most later calls depend on; the finish and error receivers are registered
     * before any print can start.
     */
    public void init() {
        broadcastReceiverManager.registerPrintingFinishReceiver();
        broadcastReceiverManager.registerPrintingErrorReceiver();
        loadImages();
        // update Google Shared Folder left over time on init.
        setupGoogleSharedFolderInHomeBar();

        // Listeners are added only when the feature is supported, the same check destroy uses, so
        // adding and removing stay paired.
        if (SharedQueueUtil.isFeatureSupported(mPreviewPrintActivity)) {
            GuestManager.getInstance().addListener(guestManagerListener);
            HostManager.getInstance().addListener(hostManagerListener);
        }
        // instantiate the current page inside an adapter update
        swipePageAdapter.startUpdate(mPreviewPrintActivity.getViewPager());
        // instantiateItem only queues the page's fragment transaction and finishUpdate commits it,
        // so the current page exists before other code asks for it.
        getCurrentPreviewFragment();
        swipePageAdapter.finishUpdate(mPreviewPrintActivity.getViewPager());
    }

    /**
     * Paired with pause: EventBus rejects a subscriber that registers twice, so every resume needs
     * a pause before the next one. The receivers are registered again here, in case the screen was
     * left since init.
     */
    public void resume() {
        MetricsManager.getInstance(mPreviewPrintActivity).changeScreen("Preview");
        isActivityVisible = true;
        EventBus.getDefault().register(this);
        mPreviewPrintActivity.hideLoadingImageSpinner();
        broadcastReceiverManager.registerPrintingFinishReceiver();
        broadcastReceiverManager.registerPrintingErrorReceiver();
        // Restarts the queue snackbar timer that was paused while a dialog or the blurred image
        // was up, unless one of them is still visible.
        resumeSentToQueueSnackBarRemovalTimer(sentToPrintQueueSnackBar);
        setPrintButtonImage();

        // Shared queue availability may have changed while the screen was away, so tiles and
        // copies are checked again.
        checkSharedQueueStatus();
        String hplText = BaseActivity.getMultiplePrintText();
        if (hplText != null) {
            hplText =BaseActivity.getMultiplePrintText();
        }else {
            hplText = mPreviewPrintActivity.getString(R.string.sending_to_printer1);
        }
    }

    public void pause() {
        EventBus.getDefault().unregister(this);
    }

    public void stop() {
        isActivityVisible = false;
    }

    /**
     * The progress receiver is also unregistered here, because sendToPrint and print may have
     * registered it.
     */
    public void destroy() {
        if (mPreviewPrintActivity.getApplicationContext() != null) {
            broadcastReceiverManager.unregisterPrintingProgressReceiver();
            broadcastReceiverManager.unregisterPrintingFinishReceiver();
            broadcastReceiverManager.unregisterPrintingErrorReceiver();
        }
        if (SharedQueueUtil.isFeatureSupported(mPreviewPrintActivity)) {
            GuestManager.getInstance().removeListener(guestManagerListener);
            HostManager.getInstance().removeListener(hostManagerListener);
        }
    }

    public void handleNewIntent(Intent intent) {
        // A new intent carrying a shared image asks about unsaved edits first; any other intent,
        // or one with nothing unsaved, is started directly.
        if (isSharedImage(intent) && isShowModalSharingFrom(intent)) {
            showModalSharingFrom(intent);
        } else {
            reload(intent);
        }
    }

    private boolean isSharedImage(Intent intent) {
        return intent.getBooleanExtra("HAS_SHARED_RESOURCE", false);
    }

    private boolean isSharedImage() {
        return isSharedImage(mPreviewPrintActivity.getIntent());
    }

    public String getSharedImageSource() {
        return getSharedSource(mPreviewPrintActivity.getIntent());
    }

    private String getSharedSource(Intent intent) {
        return intent.getStringExtra("SHARED_IMAGE_SOURCE");
    }

    /**
     * An intent flagged DISMISS_CURRENT_PROJECTS skips the prompt even when edits are unsaved.
     */
    private boolean isShowModalSharingFrom(Intent intent) {
        // do not show modal if images are not edited or dismissing images.
        return (hasUnsavedImage() && !isDismissCurrentProject(intent));
    }

    private boolean isDismissCurrentProject(Intent intent) {
        return intent.getBooleanExtra("DISMISS_CURRENT_PROJECTS", false);
    }

    private void showModalSharingFrom(Intent intent) {

        // Save runs the edited-only save flow and reloads only when saving does not hit a storage
        // exception. Discard marks the images saved so the next unsaved check passes, then
        // reloads.
        DialogUtils.buildDialogSaveAndViewPhoto(
                () -> saveEditedPictureAndLoadPreview(intent),
                () -> discardImageAndLoadPreview(intent)
        ).show(mPreviewPrintActivity.getSupportFragmentManager());
    }

    private void saveEditedPictureAndLoadPreview(Intent newIntent) {
        saveImageAndContinue(true, () -> reload(newIntent));
    }

    private void discardImageAndLoadPreview(Intent newIntent) {
        setImageSaved(true);
        reload(newIntent);
    }

    private void reload(Intent newIntent) {
        // Starts the new intent instead of reloading in place; the flags inside the intent decide
        // whether this activity is reused.
        mPreviewPrintActivity.startActivity(newIntent);
    }

    private void loadImages() {
        loadImages(mPreviewPrintActivity.getIntent());
    }

    private void loadImages(Intent intent) {
        // Rebuilds the pages from the intent's image list and always restarts at page 0.
        currentPosition = 0;
        ArrayList<ImageData> imageDataArray = getImagesFromIntent(intent);

        imageController = PreviewImageController.getInstance();
        // The controller is a singleton and is refilled only when the incoming list differs, so
        // reopening the same images keeps their edits. The second argument marks camera photos as
        // already saved when camera auto-save is on.
        if (!imageController.isDataListEquals(imageDataArray)) {
            imageController.setImagesArray(imageDataArray,
                    isPictureFromCamera() && isCameraAutoSave());
        }
        // Bottom buttons stay disabled until an ImageLoadedEvent reaches onEvent, which enables
        // them again.
        mPreviewPrintActivity.disableBottomButtons();
        updateCurrentPhoto(currentPosition + 1);
        // The adapter follows the content: photo ID pages get the state index extra (-1 when
        // absent), collage pages get every image plus the layout and paper size, and everything
        // else gets the plain swipe adapter.
        if (getCameraSource() == CameraSource.PHOTO_ID) {
            swipePageAdapter = new PhotoIDSwipePageAdapter(mPreviewPrintActivity.getSupportFragmentManager(),
                    mPreviewPrintActivity.getIntent().getIntExtra("CAMERA_PHOTO_ID_STATE_INDEX", -1));
        } else if (isCollageOptionSelected()) {
            hideLowResolutionMessage();
            // getSprocketService must be non-null on this path. The collage paper size follows the
            // active printer type, or NONE when no printer is active.
            SprocketDevice selectedDevice = mPreviewPrintActivity.getSprocketService().getCurrentActiveDevice();
            PhotoIDUtils.PaperSizeMM_500 paperSize = selectedDevice != null ?
                    PhotoIDUtils.PaperSizeMM_500.byDeviceType(selectedDevice.getDeviceType()) : PhotoIDUtils.PaperSizeMM_500.NONE;
            swipePageAdapter = new CollagePageAdapter(mPreviewPrintActivity.getSupportFragmentManager(),
                    getAllImageData(),
                    selectedCollageOption,
                    paperSize);
        } else {
            swipePageAdapter = new SwipePageAdapter(mPreviewPrintActivity.getSupportFragmentManager(),
                    true);
        }
        swipePageAdapter.notifyDataSetChanged();
        // The second argument is the last page index: with 4 images it is 3.
        mPreviewPrintActivity.configureViewPager(swipePageAdapter, imageController.getSize() - 1);
    }

    public boolean isCollageOptionSelected() {
        return selectedCollageOption != R.id.collage_none;
    }

    static boolean isModalMessage(SprocketError error, SprocketDeviceType type) {
        // Only a paper feed error on IBIZA, GRAND_BAHAMA or MAUI counts as modal; a null error or
        // type, or any other error, gives false.
        if (error == null || type == null) return false;

        // If error is Paper Feed error, only show modal on Ibiza/GB/Maui printers.
        return error == SprocketError.ErrorPaperFeed &&
                (type.equals(SprocketDeviceType.IBIZA) ||
                        type.equals(SprocketDeviceType.GRAND_BAHAMA) ||
                        type.equals(SprocketDeviceType.MAUI));
    }

    /**
     * Stores the editor settings of the image at the given position, one slot per image.
     */
    private void saveSettingsList(int position, SettingsList settingsList) {
        // On first use the list gets one null per image so that set() can address any position.
        // For example, 3 images give [null, null, null], and saving at position 1 yields [null, s,
        // null]. Positions past the end are ignored.
        if (lastSettingsList == null || lastSettingsList.isEmpty()) {
            lastSettingsList = new ArrayList<>();
            for (int i = 0; i < getAllImages().size(); i++) {
                lastSettingsList.add(null);
            }
        }
        if (position < lastSettingsList.size()) {
            lastSettingsList.set(position, settingsList);
        }
    }

    public void onDeviceSelected(SprocketDevice sprocketDevice) {
        // Ignored while the service is missing or a switch lock is held.
        if (mPreviewPrintActivity.getSprocketService() != null
                && mPreviewPrintActivity.getSprocketService().getSwitchLock() == null) {
            // Need to check decide if we need to close/reload the activity first to remove
            // any problematic selected image transformations
            SprocketDevice activeDevice = mPreviewPrintActivity.getSprocketService().getCurrentActiveDevice();
            // Only a change of device type matters; picking another printer of the same type goes
            // straight to selection at the end.
            if (activeDevice != null && sprocketDevice != null && !activeDevice.getDeviceType().equals(sprocketDevice.getDeviceType())) {
                // Leaving a LUZON or GRAND_BAHAMA printer while the stored edits use assets the
                // new type lacks opens a dialog. Its first choice stays on the old printer, and
                // its second switches and clears every edit. Returning here skips the plain
                // selection below.
                if (activeDevice.getDeviceType().equals(SprocketDeviceType.LUZON) ||
                        activeDevice.getDeviceType().equals(SprocketDeviceType.GRAND_BAHAMA)) {

                    if (lastSettingsList != null &&
                            !EmbellishmentsUtil.settingsContainSupportedAssets(lastSettingsList, sprocketDevice.getDeviceType())) {

                        FragmentManager fragmentManager = (mPreviewPrintActivity).getSupportFragmentManager();
                        DialogUtils.buildDialogSwitchPrinters(fragment ->
                                        selectActiveClientAction(activeDevice, false),
                                fragment ->
                                        selectActiveClientAction(sprocketDevice, true)).show(fragmentManager);
                        return;
                    }
                }
                // Checked before selection so the low resolution warning follows the new device's
                // print size.
                checkMinimumImageRequirement(sprocketDevice);
            }

            selectActiveClientAction(sprocketDevice, false);
        }
    }

    private void checkMinimumImageRequirement(SprocketDevice device) {
        // Runs on its own thread because it may sleep. It makes up to 3 tries, 100 ms apart,
        // waiting for the current page to have image data. A flagged image shows the warning and
        // returns. A passing image, or no data after 3 tries, falls through to hide the warning.
        Runnable checkTask = new Runnable() {
            @Override
            public void run() {
                int MAX_RETRIES = 3;
                for (int i = 0; i < MAX_RETRIES; i++) {
                    PreviewFragment previewFragment = getCurrentPreviewFragment();
                    if (previewFragment != null && previewFragment.getImageData() != null) {
                        if (hasMinimumRequiredImageSize(previewFragment, device.getDeviceType())) {
                            showLowResolutionMessage();
                            return;
                        }
                        break;
                    } else {
                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {
                            Log.e(LOG_TAG, "checkMinimumImageRequirement:" + (i + 1));
                        }
                    }
                }
                hideLowResolutionMessage();
            }
        };

        new Thread(checkTask).start();
    }

    /**
     * Returns true when the image is too small. Both sides must be below 90 percent of the print
     * size. Unrotated, width is compared with print y and height with print x: with print x=600
     * and y=900 the limits are floor(810)=810 wide and floor(540)=540 high, so 800x500 is flagged
     * and 800x600 is not. Missing or zero dimensions give false.
     */
    private boolean hasMinimumRequiredImageSize(PreviewFragment previewFragment, SprocketDeviceType deviceType) {
        boolean resolutionNotEnough = false;
        final float MIN_LOW_REQUIREMENT = 0.9F;

        ImageData imageData = previewFragment.getImageData();

        if (imageData != null && imageData.originalWidth > 0 && imageData.originalHeight > 0) {

            int w = imageData.isRotated ?
                    deviceType.getPrintSize().x : deviceType.getPrintSize().y;

            int h = imageData.isRotated ?
                    deviceType.getPrintSize().y : deviceType.getPrintSize().x;

            if (imageData.originalWidth < Math.floor(w * MIN_LOW_REQUIREMENT) &&
                    imageData.originalHeight < Math.floor(h * MIN_LOW_REQUIREMENT)) {

                resolutionNotEnough = true;
            }
        }

        return resolutionNotEnough;
    }

    /**
     * Hides low resolution warning message.
     */
    private void hideLowResolutionMessage() {
        if (mPreviewPrintActivity != null) {
            mPreviewPrintActivity.hideLowResolutionSnackBar();
        }
    }

    private void showErrorMessage(ErrorState errorState, SprocketDevice sprocketDevice) {

        SprocketError error = null;

        // A null error state leaves the error null, which matches none of the specific branches
        // below.
        if (errorState != null) {
            error = errorState.getSprocketError();
        }

        // The first matching branch wins. The first three need the activity visible, while paper
        // feed and the GRAND_BAHAMA fallback run even when it is not. For example, ErrorPaperFeed
        // while stopped still opens the paper feed dialog.
        if (sprocketDevice != null && mPreviewPrintActivity != null) {
            if (isActivityVisible && error == SprocketError.ErrorConnectionFailed) {
                mPreviewPrintActivity.dismissDeviceStatusSnackbar();
            } else if (isActivityVisible && error == SprocketError.ErrorConnectionFull && mPreviewPrintActivity.getSprocketService() != null) {
                mPreviewPrintActivity.showDeviceStatusSnackbar(SprocketError.ErrorConnectionFull);
            } else if (isActivityVisible && PrinterError.shouldDisplayPrinterErrorAsModal(error)) {
                mPreviewPrintActivity.showErrorDialog(errorState);
                // The queue snackbar's removal timer pauses so it does not run out behind the
                // modal.
                pauseSentToQueueSnackBarRemovalTimer(sentToPrintQueueSnackBar);
            } else if (error == SprocketError.ErrorPaperFeed) {
                mPreviewPrintActivity.showErrorPaperFeedDialog(errorState);
            } else if (sprocketDevice.getDeviceType() == SprocketDeviceType.GRAND_BAHAMA) {
                mPreviewPrintActivity.showDeviceStatusSnackbar(errorState);
            }
        }
    }

    /**
     * Shows low resolution warning message.
     */
    private void showLowResolutionMessage() {
        if (mPreviewPrintActivity != null) {
            mPreviewPrintActivity.showLowResolutionSnackBar();
        }
    }

    /**
     * With clearEmbellishments set, the stored settings are dropped, every image and the collage
     * image are reset, and the pages reload before the device switches. The drawer closes whether
     * selection succeeds or fails.
     */
    private void selectActiveClientAction(SprocketDevice device, boolean clearEmbellishments) {
        updateSelectedPrinterName(device);
        if (clearEmbellishments) {
            lastSettingsList.clear();
            ArrayList<PreviewImage> imageArray = getAllImages();
            for (int i = 0; i < imageArray.size(); i++) {
                PreviewImage image = imageArray.get(i);
                image.getImageData().resetImage();
            }
            if(isCollageOptionSelected()) {
                imageController.getCollagePreviewImage().getImageData().resetImage();
            }
            loadImages();
        }
        new SelectActiveClientAction(mPreviewPrintActivity.getSprocketService(), new SelectActiveClientListener() {
            @Override
            public void onClientSelected(SprocketClient sprocketClient) {
                closeDeviceSelectionDrawer();
            }

            @Override
            public void onError(SprocketException e) {
                closeDeviceSelectionDrawer();
            }
        }, true).run(device);

    }

    private void updateSelectedPrinterName(SprocketDevice sprocketDevice) {
        if (sprocketDevice != null) {
            mPreviewPrintActivity.updatePrinterNameLabel(sprocketDevice.getDisplayName());
        } else {
            mPreviewPrintActivity.updatePrinterNameLabel(null);
        }
    }

    public void onFrameSeeked(int value) {
        // Both calls go to the current page, so a seek always targets the page on screen.
        getCurrentPreviewFragment().seekTo(value);
        getCurrentPreviewFragment().showVideoPlayer();
    }

    public void onFramePickerOverlayClicked() {
        // Confirming the dialog hides the frame picker overlay; cancelling does nothing.
        DialogUtils.buildDialogResetImage(() -> mPreviewPrintActivity.hideFramePickerOverlay(), () -> { })
                .show(mPreviewPrintActivity.getSupportFragmentManager());
    }



    /**
     * Open Google shared folder details.
     */
    public void openViewAndShareGoogleSharedFolder() {
        // Success and error both refresh the home bar through runOnUiThread, because the refresh
        // changes views; the invite is handed to ShareUtils.
        GoogleSharedFolderView.ViewAndShareDialogListener viewAndShareDialogListener =
                new GoogleSharedFolderView.ViewAndShareDialogListener() {
                    @Override
                    public void sendInvite(String email, String customMessage) {
                        Log.d("SPROCKET_LOG", "GalleryActivity:ViewAndShareDialog:sendInvite clicked");
                        ShareUtils.shareGSFEvent(mPreviewPrintActivity, email, customMessage);
                    }

                    @Override
                    public void stoppedSharing(final InternalEvent internalEvent) {
                        Log.d("SPROCKET_LOG", "GalleryActivity:ViewAndShareDialog:stopSharing clicked");
                    }

                    @Override
                    public void onSuccess() {
                        Log.d("SPROCKET_LOG", "GalleryActivity:ViewAndShareDialog:onSuccess ");
                        mPreviewPrintActivity.runOnUiThread(() -> {
                            setupGoogleSharedFolderInHomeBar();
                        });
                    }

                    @Override
                    public void onError(GSFViewAndShareSharedFolderException error) {
                        Log.d("SPROCKET_LOG", "GalleryActivity:ViewAndShareDialog:onError " + error.getMessage());
                        mPreviewPrintActivity.runOnUiThread(() -> {
                            setupGoogleSharedFolderInHomeBar();
                        });
                    }
                };

        GoogleImageSource googleSource = (GoogleImageSource) ImageSourceFactory.getImageSource(mPreviewPrintActivity, ImageSourceFactory.GOOGLE);
        // Nothing opens when there is no shared folder image source.
        if (googleSource != null) {
            InternalEvent activeEvent = googleSource.getCurrentActiveSharedFolder();
            new GoogleSharedFolderView(mPreviewPrintActivity)
                    .viewAndShareEventDialog(activeEvent, viewAndShareDialogListener);
        }
    }

    private void setupGoogleSharedFolderInHomeBar() {
        if (this.mPreviewPrintActivity == null) {
            return;
        }
        // The snackbar shows only when the user is logged in and has joined the active shared
        // folder event.
        boolean isLoggedAndJoinedGoogleAccount = false;
        GoogleImageSource googleSource = (GoogleImageSource) ImageSourceFactory.getImageSource(mPreviewPrintActivity, ImageSourceFactory.GOOGLE);
        InternalEvent activeEvent = null;
        if (googleSource != null && googleSource.isLoggedIn()) {
            activeEvent = googleSource.getCurrentActiveSharedFolder();
            isLoggedAndJoinedGoogleAccount = activeEvent != null && activeEvent.hasJoined();
        }

        if (isLoggedAndJoinedGoogleAccount) {
            // Only one timer exists at a time. It fires once after the event's remaining seconds
            // times 1000: 90 s left schedules a recheck in 90000 ms, which hides the snackbar if
            // the event is no longer joined.
            if (eventDurationHandler == null) {
                eventDurationHandler = new Handler();
                eventDurationHandler.postDelayed(
                        () -> setupGoogleSharedFolderInHomeBar(), activeEvent.getTimeLeft() * 1000L);
            }
            mPreviewPrintActivity.showGoogleSharedPhotoSnackBar();
        } else {
            mPreviewPrintActivity.hideGoogleSharedPhotoSnackBar();
            // Leaving the joined state cancels the pending recheck and drops the handler, so a
            // later join schedules a fresh one.
            if (null != eventDurationHandler) {
                eventDurationHandler.removeCallbacksAndMessages(null);
                eventDurationHandler = null;
            }
        }
    }


    /**
     * Upload image(s) the the Google shared folder
     */
    public void shareToGSF() {
        // Uploads the URIs the share manager last prepared, then shows the shared snackbar.
        checkActiveGSFAndUploadFromURI(this.shareImageManager.getImageUriList());
        if (mPreviewPrintActivity != null) {
            showGSFSharedSnackbar();
        }
    }

    // Blur Message
    public void blurredImageVisibilityChanged(int visibility) {
        // The queue snackbar's removal timer is paused while the blurred print image is visible
        // and resumed when it goes away.
        if (visibility != View.VISIBLE) {
            resumeSentToQueueSnackBarRemovalTimer(sentToPrintQueueSnackBar);
        } else {
            pauseSentToQueueSnackBarRemovalTimer(sentToPrintQueueSnackBar);
        }
    }

    private void pauseSentToQueueSnackBarRemovalTimer(SnackBarView sentToPrintQueueSnackBar) {
        if (sentToPrintQueueSnackBar != null) {
            snackbarManager.pauseRemovalTimer(sentToPrintQueueSnackBar);
        }
    }

    private void resumeSentToQueueSnackBarRemovalTimer(SnackBarView view) {
        // Precedence groups this as (activity present and (blurred image or dialog shown)) or view
        // null; in either case the timer stays paused.
        if (mPreviewPrintActivity != null && (mPreviewPrintActivity.isBlurredImageShown() || mPreviewPrintActivity.isDialogShown())
                || view == null) {
            return;
        }
        snackbarManager.resumeRemovalTimer(view);
    }

    public void showSentToQueueSnackbar(int numberOfCopies) {
        // Any device status snackbar is dismissed and a global flag is raised; the 10 s runnable
        // below lowers the flag.
        mPreviewPrintActivity.dismissDeviceStatusSnackbar();
        ApplicationController.isviewSnacshown=true;
        // A queue snackbar still showing is dismissed first, so only the newest one is visible.
        if (sentToPrintQueueSnackBar != null && sentToPrintQueueSnackBar.isShown()) {
            snackbarManager.dismissSnackBar(sentToPrintQueueSnackBar);
        }

        String sendingToPrinterQueue;
        String action = mPreviewPrintActivity.getString(R.string.sending_to_printer_queue_singular);

        // Counts above 1 use the plural text: 1 gives the singular string and 3 the plural.
        if (numberOfCopies > 1) {
            action = mPreviewPrintActivity.getString(R.string.sending_to_printer_queue);
        }

            sendingToPrinterQueue = action;

        sentToPrintQueueSnackBar = SnackBarView
                .make(mPreviewPrintActivity.getSnackBarContainer())
                .setActionText(R.string.google_shared_folder_view_event, R.color.dark_grey, view -> {
                    mPreviewPrintActivity.enableBottomButtons();
                    openPrintQueue();
                })
                .setText(sendingToPrinterQueue)
                .setSeverity(SnackBarView.Severity.DEFAULT);

        // Fonts and a 14 size are applied to the built view's action and message text views before
        // it is shown.
        TextView snackBarAction = sentToPrintQueueSnackBar.getView().findViewById(R.id.snackbar_action_text);
        snackBarAction.setTextSize(14);
        snackBarAction.setTypeface(Typeface.createFromAsset(mPreviewPrintActivity.getAssets(),
                "fonts/HPSimplified_Bd.ttf"));
        TextView snackBarText = sentToPrintQueueSnackBar.getView().findViewById(R.id.snackbar_text);
        snackBarText.setTypeface(Typeface.createFromAsset(mPreviewPrintActivity.getAssets(),
                "fonts/HPSimplified_Rg.ttf"));

        snackBarText.setTextSize(14);

        // Shown for ADD_QUEUE_SNACKBAR_TIME (4 s) at IMAGES_SENT_PRIORITY under the SENTTOQUEUE
        // key.
        snackbarManager.showSnackBar(sentToPrintQueueSnackBar, IMAGES_SENT_PRIORITY, ADD_QUEUE_SNACKBAR_TIME, false, "SENTTOQUEUE");




            // After 10 s the bottom buttons are enabled and the snackbar is dismissed, whatever
            // the manager's own timer did.
            Handler showAddQueuequicktip = new Handler();
        showAddQueuequicktip.postDelayed(new Runnable() {
                                             @Override
                                             public void run() {

                                                 mPreviewPrintActivity.enableBottomButtons();
                                                 snackbarManager.dismissSnackBar(sentToPrintQueueSnackBar);
                                                 ApplicationController.isviewSnacshown = false;
                                             }
                                         }, 10000);
            // After 3 s the quick tips dialog appears, but only once: the stored isquicktips flag
            // is set after the first showing.
            Handler showAddqueueQuickTipDialog = new Handler();
                showAddqueueQuickTipDialog.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                          if (!StoreUtil.getValue("isquicktips", false, mPreviewPrintActivity)) {
                              DialogUtils.buildDialogQickTips(mPreviewPrintActivity, true);
                              StoreUtil.savePair("isquicktips", true, mPreviewPrintActivity);
                          }
                        }
                }, 3000);

    }



    private void showGSFSharedSnackbar() {
        if (gsfSnackBar != null && gsfSnackBar.isShown()) {
            return;
        }

        // Shown for SNACKBAR_TIME (5 s) at GSF_SHARE_PRIORITY under the GSF key.
        snackbarManager.showSnackBar(gsfSnackBar, GSF_SHARE_PRIORITY, SNACKBAR_TIME, true, "GSF");
    }

    /**
     * Lets snackbar disappear after timer if unsaved warning modal dialog dismissed.
     */
    public void onDialogDismissed() {
        resumeSentToQueueSnackBarRemovalTimer(sentToPrintQueueSnackBar);
    }

    public void onPageSelected(int position) {
        // Positions at or beyond the image count are ignored and leave currentPosition unchanged.
        if (position >= imageController.getSize()) {
            return;
        }
        this.currentPosition = position;

        updateCurrentPhoto(currentPosition + 1);
        checkIfLowResolution();
        if (mPreviewPrintActivity.getSprocketService() != null) {
            // The options pager is rebuilt for the active device on every page change.
            mPreviewPrintActivity.initializeOptionsPager(mPreviewPrintActivity.getSprocketService().getCurrentActiveDevice());
        }
    }

    private void checkIfLowResolution() {
        SprocketService service = mPreviewPrintActivity.getSprocketService();
        if (service != null) {
            SprocketDevice sprocketDevice = service.getCurrentActiveDevice();
            if (sprocketDevice != null) {
                checkMinimumImageRequirement(sprocketDevice);
            }
        }
    }

    public void onCollageOptionSelected(int selectedOptionId) {
        // Selecting the current option again does nothing. loadImages rebuilds the adapter for the
        // new option first, so the fragment lookups below see the new pages.
        if (selectedCollageOption != selectedOptionId) {
            mPreviewPrintActivity.updateOptionsBarSelectedItem(selectedOptionId);
            selectedCollageOption = selectedOptionId;
            loadImages();

            //not showing collage, show single normal images instead
            if (selectedCollageOption == R.id.collage_none) {
                // Turning collage off applies the device preview to every page again, using NONE
                // when no device has been reported through updatePreview.
                SprocketDeviceType selectedDeviceType = mSprocketDevice != null ?
                        mSprocketDevice.getDeviceType() : SprocketDeviceType.NONE;
                getCurrentPreviewFragment().updatePreview(selectedDeviceType);
                updateCurrentPhoto(currentPosition + 1);
                mPreviewPrintActivity.setBorder(selectedDeviceType);
                if (swipePageAdapter != null) {
                    for (int i = 0; i < swipePageAdapter.getCount(); i++) {
                        PreviewFragment previewFragment = (PreviewFragment) swipePageAdapter.instantiateItem(mPreviewPrintActivity.getViewPager(), i);
                        previewFragment.updatePreview(selectedDeviceType);
                    }
                }
            }

            // Turning collage on marks the collage unsaved; turning it off marks it saved.
            setCollageSaved(!isCollageOptionSelected());

            SprocketService service = mPreviewPrintActivity.getSprocketService();
            SprocketDevice sprocketDevice = service != null ? service.getCurrentActiveDevice() : null;

            // Collage off resets copies to 1 and rechecks resolution, because loading collage
            // pages hid the low resolution warning.
            if(selectedCollageOption  == R.id.collage_none){
                numberOfCopies = MIN_COPIES;
                //check if collage is not selected and give low resolution message
                checkIfLowResolution();
                mPreviewPrintActivity.setOptionsBarInitialized(false);
            }
            mPreviewPrintActivity.initializeOptionsPager(sprocketDevice);
        }
    }

    private void updateCurrentPhoto(int position) {
        // The page counter shows position of total for several images, so index 1 of 3 images
        // shows 2 of 3. A collage shows total of total, and a single image hides the counter.
        closeBanner();
        if (isMultipleImages()) {
            mPreviewPrintActivity.showNumberOfPhotos(position, imageController.getSize());
        } else if (isCollageOptionSelected()) {
            mPreviewPrintActivity.showNumberOfPhotos(imageController.getSize(), imageController.getSize());
        } else {
            mPreviewPrintActivity.hideNumberOfPhotos();
        }

        setupButtons();
    }

    public void setupButtons() {
        // Each added page's buttons reflect whether its image is marked; pages not yet added are
        // skipped.
        if (swipePageAdapter != null) {
            for (int i = 0; i < swipePageAdapter.getCount(); i++) {
                PreviewFragment previewFragment = (PreviewFragment) swipePageAdapter.instantiateItem(mPreviewPrintActivity.getViewPager(), i);
                if (previewFragment.isAdded()) {
                    previewFragment.setupPreviewFragmentButtons(getPreviewImageAtPosition(i).isMarked());
                }
            }
        }
    }

    public boolean isPictureFromCamera() {
        return getCameraSource().isFromCamera();
    }

    public CameraSource getCameraSource() {
        Intent intent = mPreviewPrintActivity.getIntent();
        // A missing extra, or one that is not a CameraSource, gives CameraSource.NONE.
        Serializable cameraSource = intent.getSerializableExtra("CAMERA_SOURCE");
        return cameraSource instanceof CameraSource ? (CameraSource) cameraSource : CameraSource.NONE;
    }

    private boolean isCameraAutoSave() {
        return StoreUtil.getValue("SAVE_CAMERA_PHOTO_AUTOMATICALLY", false, mPreviewPrintActivity);
    }

    public void setImageSaved(boolean saved) {
        imageSaved = saved;

        // collageSaved follows the image flag only while collage is on.
        if (isCollageOptionSelected())
            collageSaved = saved;
    }

    private void setCollageSaved(boolean saved) {
        collageSaved = saved;
    }

    private void loadImagesPreCut() {
        // Builds one image from the sticker matrix's final bitmap and relaunches the preview with
        // it, flagged as a pre-cut reload and without transition animation. If that image cannot
        // be built, an empty list is passed.
        currentPosition = 0;
        ArrayList<ImageData> imageDataArray = new ArrayList<ImageData>();
        imageController = PreviewImageController.getInstance();
        if (mPreviewPrintActivity.isFromPreCutFlow()) {
            try {
                Bitmap bitmap = StickersMatrix.getInstance().getFinalViewBitmap();
                ImageData data = ImageUtil.createImageDataForPreCut(mPreviewPrintActivity,
                        bitmap);
                if (data != null) {
                    imageDataArray.add(data);
                    imageController.setImagesArray(imageDataArray, false);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        mPreviewPrintActivity.disableBottomButtons();
        Intent newIntent = new Intent(mPreviewPrintActivity, PreviewActivity.class);
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        newIntent.putExtra(PreCutStickerActivity.IS_FROM_PRECUT_RELOAD_FLOW, true);
        PreviewActivity.putImageDataExtra(newIntent, imageDataArray);

        mPreviewPrintActivity.startActivity(newIntent);
        mPreviewPrintActivity.overridePendingTransition(0, 0);
    }

    private ArrayList<ImageData> getImagesFromIntent(Intent intent) {
        // Expects a bundle extra IMAGES holding a parcelable list also named IMAGES, the same
        // shape reorderPreviewImages writes. A missing bundle throws NullPointerException.
        Bundle extras = intent.getBundleExtra("IMAGES");
        return extras.getParcelableArrayList("IMAGES");
    }

    private boolean hasUnsavedImage() {
        return !imageSaved || hasUnsavedCollage();
    }

    private boolean hasUnsavedCollage() {
        return !collageSaved && isCollageOptionSelected();
    }

    public boolean isMultipleImages() {
        // A collage counts as one page whatever the image count.
        return !isCollageOptionSelected() && imageController.getSize() > 1;
    }

    public boolean isGSFActive() {
        GoogleImageSource googleSource = (GoogleImageSource) ImageSourceFactory.getImageSource(mPreviewPrintActivity, ImageSourceFactory.GOOGLE);
        return googleSource != null && googleSource.getCurrentActiveSharedFolder() != null;
    }

    public boolean isSingleImage() {
        return imageController.getSize() == 1;
    }

    public void onPhotoClicked(boolean isPhotoMarked) {
        // Marked indexes are recomputed before the current page's buttons change, so the adapter
        // and the buttons agree.
        swipePageAdapter.updateMarkedImageIndexes();
        getCurrentPreviewFragment().setupPreviewFragmentButtons(isPhotoMarked);
    }

    // Event listeners

    @Subscribe
    public void onEvent(ImageLoadedEvent event) {
        // Received only while registered, between resume and pause; it re-enables the buttons that
        // loadImages disabled.
        mPreviewPrintActivity.enableBottomButtons();
    }

    // Buttons listeners

    public void openDeviceSelectionDrawer() {
        if (!isScreenLocked()){
            // Opening the drawer locks the screen and closeDeviceSelectionDrawer unlocks it. A
            // drawer that already exists is left alone.
            if (deviceSelectionFragment == null) {
                lockScreen();
                deviceSelectionFragment = new DeviceSelectionFragment();
                Bundle args = new Bundle();
                // The arguments set the add printer button layout, the printer limit, a light
                // layout, drawer and overlay mode, and wide margins.
                args.putInt("PRINTER_SELECT_BUTTON_KEY", R.layout.view_preview_add_printer_button);
                args.putInt("PRINTER_LIMIT_KEY", SELECTION_PRINTER_LIMIT);
                args.putInt("DEVICE_SELECTOR_LAYOUT", DeviceSelectionFragment.DEVICE_SELECTOR_LAYOUT.LIGHT.ordinal());
                args.putBoolean("DRAWER_MODE", true);
                args.putBoolean("OVERLAY", true);
                args.putBoolean("wide_margin", true);
                deviceSelectionFragment.setArguments(args);
                mPreviewPrintActivity.getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.preview_device_selection_container, deviceSelectionFragment, DEVICE_SELECTION_TAG)
                        .commit();
                mPreviewPrintActivity.arrowAnimation(true);
            }
        }
    }

    public void openPrintQueue() {

        // The queue snackbar is dismissed and both queue-opening flags are cleared before the
        // queue screen opens with a slide animation.
        if (snackbarManager != null && sentToPrintQueueSnackBar != null)
            snackbarManager.dismissSnackBar(sentToPrintQueueSnackBar);

        openPrintQueueFromAddNewPrinter = false;
        openPrintQueueFromDeviceList = false;

         Intent intent = new Intent(mPreviewPrintActivity, PrintQueueActivity.class);

            mPreviewPrintActivity.startActivity(intent);

        AnimatorUtil.addSlideOverReadingForwardAnimation(mPreviewPrintActivity);
    }

    public void increaseCopies() {
        // Copies change only for a single image or a collage. Going from 9 to 10 updates the
        // label, keeps decrease enabled, and disables further increase.
        if (isSingleImage() || isCollageOptionSelected()) {
            if (numberOfCopies < MAX_COPIES) {
                numberOfCopies++;
                mPreviewPrintActivity.updateNumCopies(numberOfCopies);
                mPreviewPrintActivity.enableDecreaseCopies();
                if (numberOfCopies == MAX_COPIES) {
                    mPreviewPrintActivity.disableIncreaseCopies();
                }
            }
        }
    }

    public void decreaseCopies() {
        // Reaching 1 resets the label instead of showing a number and disables decrease; going
        // from 3 to 2 shows 2 and keeps both buttons enabled.
        if (isSingleImage() || isCollageOptionSelected()) {
            if (numberOfCopies > MIN_COPIES) {
                numberOfCopies--;
                if (numberOfCopies == MIN_COPIES) {
                    mPreviewPrintActivity.resetNumCopies();
                } else {
                    mPreviewPrintActivity.updateNumCopies(numberOfCopies);
                }
                mPreviewPrintActivity.enableIncreaseCopies();
                if (numberOfCopies == MIN_COPIES) {
                    mPreviewPrintActivity.disableDecreaseCopies();
                }
            }
        }
    }

    public void configureNoTiles() {
        // Tile modes apply only to a single image; four and nine tiles also force copies back to 1
        // and disable them.
        if (isSingleImage()) {
            mPreviewPrintActivity.showNoTiles();
            getCurrentPreviewFragment().setTileMode(PreviewFragment.TileMode.NONE);
        }
    }

    public void configureFourTiles() {
        if (isSingleImage()) {
            mPreviewPrintActivity.showFourTiles();
            getCurrentPreviewFragment().setTileMode(PreviewFragment.TileMode.FOUR);
            disableCopies();
        }
    }

    public void configureNineTiles() {
        if (isSingleImage()) {
            mPreviewPrintActivity.showNineTiles();
            getCurrentPreviewFragment().setTileMode(PreviewFragment.TileMode.NINE);
            disableCopies();
        }
    }

    public void showVideoPlayer() {
        // A locked video frame hides the player instead of showing it.
        if (!mPreviewPrintActivity.videoFrameLocked) {
            getCurrentPreviewFragment().showVideoPlayer();
        } else {
            getCurrentPreviewFragment().hideVideoPlayer();
        }
    }

    private void enableVideoPlayer(boolean shouldEnable) {
        if (shouldEnable) {
            showVideoPlayer();
            getCurrentPreviewFragment().showVideoPlayerButton();
        } else {
            getCurrentPreviewFragment().hideVideoPlayer();
            getCurrentPreviewFragment().hideVideoPlayerButton();
        }
    }

    public void framesOptionSelected() {
        enableVideoPlayer(true);
        mPreviewPrintActivity.setOptionsFrames();
        updateMediaPlayer();
    }

    private void updateMediaPlayer() {
        // Unedited video pages seek back to their stored frame offset; edited pages keep what the
        // editor produced.
        if (swipePageAdapter != null) {
            for (int i = 0; i < swipePageAdapter.getCount(); i++) {
                PreviewFragment previewFragment = (PreviewFragment) swipePageAdapter.instantiateItem(mPreviewPrintActivity.getViewPager(), i);
                PreviewImage previewImage = getPreviewImageAtPosition(i);
                ImageData imageData = previewImage.getImageData();
                if (previewFragment.isAdded() && imageData != null && imageData.isVideo && !previewImage.isEdited()) {
                    previewFragment.seekTo((int) imageData.getVideoOffset());
                }
            }
        }
    }

    public void copiesOptionSelected() {
        enableVideoPlayer(false);
        // In a collage copies stay editable, and the flag passed says whether the count is at its
        // minimum. With tiles or several images, copies are disabled.
        mPreviewPrintActivity.setOptionsCopies(numberOfCopies);

        if (isCollageOptionSelected()) {
            mPreviewPrintActivity.enableCopies(numberOfCopies == MIN_COPIES);
        } else if (getCurrentPreviewFragment().hasTiles() || isMultipleImages()) {
            mPreviewPrintActivity.disableCopies();
        }
    }

    public void tilesOptionSelected() {
        enableVideoPlayer(false);

        // Tiles are disabled for several images and for photo ID previews.
        mPreviewPrintActivity.setOptionsTiles(getCurrentPreviewFragment().getTileMode());

        if (isMultipleImages() || mPreviewPrintActivity.isPhotoIDPreview()) {
            mPreviewPrintActivity.disableTiles();
        }
    }

    public void collageOptionSelected() {
        enableVideoPlayer(false);
        mPreviewPrintActivity.setOptionsCollage();
        if (isCollageOptionSelected()) {
            // Sends the toggle metric matching the current collage state.
            metricsManager.sendEventCollageToggleOn();
        } else {
            metricsManager.sendEventCollageToggleOff();
        }
    }

    private void disableCopies() {
        mPreviewPrintActivity.disableCopies();
        numberOfCopies = MIN_COPIES;
    }

    private void disableTiles() {
        mPreviewPrintActivity.disableTiles();
    }

    private void enableCopies() {
        mPreviewPrintActivity.enableIncreaseCopies();
    }

    private void enableTiles() {
        mPreviewPrintActivity.enableTiles();
    }

    public void setPrintButtonImage() {
        // With Bluetooth off or missing the button stays DISCONNECTED. With no active device it
        // shows CONNECTING when nothing is bonded, otherwise DISCONNECTED. An active device shows
        // CONNECTED only while fetchInfoAgent reports it connected.
        SprocketClientListener.ConnectedState printButtonState = SprocketClientListener.ConnectedState.DISCONNECTED;
        if (BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            if (fetchInfoAgent.getActiveDevice() == null) {
                SprocketService sprocketService = mPreviewPrintActivity.getSprocketService();
                if (sprocketService != null) {
                    printButtonState = sprocketService.getBondedDevices().size() == 0 ?
                            SprocketClientListener.ConnectedState.CONNECTING : SprocketClientListener.ConnectedState.DISCONNECTED;
                }
            } else if (fetchInfoAgent.getConnectedState() == SprocketClientListener.ConnectedState.CONNECTED) {
                printButtonState = SprocketClientListener.ConnectedState.CONNECTED;
            }
        }
        mPreviewPrintActivity.setPrintButtonImageVisibility(printButtonState);
    }

    //region Add New Printer Launch

    public void openAddNewPrinter() {
        // Starting the add flow in collage mode suppresses the collage check in
        // onSprocketServiceActiveDeviceChanged until afterAddPrinterSetupComplete restores the
        // flags.
        if (isCollageOptionSelected()) {
            cannotShowModal = true;
            finishAddPrinterFlow = false;
        }
        if (mPreviewPrintActivity.getSprocketService() != null &&
                mPreviewPrintActivity.getSprocketService().getSwitchLock() == null) {
            mPreviewPrintActivity.launchBluetoothAndPermissionsRequest(granted -> {
                if (granted) {
                    // Stored before the dialog opens so onAddPrinterSetupComplete can compare the
                    // old and new device types.
                    previousSprocketDevice = mPreviewPrintActivity.getSprocketService().getCurrentActiveDevice();
                    AddPrinterDialog.newInstance().show(mPreviewPrintActivity.getSupportFragmentManager(), "AddPrinterDialog");
                }
            });
        }
    }

    //endregion

    //region PreviewBannerFragment

    private void checkExistingPreviewBannerFragment() {
        // Recovers the banner added under BANNER_TAG before the activity was recreated, so it can
        // be closed.
        if (previewBannerFragment == null &&
                mPreviewPrintActivity.getSupportFragmentManager().findFragmentByTag(BANNER_TAG) != null) {
            previewBannerFragment = (PreviewBannerFragment) mPreviewPrintActivity
                    .getSupportFragmentManager()
                    .findFragmentByTag(BANNER_TAG);
        }
    }

    public void openBannerForFrames() {
        checkExistingPreviewBannerFragment();
        // Opens only when unlocked and no banner exists.
        if (!isScreenLocked() && previewBannerFragment == null) {
            previewBannerFragment = new PreviewBannerFragment();
            Bundle args = new Bundle();
            args.putInt("BANNER_COLOR_KEY", mPreviewPrintActivity.getResources().getColor(R.color.preview_banner_frames));
            args.putInt("EXPANDER_COLOR_KEY", mPreviewPrintActivity.getResources().getColor(R.color.preview_banner_expander_frames));
            args.putString("BANNER_TEXT_KEY", mPreviewPrintActivity.getResources().getString(R.string.empty));

            previewBannerFragment.setArguments(args);
            mPreviewPrintActivity.getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.preview_banner_container, previewBannerFragment, BANNER_TAG)
                    .commit();
        }
    }

    public void closeBanner() {
        checkExistingPreviewBannerFragment();
        if (previewBannerFragment == null &&
                mPreviewPrintActivity.getSupportFragmentManager().findFragmentByTag(BANNER_TAG) != null) {
            previewBannerFragment = (PreviewBannerFragment) mPreviewPrintActivity
                    .getSupportFragmentManager()
                    .findFragmentByTag(BANNER_TAG);
        }
        // Removal is committed only while the activity is visible; otherwise the reference is kept
        // for a later call.
        if (previewBannerFragment != null && isActivityVisible) {
            mPreviewPrintActivity.getSupportFragmentManager()
                    .beginTransaction()
                    .remove(previewBannerFragment)
                    .commit();
            previewBannerFragment = null;
        }
    }

    public void onDeviceListRequestClose() {
        // Clears the queue request so closing the list does not later open the print queue.
        openPrintQueueFromDeviceList = false;
        closeDeviceSelectionDrawer();
    }

    private void closeDeviceSelectionDrawer() {
        // Skipped while the activity is stopped, because committing a fragment transaction after
        // state is saved throws IllegalStateException. The drawer then stays tracked and the
        // screen stays locked.
        if (deviceSelectionFragment != null && isActivityVisible) {
            unlockScreen();
            mPreviewPrintActivity.getSupportFragmentManager()
                    .beginTransaction()
                    .remove(deviceSelectionFragment)
                    .commit();
            deviceSelectionFragment = null;
            mPreviewPrintActivity.arrowAnimation(false);
        }
    }

    //endregion

    public void sendToPrint() {
        // Reset error so we know next error is unique.
        currentSprocketError = null;

        // Locks and shows the progress bar, then registers the progress receiver before
        // QueueService is asked to print its queue, so progress sent right away is received.
        lockAndShowSendToPrinterProgressBar(true);
        broadcastReceiverManager.registerPrintingProgressReceiver();

        Intent intent = new Intent(mPreviewPrintActivity, QueueService.class);
        intent.setAction("queue_action_print");
        mPreviewPrintActivity.startService(intent);
    }

    public void goToConfigEditor() {
        // Opens the photo editor for the current image only when the screen is unlocked, the click
        // is allowed, and a transformed bitmap exists.
        if (!isScreenLocked() && ViewUtil.isClickAllowed(mLastClickTime) && getCurrentPreviewImage() != null
                && getCurrentPreviewImage().getImageData() != null
                && getCurrentPreviewImage().getImageData().getTransformedBitmap() != null) {
            // When a rationale is due, the permission is requested under the edit code; when
            // storage is still not allowed, the settings alert opens. Both cases clear the spinner
            // and lock and stop here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (PermissionUtil.shouldRequestPermissionRationale(mPreviewPrintActivity,
                        Manifest.permission.READ_MEDIA_IMAGES)) {
                    PermissionUtil.requestPermission(mPreviewPrintActivity, Manifest.permission.READ_MEDIA_IMAGES, PreviewPrintActivity.PERMISSION_EXTERNAL_STORAGE_EDIT);
                    enableScreen();
                    return;
                }
                if (!PermissionUtil.isStorageAllowed(mPreviewPrintActivity)) {
                    PermissionUtil.createGoToSettingsAlert(mPreviewPrintActivity,
                            PermissionUtil.AlertType.MISSING_PERMISSION_STORAGE);
                    enableScreen();
                    return;
                }
            } else {
                if (PermissionUtil.shouldRequestPermissionRationale(mPreviewPrintActivity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PermissionUtil.requestPermission(mPreviewPrintActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, PreviewPrintActivity.PERMISSION_EXTERNAL_STORAGE_EDIT);
                    enableScreen();
                    return;
                }
                if (!PermissionUtil.isStorageAllowed(mPreviewPrintActivity)) {
                    PermissionUtil.createGoToSettingsAlert(mPreviewPrintActivity,
                            PermissionUtil.AlertType.MISSING_PERMISSION_STORAGE);
                    enableScreen();
                    return;
                }
            }

            // The bitmap is decoded and cropped off the UI thread; onPostExecute clears the lock
            // and reports an error only when the editor could not be started.
            AsyncTask<Void, Void, Boolean> openEditorTask = new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    mPreviewPrintActivity.showLoadingImageSpinner();
                    lockScreen();
                }

                @Override
                protected Boolean doInBackground(Void... voids) {
                    Bitmap bitmap = null;
                    try {
                        SprocketService sprocketService = mPreviewPrintActivity.getSprocketService();
                        SprocketDevice sprocketDevice = sprocketService != null ? sprocketService.getCurrentActiveDevice() : null;
                        // Decodes the transformed bitmap file of the current image, which
                        // drawBitmap just updated.
                        bitmap = BitmapFactory.decodeFile(getCurrentPreviewImage().getImageData().getTransformedBitmap().toString());

                        // crop to the print aspect ratio of the active printer
                        if (sprocketDevice != null) {
                            SprocketDeviceType deviceType = sprocketDevice.getDeviceType();
                            Float aspectRatio = ImageUtil.getAspectRatioFromPoint(deviceType.getPrintSize());
                            // HP400 uses a fixed ratio whenever a computed ratio exists, instead
                            // of that ratio; other types use the computed one. With no device or
                            // no ratio the default crop is used.
                            if (deviceType == SprocketDeviceType.HP400) {
                                if (aspectRatio != null) {
                                    bitmap = ImageUtil.cropToAspectRatio(bitmap, 1.2258065F);
                                } else {
                                    bitmap = ImageUtil.cropToDefaultAspectRatio(bitmap);
                                }
                            } else if (aspectRatio != null) {
                                bitmap = ImageUtil.cropToAspectRatio(bitmap, aspectRatio);
                            } else {
                                bitmap = ImageUtil.cropToDefaultAspectRatio(bitmap);
                            }
                        } else {
                            bitmap = ImageUtil.cropToDefaultAspectRatio(bitmap);
                        }

                        SettingsList settingsList = photoEditorManager.getSettingsList(mPreviewPrintActivity, bitmap, sprocketDevice);
                        metricsManager.changeScreen("Editor");
                        // Set here and cleared in handlePhotoEditorResult.
                        ApplicationController.setPhotoEditorRunning(true);
                        if (videoFrameSelected)
                            metricsManager.sendEventPreviewPickerEditImage();
                        new CustomPhotoEditorBuilder(mPreviewPrintActivity)
                                .setSettingsList(settingsList)
                                .startActivityForResult(mPreviewPrintActivity, PreviewPrintActivity.EDIT_PREVIEW_RESULT);
                    } catch (IOException e) {
                        Log.e(LOG_TAG, e.getMessage(), e);
                        return false;
                    } finally {
                        // Recycled in the finally block on both success and failure, after the
                        // editor has been started with settings built from it.
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                    }
                    return true;
                }

                @Override
                protected void onPostExecute(Boolean success) {
                    super.onPostExecute(success);
                    if (!success) {
                        enableScreen();
                        mPreviewPrintActivity.showToastAnErrorOccurred();
                    }
                }
            };

            // The current page is drawn and its video stopped before the background task starts.
            getCurrentPreviewFragment().drawBitmap();
            getCurrentPreviewFragment().stopVideo();
            openEditorTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void enableScreen() {
        mPreviewPrintActivity.hideLoadingImageSpinner();
        unlockScreen();
    }

    public void handlePhotoEditorResult(int resultCode, Intent data) {
        // Unlocks first, because goToConfigEditor locked the screen before starting the editor.
        unlockScreen();
        Log.d("SPROCKET_LOG","PreviewPresenter:handlePhotoEditorResult:675 ");
        ApplicationController.setPhotoEditorRunning(false);
        if (resultCode == Activity.RESULT_OK) {
            // get stickers and settings from SDK
            metricsManager.sendEventsPhotoEditorSuccess();
            EditorSDKResult result = new EditorSDKResult(data);
            SettingsList settingsList = result.getSettingsList();

            // The settings are written as JSON twice: once to a fixed file in the app's external
            // files directory and once to a template file from FileUtil. Failures are only logged.
            IMGLYFileWriter writer = new IMGLYFileWriter(settingsList);
            IMGLYFileWriter fileWriter = new IMGLYFileWriter(settingsList);
            try {
                File file = new File(mPreviewPrintActivity.getExternalFilesDir(null), "serialisationReadyToReadWithPESDKFileReader.json");
                fileWriter.writeJson(file);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                writer.writeJson(FileUtil.createTemplateFile(mPreviewPrintActivity));
                Log.d("JSON", "json written");
            } catch (IOException e) {
                Log.d("JSON", "error on write json");
            }

            // Metrics and stored settings are keyed by currentPosition, so they belong to the page
            // that was current when the result arrived.
            metricsManager.addPhotoEditorEmbellishments(settingsList, currentPosition);
            saveSettingsList(currentPosition, settingsList);

            Uri resultUri = result.getResultUri();

            Bitmap bitmap = null;
            try {
                bitmap = MediaStore.Images.Media.getBitmap(mPreviewPrintActivity.getContentResolver(), resultUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The page reloads from the editor's output URI with its transformation reset, and the
            // controller records the same URI so save, share and print use the edited image.
            getCurrentPreviewFragment().setImageUri(resultUri);
            getCurrentPreviewFragment().resetTransformation();
            getCurrentPreviewFragment().loadImage();
            PreviewImageController.getInstance().updateCurrentPicture(resultUri.toString(), currentPosition);
            ImageData imageData = PreviewImageController.getInstance().get(currentPosition).getImageData();
            boolean isPhotoFixApplied = settingsList.getSettingsModel(PhotoFixSettings.class).getEnabled();
            // Photo fix only turns on here; an image already flagged keeps its flag even if the
            // new settings turn photo fix off.
            if (!imageData.isPhotoFixApplied() && isPhotoFixApplied) {
                imageData.setPhotofixApplied(isPhotoFixApplied);
            }
            // Edits mark the images unsaved, so leaving the screen prompts.
            setImageSaved(false);

        } else {
            metricsManager.sendEventPhotoEditorCancelled();
        }
        // The player hides for an edited image or a still image. An edited video also shows the
        // frame picker overlay.
        if (getCurrentPreviewImage().isEdited() || !getCurrentPreviewImage().isVideo()) {
            getCurrentPreviewFragment().hideVideoPlayer();
            if (getCurrentPreviewImage().isVideo()) {
                mPreviewPrintActivity.showFramePickerOverlay();
            }
        }
        // The embellishment count is sent on every return, including a cancelled edit.
        final HashMap<String, Integer> eventData = new HashMap<>();
        eventData.put("number_of_embellishments", metricsManager.getEmbellishmentsMetricsDataCount());
        UAEvents.setTag("embellishments_added");
        UAEvents.sendEventWithData(mPreviewPrintActivity, "embellishments_added", eventData);
    }

    public void handleFramePickerResultOK(String imageUri, int videoOffset, int videoFrame) {
        PreviewImage previewImage = getCurrentPreviewImage();
        // Only video images accept a picked frame; anything else returns unchanged.
        if (!previewImage.isVideo()) {
            return;
        }
        // The new frame replaces earlier edits, so the edited flag and this page's embellishment
        // metrics are cleared.
        previewImage.setEdited(false);
        metricsManager.clearEmbellishments(currentPosition);

        ImageData imageData = previewImage.getImageData();
        imageData.setImageUri(imageUri);
        imageData.setVideoFrame(videoFrame);
        long offset = videoOffset;
        imageData.setVideoOffset(offset);

        // The page's own ImageData gets the same URI, offset and frame, and is reloaded and
        // redrawn so the preview shows the picked frame.
        PreviewFragment previewFragment = getCurrentPreviewFragment();
        if (previewFragment != null) {
            ImageData fragmentImageData = previewFragment.getImageData();
            fragmentImageData.setImageUri(imageUri);
            fragmentImageData.setVideoOffset(offset);
            fragmentImageData.setVideoFrame(videoFrame);
            previewFragment.loadImageInBackground();
            previewFragment.drawBitmap();
            videoFrameSelected = true;
        }
    }

    public void closePreview() {
        // With unsaved changes and no print yet, the modal runs closePreview again after save or
        // discard. That second call passes because the images are then marked saved.
        if (hasUnsavedImage() && !isPrintingDoneForCollage) {
            showDismissModal(this::closePreview);
            return;
        }
        // Shared images return to the gallery in a fresh task. Camera images set a cancelled
        // result flagged FROM_CAMERA?. This method does not finish the activity itself.
        if (isSharedImage()) {
            Intent intent = new Intent(mPreviewPrintActivity, GalleryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtras(new Bundle());
            mPreviewPrintActivity.startActivity(intent);
            return;
        }
        if (isPictureFromCamera()) {
            createCameraResultIntent();
        }
        if (videoFrameSelected)
            metricsManager.sendEventPreviewPickerExitPreview();
    }

    public boolean handleBackButton() {
        // Returns true only when the back press may proceed. An open drawer closes instead. A
        // locked screen blocks back. Unsaved changes open a modal that calls onBackPressed again
        // afterwards.
        openPrintQueueFromDeviceList = false;
        openPrintQueueFromAddNewPrinter = false;
        if (deviceSelectionFragment != null) {
            closeDeviceSelectionDrawer();
            return false;
        }
        if (isScreenLocked()) {
            return false;
        }
        if (hasUnsavedImage() && !isPrintingDoneForCollage) {
            showDismissModal(mPreviewPrintActivity::onBackPressed);
            return false;
        }
        if (isPictureFromCamera()) {
            createCameraResultIntent();
        }
        if (isSharedImage()) {
            mPreviewPrintActivity.setResult(Activity.RESULT_CANCELED);
        }
        if (videoFrameSelected)
            metricsManager.sendEventPreviewPickerExitPreview();
        return true;
    }

    private void createCameraResultIntent() {
        Intent resultIntent = new Intent();
        // Marks the cancelled result as coming from the camera, so the caller can tell this return
        // apart.
        resultIntent.putExtra("FROM_CAMERA?", true);
        mPreviewPrintActivity.setResult(Activity.RESULT_CANCELED, resultIntent);
    }

    private void showDismissModal(Runnable action) {
        // An unsaved collage gets its own leave dialog. Otherwise the dialog text depends on
        // whether the controller holds one image or several. Each dialog offers save, discard and
        // cancel.
        if (hasUnsavedCollage()) {
            DialogUtils.buildDialogLeaveCollage(
                    () -> saveImageAndContinue(action, true),
                    () -> doNotSaveImage(action),
                    () -> metricsManager.sendEventCollageLeavingPreviewCancel()
            ).show(mPreviewPrintActivity.getSupportFragmentManager());
        } else if (imageController.getAllImages().size() == 1) {
            DialogUtils.buildDialogDismissImage(
                    () -> saveImageAndContinue(action, true),
                    () -> doNotSaveImage(action),
                    () -> cancelDismissModal()
            ).show(mPreviewPrintActivity.getSupportFragmentManager());
        } else {
            DialogUtils.buildDialogDismissImages(
                    () -> saveImageAndContinue(action, true),
                    () -> doNotSaveImage(action),
                    () -> cancelDismissModal()
            ).show(mPreviewPrintActivity.getSupportFragmentManager());
        }
    }

    private void cancelDismissModal() {
        metricsManager.sendEventCancelDismissModal();
    }

    private void doNotSaveImage(Runnable action) {
        // Discarding marks everything saved before running the action, so the action's own unsaved
        // check passes.
        metricsManager.sendEventDoNotSaveDismissModal();
        metricsManager.sendEventCollageLeavingPreviewExit();
        setImageSaved(true);
        action.run();
    }

    private void saveImageAndContinue(Runnable action, boolean editedOnly) {
        // Sends the save metrics, then saves edited images only and runs the action afterwards.
        metricsManager.sendEventSaveDismissModal();
        metricsManager.sendEventCollageLeavingPreviewSave();
        checkPermissionsAndSave(editedOnly, action);
    }

    /**
     * Resumes the sending of the print queue.
     * Does not display progress overlay.
     */
    public void resumePrintWithoutOverlay() {
        // Reset error so we know next error is unique.
        currentSprocketError = null;
        // Same steps as sendToPrint without locking the screen or showing the progress bar.
        broadcastReceiverManager.registerPrintingProgressReceiver();
        Intent intent = new Intent(mPreviewPrintActivity, QueueService.class);
        intent.setAction("queue_action_print");
        mPreviewPrintActivity.startService(intent);
    }

    public void helpWithInk() {
        Log.d(LOG_TAG, "Help with Ink button clicked");
    }

    public void setupSendToPrinterProgressBar(boolean isCN) {
        // Add-to-queue text shows only when the queue has items and isCN is false; OnProgress
        // passes true, so preparing always hides it.
        int queueSize = mPreviewPrintActivity.getQueueService() != null ? mPreviewPrintActivity.getQueueService().getSize() : 0;
        if (queueSize > 0 && !isCN) {
            String queueText = "";
            mPreviewPrintActivity.showPrintQueueAddText(queueText);
        } else {
            mPreviewPrintActivity.hidePrintQueueAddText();
        }
    }

    private void showPrinterNotConnectedErrorDialog() {
        int queueSize = mPreviewPrintActivity.getQueueService() != null ? mPreviewPrintActivity.getQueueService().getSize() : 0;
        // Its print callback resets the last error and shows the progress bar with text while
        // listening for progress; the other two callbacks are empty.
        QueueControllerMessagePrintCallback callback = new QueueControllerMessagePrintCallback() {
            @Override
            public void print() {
                // Reset error so we know next error is unique.
                currentSprocketError = null;

                lockAndShowSendToPrinterProgressBar(true);
                broadcastReceiverManager.registerPrintingProgressReceiver();
            }

            @Override
            public void deleteAll() {
            }

            @Override
            public void noPrinterInTheQueue() {
            }
        };

        mPreviewPrintActivity.showPrinterNotConnectedErrorDialog(queueSize, callback);
        // The queue snackbar timer pauses while this dialog is up.
        pauseSentToQueueSnackBarRemovalTimer(sentToPrintQueueSnackBar);
    }

    public void checkPermissionsAndSave(final boolean isPictureEdited) {
        // Entry for the save button: it runs only when unlocked and the click is allowed, and has
        // no follow-up action.
        if (!isScreenLocked() && ViewUtil.isClickAllowed(mLastClickTime)){
            checkPermissionsAndSave(isPictureEdited, null);
        }
    }

    public void checkPermissionsAndSave(final boolean editedOnly, final Runnable action) {
        // Draws the current page first so the saved image matches what is shown; storage
        // permission must pass before anything is saved.
        getCurrentPreviewFragment().drawBitmap();
        if (saveImageManager.checkPermissions()) {
            checkImagesReadyAndSave(editedOnly, action);
        }
    }

    private void checkImagesReadyAndSave(boolean editedOnly, Runnable action) {
        // Images not yet downloaded trigger a dialog whose confirmation saves anyway.
        if (!isAllImagesReadyToAction()) {
            DialogUtils.buildDialogNotAllImagesWereDownloaded(() -> saveImageAndContinue(editedOnly, action))
                    .show(mPreviewPrintActivity.getSupportFragmentManager());
        } else {
            saveImageAndContinue(editedOnly, action);
        }
    }

    private void saveImageAndContinue(boolean editedOnly, Runnable action) {
        // Saving runs in the background. Location is attached only for camera photos, and
        // onPostExecute shows a toast for no space or for a successful save.
        new AsyncTask<Void, Void, SaveImagePreviewPrintManager.ImagesSavedStates>() {
            @Override
            protected void onPreExecute() {

            }

            @Override
            protected SaveImagePreviewPrintManager.ImagesSavedStates doInBackground(Void... voids) {
                return saveImageManager.saveImage(editedOnly, isMultipleImages(), isPictureFromCamera() ? mPreviewPrintActivity.getLocation() : null);
            }

            @Override
            protected void onPostExecute(SaveImagePreviewPrintManager.ImagesSavedStates imagesSaved) {
                switch (imagesSaved) {
                    case EXCEPTION_SAVING_IMAGE:
                        mPreviewPrintActivity.showToastNotEnoughSpace();
                        break;
                    case IMAGES_SAVED:
                        setImageSaved(true);
                        imageController.unmarkEditedImages();
                        mPreviewPrintActivity.showToastSavedToSprocket();
                        if (videoFrameSelected)
                            metricsManager.sendEventPreviewPickerSaveImage();
                        break;
                }
                // The follow-up action runs after any result except a save exception, including
                // results other than IMAGES_SAVED.
                if (!imagesSaved.equals(SaveImageManager.ImagesSavedStates.EXCEPTION_SAVING_IMAGE) && action != null) {
                    action.run();
                }
                super.onPostExecute(imagesSaved);
            }
        }.execute();
    }

    public void checkPermissionsAndShare() {
        // Runs only when unlocked and the click is allowed; the current page is drawn before the
        // permission check.
        if (!isScreenLocked() && ViewUtil.isClickAllowed(mLastClickTime)) {
            mPreviewPrintActivity.animateShareButton();
            getCurrentPreviewFragment().drawBitmap();
            if (shareImageManager.checkPermissions()) {
                checkImagesReadyAndShare();
            }
        }
    }

    public void checkImagesReadyAndShare() {
        if (!isAllImagesReadyToAction()) {
            DialogUtils.buildDialogNotAllImagesWereDownloaded(() -> share())
                    .show(mPreviewPrintActivity.getSupportFragmentManager());
        } else {
            share();
        }
    }

    private void share() {
        // The share button is disabled while images are written in the background. A collage
        // shares only its combined image; otherwise every image is passed and the manager decides
        // which to save.
        new AsyncTask<Void, Void, ArrayList<Uri>>() {
            @Override
            protected void onPreExecute() {
                mPreviewPrintActivity.disableShareButton();
            }

            @Override
            protected ArrayList<Uri> doInBackground(Void... voids) {
                if (isCollageOptionSelected()) {
                    ArrayList<PreviewImage> collagePreviewImageList = new ArrayList<PreviewImage>();
                    collagePreviewImageList.add(imageController.getCollagePreviewImage());
                    return shareImageManager.saveToShare(collagePreviewImageList, isMultipleImages());
                }

                return shareImageManager.saveToShare(imageController.getAllImages(), isMultipleImages());
            }

            @Override
            protected void onPostExecute(ArrayList<Uri> imageUri) {
                mPreviewPrintActivity.enableShareButton();
                try {
                    if (videoFrameSelected)
                        metricsManager.sendEventPreviewPickerShareImage();
                    // IOException is reported as no space and any other exception as a general
                    // error; the share button is enabled again in both cases.
                    shareImageManager.share(imageUri, isGSFActive());
                } catch (IOException e) {
                    mPreviewPrintActivity.showToastNotEnoughSpace();
                } catch (Exception e) {
                    android.util.Log.e(LOG_TAG, e.getMessage(), e);
                    mPreviewPrintActivity.showToastAnErrorOccurred();
                }
                super.onPostExecute(imageUri);
            }
        }.execute();
    }

    public void showToastImageLoadFail() {
        mPreviewPrintActivity.showToastImageLoadFail();
    }

    public void checkPermissionsAndPrint() {
        // Marked before the permission check, so a denied permission still counts as printed for
        // the unsaved-changes modal.
        isPrintingDoneForCollage = true;
        metricsManager.sendEventPrint();
        // Logs a tap-print event with the copy count and the current page's tile mode.
        Copilot.getInstance().Report.logEvent(new TapPrintEvent(numberOfCopies, 0, getCurrentPreviewFragment().getTileMode()));
        if (videoFrameSelected)
            metricsManager.sendEventPreviewPickerPrintImage();
        if (printImageManager.checkPermissions()) {
            checkImagesReadyAndPrint();
        }
    }

    private void checkImagesReadyAndPrint() {
        if (!isAllImagesReadyToAction()) {
            DialogUtils.buildDialogNotAllImagesWereDownloaded(()-> checkBluetoothAndPrint())
                    .show(mPreviewPrintActivity.getSupportFragmentManager());
        } else {
            checkBluetoothAndPrint();
        }
    }

    private void checkBluetoothAndPrint() {
        // In shared queue guest mode, Bluetooth, then network, then the guest connection are
        // checked in that order. Each failure shows a dialog whose action stops the queue. When
        // all pass, the images are printed with no device.
        if (SharedQueueUtil.isGuestModeActive(mPreviewPrintActivity)) {
            if (!printImageManager.isBluetoothEnabled()) {
                DialogUtils.buildDialogNoConnectionToSharedQueue(R.string.no_bluetooth_shared_queue_print_dialog_title,
                        R.string.no_bluetooth_shared_queue_print_dialog_body,
                        () -> SharedQueueUtil.stopQueue(mPreviewPrintActivity.getApplication()))
                        .show(mPreviewPrintActivity.getSupportFragmentManager());
            } else if (!NetworkUtil.isNetworkAvailable(mPreviewPrintActivity)) {
                DialogUtils.buildDialogNoConnectionToSharedQueue(R.string.no_internet_shared_queue_print_dialog_title,
                        R.string.no_internet_shared_queue_print_dialog_body,
                        () -> SharedQueueUtil.stopQueue(mPreviewPrintActivity.getApplication()))
                        .show(mPreviewPrintActivity.getSupportFragmentManager());
            } else if (!GuestManager.getInstance().getConnected()) {
                DialogUtils.buildDialogNoConnectionToSharedQueue(R.string.no_shared_queue_dialog_title,
                        R.string.no_shared_queue_dialog_body, () -> SharedQueueUtil.stopQueue(mPreviewPrintActivity.getApplication()))
                        .show(mPreviewPrintActivity.getSupportFragmentManager());
            } else {
                checkTilesAndPrint(null, PreprocessPrintService.Mode.DEFAULT);
            }
        } else {
            // Outside guest mode the blurred image is shown before the active printer is fetched.
            mPreviewPrintActivity.showBlurredImage();
            selectPrinterAndPrint();
        }
    }

    public void currentDeviceSelectorClicked() {
        // Switching printers is refused while a firmware update runs.
        if(BaseActivity.mFWUpdationIsRunning){
            DialogUtils.buildDialogPrinterSwitchingWhileFirmwareUpgrading(mPreviewPrintActivity, mPreviewPrintActivity.getString(R.string.hpsprocket_firmware_upgrading_restrict_message_ble));
            return;
        }
        if (deviceSelectionFragment == null) {
            openDeviceSelectionDrawer();
        } else {
            closeDeviceSelectionDrawer();
        }
    }

    public void checkPrinterSelectedAndPrint() {
        final SprocketService sprocketService = mPreviewPrintActivity.getSprocketService();

        // Runs only when unlocked, the click is allowed, and the printer service exists.
        if (!isScreenLocked() && ViewUtil.isClickAllowed(mLastClickTime) && sprocketService != null) {

            BaseActivity.PermissionsRequestListener listener = granted -> {
                if (granted) {
                    mPreviewPrintActivity.animatePrintButton();
                    if (sprocketService != null && sprocketService.getCurrentActiveDevice() == null) {

                        /* if no devices in list, switch to add device.  */
                        if (sprocketService.getBondedDevices().isEmpty()) {
                            openAddNewPrinter();
                        }
                        else {
                            /* select 1st printer from list and begin printing  */
                            new SelectActiveClientAction(mPreviewPrintActivity.getSprocketService(), selectActiveClientListener, true)
                                    .run(DeviceSelectionFragment
                                            .sortDeviceList(sprocketService.getBondedDevices(), null)
                                            .get(0), false);

                            // Printing starts right after the first entry of the sorted bonded
                            // list is selected, without waiting for the selection listener.
                            checkPermissionsAndPrint();
                        }
                    } else {
                        checkPermissionsAndPrint();
                    }
                }
            };

            PreviewFragment previewFragment = getCurrentPreviewFragment();
            // A page with nothing to draw is treated as a load failure: a toast appears and the
            // gallery opens.
            if (canFragmentDraw(previewFragment)) {
                previewFragment.drawBitmap();
                mPreviewPrintActivity.launchBluetoothAndPermissionsRequest(listener);
            } else {
                handleImageLoadError();
            }
        }
    }

    /**
     * Whether the fragment has an image it can draw.
     */
    private boolean canFragmentDraw(PreviewFragment previewFragment) {
        // Default pages need image data; collage pages always count as drawable.
        return (previewFragment instanceof DefaultPreviewPrintFragment
                && previewFragment.getImageData() != null)
                || previewFragment instanceof CollageFragment;
    }

    /**
     * @return Size of image view displayed on the screen.
     */
    public Size getInteractiveImageViewSize() {
        // Returns the last known size at once. For default pages a one-shot layout listener stores
        // the measured size after the next layout, so a later call gets the measured width and
        // height.
        final PreviewFragment fragment = getCurrentPreviewFragment();
        if (fragment instanceof DefaultPreviewPrintFragment) {
            final DefaultPreviewPrintFragment defaultPreviewPrintFragment = (DefaultPreviewPrintFragment) fragment;
            interactiveImageViewSize = defaultPreviewPrintFragment.getInteractiveImageViewSize();
            final InteractiveImageView imageView = defaultPreviewPrintFragment.getInteractiveImageView();
            final ViewTreeObserver observer = imageView.getViewTreeObserver();

            if (observer.isAlive()) {
                observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        interactiveImageViewSize = new Size(imageView.getWidth(), imageView.getHeight());
                    }
                });
            }
        } else if (fragment instanceof CollageFragment) {
            final CollageFragment collageFragment = (CollageFragment) fragment;
            interactiveImageViewSize = collageFragment.getInteractiveImageViewSize();
        }
        return interactiveImageViewSize;
    }

    public void handleImageLoadError() {
        showToastImageLoadFail();
        returnToGallery();
    }

    public void returnToGallery() {
        // CLEAR_TOP brings an existing gallery forward and removes the screens above it.
        Intent intent = new Intent(mPreviewPrintActivity, GalleryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mPreviewPrintActivity.startActivity(intent);
    }

    private void selectPrinterAndPrint() {

        // A found device is handed to checkTilesAndPrint on the UI thread. A failure unlocks the
        // screen and offers to print the queue later.
        RetrieveDeviceListener retrieveDeviceListener = new RetrieveDeviceListener() {
            @Override
            public void onDevice(SprocketDevice device) {
                mPreviewPrintActivity.runOnUiThread(() -> checkTilesAndPrint(device, PreprocessPrintService.Mode.DEFAULT));
            }

            @Override
            public void onError(SprocketException error) {
                unlockAndHideProgressBar();
                showPrinterNotConnectedErrorDialog();
            }
        };

        new RetrieveDeviceAction(mPreviewPrintActivity.getSprocketService(), retrieveDeviceListener).run();
    }

    private synchronized void checkTilesAndPrint(SprocketDevice device,
                                                 PreprocessPrintService.Mode mode) {
        // The tile path reads the device's tile scale factors, so it needs a non-null device.
        // Tiles are cut from the transformed bitmap and that bitmap is recycled after sending.
        if (getCurrentPreviewFragment().hasTiles()) {
            Bitmap bitmap = BitmapFactory.decodeFile(getCurrentPreviewImage().getImageData().getTransformedBitmap().toString());
            ArrayList<Bitmap> tiles = printImageManager.createTilesBitmaps(bitmap, getCurrentPreviewFragment().getTileMode(), device.getTileScaleFactorX(), device.getTileScaleFactorY());
            printImageManager.sendTilesToPrint(device, tiles, getCurrentImageViewSource(),
                    getCurrentPreviewImage(), getListener(device));
            if (bitmap != null) {
                bitmap.recycle();
            }
        } else if (isCollageOptionSelected()) {
            // A collage prints only its combined image, always in REDUCED mode.
            ArrayList<PreviewImage> imagesToPrint = new ArrayList<PreviewImage>();
            imagesToPrint.add(imageController.getCollagePreviewImage());
            printImageManager.processImages(device, imagesToPrint, getListener(device),
                    PreprocessPrintService.Mode.REDUCED);
        } else {
            // Photo ID previews force REDUCED mode; other images use the mode passed in.
            mode = mPreviewPrintActivity.isPhotoIDPreview() ? PreprocessPrintService.Mode.REDUCED : mode;
            printImageManager.processImages(device, getAllImages(), getListener(device), mode);
        }
    }

    private void checkPrinterAvailability(SprocketDevice device, List<PreprocessPrintServiceData> data) {
        // A null device, as in guest mode, skips the progress bar but still locks and blurs.
        lockScreen();
        mPreviewPrintActivity.showBlurredImage();
        if (device != null) {
            lockAndShowSendToPrinterProgressBar(false);
        }
        sendToPrint(data);
    }

    private void sendToPrint(List<PreprocessPrintServiceData> data) {
        // Hands the prepared data to the print manager together with the copy, tile, collage and
        // image counts.
        printImageManager.managePrintToFileOrPrinter(data, numberOfCopies, isMultipleImages(), getCurrentPreviewFragment().hasTiles(),
                isCollageOptionSelected(), getAllImages().size(), getCameraSource());
        // The snackbar count is the copies when they differ from 1, otherwise the number of
        // prepared items. For example, 3 copies show 3, and 1 copy of 2 images shows 2. After
        // showAddToQueueSnackBar the snackbar is skipped once and the flag is cleared.
        if (mPreviewPrintActivity != null && !isFromAddQueue) {
            if (numberOfCopies != 1) {
                showSentToQueueSnackbar(numberOfCopies);
            }else {
                showSentToQueueSnackbar(data.size());
            }
        } else {
            isFromAddQueue = false;
        }
    }

    public boolean isTileSelected(int tile) {
        return getCurrentPreviewFragment().isTileSelected(tile);
    }

    private PreprocessPrintService.PreprocessPrintServiceListener getListener(SprocketDevice device) {
        // Bridges preprocessing to printing. Progress locks the screen, completion uploads to the
        // shared folder and then sends to print, and an error only unlocks and logs.
        return new PreprocessPrintService.PreprocessPrintServiceListener() {
            @Override
            public void OnComplete(PreprocessPrintService service, List<PreprocessPrintServiceData> data) {
                isPreparing = false;
                unlockAndHidePreparingImagesProgressBar();

                List<Uri> uriList = new ArrayList<>();
                // Each item contributes its transformed file when one exists, otherwise its
                // original URI string.
                for (PreprocessPrintServiceData printData : data) {
                    File bitmap = printData.getImageData().getTransformedBitmap();
                    if (bitmap == null) {
                        uriList.add(Uri.parse(printData.getImageData().getImageUri()));
                    } else {
                        uriList.add(Uri.fromFile(bitmap));
                    }
                }
                checkActiveGSFAndUploadFromURI(uriList);
                checkPrinterAvailability(service.getTargetDevice(), data);
            }

            @Override
            public void OnProgress(PreprocessPrintService service, PreprocessPrintService.MultiProgress progress) {
                isPreparing = true;
                lockScreen();
                setupSendToPrinterProgressBar(true);
                // REDUCED mode shows the blurred image instead of the numeric preparing bar.
                if (service.getMode() == PreprocessPrintService.Mode.REDUCED) {
                    mPreviewPrintActivity.showBlurredImage();
                } else {
                    mPreviewPrintActivity.showPreparingImagesProgressBar(progress.getAbsolute());
                }
            }

            @Override
            public void OnError(PreprocessPrintService service, List<PreprocessPrintServiceData> data, Exception error) {
                isPreparing = false;
                unlockAndHidePreparingImagesProgressBar();
                Log.e("SPROCKET_LOG", error != null ? error.getMessage() : null);
            }
        };
    }

    /**
     * Uploads the given images to the active Google shared folder, if any.
     */
    private void checkActiveGSFAndUploadFromURI(List<Uri> uriList) {
        // Uploads only when logged in and the current event has an album id; a missing event
        // becomes an empty one, which has no album id. Null URIs are skipped.
        Log.d("SPROCKET_LOG", "PreviewPresenter:checkActiveGoogleSharedFolderAndUpload ");
        GoogleImageSource googleSource = (GoogleImageSource) ImageSourceFactory.getImageSource(mPreviewPrintActivity, ImageSourceFactory.GOOGLE);

        if (googleSource != null && googleSource.isLoggedIn()) {
            Log.d("SPROCKET_LOG", "PreviewPresenter:checkActiveGoogleSharedFolderAndUpload Logged in Google ");

            GoogleSharedFolderAPI gsfApi = new GoogleSharedFolderAPI(mPreviewPrintActivity);
            InternalEvent activeEvent = gsfApi.getCurrentSharedFolderEvent();
            if (activeEvent == null) {
                Log.d("SPROCKET_LOG", "PreviewPresenter:checkActiveGoogleSharedFolderAndUpload NO EVENT FOUND");
                activeEvent = new InternalEvent();
            }
            if (activeEvent.getAlbumId() != null) {
                Log.d("SPROCKET_LOG", "PreviewPresenter:checkActiveGoogleSharedFolderAndUpload has active event");

                for (final Uri uri : uriList) {
                    if (uri != null) {
                        Log.d("SPROCKET_LOG", "PreviewPresenter:checkActiveGoogleSharedFolderAndUpload Uploading image to " + activeEvent.getAlbumId());
                        gsfApi.uploadImage(
                                uri,
                                activeEvent.getAlbumId(),
                                null,
                                new ResultCallback<NewMediaItemResults>() {
                                    @Override
                                    public void onSuccess(final NewMediaItemResults newMediaItemResults) {
                                        Log.d("SPROCKET_LOG", "PreviewPresenter:onSuccess GSF upload succeeded");
                                        // A successful upload clears the album cache and marks the
                                        // images saved.
                                        googleSource.clearAlbumsCache();
                                        setImageSaved(true);
                                    }

                                    @Override
                                    public void onError(final Throwable error) {
                                        Log.e("SPROCKET_LOG", "PreviewPresenter:onError GSF upload error", error);
                                    }
                                }
                        );
                    }
                }
            }
        }
    }

    private void unlockAndHidePreparingImagesProgressBar() {
        unlockScreen();
        mPreviewPrintActivity.hidePreparingImagesProgressBar();
    }

    public void print(SprocketDevice device, ArrayList<QueueItem> queueItems) {
        // Metrics for the print job and the collage are sent only when a device is known.
        if (device != null) {
            metricsManager.sendEvent(GoogleAnalyticsUtil.CategoryName.PRINT_JOB,
                    GoogleAnalyticsUtil.ActionName.STARTED,
                    GoogleAnalyticsUtil.getPrinterLabel(device));
            if (isCollageOptionSelected()) {
                metricsManager.sendEventCollagePrint(device);
            }
        }

        // Stops progress when printing queued item and new image
        if (mPreviewPrintActivity.getQueueService() != null &&
                mPreviewPrintActivity.getQueueService().getSize() > 0 &&
                device != null) {
            // With items already queued and a device present, the bar hides and the receivers are
            // dropped at once. Otherwise the receivers are registered so progress and errors
            // update the screen.
            unlockAndHideProgressBar();
            broadcastReceiverManager.unregisterPrintingProgressReceiver();
            broadcastReceiverManager.unregisterPrintingErrorReceiver();
        } else {
            if (device != null) {
                lockAndShowSendToPrinterProgressBar(false);
            }
            broadcastReceiverManager.registerPrintingProgressReceiver();
            broadcastReceiverManager.registerPrintingErrorReceiver();
        }

        // Reset error so we know next error is unique.
        currentSprocketError = null;

        // queueItems must not be empty, because index 0 is read. The metric value is the item
        // count when there are several items, otherwise the first item's copies: 3 items send 3,
        // and one item with 4 copies sends 4.
        if (queueItems.get(0) != null) {
            int value = 1;

            if (queueItems.size() > 1) {
                value = queueItems.size();
            } else {
                value = queueItems.get(0).getCopies();
            }

            new QueueMetrics.GABuilder(mPreviewPrintActivity)
                    .setAddToQueueItem(queueItems.get(0))
                    .setValue(value)
                    .build()
                    .post();
        }

        // Each non-null item starts QueueService separately with its own print-item action.
        for (QueueItem queueItem : queueItems) {
            if (queueItem != null) {
                Intent intent = new Intent(mPreviewPrintActivity, QueueService.class);
                intent.setAction("queue_action_print_item");
                intent.putExtra("queue_action_print_item_extra", queueItem);
                mPreviewPrintActivity.startService(intent);
            }
        }
    }

    public void sharedQueuePrint(Context context, List<PreprocessPrintServiceData> data, CameraSource source) {
        // Without a guest connection a dialog offers to stop the queue, and nothing is sent.
        if (!GuestManager.getInstance().getConnected()) {
            DialogUtils.buildDialogNoConnectionToSharedQueue(R.string.no_shared_queue_dialog_title,
                    R.string.no_shared_queue_dialog_body, () -> SharedQueueUtil.stopQueue(mPreviewPrintActivity.getApplication()))
                    .show(mPreviewPrintActivity.getSupportFragmentManager());
            return;
        }

        // The batch count records every prepared item, while only the first is sent below.
        currentSharedQueueBatchCount = data.size();

        Log.d( "SPROCKET_LOG", "sharedQueuePrint: count=$currentSharedQueueBatchCount");

        // Show lock and 'preparing...' message
        lockAndShowPreparingSharedQueueProgressBar();

        if (data != null && data.size() > 0) {
            // Only the first item is sent to the shared queue
            PreprocessPrintServiceData firstData = data.get(0);
            // Only the first item's printable bytes go to the guest manager.
            GuestManager.getInstance().sendImage(
                    (Application) (mPreviewPrintActivity.getApplicationContext()),
                    firstData.getPrintableBytes()
            );

            // The item's own source info is preferred; otherwise the intent's shared source is
            // used.
            String sourceInfo = firstData.getImageData().alternateSourceInfo;
            if(null == sourceInfo) {
                sourceInfo = getSharedImageSource();
            }
            // The queue item and its metrics are recorded only while the shared queue service is
            // bound (by the activity).
            SharedQueueService sharedQueueService = mPreviewPrintActivity.sharedQueueService;
            if (sharedQueueService != null) {

                String printQueueId = sharedQueueService.getQueueId();
                QueueItem.QueueItemType queueItemType = isCollageOptionSelected() ?
                        QueueItem.QueueItemType.COLLAGE :
                        QueueItem.QueueItemType.SINGLE_SELECTION;

                // The queue item always records 1 copy; the collage flag and image count come from
                // the current screen.
                QueueItem queueItem = new QueueItem(context,
                        firstData.getPrintableBytes(),
                        1,
                        firstData.getEmbellishmentData(),
                        source,
                        printQueueId,
                        queueItemType,
                        sourceInfo,
                        firstData.getMetricsData(),
                        firstData.getImageData().isVideo,
                        firstData.getImageData().getImageSourceId(),
                        isCollageOptionSelected(),
                        getAllImages().size(),
                        firstData.getImageData().getIsTagged()
                );

                PrintMetricsData metricsData = new PrintMetricsData.Builder(mPreviewPrintActivity)
                        .setDevice(null)
                        .setImageSourceTypeId(firstData.getImageData().getImageSourceId())
                        .setCameraSource(source)
                        .setEmbellishmentsMetricsData(firstData.getEmbellishmentData())
                        .setPrintQueueId(printQueueId)
                        .setMetricsDataList(firstData.getMetricsData())
                        .setVideo(firstData.getImageData().isVideo)
                        .setCollage(isCollageOptionSelected())
                        .setNumberPhotosCollage(getAllImages().size())
                        .build();

                // The service keeps this pending data for the image being sent.
                sharedQueueService.setCurrentSendingImageData(new ShareImageData(queueItem, metricsData, sourceInfo));
            }
        }
    }

    private void lockAndShowPreparingSharedQueueProgressBar() {
        lockScreen();
        mPreviewPrintActivity.showPreparingSharedQueueProgressBar();
    }

    public void unlockAndHideProgressBar() {
        // Clears the lock flag and hides the send progress bar; used by every print completion and
        // error path.
        unlockScreen();
        mPreviewPrintActivity.hideSendToPrinterProgressBar();
    }

    private void lockAndShowSendToPrinterProgressBar(boolean text) {
        lockScreen();
        mPreviewPrintActivity.showSendToPrinterProgressBar(text);
    }

    private void lockScreen() {
        shouldLockScreen = true;
    }

    private void unlockScreen() {
        shouldLockScreen = false;
    }

    public int getNumberOfImagesToBeAddedToQueue() {
        // Several images count their marked pages. A single image counts selected tiles in four or
        // nine tile mode, otherwise the copies: four tiles with 3 selected give 3, and no tiles
        // with 2 copies give 2. Other cases, such as a collage, give 0.
        int items = 0;
        if (isMultipleImages()) {
            items = PreviewImageController.getInstance().getAmountMarkedImages();
        } else if (isSingleImage()) {
            if (getCurrentPreviewFragment().isTileModeFour()) {
                int tilesCount = 0;
                for (int i = 0; i < 4; i++) {
                    if (getCurrentPreviewFragment().isTileSelected(i)) tilesCount++;
                }
                items = tilesCount;
            } else if (getCurrentPreviewFragment().isTileModeNine()) {
                int tilesCount = 0;
                for (int i = 0; i < 9; i++) {
                    if (getCurrentPreviewFragment().isTileSelected(i)) tilesCount++;
                }
                items = tilesCount;
            } else {
                items = numberOfCopies;
            }
        }

        return items;
    }

    public EmbellishmentsMetricsData getEmbellishmentsMetricsData(int position) {
        return metricsManager.getEmbellishmentsMetricsData(position);
    }

    public PreviewFragment getCurrentPreviewFragment() {
        return getPreviewFragment(currentPosition);
    }


    private void createAlertBluetoothDisabled() {
        metricsManager.sendEventBluetoothDisabled();
        PermissionUtil.createGoToSettingsAlert(mPreviewPrintActivity, PermissionUtil.AlertType.BLUETOOTH_OFF);
    }

    private PreviewFragment getPreviewFragment(int position) {
        // Returns null until the adapter exists; instantiateItem returns the existing page when
        // there is one.
        if (mPreviewPrintActivity != null && swipePageAdapter != null) {
            return (PreviewFragment) swipePageAdapter.instantiateItem(mPreviewPrintActivity.getViewPager(), position);
        }

        return null;
    }

    public ImageViewSource getCurrentImageViewSource() {
        return getCurrentPreviewFragment().getImageViewSource();
    }

    public ImageViewSource getInteractiveImageView(int position) {
        return getPreviewFragment(position).getImageViewSource();
    }

    public PreviewImage getCurrentPreviewImage() {
        // In a collage the combined image stands for the current image whatever the page index.
        if (isCollageOptionSelected()) {
            return imageController.getCollagePreviewImage();
        }
        return imageController.get(currentPosition);
    }

    public int getCurrentPreviewImagePosition() {
        return currentPosition;
    }

    public PreviewImage getPreviewImageAtPosition(int position) {
        return imageController.get(position);
    }

    public ArrayList<PreviewImage> getAllImages() {
        return imageController.getAllImages();
    }

    public ArrayList<ImageData> getAllImageData() {
        ArrayList<PreviewImage> previewImageArray = getAllImages();
        ArrayList<ImageData> imageData = new ArrayList<ImageData>();

        for (PreviewImage previewImage : previewImageArray) {
            imageData.add(previewImage.getImageData());
        }

        return imageData;
    }

    public int getSelectedCollageOption() {
        return selectedCollageOption;
    }

    public boolean isFragmentPresented(Fragment fragment, Class<?> fragmentClass) {
        return fragment != null && fragment.isAdded() && fragment.getClass().equals(fragmentClass);
    }

    private boolean isFragmentPresented(int containerId, Class<?> fragmentClass) {
        return isFragmentPresented(mPreviewPrintActivity.getSupportFragmentManager().findFragmentById(containerId), fragmentClass);
    }

    private boolean isAllImagesReadyToAction() {
        // True for an empty list; one image not yet downloaded makes it false.
        for (PreviewImage previewImage : imageController.getAllImages())
            if (!previewImage.isDownloaded()) return false;

        return true;
    }

    public void handlePrintingProgress(Intent intent) {
        // A broadcast without a progress extra is ignored.
        com.hp.impulse.panorama.model.Progress progress = intent.getParcelableExtra("queue_current_sending_progress_extra");
        if(null == progress) return;

        mPreviewPrintActivity.showPrinterProgress(progress.getTotal(), progress.getCurrent());

        // On completion the screen unlocks and the progress receiver is dropped.
        if (progress.isCompleted()) {
            unlockAndHideProgressBar();
            broadcastReceiverManager.unregisterPrintingProgressReceiver();

            int queuedItems = mPreviewPrintActivity.getQueueService() != null ? mPreviewPrintActivity.getQueueService().getSize() : 0;
        }
    }

    public void handlePrintingFinish() {
        broadcastReceiverManager.unregisterPrintingProgressReceiver();
        unlockAndHideProgressBar();
    }

    public void handlePrintingError(Intent intent) {

        // Errors raised while preparing images are ignored here; the preprocessing listener
        // already unlocked the screen.
        if(isPreparing) return; //Printable image preparation error

        // The error state extra must be present, because its error is read directly.
        ErrorState errorState = intent.getParcelableExtra("printing_error_extra_exception");
        SprocketError error = errorState.getSprocketError();
        SprocketDevice sprocketDevice = intent.getParcelableExtra("printing_error_extra_sprocket_device");
        unlockAndHideProgressBar();
        broadcastReceiverManager.unregisterPrintingProgressReceiver();

        if (error == null) return;

        // The same error arriving again is ignored until the next send resets
        // currentSprocketError.
        if (error == currentSprocketError) {
            Log.d("SPROCKET_LOG", "PreviewPresenter:onReceive: ERROR: " + error + " ALREADY SHOWN");
            return;
        }

        // A printer that cannot accept the job opens the print queue, then the error is still
        // recorded and shown.
        if (error == SprocketError.ErrorCantAcceptJob) {
            openPrintQueue();
        }

        currentSprocketError = error;

        if (PrinterError.shouldDisplayPrinterError(error)) {
            showErrorMessage(errorState, sprocketDevice);
        }

        // Paper feed errors on modal types reach showErrorMessage even when
        // shouldDisplayPrinterError rejects them; if both checks accept, it runs twice.
        if (sprocketDevice != null && isModalMessage(error, sprocketDevice.getDeviceType())) {
            showErrorMessage(errorState, sprocketDevice);
        }

        if (sprocketDevice == null) return;
        metricsManager.sendEventsPrintJobError(mPreviewPrintActivity, sprocketDevice, error);
    }

    private void lockAndShowSharedQueueSendProgress(float progressPct) {
        lockScreen();
        mPreviewPrintActivity.showSharedQueueSendProgressBar(currentSharedQueuePhotoNumber, progressPct);
    }

    public void checkSharedQueueStatus() {
        // While shared queue is available, tiles and copies are disabled and copies reset to 1.
        // They are enabled again only when this method was the one that disabled them.
        if (GuestManager.getInstance().getAvailableForSharedQueue()) {
            tilesAndCopiesDisabled = true;
            disableTiles();
            disableCopies();
        } else if(tilesAndCopiesDisabled) {
            tilesAndCopiesDisabled = false;
            enableTiles();
            enableCopies();
        }
    }

    public void setUpSharedQueueMultiSelect() {
        // In shared queue mode only the current page stays selected and it gets its edit button.
        if (GuestManager.getInstance().getAvailableForSharedQueue()) {
            for (int i = 0; i < swipePageAdapter.getCount(); i++) {
                getPreviewFragment(i).selectPhoto(i == currentPosition);
            }

            getCurrentPreviewFragment().showEditButton();
        }
    }

    public int getCurrentSharedQueueBatchCount() {
        return currentSharedQueueBatchCount;
    }

    private void updateJobColor(final SprocketAccessoryInfo accessoryInfo) {
        // The color comes from JOB_COLOR, mapped through COLOR_MAPS when that key is supported. A
        // found color shows the dot; otherwise the dot hides.
        RgbColor jobColor = null;
        if (accessoryInfo.supportsKey(SprocketAccessoryKey.JOB_COLOR)) {
            jobColor = accessoryInfo.get(SprocketAccessoryKey.JOB_COLOR);
            if (accessoryInfo.supportsKey(SprocketAccessoryKey.COLOR_MAPS)) {
                jobColor = accessoryInfo.get(SprocketAccessoryKey.COLOR_MAPS).mapToUi(jobColor);
            }
        }
        if (jobColor != null) {
            mPreviewPrintActivity.showJobColorDot(false);
        } else {
            mPreviewPrintActivity.hideJobColorDot();
        }
    }

    public void updatePreview(SprocketDevice sprocketDevice) {
        // Stores the device for onCollageOptionSelected, then applies its type, or NONE, to the
        // border and to every page.
        mSprocketDevice = sprocketDevice;
        SprocketDeviceType selectedDeviceType = mSprocketDevice != null ? mSprocketDevice.getDeviceType() : SprocketDeviceType.NONE;
        getCurrentPreviewFragment().updatePreview(selectedDeviceType);
        updateCurrentPhoto(currentPosition + 1);
        mPreviewPrintActivity.setBorder(selectedDeviceType);
        if (swipePageAdapter != null) {
            for (int i = 0; i < swipePageAdapter.getCount(); i++) {
                PreviewFragment previewFragment = (PreviewFragment) swipePageAdapter.instantiateItem(mPreviewPrintActivity.getViewPager(), i);
                previewFragment.updatePreview(selectedDeviceType);
            }
        }
    }

    private void updateTopBar() {
        // Without an active device the label shows the first sorted bonded printer with no color
        // dot, or no name and a dot when none are bonded. With an active device the label and
        // options follow it and the dot follows its accessory info.
        SprocketDevice sprocketDevice = fetchInfoAgent.getActiveDevice();
        if (sprocketDevice == null) {
            Log.e("SPROCKET_LOG", "Active device not found");
            if (mPreviewPrintActivity.getSprocketService() != null) {

                List<SprocketDevice> devices = mPreviewPrintActivity.getSprocketService().getBondedDevices();
                if (devices.size() == 0) {
                    mPreviewPrintActivity.updatePrinterNameLabel(null);
                    mPreviewPrintActivity.showJobColorDot(true);
                    mPreviewPrintActivity.initializeOptionsPager(sprocketDevice);
                } else {
                    sprocketDevice = DeviceSelectionFragment
                            .sortDeviceList(devices, sprocketDevice)
                            .get(0);
                    mPreviewPrintActivity.updatePrinterNameLabel(sprocketDevice.getDisplayName());
                    mPreviewPrintActivity.hideJobColorDot();
                    mPreviewPrintActivity.initializeOptionsPager(sprocketDevice);
                }
            }
        } else {
            mPreviewPrintActivity.updatePrinterNameLabel(sprocketDevice.getDisplayName());
            SprocketDeviceState deviceState = fetchInfoAgent.getDeviceState();
            mPreviewPrintActivity.initializeOptionsPager(sprocketDevice);
            if (deviceState != null && deviceState.getInfo() != null) {
                updateJobColor(deviceState.getInfo());
            } else {
                mPreviewPrintActivity.hideJobColorDot();
            }
        }
    }

    public void onSprocketServiceConnected(SprocketService sprocketService) {
        // The agent needs the service first; then resolution is checked against the active
        // printer's print size.
        fetchInfoAgent.onSprocketServiceConnected(sprocketService);

        if (sprocketService != null) {
            if (sprocketService.getCurrentActiveDevice() != null) {
                checkMinimumImageRequirement(sprocketService.getCurrentActiveDevice());
            }
        }
    }

    public void onSprocketServiceDeviceConnectionFull(SprocketService sprocketService) {
        mPreviewPrintActivity.showDeviceStatusSnackbar(SprocketError.ErrorConnectionFull);
    }

    public void onAddPrinterSetupComplete() {

        // getSprocketService must be non-null here. When openAddNewPrinter saw no active device,
        // the type comparison is skipped and the flow ends normally.
        final SprocketDevice sprocketDevice = mPreviewPrintActivity.getSprocketService().getCurrentActiveDevice();
        // The same prompt as in onDeviceSelected, for a printer that was just added.
        // When the dialog is shown, afterAddPrinterSetupComplete runs from its choices.
        if (previousSprocketDevice != null && sprocketDevice != null &&
                !sprocketDevice.getDeviceType().equals(previousSprocketDevice.getDeviceType())) {
            if (previousSprocketDevice.getDeviceType().equals(SprocketDeviceType.LUZON) ||
                    previousSprocketDevice.getDeviceType().equals(SprocketDeviceType.GRAND_BAHAMA)) {

                if (lastSettingsList != null &&
                        !EmbellishmentsUtil.settingsContainSupportedAssets(lastSettingsList, sprocketDevice.getDeviceType())) {

                    FragmentManager fragmentManager = (mPreviewPrintActivity).getSupportFragmentManager();

                    DialogUtils.buildDialogSwitchPrinters(fragment -> {
                                selectActiveClientAction(previousSprocketDevice, false);
                                afterAddPrinterSetupComplete();
                            },
                            fragment -> {
                                selectActiveClientAction(sprocketDevice, true);
                                afterAddPrinterSetupComplete();
                            }).show(fragmentManager);
                    return;
                }
            }
        }
        afterAddPrinterSetupComplete();
    }

    private void afterAddPrinterSetupComplete() {
        // Opens the queue first when the add flow was started from a queue request.
        if (openPrintQueueFromAddNewPrinter) {
            openPrintQueue();
        }
        //after connection of new printer check collage supported on this newly connected printer
        if (isCollageOptionSelected()) {

            // Collage is turned off with an explanation when the new printer cannot print this
            // many images as a collage.
            SprocketDevice device = mPreviewPrintActivity.getSprocketService().getCurrentActiveDevice();
            // An unsupported collage is turned off with an explanation.
            if (!CollageUtil.isCollageSupported(device, getAllImages().size())) {
                //collage is unsupported on this printer, so the collage option is cancelled
                onCollageOptionSelected(R.id.collage_none);
                DialogUtils.buildDialogCollageConstraints().show(mPreviewPrintActivity.getSupportFragmentManager());
                metricsManager.sendEventCollageNotSupportedOk();
                metricsManager.sendEventCollageNotSupportedClose();

            }

        }
        // The add printer flags are reset so later device changes can show the modal again.
        cannotShowModal = false;
        // Restored only here, so the active-device collage check resumes after the add flow ends.
        finishAddPrinterFlow = true;

    }


    public void onSprocketServiceActiveDeviceChanged(SprocketDevice old,
                                                     final SprocketDevice sprocketDevice) {
        // The drawer closes and the agent refreshes before any queue or collage handling.
        closeDeviceSelectionDrawer();
        fetchInfoAgent.onSprocketServiceActiveDeviceChanged(mPreviewPrintActivity.getSprocketService());

        if(openPrintQueueFromDeviceList && sprocketDevice != null) {
            openPrintQueue();
        }
        // collage constraints modal is only shown outside of the add printer flow
        if (isCollageOptionSelected() && !cannotShowModal) {
            // During an add printer flow this check is left to afterAddPrinterSetupComplete.
            if (finishAddPrinterFlow) {
                SprocketDevice device = mPreviewPrintActivity.getSprocketService().getCurrentActiveDevice();
                if (!CollageUtil.isCollageSupported(device, getAllImages().size())) {
                    //collage is unsupported on this printer, so the collage option is cancelled
                    onCollageOptionSelected(R.id.collage_none);
                    DialogUtils.buildDialogCollageConstraints().show(mPreviewPrintActivity.getSupportFragmentManager());
                    metricsManager.sendEventCollageNotSupportedOk();
                    metricsManager.sendEventCollageNotSupportedClose();

                }
            }
        }
    }

    public void onSprocketServiceDisconnecting(SprocketService sprocketService) {
        fetchInfoAgent.onSprocketServiceDisconnecting();
    }

    /**
     * Tells {@code Handler} to post message to hide photoID snackbar.
     */
    public void hidePhotoIDSnackBarDelayed(Runnable runnable) {
        // Runs the given runnable after 5 s on the constructor thread's looper;
        // cancelPhotoIDHandler removes it with the same instance.
        photoIDMessageControllerHandler.postDelayed(runnable, PHOTO_ID_SNACK_BAR_HIDE_TIMEOUT);
    }

    /**
     * @param runnable Messages in {@code Handler} queue that matches the object are cancelled.
     */
    public void cancelPhotoIDHandler(Runnable runnable) {
        photoIDMessageControllerHandler.removeCallbacks(runnable);
    }

    public void reorderPreviewImages(final ArrayList<ImageData> items) {
        // The new order is written back into the intent in the shape getImagesFromIntent reads, so
        // a reload keeps it; the controller is reordered too.
        Bundle extras = new Bundle();
        extras.putParcelableArrayList("IMAGES", items);
        mPreviewPrintActivity.getIntent().putExtra("IMAGES", extras);
        imageController.reorderImages(items);
    }

    public void onSprocketServiceBluetoothStateChanged(int bluetoothState) {
        setPrintButtonImage();
    }

    public void setPreCutStickerImageData() {
        loadImagesPreCut();
    }

    public void showAddToQueueSnackBar() {

        // The next sendToPrint(List) then skips its own snackbar and clears this flag.
        isFromAddQueue = true;

        if (sentToPrintQueueSnackBar != null && sentToPrintQueueSnackBar.isShown()) {
            snackbarManager.dismissSnackBar(sentToPrintQueueSnackBar);
        }

        String sendingToPrinterQueue = mPreviewPrintActivity.getString(R.string.sending_to_printer_add_queue);

        sentToPrintQueueSnackBar = SnackBarView
                .make(mPreviewPrintActivity.getSnackBarContainer())
                .setStartIconResource(R.drawable.preview_snackbar_print)
                .setActionText(R.string.google_shared_folder_view_event, R.color.dark_grey, view -> {
                    mPreviewPrintActivity.enableBottomButtons();
                    openPrintQueue();
                })
                .setText(sendingToPrinterQueue)
                .setSeverity(SnackBarView.Severity.DEFAULT);

        TextView snackBarAction = sentToPrintQueueSnackBar.getView().findViewById(R.id.snackbar_action_text);
        snackBarAction.setTextSize(14);
        snackBarAction.setTypeface(Typeface.createFromAsset(mPreviewPrintActivity.getAssets(),
                "fonts/HPSimplified_Bd.ttf"));
        TextView snackBarText = sentToPrintQueueSnackBar.getView().findViewById(R.id.snackbar_text);
        snackBarText.setTypeface(Typeface.createFromAsset(mPreviewPrintActivity.getAssets(),
                "fonts/HPSimplified_Rg.ttf"));

        snackBarText.setTextSize(14);

        // Shown for 4 s at IMAGES_SENT_PRIORITY; the 10 s runnable below also enables the bottom
        // buttons and dismisses it.
        snackbarManager.showSnackBar(sentToPrintQueueSnackBar, IMAGES_SENT_PRIORITY, ADD_QUEUE_SNACKBAR_TIME, false, "SENTTOQUEUE");


        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                {
                    mPreviewPrintActivity.enableBottomButtons();
                    snackbarManager.dismissSnackBar(sentToPrintQueueSnackBar);
                    ApplicationController.isviewSnacshown = false;
                }
            }
        }, 10000);

    }

    public InternalEvent getInternalEvent() {
        // Always returns null.
        return null;
    }

    public InteractiveImageView getInteractiveImageView() {
        // Valid only when the current page is a DefaultPreviewPrintFragment; any other page throws
        // ClassCastException.
        return ((DefaultPreviewPrintFragment)getCurrentPreviewFragment()).getInteractiveImageView();
    }

    public void shareImageViaIntent(Activity context) {
        try {
            // A new single-thread executor builds the share URI from the current view's bitmap,
            // then the main-thread handler passes it to the share manager. A null URI shares
            // nothing.
            ExecutorService mExecutor = Executors.newSingleThreadExecutor();
            Handler mHandler = new Handler(Looper.getMainLooper());
            mExecutor.execute(() -> {
                final Uri tmpImageStoreUri = ImageUtil.createShareImageUri(
                        context,
                        BitmapUtils.loadBitmapForSaveToGallery(getInteractiveImageView()));

                mHandler.post(() -> {
                    if(tmpImageStoreUri!=null){
                        try {
                            final ArrayList<Uri> imageUrisList = new ArrayList<Uri>();
                            imageUrisList.add(tmpImageStoreUri);
                            if(shareImageManager!=null){
                                shareImageManager.share(imageUrisList, isGSFActive());
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public void saveImageToGallery(Context context, Runnable action) {
        try {
            ExecutorService mExecutor = Executors.newSingleThreadExecutor();
            Handler mHandler = new Handler(Looper.getMainLooper());
            // The image is stored synchronously on the calling thread; the executor only posts the
            // follow-up action to the main thread afterwards.
            ImageFileUtil.storeImage(context, BitmapUtils.loadBitmapForSaveToGallery(getInteractiveImageView()));
            mExecutor.execute(() -> {
                mHandler.post(() -> {
                    if (null != action) {
                        action.run();
                    }
                });
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The HP600 prints bitmaps: the marked pages as they are shown (the collage as one), by page.
     */
    private void collectSelectedPreviewImages() {
        // Cleared first so pages from an earlier print do not remain. A collage is captured from
        // the whole page view under key 0. Otherwise only marked default pages are captured, keyed
        // by index: marked pages 0 and 2 give keys 0 and 2.
        SelectedPreviewImageArraylist.clear();
        if (isCollageOptionSelected()) {
            SelectedPreviewImageArraylist.put(0, BitmapUtils.loadBitmapForSaveToGallery(getCurrentPreviewFragment().getView()));
            return;
        }
        ArrayList<PreviewImage> images = getAllImages();
        for (int i = 0; i < images.size(); i++) {
            PreviewFragment fragment = getPreviewFragment(i);
            if (images.get(i).isMarked() && fragment instanceof DefaultPreviewPrintFragment) {
                SelectedPreviewImageArraylist.put(i, BitmapUtils.loadBitmapForSaveToGallery(((DefaultPreviewPrintFragment) fragment).getInteractiveImageView()));
            }
        }
    }

    public void checkImagesReadyAndPrintHP600(CP4ServiceClass cp4ServiceClass) {
        // Bitmaps are collected and the print button disabled before the download check, so the
        // dialog path prints the pages collected here.
        collectSelectedPreviewImages();
        Copilot.getInstance().Report.logEvent(new TapPrintEvent(numberOfCopies, 0, getCurrentPreviewFragment().getTileMode()));
        mPreviewPrintActivity.disablePrintButton();
        if (!isAllImagesReadyToAction()) {
            DialogUtils.buildDialogNotAllImagesWereDownloaded(() -> printHP600(cp4ServiceClass))
                    .show(mPreviewPrintActivity.getSupportFragmentManager());
        } else {
            printHP600(cp4ServiceClass);
        }
    }

    private void printHP600(CP4ServiceClass cp4ServiceClass) {
        {
            // While BaseActivity.isPrintingDone is true nothing happens. A multi-page or
            // multi-copy print sets it, so later taps do nothing until other code clears it.
            if(!BaseActivity.isPrintingDone) {

                BaseActivity.isPrintingCancelled = false;

                // A collage or a single page with at most one copy shows the blocking progress
                // bar. Anything larger shows a status snackbar with the sending text instead.
                if(isCollageOptionSelected() && numberOfCopies<=1){
                    checkPrinterAvailabilityHP600();
                    BaseActivity.setMultiplePrintText(null);
                }
                else  if(SelectedPreviewImageArraylist.size() <= 1 && numberOfCopies <=1){
                    checkPrinterAvailabilityHP600();
                    BaseActivity.setMultiplePrintText(null);

                }
                else{
                    String hplText = mPreviewPrintActivity.getString(R.string.sending_to_printer1);
                    BaseActivity.setMultiplePrintText(hplText);
                    BaseActivity.setIsCollapseClicked (true);
                    BaseActivity.isPrintingDone = true;

                    mPreviewPrintActivity.showHPDeviceStatusSnackbarPrintStarted(hplText);

                }

                // The print mode check runs 200 ms later on this thread's looper with the current
                // copy count.
                new Handler().postDelayed(() -> {
                    cp4ServiceClass.checkPrintMode(numberOfCopies);
                },200);
            }

        }
    }

    private void checkPrinterAvailabilityHP600() {
        // Locks the screen, blurs the image and shows the progress bar without text.
        lockScreen();
        mPreviewPrintActivity.showBlurredImage();
        lockAndShowSendToPrinterProgressBarHP00(false);

    }

    private void lockAndShowSendToPrinterProgressBarHP00(boolean text) {
        lockScreen();
        mPreviewPrintActivity.showSendToPrinterProgressBarHP600(text);
    }

}
