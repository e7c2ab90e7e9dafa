// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): bitmap helpers.
package ly.img.android.pesdk.utils;

import android.graphics.Bitmap;

public final class BitmapFactoryUtils {
    /** A 1x1 transparent bitmap, shown where there is no image. */
    public static final Bitmap NOTHING_BITMAP = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

    private BitmapFactoryUtils() {
    }
}
