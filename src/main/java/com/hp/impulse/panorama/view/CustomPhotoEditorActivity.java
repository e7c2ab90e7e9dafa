/*
 * Extends the photo editor activity with cloud-asset download handling, user-made stickers and a
 * print button that reflects printer connection state. onCreate registers a local broadcast
 * receiver for download and snackbar events, starts the download service and sends it a lock
 * command; onDestroy sends the unlock command and unregisters the receiver. onStart binds the
 * printer service and onStop unbinds it, and the binding is forwarded to a FetchInfoAgent whose
 * listener redraws the print button icon. A sticker returned by the scan activity is added to the
 * sticker configuration in onActivityResult and placed as a selected layer in the following
 * onResume. The back, cancel and print buttons go through confirmation dialogs before telling the
 * editor menu state to save, cancel or close, and each print path then broadcasts the canvas size.
 */
package com.hp.impulse.panorama.view;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.copilot.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.copilot.core.Copilot;
import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.ScanActivity;
import com.hp.impulse.panorama.cloudAssets.AssetType;
import com.hp.impulse.panorama.controller.FeaturesController;
import com.hp.impulse.panorama.controller.copilotAnalytics.EditorBackPressedEvent;
import com.hp.impulse.panorama.controller.copilotAnalytics.EditorDialogDontPrintYetEvent;
import com.hp.impulse.panorama.controller.copilotAnalytics.EditorDialogGotoPrintCancelEvent;
import com.hp.impulse.panorama.controller.copilotAnalytics.EditorDialogGotoPrintCheckboxEvent;
import com.hp.impulse.panorama.controller.copilotAnalytics.EditorDialogGotoPrintOkEvent;
import com.hp.impulse.panorama.controller.copilotAnalytics.EditorDialogPrintBlankSheetEvent;
import com.hp.impulse.panorama.controller.copilotAnalytics.EditorPrintButtonPressedEvent;
import com.hp.impulse.panorama.controller.copilotAnalytics.TapImageDoNotSaveEvent;
import com.hp.impulse.panorama.controller.copilotAnalytics.TapImageSaveToGalleryEvent;
import com.hp.impulse.panorama.exception.CreateDirectoryException;
import com.hp.impulse.panorama.interfaces.BaseConnectedLifecycle;
import com.hp.impulse.panorama.presenter.manager.SnackbarManager;
import com.hp.impulse.panorama.services.DownloadCloudAssetsService;
import com.hp.impulse.panorama.services.agents.FetchInfoAgent;
import com.hp.impulse.panorama.util.ConfigEditorUtil;
import com.hp.impulse.panorama.util.Constants;
import com.hp.impulse.panorama.util.DialogUtils;
import com.hp.impulse.panorama.util.FileUtil;
import com.hp.impulse.panorama.util.FontTextUtil;
import com.hp.impulse.panorama.util.ImageFileUtil;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.PermissionUtil;
import com.hp.impulse.panorama.util.ProgressBarHelper;
import com.hp.impulse.panorama.util.StickersUtil;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulse.panorama.view.editor.AddCustomStickerItem;
import com.hp.impulse.panorama.view.editor.CustomSticker;
import com.hp.impulse.panorama.view.editor.CustomStickerCategory;
import com.hp.impulse.panorama.view.editor.CustomStickerItem;
import com.hp.impulse.panorama.view.editor.ImglyBackCancelButton;
import com.hp.impulse.panorama.view.editor.ImglyPrintSaveButton;
import com.hp.impulse.panorama.view.editor.PhotoFixSettings;
import com.hp.impulse.panorama.view.editor.StickerViewHolder;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.model.SprocketDeviceState;

import java.io.File;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.model.state.layer.SpriteLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity;
import ly.img.android.pesdk.ui.model.state.UiConfigSticker;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem;
import ly.img.android.pesdk.ui.panels.item.StickerCategoryItem;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Besides extending the editor, it reports sticker delete-dialog visibility to StickerViewHolder,
 * exposes the bound printer service through BaseConnectedLifecycle, and receives the custom print
 * and back/cancel button clicks.
 */
public class CustomPhotoEditorActivity extends PhotoEditorActivity implements
        StickerViewHolder.DeleteDialogControl, BaseConnectedLifecycle, ImglyPrintSaveButton.OnPrintButtonClickListener, ImglyBackCancelButton.OnPrintCancelButtonClickListener {

    /**
     * Static, so other classes can read it without a reference to this activity. The receiver sets
     * it true for downloading, partial-download and cellular events and false for
     * complete-download and no-network events.
     */
    public static boolean isDownloadingInProgress = false;
    /**
     * Cleared when the editor closes without saving and set true only when the user chooses
     * save-to-gallery in the back dialog.
     */
    public static boolean isFromEditedFlow = false;
    /**
     * Cleared on every save path that starts from the back dialog or the print dialogs.
     */
    public static boolean isFromEditedGoPrintFlow = false;
    /**
     * Intent extra that holds the base file name of the scanned sticker. onActivityResult builds
     * both the full image and the thumbnail file names from it.
     */
    public static final String RESULT_IMAGE_PATH = "RESULT_IMAGE_PATH";
    /**
     * Request code checked in onRequestPermissionsResult, where a camera grant leads to
     * ScanActivity.
     */
    public static final int PERMISSION_CAMERA = 3223;

    /**
     * Preference key that showSnackBarForFrames sets to true; while it is still false, the first
     * frames snackbar event latches framevisible.
     */
    private static final String SNACK_BAR_TIMESTAMP = "is_first_time_snackbar";
    /**
     * Static guard: HandleThreads is started only while this is false, and it is then set to true.
     * Because it is static, it stays set for later instances of the activity until the process
     * ends.
     */
    public static boolean isCheck=false;
    /**
     * Same guard for HandleThreadsOne, which handleCloudAssetsCompleteDownload checks and sets on
     * the UI thread.
     */
    public static boolean isCheckOne=false;

    /**
     * Read and written by sticker view holders through the DeleteDialogControl methods below.
     */
    private boolean isDeleteDialogBeingShown = false;
    /**
     * Toggled by the show and dismiss callbacks of the two network dialogs, so a repeated
     * no-network or cellular event does not stack a second dialog.
     */
    private boolean isDialogBeingShown = false;
    /**
     * File path that onDestroy deletes if one was set.
     */
    private String imageToDeletePath;
    /**
     * Latched true by the first frames snackbar event that arrives before the preference under
     * SNACK_BAR_TIMESTAMP is saved.
     */
    private boolean framevisible = false;
    /**
     * Reset to true in onResume and onEnterMainMenu. Cleared by the matching snackbar broadcast,
     * and the sticker flag is also cleared in onPause.
     */
    public static boolean oneTimeSendEventForFrames = true, oneTimeSendEventForStickers = true;

    public void setImageToDeletePath(String imageToDeletePath) {
        this.imageToDeletePath = imageToDeletePath;
    }

    /**
     * Request code used when ScanActivity is started, and matched with RESULT_OK in
     * onActivityResult.
     */
    public static final int RESULT_REQUEST_CODE = 100;
    private View mSpinner;
    /**
     * Last settings passed to onPhotoFixBusyStateChanged; the message handler reads isBusy() from
     * it to show or hide the progress bar.
     */
    private PhotoFixSettings photoFixSettings;
    /**
     * Set in onActivityResult and consumed in onResume. On return from ScanActivity,
     * onActivityResult runs before onResume, so the sticker is ready when the layer is created.
     */
    private boolean newStickerAvailable = false;
    private CustomSticker sticker;
    private SprocketService sprocketService;
    /**
     * Label written by setPrintButtonImage and sent with the print-button analytics event. It
     * stays null until a bonded-device or connected state has been seen.
     */
    private String mPrinterConnectionState;
    private SnackbarManager snackbarManager;
    /**
     * Taken from getStateHandler() in onCreate. The back and cancel logic checks it for null
     * before reading hasChanges() or the tool stack.
     */
    private StateHandler mStateHandler;

    private ViewGroup mSnackbarContainer;

    @Override
    public boolean isDeleteDialogBeingShown() {
        return isDeleteDialogBeingShown;
    }

    @Override
    public void setDeleteDialogBeingShown(boolean isDeleteDialogBeingShown) {
        this.isDeleteDialogBeingShown = isDeleteDialogBeingShown;
    }

    /**
     * Handles events posted through LocalBroadcastManager. Partial-download, cellular and
     * no-network events also start sticker merging or show a dialog.
     */
    private BroadcastReceiver broadcastReceiverCloudAssetsDownloading = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("SPROCKET_LOG", "broadcastReceiverCloudAssetsDownloading:onReceive:" + action);
            // Each action maps to one value of isDownloadingInProgress. Only the partial, cellular
            // and no-network actions do more than set the flag.
            if ("cloud_assets_downloading".equals(action)) {
                isDownloadingInProgress = true;

            } else if ("cloud_assets_update_complete_download".equals(action)) {
                isDownloadingInProgress = false;

            } else if ("cloud_assets_update_partial_download".equals(action)) {
                isDownloadingInProgress = true;
                // A partial download starts a sticker merge at once, so assets that have already
                // arrived can appear before the whole download finishes.
                handleCloudAssetsPartialDownload();

            } else if ("cloud_assets_message_downloading_over_cellular".equals(action)) {
                isDownloadingInProgress = true;
                handleDownloadingOverCellular();

            } else if ("cloud_assets_message_no_network".equals(action)) {
                // No-network shows a dialog that also unregisters this receiver, so later download
                // events are not received while this editor stays open.
                isDownloadingInProgress = false;
                handleNoNetworkEvent();
            }  else if ("SNACKBAR_EVENT_FRAMES".equals(action)) {
                // framevisible turns true only on the first frames event, and only while the
                // snackbar preference is still false.
                if (!framevisible && !StoreUtil.getValue(SNACK_BAR_TIMESTAMP, false, context)) {
                    framevisible = true;
                }
                oneTimeSendEventForFrames = false;
            }  else if ("SNACKBAR_EVENT_STICKERS".equals(action)) {
                oneTimeSendEventForStickers = false;
            }
        }
    };

    /**
     * Registered with LocalBroadcastManager, so only broadcasts sent through the same in-process
     * manager reach it. Global sendBroadcast calls, such as the one in onCreate, are not received
     * here.
     */
    private void registerCloudAssetsDownloadingReceiver() {
        IntentFilter intentFilter = new IntentFilter("cloud_assets_downloading");
        intentFilter.addAction("cloud_assets_update_complete_download");
        intentFilter.addAction("cloud_assets_update_partial_download");
        intentFilter.addAction("cloud_assets_message_downloading_over_cellular");
        intentFilter.addAction("cloud_assets_message_no_network");
        intentFilter.addAction("SNACKBAR_EVENT_FRAMES");
        intentFilter.addAction("SNACKBAR_EVENT_STICKERS");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(broadcastReceiverCloudAssetsDownloading, intentFilter);
    }

    private void unregisterCloudAssetsDownloadingReceiver() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(broadcastReceiverCloudAssetsDownloading);
    }

    /**
     * Returns without showing anything while a network dialog is already on screen.
     */
    private void handleNoNetworkEvent() {
        if (isDialogBeingShown)
            return;

        buildDialogCloudAssetsNeedsConnection();
    }

    private void handleDownloadingOverCellular() {
        if (isDialogBeingShown)
            return;

        buildDialogCloudAssetsWifiSuggestion();

    }

    /**
     * Shows the no-network dialog and then unregisters the receiver right away. The dialog's show
     * and dismiss callbacks toggle isDialogBeingShown.
     */
    private void buildDialogCloudAssetsNeedsConnection() {
        DialogUtils.buildNeutralShowDismiss(R.string.title_cloud_assets_network_needed,
                R.string.cloud_assets_network_needed,
                dialog -> isDialogBeingShown = true,
                dialog -> isDialogBeingShown = false)
                .show(this);

        unregisterCloudAssetsDownloadingReceiver();
    }

    /**
     * Unlike the no-network dialog, this one leaves the receiver registered, so later download
     * events are still received.
     */
    private void buildDialogCloudAssetsWifiSuggestion() {
        DialogUtils.buildNeutralShowDismiss(R.string.title_cloud_assets_wifi_suggestion,
                R.string.cloud_assets_wifi_suggestion,
                dialog -> isDialogBeingShown = true,
                dialog -> isDialogBeingShown = false)
                .show(this);
    }

    private void handleCloudAssetsDownloading() {
        handleCloudAssetsPartialDownload();
    }

    /**
     * Synchronized on the activity, like handleCloudAssetsPartialDownload. While a partial update
     * is running, it reposts itself every 1000 ms on the calling thread's looper; new Handler()
     * needs that thread to have a Looper. After that it configures the stickers on the UI thread
     * and starts the merge task once.
     */
    private synchronized void handleCloudAssetsCompleteDownload() {
        if (updatingPartialDownload) {
            Log.d("SPROCKET_LOG", "CustomPhotoEditorActivity:handleCloudAssetsCompleteDownload update delayed");
            new Handler().postDelayed(() -> handleCloudAssetsCompleteDownload(), 1000);
            return;
        }

        // Config and active device are read on the calling thread before the UI-thread block runs.
        // The device is null while no printer service is bound.
        AssetConfig config = getConfig();
        SprocketDevice sprocketDevice = sprocketService != null ? sprocketService.getCurrentActiveDevice() : null;

        runOnUiThread(() -> {
            try {
                Log.d("SPROCKET_LOG", "CustomPhotoEditorActivity:handleCloudAssetsCompleteDownload:configEditorAssets:start");
                ConfigEditorUtil.configEditorStickers(this, config, sprocketDevice);
                if (!isCheckOne) {
                    isCheckOne = true;
                    // HandleThreadsOne reads the config and sprocketDevice fields, which
                    // handleCloudAssetsPartialDownload assigns. It does not use the locals
                    // captured here.
                    new HandleThreadsOne().execute();
                }
            } finally {
                Log.d("SPROCKET_LOG", "CustomPhotoEditorActivity:handleCloudAssetsCompleteDownload:configEditorAssets:finish");
            }
        });
    }

    /**
     * True from the moment a partial update is queued until its worker task finishes.
     * handleCloudAssetsCompleteDownload waits on it, and later partial events are dropped while it
     * is set.
     */
    private boolean updatingPartialDownload = false;

    AssetConfig config;
    SprocketDevice sprocketDevice;
/**
 * Synchronized, so the check and set of updatingPartialDownload cannot interleave between threads.
 * It stores config and device in fields and queues a task on the editor's worker thread.
 */
private synchronized void handleCloudAssetsPartialDownload() {
    if (updatingPartialDownload) {
        return;
    }

    updatingPartialDownload = true;

    config = getConfig();
    sprocketDevice = sprocketService != null ? sprocketService.getCurrentActiveDevice() : null;

    // Runs as a SequencedThreadRunnable on the editor's worker, so it is queued behind the
    // editor's other tasks there.
    ThreadUtils.getWorker().addTask(new ThreadUtils.SequencedThreadRunnable("Update Sticker") {
        @Override
        public void run() {
            try {
                Log.d("SPROCKET_LOG", "CustomPhotoEditorActivity:handleCloudAssetsPartialDownload:configEditorMergeAssets:start");

                if (!CustomPhotoEditorActivity.isCheck)
                    new HandleThreads().execute();
                isCheck=true;
            } finally {


                // Cleared in finally, so an exception in the task still lets later partial events
                // and the complete-download retry loop go ahead.
                updatingPartialDownload = false;
                Log.d("SPROCKET_LOG", "CustomPhotoEditorActivity:handleCloudAssetsPartialDownload:configEditorMergeAssets");
            }
        }


    });
}
    /**
     * Each command is sent with ContextCompat.startForegroundService, which uses
     * startForegroundService on API 26 and later and startService before that. The intent action
     * tells DownloadCloudAssetsService which command to run.
     */
    private void sendImageEditorClosedEvent() {
        Intent intent = new Intent(this, DownloadCloudAssetsService.class);
        intent.setAction("CLOUD_ASSETS_START_COMMAND_UNLOCK_DB");
        ContextCompat.startForegroundService(this, intent);
    }

    /**
     * Sent from onCreate. onDestroy sends the matching unlock command.
     */
    private void sendImageEditorOpenedEvent() {
        Intent intent = new Intent(this, DownloadCloudAssetsService.class);
        intent.setAction("CLOUD_ASSETS_START_COMMAND_LOCK_DB");
        ContextCompat.startForegroundService(this, intent);
    }

    private void startDownloadCloudAssetsService() {
        Intent intent = new Intent(this, DownloadCloudAssetsService.class);
        intent.setAction("CLOUD_ASSETS_START_COMMAND_ACTION_START_NOW");
        ContextCompat.startForegroundService(this, intent);
    }

    /**
     * Starts a new HandlerThread on every call and returns a Handler bound to its looper. That
     * thread runs until its looper is quit.
     */
    private Handler getNewHandler() {
        HandlerThread handlerThread = new HandlerThread("CustomPhotoEditor Update");
        handlerThread.start();
        return new Handler(handlerThread.getLooper());
    }

    private Context mContext;
    private ProgressBarHelper mProgressBar;

    private RelativeLayout rootView;
    public ImglyBackCancelButton mImglyBackCancelButton;
    public ImglyPrintSaveButton acceptButton;
    RelativeLayout topssRL;

    private FetchInfoAgent fetchInfoAgent;


    private class HandleThreads extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }

    }
    /**
     * Background task that merges stickers into the config from the config and sprocketDevice
     * fields. onPostExecute does nothing.
     */
    private class HandleThreadsOne extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            ConfigEditorUtil.configEditorMergeStickers(CustomPhotoEditorActivity.this, config, sprocketDevice);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The receiver is registered before the download service is started, so progress
        // broadcasts sent in response to the start command can be received.
        registerCloudAssetsDownloadingReceiver();
        startDownloadCloudAssetsService();
        sendImageEditorOpenedEvent();
        // Sent through the Context's global sendBroadcast, not LocalBroadcastManager.
        Intent intent=new Intent("cloud_assets_message_if_downloading");
        sendBroadcast(intent);

        rootView = findView(R.id.rootView);
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("edit_photo"));
        mProgressBar = new ProgressBarHelper(mContext);

        snackbarManager = new SnackbarManager(this);
        mSnackbarContainer = rootView.findViewById(R.id.snackbar_container);
        topssRL = rootView.findViewById(R.id.topssRL);
        // The layout must have these ids with these custom button types; otherwise the casts throw
        // ClassCastException. Their click listeners route to onPrintButtonClick and
        // onPrintCancelButtonClick.
        acceptButton = (ImglyPrintSaveButton) findViewById(R.id.acceptButton);
        mImglyBackCancelButton = (ImglyBackCancelButton) findViewById(R.id.cancelButton);
        mStateHandler = getStateHandler();
        acceptButton.setOnPrintButtonClickListener(this);
        mImglyBackCancelButton.setOnPrintCancelButtonClickListener(this);

        // Created before onStart binds the service, so onSprocketServiceConnected always has an
        // agent to forward to.
        fetchInfoAgent = new FetchInfoAgent(infoAgentListener, true, true);

        Handler handler = new Handler(Looper.getMainLooper());
        // First icon update, 1000 ms after onCreate. If the service bound in onStart has connected
        // by then, bonded devices can be checked; if not, the not-connected icon is kept.
        handler.postDelayed(() -> setPrintButtonImage(), 1000);

    }

    @Override
    protected void onResume() {
        super.onResume();


        // Re-arms both snackbar flags each time the editor returns to the foreground.
        oneTimeSendEventForStickers = true;
        oneTimeSendEventForFrames = true;

        // Consumes the sticker that onActivityResult prepared. It creates an image-sticker layer
        // for it, adds the layer and selects it, so the new sticker appears selected on the
        // canvas.
        if (newStickerAvailable) {
            newStickerAvailable = false;
            StateHandler stateHandler = getStateHandler();
            LayerListSettings layerListSettings = stateHandler.get(LayerListSettings.class);
            SpriteLayerSettings spriteLayerSettings = stateHandler.createLayerSettingsModel(ImageStickerLayerSettings.class, sticker);
            layerListSettings.addLayer(spriteLayerSettings);
            layerListSettings.setSelected(spriteLayerSettings);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Expects data to carry RESULT_IMAGE_PATH, which is the base name of files in the custom
        // stickers directory.
        if (resultCode == Activity.RESULT_OK && requestCode == RESULT_REQUEST_CODE) {

            try {
                File directory = ImageFileUtil.getCustomStickersDirectory(this);

                String mTempPath = data.getStringExtra(RESULT_IMAGE_PATH);
                AssetConfig config = getConfig();
                // Slot 1 of the sticker list decides where the sticker goes. hasAddItem is true
                // only when slot 1 is an AddCustomStickerItem and not a category.
                AbstractIdItem firstItem = config.getSettingsModel(UiConfigSticker.class).getStickerLists().get(1);
                boolean hasAddItem = firstItem instanceof StickerCategoryItem ? false : (firstItem instanceof AddCustomStickerItem) ? true : false;
                ImageSource imageSource = null;

                // Thumbnail name is the base name plus "_TN" plus the PNG extension resource. The
                // full image is the base name plus the extension; for base "abc", the files are
                // "abc_TN" and "abc", each with that extension.
                imageSource = ImageSource.create(new File(directory, mTempPath + "_TN" + getString(R.string.PNG_FILE_EXTENTION)));

                String id = mTempPath;
                sticker = StickersUtil.buildUserGeneratedInkSticker(id,
                        ImageSource.create(new File(directory, mTempPath + getString(R.string.PNG_FILE_EXTENTION))));
                // The asset is registered in the config so the sticker layer created in onResume
                // can be resolved by its id.
                config.getAssetMap(ImageStickerAsset.class).add(sticker);

                CustomStickerItem stickerItem = new CustomStickerItem(sticker.getId(), sticker.getId(), sticker.getStickerSource(), false);
                // An add-item placeholder in slot 1 is replaced by another AddCustomStickerItem
                // that carries the new sticker's id and thumbnail.
                if (hasAddItem) {
                    AddCustomStickerItem addCustomStickerItem = new AddCustomStickerItem(stickerItem.getId(), stickerItem.getName(), imageSource);
                    config.getSettingsModel(UiConfigSticker.class).getStickerLists().set(1, addCustomStickerItem);
                } else {
                    StickerCategoryItem stickerCategoryItem = (StickerCategoryItem) config.getSettingsModel(UiConfigSticker.class).getStickerLists().get(1);
                    // The item in slot 1 is marked dirty before it is either pushed to slot 2 or
                    // replaced in slot 1 below.
                    stickerCategoryItem.setDirtyFlag(true);
                    // No custom category yet: a new one holding only this sticker is inserted at
                    // index 1, and the former slot-1 category moves to index 2. Otherwise the
                    // sticker is put first in the existing list, and slot 1 is replaced by a
                    // rebuilt category whose thumbnail is the new sticker's.
                    if (!isCustomCategory(stickerCategoryItem)) {
                        CustomStickerCategory customStickerCategory = new CustomStickerCategory(getString(R.string.imgly_custom_sticker), R.string.imgly_custom_sticker, imageSource, stickerItem);
                        customStickerCategory.setCustomCategory(true);
                        config.getSettingsModel(UiConfigSticker.class).getStickerLists().add(1, customStickerCategory);
                    } else {

                        stickerCategoryItem.getStickerList().add(0, stickerItem);

                        CustomStickerCategory customStickerCategory = new CustomStickerCategory(stickerCategoryItem.getId(), stickerCategoryItem.getName(),
                                stickerItem.getThumbnailSource(), stickerCategoryItem.getStickerList());

                        customStickerCategory.setCustomCategory(true);
                        config.getSettingsModel(UiConfigSticker.class).getStickerLists().set(1, customStickerCategory);
                    }
                }
                newStickerAvailable = true;
            } catch (CreateDirectoryException e) {
                Log.e("SPROCKET_LOG", e.getMessage(), e);
                Toast.makeText(this, R.string.an_error_ocurred, Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Reports the permission results to analytics first. For the camera request, ScanActivity is
     * started for each entry where the camera is granted or shouldShowRequestPermissionRationale
     * returns false. If the request was interrupted, the arrays are empty and nothing starts.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.sendPermissionResultsGoogleAnalytics(getApplicationContext(), permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_CAMERA:
                for (int index = 0; index < permissions.length; index++) {
                    if (PermissionUtil.hasPermission(permissions[index], Manifest.permission.CAMERA, grantResults[index]) ||
                            !shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                        startActivityForResult(new Intent(this, ScanActivity.class), RESULT_REQUEST_CODE);
                    }
                }
                break;
            default:
                break;

        }

    }

    /**
     * After accept, cancel or a return to the main menu, the print icon is refreshed 500 ms later,
     * after the base class has handled the event.
     */
    @Override
    protected void onAcceptClicked() {
        super.onAcceptClicked();
        loadPrintButtonWithDelay();

    }

    @Override
    protected void onCancelClicked() {
        super.onCancelClicked();
        // Cancel also clears any snackbar on screen.
        if (mSnackbarContainer != null) {
            mSnackbarContainer.removeAllViews();
        }
        loadPrintButtonWithDelay();


    }

    @Override
    protected void onEnterMainMenu(LayerListSettings layerListSettings) {
        super.onEnterMainMenu(layerListSettings);
        oneTimeSendEventForFrames = true;
        oneTimeSendEventForStickers = true;
        loadPrintButtonWithDelay();
    }

    @Override
    protected void onCloseClicked() {
        super.onCloseClicked();
    }

    @Override
    protected void onSaveClicked() {
        super.onSaveClicked();
    }

    /**
     * True only for a CustomStickerCategory instance whose custom flag is set. A plain
     * StickerCategoryItem in slot 1 is treated as not custom.
     */
    public boolean isCustomCategory(StickerCategoryItem item) {
        return item instanceof CustomStickerCategory && ((CustomStickerCategory) item).isCustomCategory();
    }

    /**
     * Unlocks the download service, unregisters the receiver and deletes the pending image file.
     * It then drops queued busy messages and nulls the handler, so onPhotoFixBusyStateChanged
     * stops posting; a message already being handled is ignored because mContext is null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        sendImageEditorClosedEvent();
        unregisterCloudAssetsDownloadingReceiver();

        if (null != imageToDeletePath) {
            FileUtil.deleteFile(imageToDeletePath);
        }
        if (handler != null) {
            handler.removeMessages(1);
            handler = null;

        }
        mContext = null;

    }

    /**
     * The service override is applied before binding. BIND_AUTO_CREATE creates the printer service
     * if it is not already running.
     */
    @Override
    protected void onStart() {
        super.onStart();

        FeaturesController.get().updateSprocketServiceOverride(this);
        bindService(new Intent(this, SprocketService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        onSprocketServiceConnecting();
    }

    /**
     * The agent is told to disconnect before unbinding. sprocketService is nulled here because
     * onServiceDisconnected is called only when the service's process dies, not on an explicit
     * unbindService.
     */
    @Override
    protected void onStop() {
        super.onStop();

        onSprocketServiceDisconnecting(sprocketService);
        unbindService(serviceConnection);
        sprocketService = null;
    }

    @Override
    protected void onPause() {
        super.onPause();

        oneTimeSendEventForStickers = false;
    }


    /**
     * Stores the bound service and passes it to FetchInfoAgent through onSprocketServiceConnected.
     * On an unexpected disconnect the field is cleared.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            sprocketService = ((SprocketService.SprocketServiceBinder) iBinder).getService();
            onSprocketServiceConnected(sprocketService);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            sprocketService = null;
            onSprocketServiceDisconnected();
        }
    };

    @Override
    public SprocketService getSprocketService() {
        return sprocketService;
    }

    /**
     * Created in a field initializer on the thread that constructs the activity, so it uses that
     * thread's looper. Message 1 shows or hides the progress bar from photoFixSettings.isBusy().
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            // Does nothing until onPhotoFixBusyStateChanged has supplied the spinner and settings,
            // and nothing after onDestroy has nulled mContext.
            if (mContext != null && mSpinner != null && photoFixSettings != null) {
                // Drops any other queued message 1, so a burst of busy changes leads to one update
                // that reads the latest settings.
                handler.removeMessages(1);


                if (msg.what == 1) {
                    if (photoFixSettings.isBusy()) {
                        if (mProgressBar != null)
                            mProgressBar.show();
                    } else {
                        if (mProgressBar != null)
                            mProgressBar.hide();
                    }
                }

            }
            return true;
        }
    });

    /**
     * Each call posts message 1 with a 10 ms delay. For three calls within 10 ms, the first
     * message to run removes the other two and applies the last settings stored.
     */
    public void onPhotoFixBusyStateChanged(PhotoFixSettings settings) {
        mSpinner = rootView.findViewById(R.id.spinner_editor);
        photoFixSettings = settings;
        if (handler != null) {
            handler.sendEmptyMessageDelayed(1, 10);
        }
    }

    @Override
    public void showLoadingErrorDialogIfNecessary() {
        super.showLoadingErrorDialogIfNecessary();
    }

    @Override
    protected void openForceTool() {
        super.openForceTool();
    }

    /**
     * Saving the preference first stops the receiver from latching framevisible on later frame
     * events. The subtext reads "downloading now..." while the service's current asset is a frame
     * or a sticker, and "download complete" otherwise.
     */
    public void showSnackBarForFrames() {

        StoreUtil.savePair(SNACK_BAR_TIMESTAMP, true, this);
        String assetMessage = getResources().getString(R.string.download_complete);
        if (DownloadCloudAssetsService.mCurrentDownloadingAsset == AssetType.FRAME.toInt() ||
                DownloadCloudAssetsService.mCurrentDownloadingAsset == AssetType.STICKER.toInt()) {
            assetMessage = getResources().getString(R.string.downloading_now) + "...";
        }
        // Clears any earlier snackbar so only this one is shown in the container.
        if (mSnackbarContainer != null) {
            mSnackbarContainer.removeAllViews();
        }
        SnackBarView fullConnectionSnackBar = SnackBarView
                .make(mSnackbarContainer)
                .setText(R.string.new_frames_available)
                .setSeverity(SnackBarView.Severity.DEFAULT)
                .setBackground(R.color.aqua_blue)
                .setStartIconResource(R.drawable.ic_snackbar_frames_icon)
                .setSubtext(assetMessage);
        HPTextView text = (HPTextView) fullConnectionSnackBar.getView().findViewById(R.id.snackbar_text);
        text.setTextColor(Color.WHITE);
        HPTextView subText = (HPTextView) fullConnectionSnackBar.getView().findViewById(R.id.snackbar_subtext);
        subText.setTextColor(Color.WHITE);
        FontTextUtil.setFont(text,
                FontTextUtil.FontType.HPSimplified_Rg, this);
        FontTextUtil.setFont(subText,
                FontTextUtil.FontType.HPSimplified_Rg, this);
        FontTextUtil.setHtml(this, text, getString(R.string.new_frames_available), new ClickableSpan() {
            @Override
            public void onClick(final View widget) {

            }
        });

        // Passes a 5000 ms value and the "SNACKBAR_FRAMES" tag to the manager. The delayed
        // runnable below dismisses the snackbar after 4000 ms, on the looper of the calling
        // thread.
        snackbarManager.showSnackBar(fullConnectionSnackBar, 3,
                5000, true, "SNACKBAR_FRAMES");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                snackbarManager.dismissSnackBar(fullConnectionSnackBar);
            }
        }, 4000);
    }

    /**
     * Same layout as the frames snackbar, but the subtext checks only the sticker asset, and the
     * title is replaced through setHtml with the new-sticker text. It schedules no dismiss of its
     * own and leaves that to the manager.
     */
    private void showSnackBarForStickers() {
        String assetMessage;
        assetMessage = getResources().getString(R.string.download_complete);
        if (DownloadCloudAssetsService.mCurrentDownloadingAsset == AssetType.STICKER.toInt()) {
            assetMessage = getResources().getString(R.string.downloading_now) + "...";
        }

        if (mSnackbarContainer != null) {
            mSnackbarContainer.removeAllViews();
        }
        SnackBarView fullConnectionSnackBar = SnackBarView
                .make(mSnackbarContainer)
                .setText(R.string.new_frames_available)
                .setSeverity(SnackBarView.Severity.DEFAULT)
                .setBackground(R.color.aqua_blue)
                .setStartIconResource(R.drawable.ic_snackbar_sticker_icon)
                .setSubtext(assetMessage);
        HPTextView text = (HPTextView) fullConnectionSnackBar.getView().findViewById(R.id.snackbar_text);
        text.setTextColor(Color.WHITE);
        HPTextView subText = (HPTextView) fullConnectionSnackBar.getView().findViewById(R.id.snackbar_subtext);
        subText.setTextColor(Color.WHITE);


        FontTextUtil.setFont(text,
                FontTextUtil.FontType.HPSimplified_Rg, this);
        FontTextUtil.setFont(subText,
                FontTextUtil.FontType.HPSimplified_Rg, this);


        FontTextUtil.setHtml(this, text, getString(R.string.new_sticker_available), new ClickableSpan() {
            @Override
            public void onClick(final View widget) {

            }
        });
        snackbarManager.showSnackBar(fullConnectionSnackBar, 3,
                5000, true, "SNACKBAR_STICKERS");

    }

    private void closeEditor() {
        finish();
    }

    @Override
    public void onBackPressed() {
        handleOnBackPressed();
    }

    /**
     * With more than one tool on the stack, back cancels the current tool. At the main level with
     * no edits and no best-fit edit, it closes the editor when the stack size is 1 and cancels
     * when it is 0. Otherwise it asks whether to save to the gallery first.
     */
    private void handleOnBackPressed() {
        if (mStateHandler != null) {
            int imageStackSize;
            final UiStateMenu imgLyMenuState = mStateHandler.get(UiStateMenu.class);
            // imageStackSize is assigned inside this condition so the else branch can tell a stack
            // size of 1 from 0.
            if ((imageStackSize = imgLyMenuState.getToolStack().size()) > 1) {
                imgLyMenuState.notifyCancelClicked();
            } else {
                Log.i("DEV_LOG_CustomPhotoEditorActivity", "isEditedOnBestFit:-" + ApplicationController.isEditedOnBestFit);
                if (!mStateHandler.hasChanges() && !ApplicationController.isEditedOnBestFit) {
                    if (imageStackSize == 1) {
                        isFromEditedFlow = false;
                        imgLyMenuState.notifyCloseClicked();
                    } else {
                        imgLyMenuState.notifyCancelClicked();
                    }
                } else {
                    // The do-not-save choice closes the activity directly without going through
                    // the menu state.
                    Runnable mRunnableSaveFirst = () -> {
                        Copilot.getInstance().Report.logEvent(new TapImageDoNotSaveEvent("imgly_editor_screen"));
                        isFromEditedFlow = false;
                        closeEditor();
                    };

                    // Save-to-gallery resets the best-fit and camera-photo flags before the save
                    // starts, so a later back press does not see the edit as pending.
                    Runnable mRunnableSaveSecond = () -> {
                        Copilot.getInstance().Report.logEvent(new TapImageSaveToGalleryEvent("imgly_editor_screen"));
                        isFromEditedFlow = true;
                        isFromEditedGoPrintFlow = false;
                        ApplicationController.isEditedOnBestFit = false;
                        ApplicationController.isCameraPhoto = false;
                        imgLyMenuState.notifySaveClicked();
                    };

                    // Button texts pair with runnables in order: save-to-gallery runs
                    // mRunnableSaveSecond, and do-not-save runs mRunnableSaveFirst.
                    DialogUtils.buildDialogAlertHp500Theme(this,
                            R.string.imgly_photo_editor_save_photo_title,
                            R.string.imgly_photo_editor_save_photo_msg,
                            R.string.imgly_photo_editor_save_to_gallery,
                            R.string.imgly_photo_editor_dnt_save_to_gallery,
                            mRunnableSaveSecond,
                            mRunnableSaveFirst, true, true);
                }

            }

        } else {
            // Without a state handler there is no menu state to go through, so the activity
            // finishes directly.
            isFromEditedFlow = false;
            finish();
        }
    }

    /**
     * Logs the click with the last connection label and records whether there are edits. A blank
     * canvas without changes asks for confirmation before printing a blank sheet; any other case
     * goes to the go-to-print popup.
     */
    @Override
    public void onPrintButtonClick(UiStateMenu stateMenu) {

        Copilot.getInstance().Report.logEvent(new EditorPrintButtonPressedEvent(mPrinterConnectionState));
        ApplicationController.isEditedInEditor = mStateHandler.hasChanges();
        if (ApplicationController.isBlankCanvasSelected && !mStateHandler.hasChanges()) {
            showBlankCanvasPrintDialog(stateMenu);

        } else {

            showWithImageCanvasPrintDialog(stateMenu);
        }
    }

    /**
     * If the don't-show-again box is unchecked, the popup always appears. If it is checked, the
     * stored count decides: with a final count of 3, stored values 0, 1 and 2 save and print at
     * once and store 1, 2 and 3. When the stored value equals the final count, the popup shows
     * again and 0 is stored.
     */
    private void showWithImageCanvasPrintDialog(UiStateMenu stateMenu) {
        String key = "IS_GO_TO_PRINT_CHECKED?";

        boolean isChecked = StoreUtil.getValue(key, false, this);
        int count = 0;
        boolean isPopupDisplayed = true;
        if (isChecked) {
            String GO_TO_PRINT_POPUP_COUNT = "GO_TO_PRINT_POPUP_CURRENT_COUNT";
            int currentCount = StoreUtil.getValue(GO_TO_PRINT_POPUP_COUNT, 0, this);
            if (Constants.GO_TO_PRINT_POPUP_FINAL_COUNT == currentCount) {
                // limit reached: show the popup again and reset the counter
            } else {
                stateMenu.notifySaveClicked();
                isFromEditedGoPrintFlow = false;
                sendBrodcastForSize();
                isPopupDisplayed = false;
                count = currentCount + 1;
            }
            // Stores either currentCount + 1 after a direct print, or 0 when the popup is due,
            // which starts the cycle again.
            StoreUtil.savePair(GO_TO_PRINT_POPUP_COUNT, count, this);
        }

        if (isPopupDisplayed) {
            Runnable mRunnableSaveFirst = () -> {
                Copilot.getInstance().Report.logEvent(new EditorDialogGotoPrintCancelEvent());
            };

            Runnable mRunnableSaveSecond = () -> {
                Copilot.getInstance().Report.logEvent(new EditorDialogGotoPrintOkEvent());
                isFromEditedGoPrintFlow = false;
                stateMenu.notifySaveClicked();
                sendBrodcastForSize();

            };
            // The checkbox callback saves the don't-show-again choice as soon as it is toggled,
            // whichever button then closes the dialog.
            DialogUtils.buildDialogPrinterWarning(this,
                    mRunnableSaveSecond,
                    mRunnableSaveFirst,
                    (v, isChecked1) -> {
                        Copilot.getInstance().Report.logEvent(new EditorDialogGotoPrintCheckboxEvent());
                        StoreUtil.savePair(key, isChecked1, this);
                    });
        }
    }

    /**
     * Print-blank-sheet saves and broadcasts the canvas size. Don't-print-yet only logs an event
     * and leaves the editor open.
     */
    private void showBlankCanvasPrintDialog(UiStateMenu stateMenu) {

        Runnable mRunnableSaveFirst = () -> {
            Copilot.getInstance().Report.logEvent(new EditorDialogDontPrintYetEvent());
        };

        Runnable mRunnableSaveSecond = () -> {
            Copilot.getInstance().Report.logEvent(new EditorDialogPrintBlankSheetEvent());
            stateMenu.notifySaveClicked();

            sendBrodcastForSize();

        };
        DialogUtils.buildDialogAlertHp500Theme(this,
                R.string.print_blank_sheet_title,
                R.string.print_blank_sheet_msg,
                R.string.dont_print_yet,
                R.string.print_blank_sheet,
                mRunnableSaveFirst,
                mRunnableSaveSecond, true, false);
    }

    /**
     * With Bluetooth absent or off, the icon is not-connected. With Bluetooth on and no active
     * device, having no bonded devices gives the add-printer icon and the connecting label, while
     * having bonded devices gives the disconnected label. With an active device, the connected
     * icon is shown only when the agent reports CONNECTED.
     */
    private void setPrintButtonImage() {
        int drawable;
        SprocketClientListener.ConnectedState state = SprocketClientListener.ConnectedState.DISCONNECTED;
        if (BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            drawable = R.drawable.printer_not_connected;
            SprocketDevice activeDevice = fetchInfoAgent.getActiveDevice();
            if (activeDevice == null) {
                // If the service is not bound yet, both the icon and mPrinterConnectionState stay
                // as they were.
                SprocketService sprocketService = getSprocketService();
                if (sprocketService != null) {
                    if (sprocketService.getBondedDevices().size() == 0) {
                        state = SprocketClientListener.ConnectedState.CONNECTING;
                        mPrinterConnectionState = "printer_status_connecting";
                        drawable = R.drawable.printer_no_active_add;
                    } else {
                        state = SprocketClientListener.ConnectedState.DISCONNECTED;
                        mPrinterConnectionState = "printer_status_disconnected";
                    }
                }

            } else {
                // An active device that is not yet CONNECTED keeps the not-connected icon and
                // leaves the label unchanged.
                if (fetchInfoAgent.getConnectedState() == SprocketClientListener.ConnectedState.CONNECTED) {
                    drawable = R.drawable.printer_connected;
                    state = SprocketClientListener.ConnectedState.CONNECTED;
                    mPrinterConnectionState = "printer_status_connected";
                }
            }
        } else {
            drawable = R.drawable.printer_not_connected;
        }
        acceptButton.setPrintImage(drawable);

    }

    /**
     * These lifecycle callbacks forward service events to fetchInfoAgent, whose listener below
     * refreshes the print icon.
     */
    @Override
    public void onSprocketServiceConnected(SprocketService sprocketService) {
        fetchInfoAgent.onSprocketServiceConnected(sprocketService);
    }

    @Override
    public void onSprocketServiceDisconnecting(SprocketService sprocketService) {
        fetchInfoAgent.onSprocketServiceDisconnecting();
    }

    @Override
    public void onSprocketServiceActiveDeviceChanged(SprocketDevice oldActiveDevice, SprocketDevice activeDevice) {
        fetchInfoAgent.onSprocketServiceActiveDeviceChanged(getSprocketService());

    }

    /**
     * Both the connection-state and selected-device callbacks redraw the print icon. Device-state
     * updates are ignored.
     */
    private FetchInfoAgent.Listener infoAgentListener = new FetchInfoAgent.Listener() {

        @Override
        public void onConnectedStateChanged(SprocketDevice device, SprocketClientListener.ConnectedState state) {
            setPrintButtonImage();
            switch (state) {
                case CONNECTED:
                    break;
                case DISCONNECTED:
                    break;
            }
        }

        @Override
        public void onSelectedDeviceChanged(SprocketDevice device, SprocketClientListener.ConnectedState state) {
            setPrintButtonImage();
        }

        @Override
        public void onDeviceState(SprocketDeviceState state) {
        }
    };

    /**
     * Posts through a new main-looper Handler on each call, so the icon update runs on the UI
     * thread 500 ms later.
     */
    private void loadPrintButtonWithDelay() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> setPrintButtonImage(), 500);
    }

    /**
     * && binds tighter than ||: an edited state, or a best-fit edit even when mStateHandler is
     * null, goes through the back flow and its save dialog. Otherwise the menu state closes the
     * editor, and without a menu state the activity finishes.
     */
    @Override
    public void onPrintCancelButtonClick(UiStateMenu stateMenu) {
        Copilot.getInstance().Report.logEvent(new EditorBackPressedEvent());
        if (mStateHandler != null && mStateHandler.hasChanges() || ApplicationController.isEditedOnBestFit) {
            onBackPressed();
        } else if (stateMenu != null) {
            stateMenu.notifyCloseClicked();
        } else {
            finish();
        }
    }

    /**
     * Global broadcast carrying the canvas height, width and paper length from
     * ApplicationController. It is sent right after notifySaveClicked on each print path.
     */
    public void sendBrodcastForSize() {
        Intent intent = new Intent("com.hp.impulselib.paperSize");
        intent.putExtra("500_paperSize_height", ApplicationController.canvas_height);
        intent.putExtra("500_paperSize_width", ApplicationController.canvas_width);
        intent.putExtra("500_paperLength", ApplicationController.paper_length);
        sendBroadcast(intent);
    }

}
