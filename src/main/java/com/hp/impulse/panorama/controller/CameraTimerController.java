/*
 * Keeps one process-wide countdown that every 1,800,000 ms (30 minutes) asks whether the camera is
 * closed, and re-runs camera setup when the answer is false. initTimer starts the countdown, and
 * onFinish starts it again with the same callbacks, so it repeats until cancelTimer stops the
 * timer held in cameraRebooter.
 */
package com.hp.impulse.panorama.controller;

import android.os.CountDownTimer;

import java.util.concurrent.Callable;

public class CameraTimerController {

    private static CameraTimerController instance;
    private static final int THIRD_MINUTES_IN_MILISECONDS = 1800000;

    private CountDownTimer cameraRebooter;

    private CameraTimerController() {

    }

    public static CameraTimerController getInstance() {
        if (instance == null) {
            instance = new CameraTimerController();
        }
        return instance;
    }

    public void cancelTimer() {
        if (cameraRebooter != null) {
            cameraRebooter.cancel();
        }
    }

    public void initTimer(Callable<Boolean> isCameraClosedCallable, Runnable initCameraAfterDefaultDelay) {
        cameraRebooter = new CountDownTimer(THIRD_MINUTES_IN_MILISECONDS, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                rebootCamera(isCameraClosedCallable, initCameraAfterDefaultDelay);
                // Starting again with the same arguments makes the check periodic, and the field
                // then holds the new timer.
                initTimer(isCameraClosedCallable, initCameraAfterDefaultDelay);
            }
        }.start();
    }

    /**
     * Runs the runnable only when the callable returns false. A true or null result, or an
     * exception (printed and then ignored), does nothing, and a null runnable is skipped.
     */
    public void rebootCamera(Callable<Boolean> isCameraClosedCallable, Runnable initCameraAfterDefaultDelay) {
        Boolean isCameraClosed = null;
        try {
            isCameraClosed = isCameraClosedCallable.call();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isCameraClosed != null && !isCameraClosed) {
            if (initCameraAfterDefaultDelay != null) {
                initCameraAfterDefaultDelay.run();
            }
        }
    }

}
