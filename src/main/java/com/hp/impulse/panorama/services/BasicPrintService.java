/*
 * Turns one print job's data into JPEG bytes for a Sprocket printer. The place name is added, a
 * bitmap is built and optionally rotated a quarter turn. It is then compressed at the target
 * device's level and stored back on the same data object, which is returned. Adding the place name
 * and building the bitmap are inherited from PreprocessPrintService.
 */
package com.hp.impulse.panorama.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.interfaces.PreprocessPrintServiceCallback;
import com.hp.impulse.panorama.util.ImageUtil;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceType;

public class BasicPrintService extends PreprocessPrintService
{

    /**
     * Instantiates a new basic print service.
     *
     * @param context the context
     * @param targetDevice the target device
     * @param listener the listener
     */
    public BasicPrintService(Context context, SprocketDevice targetDevice, PreprocessPrintServiceListener listener)
    {
        super(context, targetDevice, listener);
    }

    /**
     * Adds the image place name to the data and creates the bitmap to print.
     *
     * @param preprocessPrintServiceData the data to prepare
     * @return the bitmap to print
     * @throws PreprocessPrintServiceException
     */
    Bitmap preprocessAndGatherBitmap(PreprocessPrintServiceData preprocessPrintServiceData) throws PreprocessPrintServiceException
    {
        // The place name is added first so that createPrintBitmap works from the updated data.
        addImagePlaceName(preprocessPrintServiceData);
        return createPrintBitmap(preprocessPrintServiceData);
    }

    /**
     * Falls back to DEFAULT_COMPRESSION when there is no target device or it reports no type, so
     * the device type is only read when present.
     */
    int getCompression() {
        return (getTargetDevice() == null || getTargetDevice().getDeviceType() == null) ? SprocketDeviceType.DEFAULT_COMPRESSION : getTargetDevice().getDeviceType().getPrintCompression();
    }

    @Override protected PreprocessPrintServiceData processData(PreprocessPrintServiceData preprocessPrintServiceData, ProgressReporter progressReporter) throws PreprocessPrintServiceException
    {
        final Bitmap bitmap = preprocessAndGatherBitmap(preprocessPrintServiceData);
        // When paper_length is below 2 the bitmap is rotated 90 degrees before compression, so a
        // 640x480 bitmap is sent as 480x640.
        if (ApplicationController.paper_length < 2)
        {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            // Filtering is on for the rotated copy, and the unrotated bitmap is not what gets
            // compressed.
            Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            preprocessPrintServiceData.setPrintableBytes(ImageUtil.compressBitmapsToJPEG(rotateBitmap, getCompression()));
        }
        else
        {
            preprocessPrintServiceData.setPrintableBytes(ImageUtil.compressBitmapsToJPEG(bitmap, getCompression()));
        }
        // Returns the same instance that was passed in, now carrying the printable bytes.
        return preprocessPrintServiceData;
    }

    @Override protected void processAllData(final PreprocessPrintServiceData[] dataSet, final ProgressReporter progressReporter, PreprocessPrintServiceCallback callback) throws PreprocessPrintServiceException
    {
    }

}
