/*
 * Drives one round trip through the photo editor for a single bitmap. goToConfigEditor checks
 * storage permission. An Rx chain then crops the bitmap on the io scheduler when a dynamic canvas
 * is used and builds the editor settings through PhotoEditorManager. Back on the main thread it
 * launches the editor through the supplied result launcher. The launcher callback registered in
 * the constructor passes the editor's result to handlePhotoEditorResult, which writes the settings
 * as JSON and loads the edited image. Depending on the static flow flags on
 * CustomPhotoEditorActivity, it then saves the image to the gallery, opens the print preview, or
 * both, while the progress bar is shown and hidden around these steps.
 */
package com.hp.impulse.panorama.presenter.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;

import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.BaseActivity;
import com.hp.impulse.panorama.exception.StoreImageException;
import com.hp.impulse.panorama.fragment.PermissionsFragmentDialog;
import com.hp.impulse.panorama.imagesource.ImageData;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.util.CustomActivityResult;
import com.hp.impulse.panorama.util.FileUtil;
import com.hp.impulse.panorama.util.ImageFileUtil;
import com.hp.impulse.panorama.util.ImageUtil;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.PermissionUtil;
import com.hp.impulse.panorama.util.PreviewUtil;
import com.hp.impulse.panorama.util.ProgressBarHelper;
import com.hp.impulse.panorama.view.CustomPhotoEditorActivity;
import com.hp.impulse.panorama.view.CustomPhotoEditorBuilder;
import com.hp.impulse.panorama.view.editor.PhotoFixSettings;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceType;

import java.io.File;
import java.io.IOException;

import ly.img.android.pesdk.backend.model.EditorSDKResult;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.SettingsList;
import ly.img.android.serializer._3.IMGLYFileWriter;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EditorCallBackManager {
    /**
     * Result launcher supplied by the caller; this class sets its result callback in the
     * constructor, so results from it are handled here.
     */
    protected final CustomActivityResult<Intent, ActivityResult> mActivityLauncher;
    private final BaseActivity mActivity;
    private final Bitmap bitmap;
    private final PhotoEditorManager photoEditorManager;
    private final ProgressBarHelper mProgressBar;
    private final MetricsManager metricsManager;
    /**
     * Written by editorDoInBackground on the io thread and read by editorOnPostExecute on the main
     * thread; it stays null if settings were never built.
     */
    private SettingsList mSettingsList;
    private Subscription mSubscription;
    /**
     * Set in handlePhotoEditorResult and read later by saveImageOnPostExecute to open the print
     * preview once the asynchronous save finishes.
     */
    private ImageData imageData;
    private boolean videoFrameSelected = false;
    private boolean isProgressBarVisible = false;
    private boolean isDynamicCanvas = false;
    private boolean isNeedToFinish = false;
    /**
     * Message 1 hides the progress bar; callers post it with a 100 ms delay after the editor
     * returns or a flow ends.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                // Drops other pending hide messages so several posts collapse into a single hide.
                handler.removeMessages(1);
                if (mProgressBar != null) {
                    mProgressBar.hide();
                }
            }
            return true;
        }
    });

    public EditorCallBackManager(BaseActivity mActivity, Bitmap bitmap, boolean videoFrameSelected, boolean isProgressBarVisible, boolean isDynamicCanvas, boolean isNeedToFinish, CustomActivityResult<Intent, ActivityResult> launcher) {
        this.mActivity = mActivity;
        this.bitmap = bitmap;
        this.videoFrameSelected = videoFrameSelected;
        this.isProgressBarVisible = isProgressBarVisible;
        this.isDynamicCanvas = isDynamicCanvas;
        this.isNeedToFinish = isNeedToFinish;
        this.mActivityLauncher = launcher;
        photoEditorManager = new PhotoEditorManager();
        metricsManager = MetricsManager.getInstance(mActivity);
        mProgressBar = new ProgressBarHelper(mActivity);
        // Registering here means every result the launcher delivers for this instance's lifetime
        // goes through the callback set in onActivityForResult.
        onActivityForResult();

    }

    /**
     * On Android 13 and later the image-read permission is checked, on earlier versions the
     * external-storage write permission. Either path stops early, by requesting the permission
     * with request code 37 or by showing a settings alert, and only continues to the editor when
     * storage is allowed and the activity is still alive.
     */
    public void goToConfigEditor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (PermissionUtil.shouldRequestPermissionRationale(mActivity, Manifest.permission.READ_MEDIA_IMAGES)) {
                PermissionUtil.requestPermission(mActivity, Manifest.permission.READ_MEDIA_IMAGES, 37);
                return;
            }
            if (!PermissionUtil.isStorageAllowed(mActivity)) {
                PermissionUtil.createGoToSettingsAlert(mActivity, PermissionUtil.AlertType.MISSING_PERMISSION_STORAGE);
                return;
            }
        } else {
            if (PermissionUtil.shouldRequestPermissionRationale(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PermissionUtil.requestPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 37);
                return;
            }
            if (!PermissionUtil.isStorageAllowed(mActivity)) {
                PermissionUtil.createGoToSettingsAlert(mActivity, PermissionUtil.AlertType.MISSING_PERMISSION_STORAGE);
                return;
            }
        }
        if (!mActivity.isDestroyed()) {
            asyncTaskConfigEditor(bitmap);
        }
    }

    /**
     * When no chain was started this only hides the progress bar.
     */
    public void unsubscribeCall() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        showLoading(false);
    }

    private void asyncTaskConfigEditor(Bitmap bmp) {
        // doOnSubscribe runs when subscribe is called, on the calling thread, so the loading
        // indicator appears before the map work moves to the io scheduler; the result is delivered
        // on the main thread.
        mSubscription = Observable.just(bmp)
                .map(bm -> editorDoInBackground(bm))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> editorOnPreExecute())
                .subscribe(result -> editorOnPostExecute(result));
    }

    /**
     * Runs on the io scheduler. Returns RESULT_CANCEL when the activity is already destroyed or
     * any step throws, otherwise RESULT_OK with mSettingsList set.
     */
    private EditorResult editorDoInBackground(Bitmap bmp) {
        if (!mActivity.isDestroyed()) {
            try {
                SprocketService sprocketService = mActivity.getSprocketService();
                SprocketDevice printer = sprocketService != null ? sprocketService.getCurrentActiveDevice() : null;
                // With a dynamic canvas the bitmap is cropped to the active printer's print-size
                // ratio; with no printer, or when no ratio can be derived from the print size, the
                // default ratio is used.
                if (isDynamicCanvas) {
                    if (printer != null) {
                        SprocketDeviceType printerType = printer.getDeviceType();
                        Float aspectRatioFromPoint = ImageUtil.getAspectRatioFromPoint(printerType.getPrintSize());
                        // HP400 printers use a fixed ratio instead of the one from their print
                        // size, but still fall back to the default when no ratio is derived.
                        if (printerType == SprocketDeviceType.HP400) {
                            if (aspectRatioFromPoint != null) {
                                bmp = ImageUtil.cropToAspectRatio(bmp, 1.2258065f);
                            } else {
                                bmp = ImageUtil.cropToDefaultAspectRatio(bmp);
                            }
                        } else {
                            if (aspectRatioFromPoint != null) {
                                bmp = ImageUtil.cropToAspectRatio(bmp, aspectRatioFromPoint);
                            } else {
                                bmp = ImageUtil.cropToDefaultAspectRatio(bmp);
                            }
                        }
                    } else
                        bmp = ImageUtil.cropToDefaultAspectRatio(bmp);
                }
                // PhotoEditorManager writes the bitmap to a temp image before building the list,
                // which is why the bitmap can be recycled in the finally block.
                mSettingsList = photoEditorManager.getSettingsList(mActivity, bmp, printer);
                metricsManager.changeScreen("Editor");
                // Marks the editor as running; handlePhotoEditorResult clears the flag again.
                ApplicationController.setPhotoEditorRunning(true);
                if (videoFrameSelected) {
                    metricsManager.sendEventPreviewPickerEditImage();
                }
            } catch (Exception e) {
                return EditorResult.RESULT_CANCEL;
            } finally {
                // Runs on success and failure alike; when no crop took place bmp is still the
                // constructor's bitmap, so that bitmap is recycled too.
                if (bmp != null) {
                    bmp.recycle();
                }
            }
            return EditorResult.RESULT_OK;
        }
        return EditorResult.RESULT_CANCEL;
    }

    private void editorOnPreExecute() {
        showLoading(true);
    }

    /**
     * A cancel result, or RESULT_OK without a settings list, goes to showToastAnErrorOccurred;
     * otherwise the editor intent is built from mSettingsList and launched unless the activity was
     * destroyed in the meantime.
     */
    private void editorOnPostExecute(EditorResult result) {
        showLoading(false);
        if (result == EditorResult.RESULT_CANCEL) {
            showToastAnErrorOccurred();
        } else {
            if (mSettingsList != null) {
                if (!mActivity.isDestroyed()) {
                    CustomPhotoEditorBuilder builder = new CustomPhotoEditorBuilder(mActivity);
                    builder.setSettingsList(mSettingsList);
                    Intent intentData = builder.getIntentData();
                    mActivityLauncher.launch(intentData);
                }
            } else {
                showToastAnErrorOccurred();
            }
        }
    }

    /**
     * Does nothing unless the constructor enabled the progress bar.
     */
    private void showLoading(boolean showLoading) {
        if (isProgressBarVisible) {
            if (showLoading) {
                if (mProgressBar != null) {
                    mProgressBar.show();
                }
            } else {
                if (mProgressBar != null) {
                    mProgressBar.hide();
                }
            }
        }
    }

    /**
     * A result without a data intent skips result handling and only hides the progress bar after
     * 100 ms; results arriving after the activity is destroyed are ignored.
     */
    public void onActivityForResult() {
        mActivityLauncher.setOnActivityResult(result -> {
            if (!mActivity.isDestroyed()) {
                if (result.getData() != null) {
                    handlePhotoEditorResult(result.getResultCode(), result.getData());
                } else {
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            }
        });
    }

    public void handlePhotoEditorResult(int resultCode, Intent data) {
        if (!mActivity.isDestroyed()) {
            ApplicationController.setPhotoEditorRunning(false);
            if (resultCode == Activity.RESULT_OK) {
                EditorSDKResult sdkResult = new EditorSDKResult(data);
                SettingsList settingsList = sdkResult.getSettingsList();
                // The my_crop_9_2 aspect uses the canvas height:width ratio, so choosing it swaps
                // the shared canvas dimensions; the next settings list PhotoEditorManager builds
                // then uses the swapped values.
                if (settingsList.getSettingsModel(TransformSettings.class).getAspectConfig().getIdWithoutVersion().equals("my_crop_9_2")) {
                    // swap canvas width and height
                    ApplicationController.canvas_width += ApplicationController.canvas_height;
                    // Swap without a temporary: with width 600 and height 1800, width becomes
                    // 2400, height becomes 2400 - 1800 = 600, then width becomes 2400 - 600 =
                    // 1800.
                    ApplicationController.canvas_height = ApplicationController.canvas_width - ApplicationController.canvas_height;
                    ApplicationController.canvas_width = ApplicationController.canvas_width - ApplicationController.canvas_height;
                }
                IMGLYFileWriter writer = new IMGLYFileWriter(settingsList);
                Bitmap bitmap = null;
                try {
                    // Writes a second JSON copy of the settings into the app's external files
                    // directory; any failure is only printed.
                    IMGLYFileWriter debugWriter = new IMGLYFileWriter(settingsList);
                    debugWriter.writeJson(new File(mActivity.getExternalFilesDir(null), "serialisationReadyToReadWithPESDKFileReader.json"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Saves the settings as JSON into the template file from FileUtil; an
                    // IOException is only logged and the flow continues.
                    writer.writeJson(FileUtil.createTemplateFile(mActivity));
                    Log.d("JSON", "json written");
                } catch (IOException e) {
                    Log.d("JSON", "error on write json");
                }
                Uri uri = sdkResult.getResultUri();
                try {
                    // Loads the edited image from the result URI; on IOException bitmap stays null
                    // and is still passed on.
                    bitmap = MediaStore.Images.Media.getBitmap(mActivity.getContentResolver(), uri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                imageData = ImageUtil.createImageDataForPreCut(mActivity, bitmap);
                // Copies the editor's photo-fix state onto the image data, only ever switching the
                // flag on.
                boolean state = settingsList.getSettingsModel(PhotoFixSettings.class).getEnabled();
                if (!imageData.isPhotoFixApplied() && state) {
                    imageData.setPhotofixApplied(state);
                }
                // Edit-only flow: clear the flag, then save; the save runs asynchronously, so this
                // catch only sees exceptions thrown while starting it.
                if (CustomPhotoEditorActivity.isFromEditedFlow) {
                    CustomPhotoEditorActivity.isFromEditedFlow = false;
                    try {
                        saveToGallery(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessageDelayed(1, 100);
                    }
                } else if (CustomPhotoEditorActivity.isFromEditedGoPrintFlow) {
                    try {
                        saveToGallery(bitmap);
                    } catch (Exception e) {
                        if (!mActivity.isDestroyed()) {
                            Intent intent1 = PreviewUtil.buildPreviewPrintIntent(mActivity, imageData);
                            mActivity.startActivity(intent1);
                            handler.sendEmptyMessageDelayed(1, 100);
                        }
                    }
                } else {
                    // Default flow opens the print preview directly without saving.
                    if (!mActivity.isDestroyed()) {
                        Intent intent1 = PreviewUtil.buildPreviewPrintIntent(mActivity, imageData);
                        mActivity.startActivity(intent1);
                        handler.sendEmptyMessageDelayed(1, 100);
                    }
                }
            } else {
                // Any result code other than RESULT_OK counts as a cancel: report it and hide the
                // progress bar at once.
                metricsManager.sendEventPhotoEditorCancelled();
                if (mProgressBar != null) {
                    mProgressBar.setBackground(false);
                    mProgressBar.hide();
                }
            }
        }
    }

    /**
     * When storage is not allowed, a permissions dialog is shown whose onNext calls this method
     * again, so saving retries after the user acts. The Rx chain turns any error into result 0.
     */
    private void saveToGallery(Bitmap bitmap) {
        if (mActivity != null) {
            if (PermissionUtil.isStorageAllowed(mActivity)) {
                Observable.just(bitmap)
                        .map(bm -> savePhotoDoInBackground(bm))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(() -> saveImageOnPreExecute())
                        .subscribe(integer -> saveImageOnPostExecute(integer), throwable -> {
                            throwable.printStackTrace();
                            saveImageOnPostExecute(0);
                        });
            } else {
                startPermissionFragment(bitmap);
            }
        }
    }

    private void startPermissionFragment(Bitmap bitmap) {
        new PermissionsFragmentDialog.Builder()
                .setPermissionsToGive(PermissionsFragmentDialog.PermissionToGive.STORAGE_REQUIRED)
                .setPermissionsRequired(PermissionsFragmentDialog.PermissionToGive.PERMISSION_EMPTY)
                .setOnNext(view -> {
                    saveToGallery(bitmap);
                })
                .build(mActivity)
                .show(mActivity.getSupportFragmentManager(), "PermissionsFragmentDialog");
    }

    /**
     * The print flow ignores the result code. Otherwise 1 shows the saved message and 0 the error
     * message. This already runs on the main thread, so runOnUiThread executes immediately.
     */
    private void saveImageOnPostExecute(int result) {
        mActivity.runOnUiThread(() -> {
            if (CustomPhotoEditorActivity.isFromEditedGoPrintFlow) {
                CustomPhotoEditorActivity.isFromEditedGoPrintFlow = false;
                if (!mActivity.isDestroyed()) {
                    Intent intent = PreviewUtil.buildPreviewPrintIntent(mActivity, imageData);
                    mActivity.startActivity(intent);
                }
            } else if (result == 1) {
                showToastSavedToSprocket();
            } else {
                showToastAnErrorOccurred();
            }
        });
    }

    private void saveImageOnPreExecute() {
        mActivity.runOnUiThread(() -> {
        });
    }

    public void showToastAnErrorOccurred() {
    }

    public void showToastSavedToSprocket() {
        Toast.makeText(mActivity, R.string.picture_download_message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs on the io scheduler; returns 1 when the image was stored and 0 on StoreImageException,
     * the codes saveImageOnPostExecute expects.
     */
    private int savePhotoDoInBackground(Bitmap print) {
        try {
            ImageFileUtil.storeImage(mActivity, print, null);
            return 1;
        } catch (StoreImageException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Outcome of editorDoInBackground, consumed by editorOnPostExecute.
     */
    public enum EditorResult {
        RESULT_OK,
        RESULT_CANCEL,
    }
}
