/*
 * Turns preview images into print jobs, either whole selected images or the selected tiles of one
 * image cut into a grid. processImages and sendTilesToPrint each build a list of
 * PreprocessPrintServiceData, with one entry per chosen image or tile, and pass it to a new
 * BasicPrintService along with the caller's listener. managePrintToFileOrPrinter takes processed
 * data and sends it to the shared queue, to files, or to presenter.print as QueueItems. It reads
 * the device field, which only processImages and sendTilesToPrint set, so one of them has to run
 * first. The permission, Bluetooth and printer checks delegate to utility classes.
 */
package com.hp.impulse.panorama.presenter.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.hp.impulse.panorama.activity.PreviewActivity;
import com.hp.impulse.panorama.controller.FeaturesController;
import com.hp.impulse.panorama.exception.StoreImageException;
import com.hp.impulse.panorama.fragment.PreviewFragment;
import com.hp.impulse.panorama.imagesource.CameraSource;
import com.hp.impulse.panorama.imagesource.ImageData;
import com.hp.impulse.panorama.interfaces.ImageViewSource;
import com.hp.impulse.panorama.model.EmbellishmentsMetricsData;
import com.hp.impulse.panorama.model.PreviewImage;
import com.hp.impulse.panorama.model.Printer;
import com.hp.impulse.panorama.model.QueueItem;
import com.hp.impulse.panorama.presenter.PreviewPresenter;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.services.BasicPrintService;
import com.hp.impulse.panorama.services.PreprocessPrintService;
import com.hp.impulse.panorama.services.PreprocessPrintServiceData;
import com.hp.impulse.panorama.util.Constants;
import com.hp.impulse.panorama.util.ImageFileUtil;
import com.hp.impulse.panorama.util.ImageUtil;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.PermissionUtil;
import com.hp.impulse.panorama.util.PrintUtils;
import com.hp.impulse.panorama.util.SharedQueueUtil;
import com.hp.impulselib.device.SprocketDevice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is used only for the location permission request; toasts, storage and feature
 * lookups use its application context.
 */
public class PrintImageManager {

    /**
     * Copy count forced on tiled jobs, whatever count the caller passed in.
     */
    private static final int ONE_COPY = 1;
    private Context context;
    private PreviewPresenter presenter;
    /**
     * Printer chosen by the last processImages or sendTilesToPrint call.
     * managePrintToFileOrPrinter reads its address and type, so it is null until one of those has
     * run.
     */
    private SprocketDevice device;
    private MetricsManager metricsManager;

    private Activity activity;
    /**
     * Replaced by a new instance on every processing call, built from that call's device and
     * listener.
     */
    private PreprocessPrintService preprocessPrintService;

    public PrintImageManager(Activity activity, PreviewPresenter presenter, MetricsManager metricsManager) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.presenter = presenter;
        this.metricsManager = metricsManager;
    }

    /**
     * Returns true at once below Android M or when fine location is already granted; otherwise the
     * request helper's result is returned.
     */
    public boolean checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtil.isAllowed(Manifest.permission.ACCESS_FINE_LOCATION, context)) {
                // The permission is requested on the first attempt or when a rationale should be
                // shown. After a permanent denial the user gets an alert pointing to settings.
                // PERMISSION_LOCATION is the request code the activity receives with the result.
                return PermissionUtil.checkPermissionsWithStoreUtil(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PreviewActivity.PERMISSION_LOCATION);
            }
        }
        return true;
    }

    /**
     * Only images that are both marked and downloaded reach the service, by way of
     * getPreProcessData. If none qualify, the service still gets an empty array.
     */
    public void processImages(SprocketDevice device, ArrayList<PreviewImage> imagesList, PreprocessPrintService.PreprocessPrintServiceListener listener, PreprocessPrintService.Mode mode) {
        this.device = device;
        ArrayList<PreprocessPrintServiceData> preProcessDatas = getPreProcessData(imagesList);
        preprocessPrintService = getPrintService(device, listener);
        preprocessPrintService.setMode(mode);
        preprocessPrintService.processImages(preProcessDatas.toArray(new PreprocessPrintServiceData[preProcessDatas.size()]));

    }

    /**
     * Guest mode wins over everything, including the print-to-file flag: the whole batch goes to
     * the shared queue and no QueueItems are built. Otherwise every item from one call shares a
     * single print queue id.
     */
    public void managePrintToFileOrPrinter(List<PreprocessPrintServiceData> preProcessData,
                                           int copies,
                                           boolean isMultiSelection,
                                           boolean isTiledImage,
                                           boolean isCollage,
                                           int totalImages,
                                           final CameraSource source) {
        boolean printToFile = FeaturesController.get().isPrintToFile(context);
        boolean guestModeActive = SharedQueueUtil.isGuestModeActive(context);
        if (guestModeActive) {
            presenter.sharedQueuePrint(context, preProcessData, source);
        } else {
            String printQueueId = PrintUtils.getUniquePrintQueueId();
            QueueItem.QueueItemType queueItemType = null;

            // The first matching flag decides the type, in the order tile, multi selection,
            // several copies, collage, single. Example: a collage with copies 3 becomes COPIES,
            // while a tiled job with copies 3 becomes TILE and is queued with 1 copy.
            if (isTiledImage) {
                queueItemType = QueueItem.QueueItemType.TILE;
                copies = ONE_COPY;
            } else if (isMultiSelection) {
                queueItemType = QueueItem.QueueItemType.MULTI_SELECTION;
            } else if (copies > 1) {
                queueItemType = QueueItem.QueueItemType.COPIES;
            } else if (isCollage) {
                queueItemType = QueueItem.QueueItemType.COLLAGE;
            } else {
                queueItemType = QueueItem.QueueItemType.SINGLE_SELECTION;
            }

            ArrayList<QueueItem> queueItems = new ArrayList<>();
            for (PreprocessPrintServiceData ppsd : preProcessData) {
                // With print-to-file on, each image's bytes are stored and nothing is queued, so
                // the list stays empty and presenter.print is not called.
                if (printToFile) {
                    dbgPrintToFile(ppsd.getPrintableBytes());
                } else {
                    String altSourceInfo = ppsd.getImageData().alternateSourceInfo;
                    // An image with no source info of its own falls back to the shared image
                    // source that the presenter holds.
                    if (altSourceInfo == null) {
                        altSourceInfo = presenter.getSharedImageSource();
                    }
                    QueueItem queueItem = new QueueItem(
                            context,
                            ppsd.getPrintableBytes(),
                            copies,
                            ppsd.getEmbellishmentData(),
                            source,
                            printQueueId,
                            queueItemType,
                            altSourceInfo,
                            ppsd.getMetricsData(),
                            ppsd.getImageData().isVideo,
                            ppsd.getImageData().getImageSourceId(),
                            ppsd.getImageData().isRotated,
                            device.getAddress(),
                            device.getDeviceType(),
                            isCollage,
                            totalImages,
                            ppsd.getImageData().getIsTagged(),
                            ppsd.getImageData().getSocialMediaMetrics());
                    queueItems.add(queueItem);
                }
            }

            // Skipped when the input was empty or every image went to a file.
            if (queueItems.size() != 0)
                presenter.print(device, queueItems);
        }
    }

    /**
     * A storage failure is only logged, so the loop in managePrintToFileOrPrinter goes on with the
     * next image. Each successful store shows its own toast.
     */
    private void dbgPrintToFile(byte[] printableBitmap) {
        try {
            ImageFileUtil.storeImage(context, printableBitmap);
            Toast.makeText(context, "Printed image to file", Toast.LENGTH_SHORT).show();
        } catch (StoreImageException e) {
            Log.e("SPROCKET_LOG", "Error printing to file: " + e.getMessage());
        }
    }

    /**
     * Any mode other than FOUR, null included, is cut as TILE_OF_NINE. On IOException the error is
     * logged and null is returned, and sendTilesToPrint calls size() on the list it receives.
     */
    public ArrayList<Bitmap> createTilesBitmaps(Bitmap rotated, PreviewFragment.TileMode tileMode,
                                     double width, double height ){
        ArrayList<Bitmap> printableBitmaps = null;
        try {
            printableBitmaps = (tileMode == PreviewFragment.TileMode.FOUR)?
                    ImageUtil.buildPrintableTileBitmap(rotated, Constants.TILE_OF_FOUR, width, height):
                    ImageUtil.buildPrintableTileBitmap(rotated, Constants.TILE_OF_NINE, width, height);
        } catch (IOException e) {
            Log.e("SPROCKET_LOG", "Impossible to print tiles: " + e.getMessage());
        }

        return printableBitmaps;
    }

    /**
     * Adds one entry for each tile the presenter reports as selected, in tile order. Unselected
     * tiles still advance tileNumber, so each index keeps matching its position in
     * printableBitmaps.
     */
    public void sendTilesToPrint(SprocketDevice device, ArrayList<Bitmap> printableBitmaps,
                                 ImageViewSource interactiveImageView, PreviewImage previewImage,
                                 PreprocessPrintService.PreprocessPrintServiceListener listener) {
        this.device = device;
        final ArrayList<PreprocessPrintServiceData> preprocessPrintServiceDataToProcess = new ArrayList<>();
        for (int tileNumber = 0; tileNumber < printableBitmaps.size(); tileNumber++) {
            if (presenter.isTileSelected(tileNumber)) {
                // A new ImageData is built for each tile, so its isRotated can be set for that
                // tile alone.
                final ImageData data = new ImageData(previewImage.getImageData());
                // In nine-tile mode, tiles 6 to 8 are marked rotated; in four-tile mode, tiles 2
                // and 3; otherwise the image's own flag stays. Example: tile 7 of nine is rotated,
                // tile 5 is not.
                final boolean isRotated = presenter.getCurrentPreviewFragment().isTileModeNine()?(tileNumber >= 6):
                        (presenter.getCurrentPreviewFragment().isTileModeFour() ? (tileNumber >= 2): data.isRotated);
                data.isRotated = isRotated;
                // Every tile gets the metrics at index 0 from the metrics manager, or empty
                // metrics when there are none.
                EmbellishmentsMetricsData metricsData = metricsManager.getEmbellishmentsMetricsData(0);
                if(metricsData == null) {
                    metricsData = new EmbellishmentsMetricsData();
                }
                // The interactive view is dereferenced without a null check here, unlike
                // getPreProcessData, which treats a missing view as unedited.
                metricsData.setRotated(interactiveImageView.isRotated());
                metricsData.setResized(interactiveImageView.isResized());
                metricsData.setReset(interactiveImageView.isReset());

                PreprocessPrintServiceData ppsData = new PreprocessPrintServiceData(
                        data,
                        interactiveImageView,
                        printableBitmaps.get(tileNumber),
                        metricsData);
                preprocessPrintServiceDataToProcess.add(ppsData);
            }
        }
        // Unlike processImages, no mode is set on the new service, and the list is passed directly
        // instead of as an array.
        preprocessPrintService = getPrintService(device, listener);
        preprocessPrintService.processImages(preprocessPrintServiceDataToProcess);
    }

    /**
     * Index i selects both the interactive view and the metrics, so it is the position in
     * imagesList, skipped images included.
     */
    private ArrayList<PreprocessPrintServiceData> getPreProcessData(ArrayList<PreviewImage> imagesList) {
        ArrayList<PreprocessPrintServiceData> preProcessDatas = new ArrayList<>();
        for (int i = 0; i < imagesList.size(); i++) {
            final PreviewImage previewImage = imagesList.get(i);
            if (previewImage.isMarked() && previewImage.isDownloaded()) {
                final ImageViewSource iv = presenter.getInteractiveImageView(i);
                final ImageData data = previewImage.getImageData();
                EmbellishmentsMetricsData metricsData = presenter.getEmbellishmentsMetricsData(i);
                if(metricsData == null) {
                    metricsData = new EmbellishmentsMetricsData();
                }
                // A missing view counts as not rotated, not resized and not reset.
                metricsData.setRotated(iv != null && iv.isRotated());
                metricsData.setResized(iv != null && iv.isResized());
                metricsData.setReset(iv != null && iv.isReset());
                // No bitmap is passed here, unlike the tile path, and the presenter's internal
                // event is attached to each entry.
                preProcessDatas.add(
                        new PreprocessPrintServiceData(
                        data,
                        iv,
                        metricsData,
                        presenter.getInternalEvent()
                        ));
            }
        }

        return preProcessDatas;
    }

    /**
     * Both processing paths get their service here, so each call yields a fresh BasicPrintService.
     */
    private PreprocessPrintService getPrintService(SprocketDevice device, PreprocessPrintService.PreprocessPrintServiceListener listener) {
        return new BasicPrintService(context, device, listener);
    }


    public boolean isBluetoothEnabled() {
        return PrintUtils.isBluetoothEnabled();
    }

    public boolean hasPrinter(List<Printer> printerDevices) {
        return PrintUtils.hasPrinter(printerDevices);
    }
}
