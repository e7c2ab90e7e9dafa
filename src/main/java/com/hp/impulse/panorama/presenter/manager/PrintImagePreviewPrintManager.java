/*
 * Builds print jobs for the preview-print screen, from either the selected images or the selected
 * tiles of a single image. processImages and sendTilesToPrint gather PreprocessPrintServiceData
 * entries, one for each chosen image or tile, and pass them to a newly made BasicPrintService
 * together with the caller's listener. managePrintToFileOrPrinter turns processed entries into a
 * shared-queue submission, stored files, or QueueItems handed to presenter.print. It relies on the
 * device field set by processImages or sendTilesToPrint, so one of those must run before it. The
 * remaining checks delegate to PermissionUtil and PrintUtils.
 */
package com.hp.impulse.panorama.presenter.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.Toast;

import com.hp.impulse.panorama.activity.PreviewPrintActivity;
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
import com.hp.impulse.panorama.presenter.PreviewPrintPresenter;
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
 * Keeps the activity for the location permission request; toasts, storage and feature flags use
 * the application context.
 */
public class PrintImagePreviewPrintManager {

    /**
     * Copy count forced on tiled jobs.
     */
    private static final int ONE_COPY = 1;
    private Context context;
    private PreviewPrintPresenter presenter;
    /**
     * Set by processImages and sendTilesToPrint, and read by managePrintToFileOrPrinter for the
     * device's address and type; null before either has run.
     */
    private SprocketDevice device;
    private MetricsManager metricsManager;

    private Activity activity;
    /**
     * Each processing call swaps in a new service instance tied to that call's device and
     * listener.
     */
    private PreprocessPrintService preprocessPrintService;

    public PrintImagePreviewPrintManager(
            Activity activity, PreviewPrintPresenter presenter, MetricsManager metricsManager) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.presenter = presenter;
        this.metricsManager = metricsManager;
    }

    /**
     * Below Android M, or when fine location is already granted, this returns true without
     * prompting.
     */
    public boolean checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtil.isAllowed(Manifest.permission.ACCESS_FINE_LOCATION, context)) {
                // A new request is made on the first attempt or when a rationale should be shown.
                // After a permanent denial the user is sent toward settings. The activity receives
                // request code PERMISSION_LOCATION with the result.
                return PermissionUtil.checkPermissionsWithStoreUtil(
                        activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PreviewPrintActivity.PERMISSION_LOCATION);
            }
        }
        return true;
    }

    /**
     * Sends only marked and downloaded images, filtered in getPreProcessData, to a new service
     * running in the given mode; an empty selection yields an empty array.
     */
    public void processImages(
            SprocketDevice device,
            ArrayList<PreviewImage> imagesList,
            PreprocessPrintService.PreprocessPrintServiceListener listener,
            PreprocessPrintService.Mode mode) {
        this.device = device;
        ArrayList<PreprocessPrintServiceData> preProcessDatas = getPreProcessData(imagesList);
        preprocessPrintService = getPrintService(device, listener);
        preprocessPrintService.setMode(mode);
        preprocessPrintService.processImages(
                preProcessDatas.toArray(new PreprocessPrintServiceData[preProcessDatas.size()]));
    }

    /**
     * In guest mode the whole batch goes to the shared queue, and the print-to-file flag and the
     * type logic are ignored. Otherwise one queue id generated here groups all items of the call.
     */
    public void managePrintToFileOrPrinter(
            List<PreprocessPrintServiceData> preProcessData,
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

            // The checks run in the order tile, multi selection, copies above one, collage,
            // single, and the first match wins. Example: a multi selection with copies 2 is
            // MULTI_SELECTION, and a tiled job is sent with 1 copy whatever was requested.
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
                // When printing to file is on, bytes are written out instead of queued, which
                // leaves queueItems empty.
                if (printToFile) {
                    dbgPrintToFile(ppsd.getPrintableBytes());
                } else {
                    String altSourceInfo = ppsd.getImageData().alternateSourceInfo;
                    // Falls back to the presenter's shared image source when the image carries no
                    // alternate source info.
                    if (altSourceInfo == null) {
                        altSourceInfo = presenter.getSharedImageSource();
                    }
                    QueueItem queueItem =
                            new QueueItem(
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

            // Nothing is sent when every entry was written to a file or no entries were given.
            if (queueItems.size() != 0) presenter.print(device, queueItems);
        }
    }

    /**
     * Logs a storage failure instead of rethrowing it, so the remaining images are still handled;
     * a toast follows each stored image.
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
     * TileMode.FOUR gives a four-tile cut; every other value, null included, gives nine. If
     * building throws IOException, null comes back after logging, and sendTilesToPrint reads
     * size() from its list.
     */
    public ArrayList<Bitmap> createTilesBitmaps(
            Bitmap rotated, PreviewFragment.TileMode tileMode, double width, double height) {
        ArrayList<Bitmap> printableBitmaps = null;
        try {
            printableBitmaps =
                    (tileMode == PreviewFragment.TileMode.FOUR)
                            ? ImageUtil.buildPrintableTileBitmap(rotated, Constants.TILE_OF_FOUR, width, height)
                            : ImageUtil.buildPrintableTileBitmap(rotated, Constants.TILE_OF_NINE, width, height);
        } catch (IOException e) {
            Log.e("SPROCKET_LOG", "Impossible to print tiles: " + e.getMessage());
        }

        return printableBitmaps;
    }

    /**
     * Walks every tile but queues only those the presenter reports as selected; tileNumber counts
     * all tiles, so it always indexes printableBitmaps directly.
     */
    public void sendTilesToPrint(
            SprocketDevice device,
            ArrayList<Bitmap> printableBitmaps,
            ImageViewSource interactiveImageView,
            PreviewImage previewImage,
            PreprocessPrintService.PreprocessPrintServiceListener listener) {
        this.device = device;
        final ArrayList<PreprocessPrintServiceData> preprocessPrintServiceDataToProcess =
                new ArrayList<>();
        for (int tileNumber = 0; tileNumber < printableBitmaps.size(); tileNumber++) {
            if (presenter.isTileSelected(tileNumber)) {
                // Each tile gets its own ImageData built from the preview image's data, so the
                // rotation flag set below applies to that tile only.
                final ImageData data = new ImageData(previewImage.getImageData());
                // Nine-tile mode marks tiles 6 to 8 as rotated, four-tile mode marks tiles 2 and
                // 3, and any other mode keeps the image's flag. Example: in four-tile mode tile 1
                // is not rotated, tile 3 is.
                final boolean isRotated =
                        presenter.getCurrentPreviewFragment().isTileModeNine()
                                ? (tileNumber >= 6)
                                : (presenter.getCurrentPreviewFragment().isTileModeFour()
                                        ? (tileNumber >= 2)
                                        : data.isRotated);
                data.isRotated = isRotated;
                // Every tile takes the metrics at index 0, or new empty metrics if that lookup
                // returns null.
                EmbellishmentsMetricsData metricsData = metricsManager.getEmbellishmentsMetricsData(0);
                if (metricsData == null) {
                    metricsData = new EmbellishmentsMetricsData();
                }
                // The interactive view must be non-null here; getPreProcessData, by contrast,
                // accepts a missing view.
                metricsData.setRotated(interactiveImageView.isRotated());
                metricsData.setResized(interactiveImageView.isResized());
                metricsData.setReset(interactiveImageView.isReset());

                PreprocessPrintServiceData ppsData =
                        new PreprocessPrintServiceData(
                                data, interactiveImageView, printableBitmaps.get(tileNumber), metricsData);
                preprocessPrintServiceDataToProcess.add(ppsData);
            }
        }
        // No mode is set on this service, and the list goes in as a List rather than as an array.
        preprocessPrintService = getPrintService(device, listener);
        preprocessPrintService.processImages(preprocessPrintServiceDataToProcess);
    }

    /**
     * The loop index is used for the view and metrics lookups, so it reflects the position in
     * imagesList even when earlier images were skipped.
     */
    private ArrayList<PreprocessPrintServiceData> getPreProcessData(ArrayList<PreviewImage> imagesList) {
        ArrayList<PreprocessPrintServiceData> preProcessDatas = new ArrayList<>();
        for (int i = 0; i < imagesList.size(); i++) {
            final PreviewImage previewImage = imagesList.get(i);
            if (previewImage.isMarked() && previewImage.isDownloaded()) {
                final ImageViewSource iv = presenter.getInteractiveImageView(i);
                final ImageData data = previewImage.getImageData();
                EmbellishmentsMetricsData metricsData = presenter.getEmbellishmentsMetricsData(i);
                if (metricsData == null) {
                    metricsData = new EmbellishmentsMetricsData();
                }
                // Without a view, all three edit flags are false.
                metricsData.setRotated(iv != null && iv.isRotated());
                metricsData.setResized(iv != null && iv.isResized());
                metricsData.setReset(iv != null && iv.isReset());
                // Entries built here carry the presenter's internal event and no bitmap, which
                // differs from the tile entries.
                preProcessDatas.add(
                        new PreprocessPrintServiceData(
                                data, iv, metricsData, presenter.getInternalEvent()));
            }
        }

        return preProcessDatas;
    }

    /**
     * Single place where services are created; every call returns a new BasicPrintService.
     */
    private PreprocessPrintService getPrintService(
            SprocketDevice device, PreprocessPrintService.PreprocessPrintServiceListener listener) {
        return new BasicPrintService(context, device, listener);
    }

    public boolean isBluetoothEnabled() {
        return PrintUtils.isBluetoothEnabled();
    }

    public boolean hasPrinter(List<Printer> printerDevices) {
        return PrintUtils.hasPrinter(printerDevices);
    }
}
