// Stand-in for the CameraKit camera view library (not served by any registry): camera events; override what is needed.
package com.flurgle.camerakit;

import java.io.File;

public abstract class CameraListener {
    public void onCameraOpened() {
    }

    public void onCameraClosed() {
    }

    public void onCameraError(Throwable throwable) {
    }

    public void onPictureTaken(byte[] jpeg) {
    }

    public void onVideoTaken(File video) {
    }
}
