// Stand-in for the CameraKit camera view library (not served by any registry): a camera device. start() opens it,
// captureImage() hands the listener a JPEG of a plain solid image of the view's size, a recording gives a file.
// Events come on the main looper.
package com.flurgle.camerakit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class CameraView extends FrameLayout {

    private final Handler main = new Handler(Looper.getMainLooper());
    private CameraListener listener;
    private int facing;
    private int flash;
    private int method;
    private Camera.PreviewCallback previewCallback;
    private boolean started;
    private File recording;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraListener(CameraListener listener) {
        this.listener = listener;
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public void setFlash(int flash) {
        this.flash = flash;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setPreviewCallback(Camera.PreviewCallback previewCallback) {
        this.previewCallback = previewCallback;
    }

    /**
     * In this stub no camera is opened; the view is only marked started and onCameraOpened is
     * posted, unlike CameraKit, which opens the device and starts its preview.
     */
    public void start() {
        started = true;
        main.post(() -> {
            if (listener != null) {
                listener.onCameraOpened();
            }
        });
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        main.post(() -> {
            if (listener != null) {
                listener.onCameraClosed();
            }
        });
    }

    /** Switches between the back (0) and front (1) camera and answers the new facing. */
    public int toggleFacing() {
        facing = facing == 0 ? 1 : 0;
        return facing;
    }

    public void captureImage() {
        if (!started) {
            fail(new IllegalStateException("Camera is not started"));
            return;
        }
        // The picture is a plain gray frame of the view's size (at least 1 by 1 pixel), not a
        // camera capture as in CameraKit.
        Bitmap frame = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        frame.recycle();
        final byte[] picture = jpeg.toByteArray();
        main.post(() -> {
            if (listener != null) {
                listener.onPictureTaken(picture);
            }
        });
    }

    public void captureImage(Camera.ShutterCallback shutterCallback) {
        if (started && shutterCallback != null) {
            shutterCallback.onShutter();
        }
        captureImage();
    }

    public void startRecordingVideo() {
        if (!started) {
            throw new IllegalStateException("Camera is not started");
        }
        try {
            // The file stays empty because nothing is recorded, unlike CameraKit, which records
            // camera video into it.
            recording = File.createTempFile("video_", ".mp4", getContext().getCacheDir());
        } catch (IOException e) {
            throw new IllegalStateException("Cannot create the video file", e);
        }
    }

    public void stopRecordingVideo() {
        final File video = recording;
        recording = null;
        if (video == null) {
            return;
        }
        main.post(() -> {
            if (listener != null) {
                listener.onVideoTaken(video);
            }
        });
    }

    private void fail(Throwable error) {
        main.post(() -> {
            if (listener != null) {
                listener.onCameraError(error);
            }
        });
    }
}
