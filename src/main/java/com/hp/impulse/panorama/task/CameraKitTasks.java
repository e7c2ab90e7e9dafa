/*
 * Saves camera output off the UI thread with two AsyncTask subclasses and then hands the result
 * back to the screen. saveImageTask turns JPEG bytes into a stored image file, gives its file URI
 * to an ISavedImageCallback from the worker thread, and then reports success plus a hash of the
 * input bytes from the UI thread. SaveVideoTask takes a recorded video path and, if auto save is
 * on, copies it to a shareable file. On the UI thread it then opens the preview screen or shows a
 * toast. Both tasks hold the view only through a WeakReference and stop early if the activity is
 * gone or not ready.
 */
package com.hp.impulse.panorama.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.exception.ShareableImageException;
import com.hp.impulse.panorama.interfaces.CameraKitInterfaces;
import com.hp.impulse.panorama.model.PreviewConfig;
import com.hp.impulse.panorama.model.SaveImageConfig;
import com.hp.impulse.panorama.util.ExifUtil;
import com.hp.impulse.panorama.util.ImageFileUtil;
import com.hp.impulse.panorama.util.Log;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;

public class CameraKitTasks {
    // Saves the captured image and reports the resulting file to the callback
    public static class saveImageTask extends AsyncTask<byte[], Void, Boolean> {
        private static final int PHOTO = 0;
        /**
         * Gets savedFile on the worker thread and succeeded on the UI thread. When it is null,
         * doInBackground skips decoding and storing and still returns true.
         */
        CameraKitInterfaces.ISavedImageCallback callback;
        /**
         * Held weakly so a task still running does not keep a finished screen in memory; every use
         * re-reads it and checks isActivityReady.
         */
        private WeakReference<CameraKitInterfaces.ViewOps> viewOps;
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background step. It stays 0 when the task returns before hashing.
         */
        private int hash;

        final SaveImageConfig imageConfig;
        public saveImageTask(CameraKitInterfaces.ViewOps viewOps, CameraKitInterfaces.ISavedImageCallback callback, SaveImageConfig saveImageData) {
            Log.d("SPROCKET_LOG","saveImageTask:saveImageTask:66 ");

            this.viewOps = new WeakReference<>(viewOps);
            this.callback = callback;
            this.imageConfig = saveImageData;
        }

        @Override
        protected Boolean doInBackground(byte[]... jpegData) {
            CameraKitInterfaces.ViewOps ops = viewOps.get();
            // Returning false here still reaches onPostExecute, so the callback hears about the
            // failure with a hash of 0.
            if (ops == null || !ops.isActivityReady())
                return false;
            try {
                // Hashed before the callback check, so the value identifies the input bytes even
                // when nothing is saved.
                hash = Arrays.hashCode(jpegData[0]);
                if (callback != null) {
                    Context context = ops.getApplicationContext();
                    Bitmap bitmap = ExifUtil.rotateBitmap(jpegData[0]);
                    // With scanAsMedia set, no temporary target is passed. Otherwise a temporary
                    // file is created first and handed to storeImage as the destination.
                    File file =
                            ImageFileUtil.storeImage(
                                    context,
                                    bitmap,
                                    imageConfig.getScanAsMedia() ? null //null scan in and temp file for sharing
                                      :ImageFileUtil.createTemporaryFile(context)
                                    , imageConfig);

                    // Runs on the background thread, before succeeded is delivered on the UI
                    // thread.
                    callback.savedFile(Uri.fromFile(file).toString());
                    // Recycled only after storing and the callback are done, since both need the
                    // pixels.
                    bitmap.recycle();
                }
            } catch ( IOException e) {
                // Only IOException is turned into a false result; onPostExecute still runs and
                // reports it.
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Log.d("SPROCKET_LOG","saveImageTask:onPostExecute:96 "+ result);

            if (callback != null){
                callback.succeeded(result,hash);
            }

        }
    }

    public static class SaveVideoTask extends AsyncTask<String, Void, Boolean> {
        private static final int PHOTO = 0;
        WeakReference<CameraKitInterfaces.ViewOps> viewOps;
        /**
         * Set in doInBackground and read in onPostExecute. The doInBackground parameter has the
         * same name, so the assignment must go through this.
         */
        private String videoUri;
        public SaveVideoTask(CameraKitInterfaces.ViewOps viewOps) {

            Log.d("SPROCKET_LOG","SaveVideoTask:SaveVideoTask:148 ");

            this.viewOps = new WeakReference<>(viewOps);
        }

        @Override
        protected Boolean doInBackground(String... videoUri) {
            CameraKitInterfaces.ViewOps ops = viewOps.get();
            // A missing view, an activity that is not ready, or a null path all end with false.
            if (ops == null || !ops.isActivityReady() ||
                    videoUri == null ||
                    videoUri[0] == null)
                return false;
            try {
                File videoFile = new File(videoUri[0]);
                // By default the preview shows the recorded file where it is; only auto save swaps
                // in a copy.
                File outputFile = videoFile;
                if(ops.isCameraAutoSave()){
                    Context context = ops.getApplicationContext();
                    // The path is parsed as a Uri and copied to a shareable file; a
                    // ShareableImageException from this copy ends the task with false.
                    outputFile =
                            ImageFileUtil.createShareableVideoFile(
                                    context,
                                    Uri.parse(videoUri[0]),true);
                }

                this.videoUri = Uri.fromFile(outputFile).toString();


            } catch (ShareableImageException e) {
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Log.d("SPROCKET_LOG","SaveVideoTask:onPostExecute:174 "+ result);
            CameraKitInterfaces.ViewOps ops = viewOps.get();
            // Nothing is shown if the screen went away while the task ran, whatever the result.
            if (ops != null && ops.isActivityReady()) {
                if (result) {
                    // Notify user in case the auto save is enabled and the save action is
                    // successfully completed.
                    if(ops.isCameraAutoSave())
                        Toast.makeText(ops.getApplicationContext(), R.string.picture_download_message, Toast.LENGTH_SHORT)
                                .show();

                    // Opens the preview with the URI saved in doInBackground, which is either the
                    // original file or its shareable copy.
                    ops.openPreviewActivity(videoUri,
                            new PreviewConfig(
                                    true));
                } else {
                    // Every failure, including a screen that was not ready during the background
                    // step, is shown as a lack of storage space.
                    Toast.makeText(ops.getApplicationContext(), R.string.not_enough_space_message, Toast.LENGTH_SHORT)
                            .show();
                }
                super.onPostExecute(result);
            }
        }
    }

}
