/*
 * Prepares images for the preview screens and reads them back from result intents. Each build
 * method first replaces a bitmap image with a temporary file sized to the screen, then records the
 * image URI for crash reports, then packs the image data into an intent for its target activity.
 * getImageDataFromIntent reads the first image from an "IMAGES" bundle.
 */
package com.hp.impulse.panorama.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.WindowManager;

import com.hp.impulse.panorama.activity.CanvasAdjustWithPhotoActivity;
import com.hp.impulse.panorama.activity.PreviewActivity;
import com.hp.impulse.panorama.activity.PreviewPrintActivity;
import com.hp.impulse.panorama.imagesource.ImageData;

import java.io.IOException;

/**
 * Preview Util helper class..
 */
@SuppressWarnings("deprecation")
public class PreviewUtil {

    static private String TAG = PreviewUtil.class.getSimpleName();

    private PreviewUtil() {
        //Utility class, not meant to be instantiated
    }

    /**
     * The temporary file is made about 1.3 times the display width. If saving fails, the error is
     * logged and the image keeps its original URI.
     */
    public static void createTemporaryFile(Context context, WindowManager windowManager, ImageData imageData) {
        int desireWidth = getDesiredWidth(windowManager);
        try {
            imageData.setImageUri(ImageFileUtil.saveTemporaryBitmap(context, imageData.getImageUri(), desireWidth));
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public static Intent buildPreviewIntent(Activity context, ImageData imageData) {
        if (ImageUtil.isBitmap(context, imageData)) {
            // This runs before the URI is recorded and packed, so both use the temporary file's
            // URI rather than the source one.
            createTemporaryFile(context, context.getWindowManager(), imageData);
        }
        CrashUtil.setPhotoUrl(imageData.getImageUri());
        Intent intent = new Intent(context, PreviewActivity.class);
        PreviewActivity.putImageDataExtra(intent, imageData);
        //Clear any activities above an existing PreviewActivity instance
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent buildPreviewForCanvasAdjustIntent(Activity context, ImageData imageData) {
        if (ImageUtil.isBitmap(context, imageData)) {
            createTemporaryFile(context, context.getWindowManager(), imageData);
        }
        CrashUtil.setPhotoUrl(imageData.getImageUri());
        Intent intent = new Intent(context, CanvasAdjustWithPhotoActivity.class);
        CanvasAdjustWithPhotoActivity.putImageDataExtra(intent, imageData);
        return intent;
    }

    public static Intent buildPreviewPrintIntent(Activity context, ImageData imageData) {
        if (ImageUtil.isBitmap(context, imageData)) {
            createTemporaryFile(context, context.getWindowManager(), imageData);
        }
        CrashUtil.setPhotoUrl(imageData.getImageUri());
        Intent intent = new Intent(context, PreviewPrintActivity.class);
        PreviewActivity.putImageDataExtra(intent, imageData);
        return intent;
    }


    /**
     * Returns null when the intent is null. It also returns null when any step throws, such as a
     * missing bundle, an empty list or an element that is not ImageData.
     */
    public static ImageData getImageDataFromIntent(Intent data) {
        ImageData imageData = null;
        if (data != null) {
            try {
                Bundle bundle = data.getBundleExtra("IMAGES");
                imageData = (ImageData) bundle.getParcelableArrayList("IMAGES").get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return imageData;
    }


    private static int getDesiredWidth(WindowManager windowManager) {
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        // For example, a display 1080 px wide gives (int) 1404.0 = 1404.
        return (int) (size.x * 1.3);
    }
}
