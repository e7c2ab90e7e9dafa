/*
 * Swaps the editor's load source between the original image and an auto-levelled copy.
 * onPhotoFixStateChanged reads PhotoFixSettings and LoadSettings from the state handler. When
 * enabled, it reuses a finished copy, or marks the settings busy and starts a thread that decodes
 * the source, runs autoLevels, writes a temp file and sets it as the source. When disabled, it
 * restores the original. The three Uri fields remember the original, the finished copy and a
 * source that failed, so a copy is reused and a failed source is not retried.
 */
package com.hp.impulse.panorama.view.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.hp.impulse.panorama.util.ImageFileUtil;
import com.hp.impulse.panorama.util.Log;

import java.io.File;
import java.io.InputStream;

import ly.img.android.pesdk.backend.model.state.LoadSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.operator.rox.RoxLoadOperation;

/**
 * The editor's load operation with PhotoFix: while PhotoFixSettings is enabled the editor loads
 * an auto-levelled copy of the source image instead of the source itself. The copy is made on a
 * worker thread, with PhotoFixSettings busy meanwhile.
 */
public class RoxLoadOperationWithPhotoFix extends RoxLoadOperation {

    private static final String TAG = "RoxLoadOperationWithPhotoFix";

    /**
     * Share of the darkest and of the brightest pixels of each channel that is clipped when the
     * channel is stretched.
     */
    private static final float CLIP_FRACTION = 0.005f;

    private Uri originalSource;
    private Uri fixedSource;
    private Uri failedSource;

    /**
     * Called on every PhotoFixSettings enabled or busy change.
     */
    protected void onPhotoFixStateChanged() {
        StateHandler stateHandler = getStateHandler();
        PhotoFixSettings photoFixSettings = stateHandler.get(PhotoFixSettings.class);
        // Changes are ignored while a copy is being made; clearing busy at the end of the thread
        // is itself a change, so a toggle made in the meantime is picked up then.
        if (photoFixSettings.isBusy()) {
            return;
        }
        LoadSettings loadSettings = stateHandler.get(LoadSettings.class);
        if (!photoFixSettings.getEnabled()) {
            if (originalSource != null) {
                loadSettings.setSource(originalSource);
            }
        } else if (fixedSource != null) {
            loadSettings.setSource(fixedSource);
        } else if (loadSettings.getSource() != null && !loadSettings.getSource().equals(failedSource)) {
            // Remembered before the thread starts, so disabling later can restore it.
            originalSource = loadSettings.getSource();
            photoFixSettings.setBusy(true);
            final Context context = stateHandler.getContext();
            new Thread(() -> {
                try {
                    fixedSource = Uri.fromFile(createPhotoFixImage(context, originalSource));
                } catch (Exception e) {
                    Log.e(TAG, "PhotoFix failed", e);
                    failedSource = originalSource;
                }
                // Enabled is read again because it may have been turned off while the copy was
                // made; the copy stays in fixedSource either way.
                if (fixedSource != null && photoFixSettings.getEnabled()) {
                    loadSettings.setSource(fixedSource);
                }
                // Cleared last, after the source is set, whether or not the copy succeeded.
                photoFixSettings.setBusy(false);
            }, TAG).start();
        }
    }

    private static File createPhotoFixImage(Context context, Uri source) throws Exception {
        Bitmap bitmap;
        try (InputStream input = context.getContentResolver().openInputStream(source)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Mutable so autoLevels can write the pixels back into the same bitmap.
            options.inMutable = true;
            bitmap = BitmapFactory.decodeStream(input, null, options);
        }
        if (bitmap == null) {
            throw new IllegalArgumentException("Cannot decode " + source);
        }
        autoLevels(bitmap);
        return ImageFileUtil.createPhotoFixTempImage(context, bitmap, true);
    }

    /**
     * Stretches each color channel so that its clipped darkest and brightest values become 0 and
     * 255.
     */
    private static void autoLevels(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        int[][] histograms = new int[3][256];
        for (int pixel : pixels) {
            histograms[0][(pixel >> 16) & 0xFF]++;
            histograms[1][(pixel >> 8) & 0xFF]++;
            histograms[2][pixel & 0xFF]++;
        }
        int[][] lookup = new int[3][256];
        // Example: a 1000x1000 image has 1,000,000 pixels, so 5000 are clipped at each end.
        int clipped = (int) (pixels.length * CLIP_FRACTION);
        for (int channel = 0; channel < 3; channel++) {
            int low = 0;
            int sum = histograms[channel][low];
            // Walks up from 0 until more than clipped pixels lie at or below low; high is found
            // the same way from 255 downward.
            while (low < 255 && sum <= clipped) {
                sum += histograms[channel][++low];
            }
            int high = 255;
            sum = histograms[channel][high];
            while (high > 0 && sum <= clipped) {
                sum += histograms[channel][--high];
            }
            for (int value = 0; value < 256; value++) {
                // Example: with low 20 and high 220, 20 maps to 0, 120 to 127 and 220 to 255, and
                // values outside that range clamp. A channel with no spread, where high is not
                // above low, is left as it is.
                lookup[channel][value] = high > low
                        ? Math.max(0, Math.min(255, (value - low) * 255 / (high - low)))
                        : value;
            }
        }
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            // The alpha bits are kept; only the three color channels go through the lookup.
            pixels[i] = (pixel & 0xFF000000)
                    | (lookup[0][(pixel >> 16) & 0xFF] << 16)
                    | (lookup[1][(pixel >> 8) & 0xFF] << 8)
                    | lookup[2][pixel & 0xFF];
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
