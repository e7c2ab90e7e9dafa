/*
 * Saves preview images to storage and reports each save to metrics. saveImage first asks the
 * presenter whether the current preview is tiled. If it is, the first image's transformed bitmap
 * is split into four or nine tiles and only the selected tiles are stored. Otherwise every ready
 * image is stored, with the current collage image placed first when collage is selected.
 * checkPermissions is separate: it shows a storage permission alert and returns false when access
 * is missing.
 */
package com.hp.impulse.panorama.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Build;

import com.hp.impulse.panorama.activity.PreviewPrintActivity;
import com.hp.impulse.panorama.fragment.PreviewFragment;
import com.hp.impulse.panorama.interfaces.ImageViewSource;
import com.hp.impulse.panorama.model.PreviewImage;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.util.Constants;
import com.hp.impulse.panorama.util.ImageFileUtil;
import com.hp.impulse.panorama.util.ImageUtil;
import com.hp.impulse.panorama.util.PermissionUtil;

import java.io.IOException;
import java.util.ArrayList;

public class SaveImagePreviewPrintManager {
    private Context context;
    private Activity activity;
    private PreviewPrintPresenter presenter;
    private MetricsManager metricsManager;

    public SaveImagePreviewPrintManager(Activity activity, PreviewPrintPresenter presenter, MetricsManager metricsManager){

        this.activity = activity;
        // The application context is used for file and permission calls; the activity is still
        // kept because the permission alert needs it.
        this.context = activity.getApplicationContext();
        this.presenter = presenter;
        this.metricsManager = metricsManager;

    }

    /**
     * Returns IMAGES_SAVED when at least one image or tile was stored, NO_IMAGES_SAVED when
     * nothing was ready or selected, and EXCEPTION_SAVING_IMAGE on IOException. Metrics get one
     * embellishment post per saved item plus one count event.
     */
    public ImagesSavedStates saveImage(boolean prepareForShare, boolean isDialogShare, Location location) {

        // if tiled, current image stored as tiled
        // else if collage mode, current image saved as versatile, then other images stored as singles
        // else all images stored as singles, or derivatives

        int selectedCount = 0;
        Bitmap original = null;

        try{

            if(presenter.getCurrentPreviewFragment().hasTiles()) { // tiled

                PreviewImage previewImage = presenter.getAllImages().get(0);
                // decodeFile receives the transformed bitmap reference's toString and decodes the
                // full image. Only this bitmap is recycled in finally, whatever the outcome.
                original = BitmapFactory.decodeFile(previewImage.getImageData().getTransformedBitmap().toString());

                if(isImageReadyToSave(previewImage, prepareForShare)) {
                    ImageViewSource imageViewSource = presenter.getCurrentImageViewSource();
                    ArrayList<Bitmap> bitmapTiles;

                    // FOUR uses TILE_OF_FOUR; every other tile mode uses TILE_OF_NINE.
                    if(presenter.getCurrentPreviewFragment().getTileMode() == PreviewFragment.TileMode.FOUR){
                        bitmapTiles = ImageUtil.buildPrintableTileBitmap(original, Constants.TILE_OF_FOUR);
                    } else {
                        bitmapTiles = ImageUtil.buildPrintableTileBitmap(original,Constants.TILE_OF_NINE);
                    }

                    for(int i = 0; i < bitmapTiles.size(); i++) {
                        // Tile index i matches the presenter's selection index. Example: with nine
                        // tiles and tiles 0 and 4 selected, two files are stored and selectedCount
                        // ends at 2.
                        if(presenter.isTileSelected(i)){
                            ImageFileUtil.storeImage(context, bitmapTiles.get(i), location);
                            sendImageSavedEmbellishments(i, previewImage, imageViewSource, isDialogShare, true);
                            selectedCount++;
                        }
                    }
                }
            } else { // not tiled, single or versatile tiles
                ArrayList<PreviewImage> list = new ArrayList<>();

                // In collage mode the current image goes ahead of all images. The list index,
                // which is also passed to getInteractiveImageView and the embellishment post,
                // therefore starts at that collage image.
                if(presenter.isCollageOptionSelected()) {
                    list.add(presenter.getCurrentPreviewImage());
                }

                list.addAll(presenter.getAllImages());

                for(int i = 0; i < list.size(); i++) {
                    PreviewImage previewImage = list.get(i);

                    if(isImageReadyToSave(previewImage, prepareForShare)) {
                        // The embellishment post happens before the file is written, so it has
                        // already been sent if storing then throws IOException.
                        sendImageSavedEmbellishments(i, previewImage, presenter.getInteractiveImageView(i), isDialogShare, false);

                        ImageFileUtil.createAndStoreShareableImageFile(
                                context, previewImage.getImageData(), location);
                        selectedCount++;
                    }
                }
            }


            if (selectedCount > 0) {
                metricsManager.sendEventImageSaved(selectedCount);
                return ImagesSavedStates.IMAGES_SAVED;
            } else {
                return ImagesSavedStates.NO_IMAGES_SAVED;
            }

        } catch (IOException e) {
            e.printStackTrace();
            return ImagesSavedStates.EXCEPTION_SAVING_IMAGE;
        } finally {
            // Needed only on the tiled path; the non-tiled path never decodes a bitmap.
            if (original != null ) {
                original.recycle();
            }
        }
    }

    /**
     * The action type and the collage flag both follow the presenter's collage option at call
     * time. The count passed is the size of getAllImages, not the number of items saved.
     */
    private void sendImageSavedEmbellishments (int i, PreviewImage previewImage, ImageViewSource imageViewSource, boolean dialogShare, boolean isTiled) {
        metricsManager.postEmbellishments(i, presenter.getCameraSource(),
                presenter.getSharedImageSource(), previewImage.getImageData(),
                imageViewSource, presenter.isCollageOptionSelected() ? MetricsManager.MetricsActionType.ACTION_TYPE_SHARE_COLLAGE : MetricsManager.MetricsActionType.ACTION_TYPE_SHARE_SINGLE,
                dialogShare, isTiled, presenter.isCollageOptionSelected(), presenter.getAllImages().size());

    }

    private boolean isImageReadyToSave(PreviewImage previewImage, boolean prepareForShare) {
        // Example: a downloaded image that is marked but not edited is saved when prepareForShare
        // is false and skipped when it is true.
        return previewImage.isDownloaded() && ((prepareForShare && previewImage.isEdited()) || (!prepareForShare && previewImage.isMarked()));
    }

    public boolean checkPermissions() {
        if (!PermissionUtil.isStorageAllowed(context)) {
            // From TIRAMISU on, READ_MEDIA_IMAGES is requested; older versions request
            // WRITE_EXTERNAL_STORAGE. Both use the same request code.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                PermissionUtil.createPermissionAlert(activity, Manifest.permission.READ_MEDIA_IMAGES, PreviewPrintActivity.PERMISSION_EXTERNAL_STORAGE_DOWNLOAD);
            }
            else {
                PermissionUtil.createPermissionAlert(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, PreviewPrintActivity.PERMISSION_EXTERNAL_STORAGE_DOWNLOAD);
            }

            // False only reports that access was missing at call time; the alert's outcome arrives
            // later under that request code.
            return false;
        }
        return true;
    }

    public enum ImagesSavedStates {
        IMAGES_SAVED,
        NO_IMAGES_SAVED,
        EXCEPTION_SAVING_IMAGE
    }
}
