/*
 * Decodes one video frame at a given offset on a background thread, then hands it to an ImageView
 * and an optional listener on the UI thread. The small flag selects the 512-pixel square thumbnail
 * instead of the full frame. Any exception during decoding becomes a null bitmap, which
 * onPostExecute reports as an error. Subclasses reuse the protected fields and call this
 * doInBackground as their uncached path.
 */
package com.hp.impulse.panorama.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * VideoBitmapLoadTask is an AsyncTask that loads a video frame bitmap
 * into an ImageView.
 *
 */

class VideoBitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {

    /**
     * Held weakly so a pending task does not keep a discarded view alive.
     */
    protected final WeakReference<ImageView> imageViewReference;
    protected String videoUri;
    protected long videoOffset;
    protected Context context;
    protected boolean small;
    protected VideoBitmapLoadTaskListener listener;

    public VideoBitmapLoadTask(Context context, String videoUri, long videoOffset, ImageView imageView, boolean small, VideoBitmapLoadTaskListener listener) {
        imageViewReference = new WeakReference<>(imageView);
        this.videoUri = videoUri;
        this.videoOffset = videoOffset;
        this.context = context;
        this.small = small;
        this.listener = listener;
    }
    @Override
    protected Bitmap doInBackground(Void... params) {
        try {
            Bitmap bitmap;

            if (small) {
                bitmap = VideoUtils.getThumbnailVideoFrameFromVideoPath(context, videoUri, videoOffset);
            } else {
                bitmap = VideoUtils.getVideoFrameFromVideoPath(context, videoUri, videoOffset);
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap b) {
        // When the view is alive and the bitmap is null, onError fires and finished is skipped.
        // When the view has been collected, finished still runs, even with a null bitmap, and
        // onError does not.
        ImageView imageView = imageViewReference.get();
        if (imageView != null) {
            if (b == null) {
                if (listener != null) {
                    listener.onError();
                }
                return;
            }
            imageView.setImageBitmap(b);
        }

        if (listener != null) {
            listener.finished(b);
        }
    }


    public interface VideoBitmapLoadTaskListener {
        void onError();
        void finished(Bitmap b);
    }
}
