/*
 * Prepares an image for an editable preview and renders the user's scale, rotate and move gestures
 * onto it. measureImageSize loads the image on a background thread, normalises its size and
 * orientation, saves it to a temporary file, records the ratio between that bitmap and the
 * preview, and then renders once. The gesture methods convert preview coordinates into bitmap
 * coordinates and post them to a shared Matrix; gestures that arrive before measuring is done are
 * queued and replayed under TRANSFORMATION_LOCK just before a render. Each render decodes the
 * stored file, applies the matrix and writes the result through ImagePreviewUtil into the
 * ImageData, and resetTransformation discards the matrix and the measured values.
 */
package com.hp.impulse.panorama.viewmodel;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.hp.impulse.panorama.imagesource.ImageData;
import com.hp.impulse.panorama.util.ExifUtil;
import com.hp.impulse.panorama.util.ImageFileUtil;
import com.hp.impulse.panorama.util.ImagePreviewUtil;
import com.hp.impulse.panorama.util.ImageUtil;
import com.hp.impulse.panorama.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DefaultPreviewFragmentViewModel extends AndroidViewModel {

    private final String TAG = "PreviewViewModel";

    /**
     * the width height of the image that is the subject to edit
     */
    private Integer width;
    /**
     * Dimensions of the bitmap as stored in transformedImageFile, after upscaling and all
     * rotations; null until a measure succeeds.
     */
    private Integer height;
    /**
     * file that will be used to store and load the transformed image resources
     */
    private File transformedImageFile;
    /**
     * ratio between the transformed image width and the preview width
     */
    private Float widthScale;
    /**
     * ratio between the transformed image height and the preview height
     */
    private Float heightScale;

    /**
     * Accumulates gestures in bitmap pixel coordinates; it is read and changed under
     * TRANSFORMATION_LOCK.
     */
    private Matrix previewMatrix = new Matrix();
    private AtomicBoolean hasMeasureFinish = new AtomicBoolean(false);
    private AtomicBoolean isWorking = new AtomicBoolean(false);
    /**
     * Gestures waiting for the measured scales, replayed in arrival order and guarded by
     * TRANSFORMATION_LOCK.
     */
    private List<Runnable> pendingActions = new ArrayList<>();
    private static final float MIN_TRANSFORM_SIZE = 1000.0F;

    private MutableLiveData<Boolean> hasFinishMeasureWork = new MutableLiveData<>();
    private MutableLiveData<Exception> workException = new MutableLiveData<>();

    private final Object TRANSFORMATION_LOCK = new Object();

    public LiveData<Boolean> hasFinishWork () {
        return hasFinishMeasureWork;
    }

    public LiveData<Exception> hasWorkException () { return workException; }

    public DefaultPreviewFragmentViewModel(@NonNull Application application) {
        super(application);
    }

    public void measureImageSize(ImageData imageData, Size previewMaxSize) {
        // No new thread is started while one is working or once measured values exist; posting
        // false first tells observers that work is in progress.
        if (!isWorking.get() && !hasMeasureValues()) {
            hasFinishMeasureWork.postValue(false);
            new Thread(() -> performImageSizeMeasureWork(imageData, previewMaxSize)).start();
        }
    }

    private void performImageSizeMeasureWork(ImageData m, Size previewMaxSize) {
        isWorking.set(true);
        Bitmap bitmap = null;
        Bitmap currentMatrixBitmap = null;
        try {
            Uri imageUri = Uri.parse(m.getImageUri());
            int imageInitialRotation = ExifUtil.getImageRotation(imageUri);
            String localPhotoPath = (m.getTransformedBitmap() != null) ? m.getTransformedBitmap().getAbsolutePath() : null;
            if (localPhotoPath == null) {
                bitmap = MediaStore.Images.Media.getBitmap(getApplication().getContentResolver(), imageUri);

                // Images with either side under 1000 px are scaled up so the shorter side becomes
                // 1000, keeping the aspect ratio; e.g. 800x600 gets a scale of 1000/600 and
                // becomes about 1333x1000.
                if(bitmap.getHeight() < MIN_TRANSFORM_SIZE || bitmap.getWidth() < MIN_TRANSFORM_SIZE) {
                    float scale = MIN_TRANSFORM_SIZE / ((bitmap.getHeight() < bitmap.getWidth()) ? bitmap.getHeight() : bitmap.getWidth());
                    bitmap = ImageUtil.getResizedBitmap(bitmap, scale * bitmap.getWidth(), scale * bitmap.getHeight());
                }

            } else {
                // A previously rendered file is decoded as it is, without the upscaling step.
                bitmap = BitmapFactory.decodeFile(localPhotoPath);
            }
            width = bitmap.getWidth();
            height = bitmap.getHeight();

            Matrix matrix = new Matrix();

            // Bakes the EXIF orientation into the pixels so later steps see the image upright;
            // other orientation values leave the pixels unrotated.
            switch (imageInitialRotation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;
                default:
                    break;
            }

            currentMatrixBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

            width = currentMatrixBitmap.getWidth();
            height = currentMatrixBitmap.getHeight();

            // After this step the stored bitmap is never wider than it is tall.
            if (width > height) {
                // if after rotation the image is wider than tall it is rotated by 90 degrees in order to reduce
                // the cases that are taken in consideration

                Matrix rotateIntoLandscape = new Matrix();
                rotateIntoLandscape.postRotate(90);

                Bitmap landscapeBitmap = Bitmap.createBitmap(currentMatrixBitmap, 0, 0, width, height, rotateIntoLandscape, true);
                currentMatrixBitmap.recycle();
                currentMatrixBitmap = landscapeBitmap;
            }

            width = currentMatrixBitmap.getWidth();
            height = currentMatrixBitmap.getHeight();

            // Ratios from preview pixels to bitmap pixels; e.g. a 1000x1500 bitmap and a 500x750
            // preview give 2.0 on both axes, so a 10 px drag becomes 20 px in the matrix.
            heightScale = (float) height / previewMaxSize.getHeight();
            widthScale = (float) width / previewMaxSize.getWidth();

            // The same file is reused across measures until a reset clears it.
            if (transformedImageFile == null) {
                transformedImageFile = ImageFileUtil.createTemporaryFile(getApplication());
            }
            ImageFileUtil.storeImage(getApplication(), currentMatrixBitmap, transformedImageFile, false);
            drawChangesToFile(transformedImageFile, m);
            currentMatrixBitmap.recycle();
        } catch (Exception ex) {
            Log.w(TAG, "Unable to load imageUri:" + ex.getMessage(), ex);
            workException.postValue(ex);
        }
        // Finished is reported even after a failure, in which case the measured fields may still
        // be null and hasMeasureValues stays false.
        hasMeasureFinish.set(true);
        hasFinishMeasureWork.postValue(true);
        isWorking.set(false);
    }

    /**
     * Renders the current matrix again into the given ImageData; this needs a measure to have
     * stored the oriented file first, and otherwise an exception is posted.
     */
    public void drawTo (ImageData data) {
        if (transformedImageFile != null) {
            try {
                drawChangesToFile(transformedImageFile, data);
            } catch (Exception ex) {
                workException.postValue(ex);
            }
        } else {
            workException.postValue(new Exception("Draw called without a success measure."));
        }
    }

    private boolean hasMeasureValues() {
        // The LiveData value changes only once the main thread handles the postValue, so this can
        // stay false for a short time after the work thread has finished.
        return (width != null
                && height != null
                && transformedImageFile != null
                && widthScale != null
                && heightScale != null)
                && hasFinishMeasureWork.getValue() != null
                && hasFinishMeasureWork.getValue();
    }

    /**
     * Synchronized so renders from the measure thread and from drawTo callers do not overlap;
     * failures are logged and rethrown for the caller to post, and both bitmaps are recycled in
     * finally either way.
     */
    private synchronized void drawChangesToFile(File imagePath, ImageData data) throws Exception {
        Long start = System.nanoTime();
        Bitmap transformedBitmap = null;
        Bitmap rawBitmap = null;
        try {
            rawBitmap = BitmapFactory.decodeFile(imagePath.getAbsolutePath());
            synchronized (TRANSFORMATION_LOCK) {
                // Queued gestures are applied before the matrix is read, so the render includes
                // gestures made while measuring, and holding the lock keeps gesture calls from
                // changing the matrix mid-transform.
                runPendingTransformations();
                transformedBitmap = ImageUtil.getTransformedBitmap(rawBitmap, width, height, getPreviewMatrix());
            }
            ImagePreviewUtil.writeBitmap(getApplication(), transformedBitmap, data);
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage());
            throw ex;
        } finally {
            if (transformedBitmap != null) {
                transformedBitmap.recycle();
            }
            if (rawBitmap != null) {
                rawBitmap.recycle();
            }
        }

        Long end = System.nanoTime();
        Log.d(TAG, "File size: "+ ((data.getTransformedBitmap() != null) ? data.getTransformedBitmap().length() : "unknown"));
        Log.d(TAG, "Execution duration: "+ ((end - start)/1E09));
    }

    /**
     * Must be called while holding TRANSFORMATION_LOCK, because the queue is a plain ArrayList.
     */
    private void runPendingTransformations(){
        while (pendingActions.size() > 0){
            pendingActions.remove(0).run();
        }
    }

    public Matrix getPreviewMatrix() {
        return previewMatrix;
    }

    public void onScale(float scaleFactor,
                               float originX, float originY, Size size, ImageData m) {
        synchronized (TRANSFORMATION_LOCK){
            Runnable action = () -> {
                // The scale factor is a ratio and needs no conversion; only the pivot point moves
                // into bitmap coordinates.
                float scaledFx = originX * widthScale;
                float scaledFy = originY * heightScale;
                getPreviewMatrix().postScale(scaleFactor, scaleFactor, scaledFx, scaledFy);
            };
            // Without measured scales the action is queued and a measure is requested, and the
            // queue is emptied at the next render.
            if(hasMeasureValues()){
                action.run();
            } else {
                pendingActions.add(action);
                measureImageSize(m, size);
            }
        }
    }

    /**
     * Perform rotation
     *
     * @param degree Rotate by degrees
     * @param px     X coordinate of the point about which to rotate.
     * @param py     Y coordinate of the point about which to rotate.
     */
    public void onRotate(float degree, float px, float py, Size size, ImageData m) {
        synchronized (TRANSFORMATION_LOCK){
            Runnable action = () -> {
                // The pivot is converted as in onScale; the angle does not depend on the scales.
                float scaledPx = px * widthScale;
                float scaledPy = py * heightScale;
                getPreviewMatrix().postRotate(degree, scaledPx, scaledPy);
            };
            if(hasMeasureValues()){
                action.run();
            } else {
                pendingActions.add(action);
                measureImageSize(m, size);
            }
        }
    }

    /**
     * Perform translation
     *
     * @param tX Translate along the x-axis by
     * @param tY Translate along the y-axis by
     */
    public void onTranslate(float tX, float tY, Size size, ImageData data) {
        synchronized (TRANSFORMATION_LOCK){
            Runnable action = () -> {
                // Distances are converted per axis, so unequal width and height ratios stretch the
                // movement to match.
                float scaledDx = tX * widthScale;
                float scaledDy = tY * heightScale;
                getPreviewMatrix().postTranslate(scaledDx, scaledDy);
            };
            if(hasMeasureValues()){
                action.run();
            } else {
                pendingActions.add(action);
                measureImageSize(data, size);
            }
        }
    }

    public void resetTransformation () {
        synchronized (TRANSFORMATION_LOCK){
            // A fresh Matrix replaces the old one, and queued gestures are dropped so they are not
            // replayed onto it.
            getPreviewMatrix().reset();
            previewMatrix = new Matrix();
            pendingActions.clear();
        }
        // Clearing these makes hasMeasureValues false, so the next gesture queues itself and
        // starts a new measure, which creates a new temporary file.
        transformedImageFile = null;
        hasFinishMeasureWork.postValue(false);
        hasMeasureFinish.set(false);
        width = null;
        height = null;
        widthScale = null;
        heightScale = null;
    }
}
