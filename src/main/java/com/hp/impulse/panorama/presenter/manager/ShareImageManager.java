/*
 * Writes preview images to files that can be shared, then passes them to the system share flow. A
 * caller first runs saveToShare, which asks the presenter's current fragment whether tiles are
 * shown and picks tile saving or per-image saving. saveToShare writes the files, posts metrics and
 * returns shareable URIs, which the caller then passes to share. Each call also replaces
 * imageUriList, so getImageUriList reflects only the latest save. checkPermissions picks the
 * storage permission to request from the platform level.
 */
package com.hp.impulse.panorama.presenter.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import com.hp.impulse.panorama.activity.PreviewActivity;
import com.hp.impulse.panorama.fragment.PreviewFragment;
import com.hp.impulse.panorama.interfaces.ImageViewSource;
import com.hp.impulse.panorama.model.PreviewImage;
import com.hp.impulse.panorama.presenter.PreviewPresenter;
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

public class ShareImageManager {
    private Context mContext;
    private Activity mActivity;
    private PreviewPresenter presenterPreview;
    private MetricsManager mMetricsManager;
    /**
     * File-scheme URIs of the files written by the latest saveToShare call; null until the first
     * call, and a fresh list on every call.
     */
    private ArrayList<Uri> imageUriList;

    public ShareImageManager(Activity activity, PreviewPresenter presenterPreview,MetricsManager metricsManager) {
        this.mActivity = activity;
        // The application context is kept for writing files; the activity is kept separately for
        // shareable URIs, share intents and permission requests.
        this.mContext = activity.getApplicationContext();
        this.presenterPreview = presenterPreview;
        this.mMetricsManager = metricsManager;
    }

    /**
     * Returns shareable URIs in the order the files were written, parallel to the file-scheme list
     * kept in imageUriList. Images that do not qualify or fail to write are skipped, so the result
     * can be empty.
     */
    public ArrayList<Uri> saveToShare(ArrayList<PreviewImage> imageList, boolean isEmbellishmentSelected) {

        imageUriList = new ArrayList<>();
        int imagesSavedCount = 0;
        ArrayList<Uri> uriList = new ArrayList<>();

        // Tiling saving
        if (presenterPreview.getCurrentPreviewFragment().hasTiles()) {
            // Tiling uses the first image only. Its transformed bitmap is decoded from the path
            // given by getTransformedBitmap().toString() and then cut into tiles.
            PreviewImage image = imageList.get(0);
            if (isReadyToShare(image)) {
                Bitmap bitmap = null;
                try {
                    bitmap = BitmapFactory.decodeFile(image.getImageData().getTransformedBitmap().toString());

                    ArrayList<Bitmap> bitmapList;

                    // Any tile mode other than FOUR falls back to the nine-tile split.
                    if (presenterPreview.getCurrentPreviewFragment().getTileMode() == PreviewFragment.TileMode.FOUR) {
                        bitmapList = ImageUtil.buildPrintableTileBitmap(bitmap, Constants.TILE_OF_FOUR);
                    } else {
                        bitmapList = ImageUtil.buildPrintableTileBitmap(bitmap, Constants.TILE_OF_NINE);
                    }

                    for (int i = 0; i < bitmapList.size(); ++i) {

                        // Only tiles the presenter reports as selected are written. For example,
                        // with nine tiles and tiles 0 and 4 selected, two files are produced and
                        // metrics are posted with indices 0 and 4.
                        if (presenterPreview.isTileSelected(i)) {
                            File imageFile = ImageFileUtil.storeImage(mContext, bitmapList.get(i), ImageFileUtil.createTemporaryFile(mContext), false);
                            imagesSavedCount++;

                            imageUriList.add(Uri.fromFile(imageFile));
                            uriList.add(ShareUtils.getShareableURI(mActivity, imageFile));

                            sendImageSharedEmbellishments(i, image, presenterPreview.getCurrentImageViewSource(), isEmbellishmentSelected, true);
                        }

                    }
                } catch (IOException ioe) {
                    // The catch sits outside the loop, so an IOException stops the remaining
                    // tiles, while tiles already written stay in both lists.
                    Log.e("SPROCKET_LOG", "Impossible to save image to share.");
                } finally {
                    // decodeFile returns null when it cannot decode the file, hence the check;
                    // otherwise the source bitmap is recycled whether or not tiling succeeded.
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
            }
        } else {
            // Non tiling saving
            for (int i = 0; i < imageList.size(); ++i) {
                PreviewImage image = imageList.get(i);
                ImageViewSource currentImageSource = presenterPreview.getInteractiveImageView(i);

                // An image qualifies if it is downloaded and marked, or if collage mode is on; its
                // image data must be present in both cases. Each image has its own try, so one
                // failure skips only that image.
                if ((isReadyToShare(image) || presenterPreview.isCollageOptionSelected()) && image.getImageData() != null) {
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

        // The count is raised before the two list adds, so it differs from the list size only when
        // something thrown between them is caught here. The toast then reports that an image
        // failed to load.
        if (imagesSavedCount != uriList.size()) {
            presenterPreview.showToastImageLoadFail();
        }

        // The shared-image event is sent even when zero images were saved.
        mMetricsManager.sendEventImageShared(imagesSavedCount);

        return uriList;
    }

    /**
     * More than one URI goes through the list overload. Otherwise the first element is used, so
     * the list must not be empty or get(0) throws IndexOutOfBoundsException.
     */
    public void share(ArrayList<Uri> uriList, boolean isEmbellishmentSelected) throws IOException {

        if (uriList.size() > 1) {
            ShareUtils.shareFile(mActivity, uriList, isEmbellishmentSelected);
        } else {
            ShareUtils.shareFile(mActivity, uriList.get(0), isEmbellishmentSelected);
        }
    }

    /**
     * Both flags must be true. For example, a downloaded but unmarked image is not shared unless
     * collage mode is on.
     */
    private boolean isReadyToShare(PreviewImage image) {
        return (image.isDownloaded()) && (image.isMarked());
    }

    /**
     * The action type follows the presenter's collage option. The last argument is the presenter's
     * total image count, not the number of images shared.
     */
    private void sendImageSharedEmbellishments(int index, PreviewImage image, ImageViewSource imageViewSource, boolean isEmbellishmentSelected, boolean isTilingActivated) {
        mMetricsManager.postEmbellishments(index,
                presenterPreview.getCameraSource(),
                presenterPreview.getSharedImageSource(),
                image.getImageData(),
                imageViewSource,
                presenterPreview.isCollageOptionSelected() ? MetricsManager.MetricsActionType.ACTION_TYPE_SHARE_COLLAGE : MetricsManager.MetricsActionType.ACTION_TYPE_SHARE_SINGLE,
                isEmbellishmentSelected,
                isTilingActivated,
                presenterPreview.isCollageOptionSelected(), presenterPreview.getAllImages().size());
    }

    public boolean checkPermissions() {

        // Check for the external storage permission. It is requested on the first attempt or
        // when a rationale should be shown; after a permanent denial the settings alert is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 (TIRAMISU), the image-media read permission is requested; earlier levels
            // ask for external-storage write access. Both requests use the same request code, so
            // the activity can match the result.
            return PermissionUtil.checkPermissionsWithStoreUtil(mActivity, new String[]{android.Manifest.permission.READ_MEDIA_IMAGES},
                    PreviewActivity.PERMISSION_EXTERNAL_STORAGE_SHARE);
        } else {
            return PermissionUtil.checkPermissionsWithStoreUtil(mActivity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PreviewActivity.PERMISSION_EXTERNAL_STORAGE_SHARE);
        }
    }

    /**
     * Returns the stored list object itself; a later saveToShare replaces it with a new list
     * rather than clearing it.
     */
    public ArrayList<Uri> getImageUriList() {
        return imageUriList;
    }
}
