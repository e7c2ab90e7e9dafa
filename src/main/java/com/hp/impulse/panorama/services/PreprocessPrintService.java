/*
 * Runs processData for each image on one shared background thread, in list order. Results and
 * progress are posted to the listener on the main thread. A MultiProgress counts finished images
 * and the current image's fraction; ProgressReporter lets a subclass update that fraction while it
 * works. The first exception stops the rest of the list and reports the original input instead of
 * any partial results. The protected helpers give subclasses a printable bitmap and a place name
 * for an image.
 */
package com.hp.impulse.panorama.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.hp.impulse.panorama.imagesource.ImageData;
import com.hp.impulse.panorama.interfaces.PreprocessPrintServiceCallback;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulselib.device.SprocketDevice;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Prepares images for the printer off the main thread, one after the other, and reports the
 * progress over all of them. Subclasses turn each image into the bytes to print.
 */
public abstract class PreprocessPrintService {

    /**
     * REDUCED: prepared in the background while the screen only shows the blurred image (photo ID).
     */
    public enum Mode {
        /**
         * Only stored and returned here; processImages runs the same way in either mode.
         */
        DEFAULT, REDUCED
    }

    public interface PreprocessPrintServiceListener {
        void OnComplete(PreprocessPrintService source, List<PreprocessPrintServiceData> directoryList);

        void OnProgress(PreprocessPrintService source, MultiProgress progress);

        void OnError(PreprocessPrintService source, List<PreprocessPrintServiceData> directoryList, Exception e);
    }

    public static class PreprocessPrintServiceException extends Exception {
        public PreprocessPrintServiceException(String message) {
            super(message);
        }
    }

    /**
     * Progress over a set of images: the images done plus the part done of the current one.
     */
    public static class MultiProgress {
        private final int total;
        private int done;
        private float current;

        MultiProgress(int total) {
            this.total = total;
        }

        /**
         * @return from 0 to 1
         */
        public float getAbsolute() {
            // For example, 4 images with 1 done and the current one at 0.5 gives (1 + 0.5) / 4 =
            // 0.375. An empty set reports 1, and the min keeps an overshooting fraction from
            // passing 1.
            return total == 0 ? 1f : Math.min(1f, (done + current) / total);
        }
    }

    /**
     * Handed to processData to report how far the current image is, from 0 to 1.
     */
    public class ProgressReporter {
        private final MultiProgress progress;

        ProgressReporter(MultiProgress progress) {
            this.progress = progress;
        }

        public void report(float itemProgress) {
            // Written on the worker thread and read when the posted progress runs on the main
            // thread.
            progress.current = itemProgress;
            notifyProgress(progress);
        }
    }

    /**
     * Static, so all instances share one thread. Jobs from different services wait for each other
     * and never run at the same time.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context context;
    private final SprocketDevice targetDevice;
    private final PreprocessPrintServiceListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Mode mode = Mode.DEFAULT;

    public PreprocessPrintService(Context context, SprocketDevice targetDevice, PreprocessPrintServiceListener listener) {
        this.context = context;
        this.targetDevice = targetDevice;
        this.listener = listener;
    }

    public SprocketDevice getTargetDevice() {
        return targetDevice;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void processImages(PreprocessPrintServiceData[] dataSet) {
        processImages(Arrays.asList(dataSet));
    }

    /**
     * Prepares every image in the background; the listener hears of the progress and the result
     * on the main thread.
     */
    public void processImages(final List<PreprocessPrintServiceData> dataSet) {
        // A copy, so later changes to the caller's list do not affect the run.
        final List<PreprocessPrintServiceData> data = new ArrayList<>(dataSet);
        final MultiProgress progress = new MultiProgress(data.size());
        // An initial progress at 0 reaches the listener before any work starts.
        notifyProgress(progress);
        EXECUTOR.execute(() -> {
            List<PreprocessPrintServiceData> processed = new ArrayList<>();
            try {
                ProgressReporter reporter = new ProgressReporter(progress);
                for (PreprocessPrintServiceData item : data) {
                    // Reset so the fraction left over from the previous image does not count
                    // toward the next one.
                    progress.current = 0;
                    // An exception here skips the remaining images, and processed is dropped.
                    processed.add(processData(item, reporter));
                    progress.done++;
                    progress.current = 0;
                    notifyProgress(progress);
                }
                // The list holds the returned items in input order, one per image.
                mainHandler.post(() -> {
                    if (listener != null) {
                        listener.OnComplete(this, processed);
                    }
                });
            } catch (PreprocessPrintServiceException | RuntimeException e) {
                Log.e("SPROCKET_LOG", "PreprocessPrintService:processImages: " + e.getMessage());
                mainHandler.post(() -> {
                    if (listener != null) {
                        // Gets the whole input list, not the items already processed.
                        listener.OnError(this, data, e);
                    }
                });
            }
        });
    }

    private void notifyProgress(MultiProgress progress) {
        // The same MultiProgress object is passed each time, so the listener sees its state as of
        // when the post runs.
        mainHandler.post(() -> {
            if (listener != null) {
                listener.OnProgress(this, progress);
            }
        });
    }

    /**
     * Prepares one image: sets its printable bytes.
     */
    protected abstract PreprocessPrintServiceData processData(PreprocessPrintServiceData preprocessPrintServiceData, ProgressReporter progressReporter) throws PreprocessPrintServiceException;

    /**
     * For services that prepare a whole set of images at once.
     */
    protected abstract void processAllData(PreprocessPrintServiceData[] dataSet, ProgressReporter progressReporter, PreprocessPrintServiceCallback callback) throws PreprocessPrintServiceException;

    /**
     * Names the place the photo was taken, from its position; an image printed for a shared album
     * without a position is named after the album. A name the user edited is kept.
     */
    protected void addImagePlaceName(PreprocessPrintServiceData data) {
        ImageData imageData = data.getImageData();
        // A non-empty name, whether edited by the user or found earlier, is kept and no lookup is
        // made.
        if (imageData == null || (imageData.placeName != null && !imageData.placeName.isEmpty())) {
            return;
        }
        // Without a position, or without a geocoder backend, it goes straight to the folder-name
        // fallback.
        if (imageData.hasPosition && Geocoder.isPresent()) {
            try {
                // Asks for one address; an I/O failure or invalid coordinates are only logged, and
                // the fallback below still applies.
                List<Address> addresses = new Geocoder(context).getFromLocation(imageData.latitude, imageData.longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    // The feature name is preferred over the locality, and both may be null.
                    imageData.placeName = address.getFeatureName() != null ? address.getFeatureName() : address.getLocality();
                }
            } catch (IOException | IllegalArgumentException e) {
                Log.e("SPROCKET_LOG", "PreprocessPrintService:addImagePlaceName: " + e.getMessage());
            }
        }
        // Also applies when the lookup found nothing or returned a null name.
        if ((imageData.placeName == null || imageData.placeName.isEmpty()) && data.getInternalEvent() != null) {
            imageData.placeName = data.getInternalEvent().getFolderName();
        }
    }

    /**
     * The image to print: the given bitmap, else the image as laid out on the canvas, else the
     * original image turned as it was shown.
     */
    protected Bitmap createPrintBitmap(PreprocessPrintServiceData data) throws PreprocessPrintServiceException {
        // A bitmap already set on the data wins over every other source.
        if (data.getBitmap() != null) {
            return data.getBitmap();
        }
        ImageData imageData = data.getImageData();
        if (imageData == null) {
            throw new PreprocessPrintServiceException("No image to print");
        }
        Bitmap bitmap = null;
        if (imageData.getTransformedBitmap() != null) {
            // decodeFile returns null for a missing or unreadable file, which ends in the
            // exception below.
            bitmap = BitmapFactory.decodeFile(imageData.getTransformedBitmap().getAbsolutePath());
        } else if (imageData.getImageUri() != null) {
            try (InputStream input = context.getContentResolver().openInputStream(Uri.parse(imageData.getImageUri()))) {
                bitmap = BitmapFactory.decodeStream(input);
            } catch (IOException | SecurityException e) {
                Log.e("SPROCKET_LOG", "PreprocessPrintService:createPrintBitmap: " + e.getMessage());
            }
            // Only the URI branch applies the rotation hint; the transformed file is used as it
            // is.
            int rotation = data.getImageViewSource() != null ? data.getImageViewSource().getBaseRotationHint() : 0;
            if (bitmap != null && rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                // A 90-degree hint turns a 4000×3000 bitmap into 3000×4000, and filtering smooths
                // the resampled pixels.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        }
        if (bitmap == null) {
            throw new PreprocessPrintServiceException("Cannot read the image to print");
        }
        return bitmap;
    }
}
