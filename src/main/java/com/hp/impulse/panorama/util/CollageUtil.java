/*
 * Builds the collage choices shown to the user and saves a rendered collage bitmap.
 * isCollageSupported checks a grid count against a range from MIN_GRIDS up to a cap taken from the
 * connected printer's paper scale, or the larger cap when no device is given. createCollageItem
 * turns a count into option-bar items whose clicks report the count and the chosen layout resource
 * to an OnCollageOptionClicked listener. writeBitmap saves the final bitmap as a time-named PNG in
 * a given folder. All members are static and the class holds no mutable state.
 */
package com.hp.impulse.panorama.util;

import android.graphics.Bitmap;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.model.OptionBarItem;
import com.hp.impulselib.device.SprocketDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CollageUtil {
    private static final String TAG = "CollageUtil";
    /**
     * Paper-scale labels compared by exact string equality in getMaxSupportedGrids with the value
     * from the device type; any other label gets the larger grid cap.
     */
    private static final String PAPER_SCALE_2x3 = "2 x 3";
    private static final String PAPER_SCALE_23x34 = "2.3 x 3.4";
    private static final String PAPER_SCALE_4x6 = "4 x 6";
    /**
     * Suffix of each saved file; the time prefix added in writeBitmap keeps names distinct.
     */
    private static final String TRANSFORMED_BITMAP_PNG = "collage_transformedBitmap.png";
    /**
     * Upper grid limits: eight for 4 x 6 paper, for unknown scales and when there is no device;
     * four for the two smaller paper scales.
     */
    public static final int LUZON_MAX_GRIDS = 8;
    public static final int MAX_GRIDS = 4;
    /**
     * Smallest grid count a collage may have, so a single image is never offered as a collage.
     */
    private static final int MIN_GRIDS = 2;

    /**
     * Accepts gridCount only when it lies in the inclusive range from MIN_GRIDS to the paper's
     * cap. For example, a device reporting "2 x 3" with gridCount 5 gets cap 4, and 4 < 5, so the
     * result is false; gridCount 1 fails the lower bound on any device.
     */
    public static boolean isCollageSupported(SprocketDevice device, int gridCount) {
        if (device != null) {
            return !(getMaxSupportedGrids(device.getDeviceType().getPaperScale()) < gridCount
                    || MIN_GRIDS > gridCount);
        }
        // With no device to read a paper scale from, the eight-grid cap applies, so counts 2
        // through 8 pass.
        return !(LUZON_MAX_GRIDS < gridCount
                || MIN_GRIDS > gridCount);
    }

    /**
     * Maps a paper scale label to its grid cap; 4 x 6 and unrecognised labels share the default
     * branch.
     */
    private static int getMaxSupportedGrids(String paperScale) {
        switch (paperScale) {
            case PAPER_SCALE_2x3:
            case PAPER_SCALE_23x34:
                return MAX_GRIDS;
            case PAPER_SCALE_4x6:
            default:
                return LUZON_MAX_GRIDS;
        }
    }

    /**
     * Create {@link OptionBarItem}s with the supported choices for a certain
     * grid count.
     *
     * @param gridCount The grid count.
     * @param listener  The listener.
     * @return The options.
     */
    public static ArrayList<OptionBarItem> createCollageItem(final int gridCount,
                                                             final OnCollageOptionClicked listener) {
        // The result always has four entries: the no-collage choice first, then three layouts for
        // the count.
        final ArrayList<OptionBarItem> items = new ArrayList<>();

        // The no-collage option reports the view id R.id.collage_none as its type, while the other
        // options report a layout resource id, so listeners must tell the two kinds of id apart.
        items.add(new OptionBarItem(R.id.collage_none, R.drawable.collage_none,
                view -> listener.onCollageOptionSelected(gridCount, R.id.collage_none)));

        // Counts 2 through 7 each pick their own three layouts; every other value, 8 and also
        // anything outside that range, falls to the eight-grid layouts, so callers should check
        // isCollageSupported first.
        switch (gridCount) {
            case 2:
                items.add(new OptionBarItem(R.layout.fragment_collage_preview_2,
                        R.drawable.collage_2_opt_1, view -> listener.onCollageOptionSelected(gridCount, R.layout.fragment_collage_preview_2)));
                items.add(new OptionBarItem(R.layout.fragment_collage_preview_2_opt_2,
                        R.drawable.collage_2_opt_2, view -> listener.onCollageOptionSelected(gridCount, R.layout.fragment_collage_preview_2_opt_2)));
                items.add(new OptionBarItem(R.layout.fragment_collage_preview_2_opt_3,
                        R.drawable.collage_2_opt_3, view -> listener.onCollageOptionSelected(gridCount, R.layout.fragment_collage_preview_2_opt_3)));
                break;
            case 3:
                items.add(new OptionBarItem(R.layout.fragment_collage_preview_3,
                        R.drawable.collage_3_opt_1, view -> listener.onCollageOptionSelected(gridCount, R.layout.fragment_collage_preview_3)));
                items.add(new OptionBarItem(R.layout.fragment_collage_preview_3_opt_2,
                        R.drawable.collage_3_opt_2, view -> listener.onCollageOptionSelected(gridCount, R.layout.fragment_collage_preview_3_opt_2)));
                items.add(new OptionBarItem(R.layout.fragment_collage_preview_3_opt_3,
                        R.drawable.collage_3_opt_3, view -> listener.onCollageOptionSelected(gridCount, R.layout.fragment_collage_preview_3_opt_3)));
                break;
            case 4:
                items.add(new OptionBarItem(R.layout.fragment_collage_preview_4,
                        R.drawable.collage_4_opt_1, view -> listener.onCollageOptionSelected(gridCount, R.layout.fragment_collage_preview_4)));
                items.add(new OptionBarItem(R.layout.fragment_collage_preview_4_opt_2,
                        R.drawable.collage_4_opt_2, view -> listener.onCollageOptionSelected(gridCount, R.layout.fragment_collage_preview_4_opt_2)));
                items.add(new OptionBarItem(R.layout.fragment_collage_preview_4_opt_3,
                        R.drawable.collage_4_opt_3, view -> listener.onCollageOptionSelected(gridCount, R.layout.fragment_collage_preview_4_opt_3)));
                break;
            case 5:
                items.add(new OptionBarItem(R.layout.fragment_collage_preview_5,
                        R.drawable.collage_5_opt_1, view -> listener.onCollageOptionSelected(gridCount, R.layout.fragment_collage_preview_5)));
                items.add(new OptionBarItem(R.layout.fragment_collage_preview_5_opt_2,
                        R.drawable.collage_5_opt_2, view -> listener.onCollageOptionSelected(gridCount, R.layout.fragment_collage_preview_5_opt_2)));
                items.add(new OptionBarItem(R.layout.fragment_collage_preview_5_opt_3,
                        R.drawable.collage_5_opt_3, view -> listener.onCollageOptionSelected(gridCount, R.layout.fragment_collage_preview_5_opt_3)));
                break;
            case 6:
                items.add(new OptionBarItem(R.layout.fragment_collage_preview_6,
                        R.drawable.collage_6_opt_1, view -> listener.onCollageOptionSelected(gridCount, R.layout.fragment_collage_preview_6)));
                items.add(new OptionBarItem(R.layout.fragment_collage_preview_6_opt_2,
                        R.drawable.collage_6_opt_2, view -> listener.onCollageOptionSelected(gridCount, R.layout.fragment_collage_preview_6_opt_2)));
                items.add(new OptionBarItem(R.layout.fragment_collage_preview_6_opt_3,
                        R.drawable.collage_6_opt_3, view -> listener.onCollageOptionSelected(gridCount, R.layout.fragment_collage_preview_6_opt_3)));
                break;
            case 7:
                items.add(new OptionBarItem(R.layout.fragment_collage_preview_7,
                        R.drawable.collage_7_opt_1, view -> listener.onCollageOptionSelected(gridCount, R.layout.fragment_collage_preview_7)));
                items.add(new OptionBarItem(R.layout.fragment_collage_preview_7_opt_2,
                        R.drawable.collage_7_opt_2, view -> listener.onCollageOptionSelected(gridCount, R.layout.fragment_collage_preview_7_opt_2)));
                items.add(new OptionBarItem(R.layout.fragment_collage_preview_7_opt_3,
                        R.drawable.collage_7_opt_3, view -> listener.onCollageOptionSelected(gridCount, R.layout.fragment_collage_preview_7_opt_3)));
                break;
            default:
                items.add(new OptionBarItem(R.layout.fragment_collage_preview_8,
                        R.drawable.collage_8_opt_1, view -> listener.onCollageOptionSelected(gridCount, R.layout.fragment_collage_preview_8)));
                items.add(new OptionBarItem(R.layout.fragment_collage_preview_8_opt_2,
                        R.drawable.collage_8_opt_2, view -> listener.onCollageOptionSelected(gridCount, R.layout.fragment_collage_preview_8_opt_2)));
                items.add(new OptionBarItem(R.layout.fragment_collage_preview_8_opt_3,
                        R.drawable.collage_8_opt_3, view -> listener.onCollageOptionSelected(gridCount, R.layout.fragment_collage_preview_8_opt_3)));
                break;
        }

        return items;
    }

    /**
     * Callback for option clicks in the collage run.
     */
    public interface OnCollageOptionClicked {

        /**
         * Called when the user selects a collage option.
         *
         * @param gridCount   The grid count.
         * @param collageType The collage type ID.
         */
        void onCollageOptionSelected(int gridCount, int collageType);
    }

    /**
     * Write a bitmap to a file.
     *
     * @param dir The folder to write the image to.
     * @param bmp The bitmap.
     * @return The written image file.
     * @throws IOException On IO error.
     */
    public static File writeBitmap(final File dir, final Bitmap bmp)
            throws IOException {
        File image = null;
        FileOutputStream fos = null;

        try {
            // Prefixing the current time in milliseconds gives each save a fresh name, a
            // millisecond count followed by collage_transformedBitmap.png; the delete only matters
            // if two saves land in the same millisecond.
            final File f = new File(dir, System.currentTimeMillis() + TRANSFORMED_BITMAP_PNG);
            if (f.exists()) {
                f.delete();
            }

            image = f;
            fos = new FileOutputStream(image);
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);

            fos.flush();
            fos.close();
        } catch (final Exception ex) {
            // Logs the failure, then rethrows it unchanged so the caller still sees the
            // IOException.
            Log.d(TAG, ex.getMessage(), ex);
            throw ex;
        } finally {
            // The finally block closes the stream on both the failure path and the normal path.
            if (fos != null) {
                fos.flush();
                fos.close();
            }
        }

        return image;
    }

    /**
     * Every layout type reaches the default branch, so the result is R.dimen.gutter_default
     * whatever is passed.
     */
    public static int getDimenByPaperSize(PhotoIDUtils.PaperSizeMM_500 layoutType) {
        switch (layoutType) {
            default:
                return R.dimen.gutter_default;
        }
    }
}
