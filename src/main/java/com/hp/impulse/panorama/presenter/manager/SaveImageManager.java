/*
 * Saves preview images to device storage, either each eligible image or the selected tiles cut
 * from the first image, and reports the result as an ImagesSavedStates value. saveImage picks the
 * tile or per-image path from the current preview fragment, stores each file with the given
 * location, and posts embellishment metrics for each stored item. It then sends one saved-images
 * event with the total. checkPermissions is separate: it shows a storage permission alert that
 * depends on the Android version and returns whether storage is already allowed.
 */
package com.hp.impulse.panorama.presenter.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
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
import com.hp.impulse.panorama.util.PermissionUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SaveImageManager {

    private Context context;
    private Activity activity;
    private PreviewPresenter presenter;
    private MetricsManager metricsManager;

    /**
     * The activity is used for permission alerts; file storage uses its application context.
     */
    public SaveImageManager(Activity activity, PreviewPresenter presenter, MetricsManager metricsManager) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.presenter = presenter;
        this.metricsManager = metricsManager;
    }

    /**
     * IOException ends the method with EXCEPTION_SAVING_IMAGE, so no saved-images event is sent
     * even if some files were stored before the failure. Otherwise IMAGES_SAVED means at least one
     * file was stored, and NO_IMAGES_SAVED means none qualified.
     */
    public ImagesSavedStates saveImage(boolean savingEditedImages, final boolean useEmbellishments, Location location) {
        int imagesStored = 0;
        Bitmap transformedImage = null;
        try {
            // In tile mode only the first image counts; its transformed bitmap file is decoded
            // here and cut into tiles.
            if (presenter.getCurrentPreviewFragment().hasTiles()) {
                final PreviewImage previewImage = presenter.getAllImages().get(0);
                transformedImage = BitmapFactory.decodeFile(previewImage.getImageData().getTransformedBitmap().toString());
                if (isImageReadyToSave(previewImage, savingEditedImages)) {
                    final ArrayList<Bitmap> printableBitmaps;
                    final ImageViewSource interactiveImageView = presenter.getCurrentImageViewSource();
                    final boolean tileModeIsFour = presenter.getCurrentPreviewFragment().getTileMode() == PreviewFragment.TileMode.FOUR;
                    // Calls the tile builder without a width and height, unlike the print
                    // managers.
                    printableBitmaps = tileModeIsFour ? ImageUtil.buildPrintableTileBitmap(transformedImage, Constants.TILE_OF_FOUR) : ImageUtil.buildPrintableTileBitmap(transformedImage, Constants.TILE_OF_NINE);
                    int i = 0;
                    // i counts every tile so it matches the presenter's tile numbering. Example:
                    // with tiles 1 and 3 of four selected, two files are stored and imagesStored
                    // ends at 2.
                    for (final Bitmap bitmapTile : printableBitmaps) {
                        if (presenter.isTileSelected(i)) {
                            ImageFileUtil.storeImage(context, bitmapTile, location);
                            sendImageSavedEmbellishments(i, previewImage, interactiveImageView, useEmbellishments, true);
                            imagesStored++;
                        }
                        i++;
                    }
                }
            } else {
                List<PreviewImage> previewImages = new ArrayList<>();
                // With a collage selected, the current preview image is listed first, followed by
                // all images.
                if (presenter.isCollageOptionSelected()) {
                    previewImages.add(presenter.getCurrentPreviewImage());
                    previewImages.addAll(presenter.getAllImages());
                } else {
                    previewImages.addAll(presenter.getAllImages());
                }

                // imageIndex advances for every listed image, saved or not, and picks the
                // interactive view and the metrics index.
                int imageIndex = 0;
                for (final PreviewImage previewImage : previewImages) {
                    if (isImageReadyToSave(previewImage, savingEditedImages)) {
                        final ImageViewSource interactiveImageView = presenter.getInteractiveImageView(imageIndex);
                        sendImageSavedEmbellishments(imageIndex, previewImage, interactiveImageView, useEmbellishments, false);
                        ImageFileUtil.createAndStoreShareableImageFile(context, previewImage.getImageData(), location);
                        imagesStored++;
                    }
                    imageIndex++;
                }
            }
        } catch (IOException e) {
            return ImagesSavedStates.EXCEPTION_SAVING_IMAGE;
        } finally {
            // Runs on every exit, so the decoded tile source bitmap is recycled after success,
            // failure or early return.
            if (transformedImage != null) transformedImage.recycle();
        }

        // For tiles, the count is the number of selected tiles stored, not images.
        if (imagesStored > 0) {
            metricsManager.sendEventImageSaved(imagesStored);
            return ImagesSavedStates.IMAGES_SAVED;
        }

        return ImagesSavedStates.NO_IMAGES_SAVED;
    }

    /**
     * The action type and collage flag both follow the presenter's collage option, and the total
     * is the size of getAllImages, not the number saved.
     */
    private void sendImageSavedEmbellishments(int index, final PreviewImage previewImage, final ImageViewSource interactiveImageView, final boolean useEmbellishments, boolean isTiled) {
        metricsManager.postEmbellishments(
                index,
                presenter.getCameraSource(),
                presenter.getSharedImageSource(),
                previewImage.getImageData(),
                interactiveImageView,
                presenter.isCollageOptionSelected() ? MetricsManager.MetricsActionType.ACTION_TYPE_SHARE_COLLAGE : MetricsManager.MetricsActionType.ACTION_TYPE_SHARE_SINGLE,
                useEmbellishments,
                isTiled,
                presenter.isCollageOptionSelected(),
                presenter.getAllImages().size());
    }

    /**
     * The image must be downloaded; when savingEditedImages is set it must also be edited,
     * otherwise it must be marked. Example: a downloaded, marked, unedited image is saved only
     * when savingEditedImages is false.
     */
    private boolean isImageReadyToSave(PreviewImage previewImage, boolean savingEditedImages) {
        return previewImage.isDownloaded() && ((savingEditedImages && previewImage.isEdited()) || (!savingEditedImages && previewImage.isMarked()));
    }

    /**
     * Returns false whenever storage is not allowed, after showing the alert.
     */
    public boolean checkPermissions() {
        if (!PermissionUtil.isStorageAllowed(context)) {
            // From TIRAMISU on, READ_MEDIA_IMAGES is asked for instead of WRITE_EXTERNAL_STORAGE.
            // PERMISSION_EXTERNAL_STORAGE_DOWNLOAD is the request code passed along. Returns false
            // whenever storage is not yet allowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                PermissionUtil.createPermissionAlert(activity, Manifest.permission.READ_MEDIA_IMAGES, PreviewActivity.PERMISSION_EXTERNAL_STORAGE_DOWNLOAD);

            } else {
                PermissionUtil.createPermissionAlert(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, PreviewActivity.PERMISSION_EXTERNAL_STORAGE_DOWNLOAD);
            }
            return false;
        }
        return true;
    }

    /**
     * Outcome of saveImage.
     */
    public enum ImagesSavedStates {
        IMAGES_SAVED, NO_IMAGES_SAVED, EXCEPTION_SAVING_IMAGE
    }
}
