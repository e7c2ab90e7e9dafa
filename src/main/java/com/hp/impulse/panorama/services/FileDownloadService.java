/*
 * Downloads firmware files through the system DownloadManager, checks each against an MD5
 * checksum, and keeps them in Cache so a later request for the same file name skips the network.
 * downloadFiles walks a map of update types to WebFirmwareInfo one entry at a time, starting each
 * download from the previous file's success callback and reporting overall and per-file progress.
 * retrieveFileWithChecksum handles one file: it enqueues the request and polls its status from a
 * new thread. After a real download, callbacks therefore arrive on that thread, while a cache hit
 * calls back at once on the caller's thread.
 */
package com.hp.impulse.panorama.services;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.hp.impulse.panorama.interfaces.FileDownloadCallback;
import com.hp.impulse.panorama.interfaces.FileDownloadCallbackMulti;
import com.hp.impulse.panorama.model.WebFirmwareInfo;
import com.hp.impulse.panorama.util.Cache;
import com.hp.impulse.panorama.util.FileUtil;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulselib.model.SprocketUpdateParameters;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class FileDownloadService {

    /**
     * Limits only the time spent in STATUS_PENDING, counted from enqueue; running or paused
     * downloads have no limit.
     */
    private static final int PENDING_TIMEOUT = 20000; // Timeout of 20 sec.
    /**
     * Passed to onError when the downloaded file's MD5 does not match, which keeps it apart from
     * the status-based error messages.
     */
    private static final String FAIL_CHECKSUM_VALIDATION = "fail_checksum_validation";

    private static void retrieveFileWithChecksum(final Context context, final String url, final String checksum, final FileDownloadCallback callback) {
        // The name taken from the URL is both the cache key and the download file name, so two
        // URLs ending in the same name share one entry.
        String name = FileUtil.getFileName(url);
        File cachedFile = Cache.getInstance(context).get(name);
        if (cachedFile != null && cachedFile.exists()) {
            Log.d("SPROCKET_LOG", "FileDownloadService:retrieveFileWithChecksum:55 Cached file: "+name);
            callback.onSuccess(cachedFile);
            return;
        }

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);

        // A leftover file of the same name is deleted first because DownloadManager is told to
        // write to this exact path.
        final File file = new File(context.getExternalFilesDir(null), name);
        if (file.exists() && !file.delete()) {
            Log.e("SPROCKET_LOG", "FileDownloadService:retrieveFileWithChecksum:67 Error on delete file");
        }
        request.setDestinationUri(Uri.fromFile(file));
        final DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            Log.e("SPROCKET_LOG", "FileDownloadService:retrieveFileWithChecksum:74 Manager is null");
            if (callback != null) {
                callback.onError("Manager is null");
            }
            return;
        }
        final long downloadId = manager.enqueue(request);
        // Holds the enqueue time, not a deadline; the PENDING case subtracts it from the current
        // time.
        final long timeout = System.currentTimeMillis();

        Thread updateThread = new Thread(() -> {
            boolean downloading = true;
            // Local copy that is set to null after an error so that no later pass of the loop
            // reports again.
            FileDownloadCallback tempCallback = callback;

            while (downloading) {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);

                Cursor cursor = null;
                try {
                    cursor = manager.query(query);
                } catch (SQLiteException ex) {
                    Log.d("SPROCKET_LOG", "FileDownloadService:retrieveFileWithChecksum:98 " + ex.toString());
                }
                if (cursor != null) {
                    cursor.moveToFirst();

                    int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    // A successful status ends the loop; the default case of the switch below also
                    // ends it.
                    if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                        downloading = false;
                    }

                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    switch (status) {
                        case DownloadManager.STATUS_PENDING:
                            // keep waiting while pending, up to the timeout
                            downloading = System.currentTimeMillis() - timeout < FileDownloadService.PENDING_TIMEOUT;
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            if (bytes_total > 0 && tempCallback != null) {
                                int current = bytes_downloaded;
                                int total = bytes_total;
                                Log.d("SPROCKET_LOG", "FileDownloadService:retrieveFileWithChecksum:111 " + current + "%" + total);
                                // Reports total bytes first and current bytes second, and only
                                // once the total size is known.
                                tempCallback.onUpdate(total, current);
                            }
                            break;
                        case DownloadManager.STATUS_PAUSED:
                            // keep waiting while the download manager retries or waits for network
                            break;
                        // Covers STATUS_SUCCESSFUL and STATUS_FAILED, both of which end polling.
                        default:
                            downloading = false;
                            break;
                    }

                    if (!downloading) {
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            // A null checksum always fails validation, so a file is only cached
                            // when there is a checksum to compare.
                            if (!validateChecksum(checksum, file)) {
                                if (tempCallback != null) {
                                    tempCallback.onError(FileDownloadService.FAIL_CHECKSUM_VALIDATION);
                                }
                            } else {
                                // The file goes into Cache, and the callback receives Cache's copy
                                // for that name, the same one the lookup at the top will find next
                                // time.
                                Cache.getInstance(context).put(file);
                                File downloadedFile = Cache.getInstance(context).get(name);
                                Log.d("SPROCKET_LOG", "FileDownloadService:retrieveFileWithChecksum:136 Downloaded: "+name);

                                if (tempCallback != null) {
                                    tempCallback.onSuccess(downloadedFile);
                                }
                            }
                        } else {
                            // Every non-success end, including the pending timeout, removes the
                            // download record and the partial file before reporting the status
                            // code.
                            manager.remove(downloadId);

                            if (file.exists() && !file.delete()) {
                                Log.e("SPROCKET_LOG", "FileDownloadService:retrieveFileWithChecksum:158 Error on delete file");
                            }

                            if (tempCallback != null) {
                                tempCallback.onError("Downloading error condition = " + status);
                                tempCallback = null;
                            }
                        }
                    }

                    cursor.close();
                } else {
                    tempCallback.onError("Downloading error condition = " + "Error on manage query");

                    downloading = false;
                }
            }
        });
        updateThread.start();
    }

    private static boolean validateChecksum(String checksum, File file) {
        if (checksum == null) {
            return false;
        } else {
            String fileChecksum = FileUtil.fileToMD5(file.getPath());
            // The comparison ignores case, so upper-case and lower-case hex digests both match.
            return checksum.equalsIgnoreCase(fileChecksum);
        }
    }

    private static void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

    /**
     * Starts the chain with an empty array sized to the number of updates, which the helper fills
     * as files arrive.
     */
    public static void downloadFiles(Context context, Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> infoMap, FileDownloadCallbackMulti callback) {
        File[] updateFiles = new File[infoMap.size()];
        downloadFiles(context, infoMap, callback, updateFiles);
    }

    private static void downloadFiles(final Context context, Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> infoMap, final FileDownloadCallbackMulti callback, File[] acum) {
        // Each step works on its own copy of the map, so the caller's map is never modified.
        final Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> localMap = new HashMap<>(infoMap);
        if (localMap.size() > 0) {
            // HashMap iteration order is unspecified, so the order in which update types download
            // is not fixed.
            final Map.Entry<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> entry = localMap.entrySet().iterator().next();
            final SprocketUpdateParameters.UpdateType key = entry.getKey();
            final WebFirmwareInfo value = entry.getValue();
            final File[] files = acum;

            FileDownloadCallback fileCallback = new FileDownloadCallback() {
                @Override
                public void onSuccess(File file) {
                    // Removing the finished key first makes localMap.size() the number still to
                    // download, which drives both the progress count and the array slot the file
                    // goes into.
                    localMap.remove(key);

                    // With 3 files, finishing the first reports (3, 1) and finishing the last
                    // reports (3, 3).
                    if (callback != null)
                        callback.onUpdate(files.length, files.length - localMap.size());

                    if (localMap.size() <= 0) {
                        // Files are stored at the index of the remaining count, so with 3 files
                        // they land in slots 2, 1 and 0, filling the array from the end.
                        files[localMap.size()] = file;

                        for (int i = 0; i < files.length; i++) {
                            String name = FileUtil.getFileName(Uri.fromFile(files[i]).toString());
                            Log.d("SPROCKET_LOG", "FileDownloadService:onSuccess:306 File #" + (i + 1) + " of " + files.length + " - " + name);
                        }

                        if (callback != null)
                            callback.onSuccess(files);
                    } else {
                        // Before the last file, a missing file stops the chain with an error and
                        // the remaining entries are not downloaded.
                        if (file == null || !file.exists()) {
                            Log.e("SPROCKET_LOG", "FileDownloadService:onSuccess:292 File Corrupted");
                            if (callback != null)
                                callback.onError("Error on Downloading file");

                            return;
                        }

                        String name = FileUtil.getFileName(Uri.fromFile(file).toString());
                        files[localMap.size()] = file;
                        Log.d("SPROCKET_LOG", "FileDownloadService:onSuccess:292 " + name);
                        // Recursing from the success callback keeps downloads sequential; each
                        // next one starts on the previous polling thread, or at once on a cache
                        // hit.
                        downloadFiles(context, localMap, callback, files);
                    }
                }

                @Override
                public void onError(String message) {
                    Log.e("SPROCKET_LOG", "FileDownloadService:onError:195 ");
                    if (callback != null)
                        callback.onError(message);
                }

                @Override
                public void onUpdate(int total, int current) {
                    // Per-file progress is labelled with the file name taken from this entry's
                    // firmware URL.
                    if (callback != null)
                        callback.onCurrentFileDownloadUpdate(FileUtil.getFileName(value.fwUrl), total, current);
                }
            };

            // Reports progress before each download starts, for example (3, 0) before the first of
            // three.
            callback.onUpdate(files.length, files.length - localMap.size());
            FileDownloadService.retrieveFileWithChecksum(context, value.fwUrl, value.checksum, fileCallback);

        } else if (callback != null) {
            callback.onError("InfoMap is Empty");
        }
    }
}
