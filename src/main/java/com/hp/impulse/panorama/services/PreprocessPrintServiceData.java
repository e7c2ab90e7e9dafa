/*
 * Carries one image through print preparation. The constructor fixes the source image, its view
 * source, an optional ready bitmap, the embellishment metrics and an optional album event. A
 * preparing service later stores the result through setPrintableBytes. Both public constructors
 * delegate to the private one, so a caller can never supply both a bitmap and an internal event:
 * the unused one is always null. The metrics list starts empty and is handed out live, so callers
 * fill it through getMetricsData.
 */
package com.hp.impulse.panorama.services;

import android.graphics.Bitmap;

import com.hp.impulse.panorama.imagesource.ImageData;
import com.hp.impulse.panorama.interfaces.ImageViewSource;
import com.hp.impulse.panorama.model.EmbellishmentsMetricsData;
import com.hp.impulse.panorama.model.gsf.InternalEvent;
import com.hp.impulse.panorama.model.metrics.MetricsData;

import java.util.ArrayList;
import java.util.List;

/**
 * One image on its way to the printer: what the user chose and did to it, and, once prepared by
 * a PreprocessPrintService, the bytes to print.
 */
public class PreprocessPrintServiceData {

    private final ImageData imageData;
    private final ImageViewSource imageViewSource;
    private final Bitmap bitmap;
    private final EmbellishmentsMetricsData embellishmentData;
    private final InternalEvent internalEvent;
    /**
     * getMetricsData returns this list itself, not a copy, so entries added through the getter
     * stay on this object; it is never null.
     */
    private final List<MetricsData> metricsData = new ArrayList<>();
    /**
     * The only mutable field; it is null until setPrintableBytes runs, so getPrintableBytes
     * returns null before preparation.
     */
    private byte[] printableBytes;

    public PreprocessPrintServiceData(ImageData imageData, ImageViewSource imageViewSource,
                                      EmbellishmentsMetricsData embellishmentData, InternalEvent internalEvent) {
        // The bitmap stays null on this path; internalEvent may also be null when no album is
        // active.
        this(imageData, imageViewSource, null, embellishmentData, internalEvent);
    }

    /**
     * @param bitmap the image to print as it is, e.g. one tile of a tiled photo
     */
    public PreprocessPrintServiceData(ImageData imageData, ImageViewSource imageViewSource, Bitmap bitmap,
                                      EmbellishmentsMetricsData embellishmentData) {
        // internalEvent is always null here, so getInternalEvent reports no album for data built
        // from a bitmap.
        this(imageData, imageViewSource, bitmap, embellishmentData, null);
    }

    private PreprocessPrintServiceData(ImageData imageData, ImageViewSource imageViewSource, Bitmap bitmap,
                                       EmbellishmentsMetricsData embellishmentData, InternalEvent internalEvent) {
        this.imageData = imageData;
        this.imageViewSource = imageViewSource;
        this.bitmap = bitmap;
        this.embellishmentData = embellishmentData;
        this.internalEvent = internalEvent;
    }

    public ImageData getImageData() {
        return imageData;
    }

    /**
     * Like getBitmap and getInternalEvent, this is package-private, so only classes in the
     * services package can read it.
     */
    ImageViewSource getImageViewSource() {
        return imageViewSource;
    }

    Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * The shared album the image is printed for, null when none is active.
     */
    InternalEvent getInternalEvent() {
        return internalEvent;
    }

    public EmbellishmentsMetricsData getEmbellishmentData() {
        return embellishmentData;
    }

    public List<MetricsData> getMetricsData() {
        return metricsData;
    }

    public byte[] getPrintableBytes() {
        return printableBytes;
    }

    public void setPrintableBytes(byte[] printableBytes) {
        this.printableBytes = printableBytes;
    }
}
