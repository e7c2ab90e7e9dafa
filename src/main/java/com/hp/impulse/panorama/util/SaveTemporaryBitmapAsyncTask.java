package com.hp.impulse.panorama.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;

/**
 * Asynchronous task for storing a temporary copy of a bitmap.
 */
public class SaveTemporaryBitmapAsyncTask extends AsyncTask<Bitmap, Void, File> {
    /**
     * Hosting class should implement this interface to receive the stored file, or null if storing failed.
     */
    public interface Listener {
        void onCompleted(File thumbnailFile);
    }

    private Context mContext;
    private Listener mListener;

    /**
     * Constructor
     *
     * @param context  Context.
     * @param listener Listener.
     */
    public SaveTemporaryBitmapAsyncTask(Context context, Listener listener) {
        mListener = listener;
        mContext = context;
    }

    @Override
    protected File doInBackground(Bitmap... bmps) {
        try {
            // Only the first bitmap passed to execute() is stored. Any further bitmaps are
            // ignored.
            return ImageFileUtil.createTempImage(mContext, bmps[0]);
        } catch (IOException e) {
            // The failure is logged, and the method falls through to return null for the listener.
            Log.e("SPROCKET_LOG", "Store temporary bitmap failed", e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(File thumbnailFile) {
        // Runs on the main thread after doInBackground. thumbnailFile is null when storing failed.
        mListener.onCompleted(thumbnailFile);
    }
}
