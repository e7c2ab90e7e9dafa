/*
 * Saves the print-preview screen's images as shareable files and starts the system share flow for
 * them. saveToShare asks the print-preview presenter's current fragment whether tiles are shown.
 * It then writes either the selected tiles of the first image or each qualifying image, posts
 * per-image and total metrics, and returns shareable URIs. The caller hands that list to share.
 * The file-scheme URIs from the same save are kept in imageUriList for getImageUriList, and
 * checkPermissions chooses the storage permission by API level.
 */
package com.hp.impulse.panorama.presenter.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.hp.impulse.panorama.activity.PreviewPrintActivity;
import com.hp.impulse.panorama.fragment.PreviewFragment;
import com.hp.impulse.panorama.interfaces.ImageViewSource;
import com.hp.impulse.panorama.model.PreviewImage;
import com.hp.impulse.panorama.presenter.PreviewPrintPresenter;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.util.Constants;
import com.hp.impulse.panorama.util.ImageFileUtil;
import com.hp.impulse.panorama.util.ImageUtil;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.PermissionUtil;
import com.hp.impulse.panorama.util.ShareUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ShareImagePreviewPrintManager {
    private Context mContext;
    private Activity mActivity;
    private PreviewPrintPresenter presenterPrintPreview;
    private MetricsManager mMetricsManager;
    /**
     * File-scheme URIs of files from the most recent saveToShare; null before the first call, and
     * a new list on each call.
     */
    private ArrayList<Uri> imageUriList;

    public ShareImagePreviewPrintManager(Activity activity, PreviewPrintPresenter presenterPrintPreview, MetricsManager metricsManager) {
        this.mActivity = activity;
        // Files are written through the application context; the activity is used for shareable
        // URIs, launching the share and requesting permissions.
        this.mContext = activity.getApplicationContext();
        this.presenterPrintPreview = presenterPrintPreview;
        this.mMetricsManager = metricsManager;
    }

    /**
     * The returned shareable URIs and imageUriList grow together, one entry each per written file.
     * Ineligible images and failed writes are left out, so an empty list is a possible result.
     */
    public ArrayList<Uri> saveToShare(ArrayList<PreviewImage> imageList, boolean isEmbellishmentSelected) {

        imageUriList = new ArrayList<>();
        int imagesSavedCount = 0;
        ArrayList<Uri> uriList = new ArrayList<>();

        // Tiling saving
        if (presenterPrintPreview.getCurrentPreviewFragment().hasTiles()) {
            // In tile mode only the first image is used. Its transformed bitmap is read from the
            // path string produced by getTransformedBitmap().toString().
            PreviewImage image = imageList.get(0);
            if (isReadyToShare(image)) {
                Bitmap bitmap = null;
                try {
                    bitmap = BitmapFactory.decodeFile(image.getImageData().getTransformedBitmap().toString());

                    ArrayList<Bitmap> bitmapList;

                    // TileMode.FOUR gives four tiles; every other mode gives nine.
                    if (presenterPrintPreview.getCurrentPreviewFragment().getTileMode() == PreviewFragment.TileMode.FOUR) {
                        bitmapList = ImageUtil.buildPrintableTileBitmap(bitmap, Constants.TILE_OF_FOUR);
                    } else {
                        bitmapList = ImageUtil.buildPrintableTileBitmap(bitmap, Constants.TILE_OF_NINE);
                    }

                    for (int i = 0; i < bitmapList.size(); ++i) {

                        // Unselected tiles are skipped. For example, with four tiles and only tile
                        // 3 selected, one file is written and metrics carry index 3 with tiling
                        // set to true.
                        if (presenterPrintPreview.isTileSelected(i)) {
                            File imageFile = ImageFileUtil.storeImage(mContext, bitmapList.get(i), ImageFileUtil.createTemporaryFile(mContext), false);
                            imagesSavedCount++;

                            imageUriList.add(Uri.fromFile(imageFile));
                            uriList.add(ShareUtils.getShareableURI(mActivity, imageFile));

                            sendImageSharedEmbellishments(i, image, presenterPrintPreview.getCurrentImageViewSource(), isEmbellishmentSelected, true);
                        }
                    }
                } catch (IOException ioe) {
                    // Because the try wraps the whole loop, a write failure abandons the tiles
                    // after it, while earlier tiles remain saved and listed.
                    Log.e("SPROCKET_LOG", "Impossible to save image to share.");
                } finally {
                    // The null check covers decodeFile failing to decode; a decoded source bitmap
                    // is recycled on both success and failure.
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
            }
        } else {
            // Non tiling saving
            for (int i = 0; i < imageList.size(); ++i) {
                PreviewImage image = imageList.get(i);
                ImageViewSource currentImageSource = presenterPrintPreview.getInteractiveImageView(i);

                // In collage mode images qualify without being downloaded and marked, but image
                // data must still be non-null. Failures are caught per image, so the loop
                // continues with the next one.
                if ((isReadyToShare(image) || presenterPrintPreview.isCollageOptionSelected()) && image.getImageData() != null) {
                    try {
                        File imageFile = ImageFileUtil.createShareableImageFile(mContext, image.getImageData());
                        imagesSavedCount++;

                        imageUriList.add(Uri.fromFile(imageFile));
                        uriList.add(ShareUtils.getShareableURI(mActivity, imageFile));

                        sendImageSharedEmbellishments(i, image, currentImageSource, isEmbellishmentSelected, false);
                    } catch (IOException ioe) {
                        Log.e("SPROCKET_LOG", "Impossible to save image to share.");
                    }
                }
            }
        }

        // imagesSavedCount is incremented before uriList.add, so the two differ only if a caught
        // exception lands between them. In that case the presenter shows its image-load failure
        // toast.
        if (imagesSavedCount != uriList.size()) {
            presenterPrintPreview.showToastImageLoadFail();
        }

        // The shared event is posted with the saved count, including when that count is zero.
        mMetricsManager.sendEventImageShared(imagesSavedCount);

        return uriList;
    }

    /**
     * Two or more URIs use the list overload. A single URI is passed alone, and an empty list
     * makes get(0) throw IndexOutOfBoundsException.
     */
    public void share(ArrayList<Uri> uriList, boolean isEmbellishmentSelected) throws IOException {

        if (uriList.size() > 1) {
            ShareUtils.shareFile(mActivity, uriList, isEmbellishmentSelected);
        } else {
            ShareUtils.shareFile(mActivity, uriList.get(0), isEmbellishmentSelected);
        }
    }

    private boolean isReadyToShare(PreviewImage image) {
        // Requires both downloaded and marked. For example, a marked image still downloading is
        // skipped unless collage mode is on.
        return (image.isDownloaded()) && (image.isMarked());
    }

    private void sendImageSharedEmbellishments(int index, PreviewImage image, ImageViewSource imageViewSource, boolean isEmbellishmentSelected, boolean isTilingActivated) {
        // A collage action or a single-share action is chosen from the presenter's collage option.
        // The final argument is the count of all presenter images, which can exceed the number
        // shared.
        mMetricsManager.postEmbellishments(index,
                presenterPrintPreview.getCameraSource(),
                presenterPrintPreview.getSharedImageSource(),
                image.getImageData(),
                imageViewSource,
                presenterPrintPreview.isCollageOptionSelected() ? MetricsManager.MetricsActionType.ACTION_TYPE_SHARE_COLLAGE : MetricsManager.MetricsActionType.ACTION_TYPE_SHARE_SINGLE,
                isEmbellishmentSelected,
                isTilingActivated,
                presenterPrintPreview.isCollageOptionSelected(), presenterPrintPreview.getAllImages().size());
    }

    public boolean checkPermissions() {

        // Check for the external storage permission. It is requested on the first attempt or
        // when a rationale should be shown; after a permanent denial the settings alert is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 (TIRAMISU) and later, READ_MEDIA_IMAGES is requested, and
            // WRITE_EXTERNAL_STORAGE below that. Both use the print-preview activity's share
            // request code, so its result callback can recognise the request.
            return PermissionUtil.checkPermissionsWithStoreUtil(mActivity, new String[]{android.Manifest.permission.READ_MEDIA_IMAGES},
                    PreviewPrintActivity.PERMISSION_EXTERNAL_STORAGE_SHARE);
        } else {
            return PermissionUtil.checkPermissionsWithStoreUtil(mActivity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PreviewPrintActivity.PERMISSION_EXTERNAL_STORAGE_SHARE);
        }
    }

    /**
     * Hands out the stored list itself; the next saveToShare swaps in a new list, leaving a
     * previously returned one unchanged.
     */
    public ArrayList<Uri> getImageUriList() {
        return imageUriList;
    }
}
