/*
 * Presenter behind the camera screen. It holds the view only through a weak reference and
 * reconfigures the view's controls when the user switches among the video, photo ID, photobooth
 * and camera tabs. It hands captured photo bytes or a video path to background tasks on the shared
 * thread pool. A photobooth save becomes one single-image save per frame, and completion is
 * reported when the save of the last frame's bytes succeeds. It follows the printer service and
 * the print-queue service as they connect and disconnect: printer events go to a polling agent
 * that init builds, and a local broadcast receiver for four queue actions is registered while the
 * queue service is connected.
 */
package com.hp.impulse.panorama.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.fragment.CameraKitFragment;
import com.hp.impulse.panorama.interfaces.CameraKitInterfaces;
import com.hp.impulse.panorama.model.SaveImageConfig;
import com.hp.impulse.panorama.services.QueueService;
import com.hp.impulse.panorama.services.agents.FetchInfoAgent;
import com.hp.impulse.panorama.task.CameraKitTasks;
import com.hp.impulse.panorama.util.DialogUtils;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.model.SprocketDeviceState;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

public class CameraKitPresenter implements CameraKitInterfaces.PresenterOps {

    private static final int DEFAULT_COLOR = 0x00FFFFFF;

    /**
     * Weak so the presenter does not keep the view alive. init, saveCameraImage, saveCameraVideo,
     * onTabSelected and the photobooth callback call get() directly, so they rely on the view
     * still being reachable; only the queue-service callbacks check for null.
     */
    private WeakReference<CameraKitInterfaces.ViewOps> viewOps;
    /**
     * Built by setupSprocketListener and null until init has run.
     */
    private FetchInfoAgent.Listener mInfoListener;
    /**
     * Created in setupSprocketListener; the three printer-service callbacks forward to it, so init
     * must run before any of them.
     */
    private FetchInfoAgent fetchInfoAgent;
    private QueueService queueService;
	  /**
	   * Holds the printer service between onSprocketServiceConnected and
	   * onSprocketServiceDisconnecting, and is null outside that window.
	   */
	  private SprocketService sprocketService;

    /**
     * Passed to FetchInfoAgent as its polling delay: 1000 ms, one second.
     */
    private static final int POLLING_DELAY_MILLIS = 1000;

    /**
     * Registered with LocalBroadcastManager in onQueueServiceConnected for the same four action
     * strings it switches on, and unregistered in onQueueServiceDisconnecting; null intents and
     * null actions are ignored.
     */
    private BroadcastReceiver printQueueReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {

                String action = intent.getAction();

                if (action != null) {
                    switch (action) {
                        case "queue_print_job_added":
                            break;
                        case "queue_item_status_change":
                            break;
                        case "queue_print_job_removed":
                            break;
                        case "queue_size_changed":
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    };

    /**
     * Only the weak view reference is set here; the printer agent waits for init.
     */
    public CameraKitPresenter(CameraKitInterfaces.ViewOps view) {
        viewOps = new WeakReference<>(view);
    }

    @Override
    public void restart() {

    }

    @Override
    public void init() {
        Log.d("SPROCKET_LOG", "CameraKitPresenter:init:23 ");
        viewOps.get().setMainSlidingBar();
        viewOps.get().setTipsBar();
        // Must come before any printer-service callback, because those callbacks use the agent
        // created here.
        setupSprocketListener();
    }

    @Override
    public void onShutterClick(int id) {

    }

    @Override
    public void onHomePressed() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public synchronized void saveCameraImage(byte[] imageBytes, SaveImageConfig config, CameraKitInterfaces.ISavedImageCallback callback) {
        Log.d("SPROCKET_LOG", "CameraKitPresenter:saveCameraImage:52 ");

        // When the activity is not ready, the image is not saved and the callback is never called;
        // only a log line records it.
        if (viewOps.get().isActivityReady()) {
            // THREAD_POOL_EXECUTOR lets several saves run at the same time instead of queuing on
            // AsyncTask's default serial executor.
            new CameraKitTasks.saveImageTask(viewOps.get(), callback, config)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageBytes);
        }else{
            Log.d("SPROCKET_LOG", "CameraKitPresenter:saveCameraImage:55 ");

        }
    }

    @Override
    public void savePhotoboothPhotos(final List<byte[]> imageBytesList,
                                     SaveImageConfig config,
                                     final CameraKitInterfaces.ISavedImagesCallback savedImagesCallback) {
        // The hash of the frame at index PHOTO_BOOTH_NUMBER_OF_PHOTOS - 1 identifies the last
        // shot; each per-image callback compares the code passed to succeeded against it. The list
        // must hold at least that many entries or get throws.
        final int lastCodePhotoTaken = Arrays.hashCode(imageBytesList.get(CameraKitFragment.PHOTO_BOOTH_NUMBER_OF_PHOTOS - 1));
        // Each frame is saved as its own task on the thread pool, so callbacks can arrive in any
        // order; done() depends on matching the last frame's code, not on counting callbacks.
        for (int i = 0; i < imageBytesList.size(); ++i) {
            saveCameraImage(imageBytesList.get(i), config, new CameraKitInterfaces.ISavedImageCallback() {

                @Override
                public void succeeded(boolean status, int code) {
                    Log.d("SPROCKET_LOG", "CameraKitPresenter:succeeded:116 " + status);
                    // A result that arrives after the activity stops being ready is dropped,
                    // including the final done() call.
                    if (viewOps.get().isActivityReady()) {
                        if (status) {
                            if (lastCodePhotoTaken == code) {
                                if (null != savedImagesCallback) {
                                    savedImagesCallback.done();
                                }
                            }
                        } else {
                            Log.d("SPROCKET_LOG", "CameraKitPresenter:succeeded:112 Error saving image");
                        }

                    }
                }

                @Override
                public void savedFile(String filePath) {
                    Log.d("SPROCKET_LOG", "CameraKitPresenter:savedFile:110 " + filePath);
                }
            });
        }
    }

    @Override
    public void saveCameraVideo(String videoFilePath) {
        // Nothing is saved when the activity is not ready.
        if (viewOps.get().isActivityReady()) {
            new CameraKitTasks.SaveVideoTask(viewOps.get())
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoFilePath);
        }
    }

    /**
     * tabRes is the string resource ID of the tab label, and it serves as the mode key.
     */
    @Override
    public void onTabSelected(int tabRes) {
        CameraKitInterfaces.ViewOps view = viewOps.get();
       Log.d("SPROCKET_LOG","CameraKitPresenter:onTabSelected "+tabRes);

        // Recording is cancelled on any tab except video, while the countdown is cancelled on
        // every tab change, video included.
        if (tabRes != R.string.video) {
            view.cancelVideoRecording();
        }
        view.cancelCountdownTask();

        // Each case hides the other modes' controls, shows its own and then swaps in the camera
        // fragment; an ID not listed here changes nothing beyond the two cancellations above.
        switch (tabRes) {
            case R.string.video:
                view.fadeOutPhotoIdFrame();
                view.hidePhotoIdSizeOptions();
                view.hidePhotoIdHelpOption();
                view.cancelPhotobooth();
                view.stopTimeoutHandler();
                view.hideTimerIcon();
                view.animateShutter(R.drawable.ic_video);
                view.hideCameraFlashIcon();
                view.showCameraToggleIcon();
                view.hideExperiencesBar();
                view.replaceFragmentWithCamera();
                break;

            case R.string.photo_id:
                view.cancelPhotobooth();
                view.hideExperiencesBar();
                view.stopTimeoutHandler();
                view.animateShutter(R.drawable.ic_shutter);
                view.showCameraToggleIcon();
                view.showCameraFlashIcon();
                view.fadeInPhotoIdFrame();
                view.showPhotoIdSizeOptions();
                view.showPhotoIdHelpOption();
                view.updateCurrentTimerUI();
                view.replaceFragmentWithCamera();
                break;

            case R.string.photobooth:
                view.fadeOutPhotoIdFrame();
                view.hidePhotoIdSizeOptions();
                view.hidePhotoIdHelpOption();
                view.stopTimeoutHandler();
                view.hideTimerIcon();
                view.showCameraFlashIcon();
                view.showCameraToggleIcon();
                view.showCountIcon();
                view.animateShutter(R.drawable.ic_photobooth_0);
                view.hideExperiencesBar();
                view.replaceFragmentWithCamera();

                // The photobooth dialog appears only when this stored flag is true; a missing flag
                // reads as false.
                if(StoreUtil.getValue("is_firstpermission_HANDLER_PHOTOBOOTH_MODAL",false,view.getContext())){
                    Runnable okRunnable = ()->{

                    };

                    Runnable learnMoreRunnable = ()->{

                    };
                    DialogUtils.buildDialogPhotoBooth(view.getContext(), learnMoreRunnable,okRunnable);

                }

                break;

            case R.string.camera:
                view.fadeOutPhotoIdFrame();
                view.hidePhotoIdSizeOptions();
                view.hidePhotoIdHelpOption();
                view.cancelPhotobooth();
                view.stopTimeoutHandler();
                view.updateCurrentTimerUI();
                view.animateShutter(R.drawable.ic_shutter);
                view.showCameraToggleIcon();
                view.showCameraFlashIcon();
                view.hideExperiencesBar();
                view.replaceFragmentWithCamera();
                break;
        }
    }

    /**
     * Each call replaces both the listener and the agent, so calling init again drops the earlier
     * agent.
     */
    private void setupSprocketListener() {
        mInfoListener = new FetchInfoAgent.Listener() {
            @Override
            public void onDeviceState(SprocketDeviceState state) {

            }

            @Override
            public void onConnectedStateChanged(SprocketDevice device, SprocketClientListener.ConnectedState connectedState) {

            }

            @Override
            public void onSelectedDeviceChanged(SprocketDevice device, SprocketClientListener.ConnectedState connectedState) {

            }

        };

        fetchInfoAgent = new FetchInfoAgent(mInfoListener, POLLING_DELAY_MILLIS);
    }

    @Override
    public void onSprocketServiceConnected(SprocketService service) {
        // The service is stored before the agent is told, so sprocketService is already set while
        // the agent handles the connection.
        sprocketService = service;
        fetchInfoAgent.onSprocketServiceConnected(service) ;

    }

    @Override
    public void onSprocketServiceDisconnecting(SprocketService service) {
        // The agent is notified first, and the stored reference is cleared afterward.
        fetchInfoAgent.onSprocketServiceDisconnecting();
        sprocketService = null ;

    }

    @Override
    public void onSprocketServiceActiveDeviceChanged(SprocketService service, SprocketDevice oldDevice, SprocketDevice newDevice) {
        // Only the service reaches the agent; the old and new devices are not forwarded.
        fetchInfoAgent.onSprocketServiceActiveDeviceChanged(service);
    }

    @Override
    public void onQueueServiceConnected(QueueService service) {
        // The receiver is registered only if the view is still reachable, since its context comes
        // from the view; queueService is stored either way.
        queueService = service;
        CameraKitInterfaces.ViewOps view = this.viewOps.get();
        if (view != null) {
            IntentFilter printQueueFilter = new IntentFilter();
            printQueueFilter.addAction("queue_print_job_removed");
            printQueueFilter.addAction("queue_print_job_added");
            printQueueFilter.addAction("queue_item_status_change");
            printQueueFilter.addAction("queue_size_changed");
            LocalBroadcastManager.getInstance(view.getContext())
                    .registerReceiver(printQueueReceiver, printQueueFilter);
        }
    }

    @Override
    public void onQueueServiceDisconnecting(QueueService service) {
        CameraKitInterfaces.ViewOps view = this.viewOps.get();
        if (view != null) {
            // If the view is already gone, the unregister step is skipped.
            LocalBroadcastManager.getInstance(view.getContext())
                    .unregisterReceiver(printQueueReceiver);
        }
        queueService = null;
    }

}
