/*
 * Downloads a batch of images to caller-chosen file paths, with at most ten running at once.
 * Callers queue items with add and then call start. Each finished download removes itself from the
 * in-flight list, reports percent progress and pulls the next queued item. Once nothing is queued
 * or in flight, completion is reported. The first failure cancels all in-flight downloads, empties
 * both collections and reports the error.
 */
package com.hp.impulse.panorama.cloudAssets;

import com.hp.impulse.panorama.util.ImageFileUtil;
import com.hp.impulse.panorama.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DownloadAssetManager {
    /**
     * Scale for progress values and the value reported when the batch finishes.
     */
    public static final int COMPLETED = 100;
    /**
     * Queue length captured by start and used as the progress denominator, so items added later
     * push the count past it.
     */
    int queueSize;
    DownloadAssetManagerCallback downloadAssetManagerCallback;
    ConcurrentLinkedQueue<DownloadAssetItem> queue = new ConcurrentLinkedQueue<>();
    /**
     * Items whose download is running. It is a plain list, and the completion callbacks that
     * change it arrive on the main thread.
     */
    List<DownloadAssetItem> downloading = new ArrayList<>();

    final int MAXIMUM_SIMULTANEOUS_DOWNLOADS = 10;
    /**
     * showToast is true on every 20th finished item, counted from the batch start.
     */
    final int NUMBER_OF_DOWNLOADS_BETWEEN_UPDATES = 20;

    /**
     * Counts only items still waiting, not those in flight.
     */
    public int getQueueSize() {
        return queue.size();
    }

    /**
     * Only enqueues; nothing downloads until start runs or a running batch reaches this item.
     */
    public void add(String outputFile, String url, DownloadAssetItemCallback downloadAssetItemCallback) {
        queue.add(new DownloadAssetItem(outputFile, url, downloadAssetItemCallback));
    }

    /**
     * The callback is stored before any download begins because every completion path uses it. On
     * an empty queue the loop still runs once, finds nothing and reports 100 and onSuccess at
     * once.
     */
    public void start(DownloadAssetManagerCallback downloadAssetManagerCallback) {
        this.downloadAssetManagerCallback = downloadAssetManagerCallback;
        Log.d("SPROCKET_LOG", "DownloadAssetManager:beforeStart");
        queueSize = queue.size();
        for (int i = 0; i <= Math.min(MAXIMUM_SIMULTANEOUS_DOWNLOADS, queueSize); i++) {
            downloadNext();
        }
    }

    private void downloadNext() {
        synchronized (this) {
            // Extra calls return here once ten items are in flight, so the start loop cannot
            // exceed the limit.
            if (downloading.size() >= MAXIMUM_SIMULTANEOUS_DOWNLOADS) return;
        }
        Log.d("SPROCKET_LOG", "DownloadAssetManager:downloadNext: " + downloading.size() + "/" + queue.size());
        DownloadAssetItem downloadAssetItem = queue.poll();
        if (downloadAssetItem != null) {
            doDownload(downloadAssetItem);
        } else if (downloading.isEmpty()) {
            downloadAssetManagerCallback.onProgress(COMPLETED, true);
            downloadAssetManagerCallback.onSuccess();
        }
    }

    /**
     * Unsubscribing stops the other in-flight items from reporting later, and clearing then drops
     * everything still queued.
     */
    private void abort() {
        Log.d("SPROCKET_LOG", "DownloadAssetManager:abort");
        for (DownloadAssetItem downloadAssetItem : downloading) {
            downloadAssetItem.subscription.unsubscribe();
        }
        clear();
    }

    /**
     * Drops pending and in-flight entries without cancelling their subscriptions.
     */
    public void clear() {
        Log.d("SPROCKET_LOG", "DownloadAssetManager:clear");
        downloading.clear();
        queue.clear();
    }

    private void doDownload(DownloadAssetItem downloadAssetItem) {
        // Added before the download starts so that the limit check and the progress arithmetic
        // already count it.
        downloading.add(downloadAssetItem);
        downloadAssetItem.download(new DownloadAssetCallback() {
            @Override
            public void onSuccess() {
                downloading.remove(downloadAssetItem);
                // Finished items equal the captured total minus those queued and in flight, e.g.
                // 40 - 25 - 5 = 10, giving 10 * 100 / 40 = 25 percent with integer division, and
                // no toast since 10 % 20 != 0.
                int itemsForCurrentCall = queueSize - queue.size() - downloading.size();
                int progress = (itemsForCurrentCall * COMPLETED / queueSize);
                boolean showToast = (itemsForCurrentCall % NUMBER_OF_DOWNLOADS_BETWEEN_UPDATES) == 0;
                downloadAssetManagerCallback.onProgress(progress, showToast);
                // Refills the freed slot, or reports completion when nothing is left.
                downloadNext();
            }

            @Override
            public void onError(Throwable e) {
                // Aborts first so that no further progress follows the error report.
                abort();
                Log.d("SPROCKET_LOG", "DownloadAssetManager:onError");
                Log.d("SPROCKET_LOG", "DownloadAssetManager:onError :- " + e.getMessage());
                downloadAssetManagerCallback.onError(e);
            }
        });
    }

    class DownloadAssetItem {
        DownloadAssetItemCallback downloadAssetItemCallback;
        Subscription subscription;
        String assetFilePath; //file path of image to download to
        String imageUrl; // image URL to download from

        public DownloadAssetItem(String outputFile, String url, DownloadAssetItemCallback _downloadAssetItemCallback) {
            assetFilePath = outputFile;
            imageUrl = url;
            downloadAssetItemCallback = _downloadAssetItemCallback;
        }

        /**
         * The file name is a random UUID. The work runs on a new thread and its result is
         * delivered on the main thread. The item's own callback gets the local path before the
         * manager is told. The subscription is kept so that abort can cancel it.
         */
        public void download(DownloadAssetCallback downloadAssetCallback) {
            String imageName = UUID.randomUUID().toString();
            Log.d("SPROCKET_LOG", "DownloadAssetManager:download:STARTED " + imageUrl);
            subscription = ImageFileUtil.downloadImageAtStickerDirectory(assetFilePath, imageUrl, imageName)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(uri1 -> {
                        Log.d("SPROCKET_LOG", "DownloadAssetManager:download:SUCCEEDED " + imageUrl);
                        downloadAssetItemCallback.onSuccess(uri1.getPath());
                        downloadAssetCallback.onSuccess();
                    }, throwable1 -> {
                        Log.d("SPROCKET_LOG", "DownloadAssetManager:download:FAILED " + imageUrl);
                        Log.d("SPROCKET_LOG", "DownloadAssetManager:download:FAILED " + throwable1.getMessage());
                        downloadAssetItemCallback.onError(throwable1);
                        downloadAssetCallback.onError(throwable1);
                    });
        }
    }
}
