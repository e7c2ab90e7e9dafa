package com.hp.impulse.panorama.model;

/**
 * This class is for encapsulating the queueItem, printMetricsData, and shareImageSourceApp that
 * are needed for sharing metrics after an image is printed.
 */
public class ShareImageData {
    /**
     * Holds references as passed; nothing is copied.
     */
    QueueItem queueItem;
    PrintMetricsData printMetricsData;
    /**
     * Kept separately from the queue item's own source app, so the two values can differ.
     */
    String shareImageSourceApp;

    /**
     * Generate a ShareImageData object containing information regarding a printed image
     * to enable sharing on social media.
     *
     * @param queueItem           details of the printed image coming from the queueItem.
     * @param printMetricsData    provides the details from the print job that was requested.
     * @param shareImageSourceApp the source of the image to post.
     */
    public ShareImageData(QueueItem queueItem, PrintMetricsData printMetricsData, String shareImageSourceApp) {
        this.queueItem = queueItem;
        this.printMetricsData = printMetricsData;
        this.shareImageSourceApp = shareImageSourceApp;
    }

    public QueueItem getQueueItem() {
        return queueItem;
    }

    public PrintMetricsData getPrintMetricsData() {
        return printMetricsData;
    }

    public String getShareImageSourceApp() {
        return shareImageSourceApp;
    }
}
