/*
 * Adds a disk cache in the app cache directory to the frame loader, used only for small
 * thumbnails. The cache file name is derived from a SHA-256 hash of the video URI, so a given URI
 * always maps to the same file. doInBackground reads that file when it exists; otherwise it
 * decodes the frame through the parent and writes it out as JPEG. On either success it stores the
 * file URI in the ImageData's thumbUri.
 */
package com.hp.impulse.panorama.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.hp.impulse.panorama.imagesource.ImageData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * VideoCacheLoadTask is an AsyncTask that loads a video frame bitmap
 * into an ImageView, caching small thumbnails on disk.
 *
 */
public class VideoCacheLoadTask extends VideoBitmapLoadTask {
    private final WeakReference<View> progressView;
    private ImageData targetVideo = null;

    public VideoCacheLoadTask(Context context, ImageData targetVideo, ImageView imageView, View progressView, boolean small, VideoBitmapLoadTaskListener listener) {
        super(context, targetVideo.videoUri, targetVideo.getVideoOffset() ,imageView, small, listener);
        this.targetVideo = targetVideo;
        this.progressView = new WeakReference<>(progressView);
    }

    /**
     * Returns null when hashing fails, which turns off both reading and writing the cache for this
     * task.
     */
    private File videoUriThumbCacheFile() {
        File outFile = null;
        String thumbCacheString = videoUriThumbCacheFilename(videoUri);
        if (thumbCacheString != null) {
            outFile = new File(String.format("%s%s%s", context.getCacheDir(), File.separator, thumbCacheString));
        }
        return outFile;
    }


    @Override
    protected Bitmap doInBackground(Void... params) {
        Bitmap bitmap = null;
        File outFile = videoUriThumbCacheFile();
        Uri outFileUri;
        // Full-size frames skip the cache entirely and are always decoded from the video.
        if (small && (outFile != null && outFile.exists())) {
            outFileUri = Uri.fromFile(outFile);
            try {
                bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), outFileUri);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (bitmap != null) {
                targetVideo.thumbUri = outFileUri.toString();
                return bitmap;
            } else {
                // A file that exists but cannot be decoded is deleted so that the freshly decoded
                // frame below can replace it.
                outFile.delete();
            }

        }

        // Must get frame from video
        bitmap = super.doInBackground(params);

        // A failed write is only logged; the decoded bitmap is still returned and thumbUri keeps
        // its previous value.
        if (bitmap != null && small && outFile != null) {
            try {
                OutputStream os = new FileOutputStream(outFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                os.flush();
                os.close();
                targetVideo.thumbUri = Uri.fromFile(outFile).toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * The name depends only on the URI's bytes, so repeated loads of the same video reuse one
     * file. The name is null when SHA-256 is unavailable.
     */
    private static String videoUriThumbCacheFilename(String videoUri) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(videoUri.getBytes());
            return String.format("video_thumb_%s", ConversionUtil.bytesToHex(digest.digest()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
}
