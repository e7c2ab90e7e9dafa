/*
 * Splits the camera screen into a view and a presenter. The view only shows, hides and animates
 * its controls and opens the preview. The presenter takes shutter, tab and navigation input, saves
 * captures and follows the printer and queue services. The presenter reaches the view through
 * ViewOps, and the view forwards input and service bindings through PresenterOps. Saving is
 * callback-shaped: a single image reports through ISavedImageCallback and a photobooth series
 * through ISavedImagesCallback.
 */
package com.hp.impulse.panorama.interfaces;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.FragmentActivity;

import com.hp.impulse.panorama.activity.CameraKitActivity;
import com.hp.impulse.panorama.fragment.CameraKitFragment;
import com.hp.impulse.panorama.model.PreviewConfig;
import com.hp.impulse.panorama.model.SaveImageConfig;
import com.hp.impulse.panorama.services.QueueService;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.device.SprocketDevice;

import java.util.List;

/**
 * Contract between the camera screen (view) and its presenter.
 */
public interface CameraKitInterfaces {

    interface ViewOps {
        Context getApplicationContext();

        FragmentActivity getContext();

        boolean isActivityReady();

        boolean isCameraAutoSave();

        void setSlidingExperiencesWithIcons(List<Drawable> listDrawableIcons);

        void setMainSlidingBar();

        void setTipsBar();

        void showCameraToggleIcon();

        void hideCameraToggleIcon();

        void showCameraFlashIcon();

        void hideCameraFlashIcon();

        void updateCurrentTimerUI();

        void setCameraTimerState(CameraKitActivity.CameraTimerState cameraTimerState);

        void cancelCountdownTask();

        void cancelVideoRecording();

        void cancelPhotobooth();

        void showCountIcon();

        void showCameraExperiencesBar();

        void hideCameraExperiencesBar();

        void animateShutter(Object drawable);

        void showProgress();

        void hideOverlay();

        void showExperiencesBar();

        void hideExperiencesBar();

        CameraKitFragment getCameraKitFragment();

        void replaceFragmentWithCamera();

        void stopTimeoutHandler();

        void fadeInPhotoIdFrame();

        void fadeOutPhotoIdFrame();

        void showPhotoIdSizeOptions();

        void hidePhotoIdSizeOptions();

        void showPhotoIdHelpOption();

        void hidePhotoIdHelpOption();

        void hideTimerIcon();

        /**
         * previewConfig tells the preview whether path is a video and, for a photo ID capture, the
         * framing state it was taken with.
         */
        void openPreviewActivity(String path, PreviewConfig previewConfig);

        int getSelectedTab();

        int getTabForIndex(int index);
    }

    interface PresenterOps {
        void init();

        void restart();

        void onShutterClick(int id);

        void onHomePressed();

        void onBackPressed();

        /**
         * The outcome arrives through callback instead of a return value; config decides the media
         * store scan and the EXIF location and maker notes.
         */
        void saveCameraImage(byte[] imageBytes, SaveImageConfig config, ISavedImageCallback callback);

        /**
         * One config applies to every image in the list, and done reports only that the whole set
         * is finished, with no per-image result.
         */
        void savePhotoboothPhotos(List<byte[]> imageBytesList, SaveImageConfig config, ISavedImagesCallback savedImagesCallback);

        void saveCameraVideo(String videoFilePath);

        void onTabSelected(int tabRes);

        void onSprocketServiceConnected(SprocketService service);

        void onSprocketServiceDisconnecting(SprocketService service);

        /**
         * Unlike the lifecycle callback of the same name, this one is also handed the service.
         */
        void onSprocketServiceActiveDeviceChanged(SprocketService service, SprocketDevice oldDevice, SprocketDevice newDevice);

        void onQueueServiceConnected(QueueService service);

        void onQueueServiceDisconnecting(QueueService service);
    }

    interface ISavedImageCallback {
        void succeeded(boolean success, int code);

        void savedFile(String file);
    }

    interface ISavedImagesCallback {
        void done();
    }
}
