package com.hp.impulse.panorama.network.softwareupdate;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Observer designed to receive fw files and keys to send to a printer.
 * Since okhttp tasks are carried asynchronously in background threads, a sync action is need to
 * confirm all are done.
 * This is why it's needed to send this class intance to all downloads tasks and wait
 * until all signalize this class.
 */
public class FilesDownloadObserver {

    private SoftwareUpdateAPI softwareUpdateAPI;
    private CheckVersionResponse response;
    private Map<String, Boolean> filesReady;
    private Map<String, EncryptionInfo> filesEncryptionInfo;
     private SendAction sendAction;
    private DownloadedFileEventListener downloadedFileEventListener;

     public FilesDownloadObserver(CheckVersionResponse response,
                                  SoftwareUpdateAPI softwareUpdateAPI, SendAction sendAction, DownloadedFileEventListener downloadedFileEventListener) {
        // The key callbacks write to these maps outside the synchronized methods, so each map
        // guards its own access.
        filesReady = Collections.synchronizedMap(new HashMap<String, Boolean>(3));
        filesEncryptionInfo = Collections.synchronizedMap(new HashMap<String, EncryptionInfo>(3));
        this.response = response;
        this.softwareUpdateAPI = softwareUpdateAPI;
        this.sendAction = sendAction;
         this.downloadedFileEventListener = downloadedFileEventListener;
     }

    /**
     * Method intended to be called by file download task to signalize that the
     * file with informed token was downloaded
     */
    public synchronized void signalizeDownloadedFileToGetCrypto(String fileToken, Boolean fileNeedsCrypto){
        // Progress is reported as (expected updates, downloaded so far), e.g. 2 of 3.
        filesReady.put(fileToken, fileNeedsCrypto);
        downloadedFileEventListener.newFileDownloaded(response.getUpdates().size(), filesReady.size());
        getCryptoForFile(fileToken, fileNeedsCrypto);
    }

    /**
     * Method intended to be called by file download task to signalize that the
     * file with informed token was downloaded. In this case the task itself make the request
     * to the API for the crypto
     */
    public synchronized void signalizeDownloadedFileWithCrypto(String fileToken, Boolean fileNeedsCrypto,
                                                               EncryptionInfo encryptionInfo) {
        filesReady.put(fileToken, fileNeedsCrypto);
        downloadedFileEventListener.newFileDownloaded(response.getUpdates().size(), filesReady.size());
        filesEncryptionInfo.put(fileToken, encryptionInfo);
        checkFilesAndSendToPrinter();
    }

    public void updateTotalDownloaded(long totalDownloaded, long fileSize) {
         downloadedFileEventListener.updateTotalDownloaded(totalDownloaded, fileSize);
    }


    /**
     * Get from the API the crypto for the file with informed token
     */
    private void getCryptoForFile(final String fileToken, Boolean fileNeedsCrypto){
        // fileNeedsCrypto is unboxed here, so passing null throws NullPointerException.
        if(fileNeedsCrypto) {
            softwareUpdateAPI.getKey(fileToken).enqueue(new Callback<EncryptionInfo>() {
                @Override
                public void onResponse(Call<EncryptionInfo> call,
                                       Response<EncryptionInfo> response) {
                    if (response.isSuccessful()) {
                        filesEncryptionInfo.put(fileToken, response.body());
                    } else {
                        // An unsuccessful or failed key request still records a null entry.
                        // Readiness counting then completes, and this file is sent with no key
                        // instead of stalling the whole batch.
                        filesEncryptionInfo.put(fileToken, null);
                    }
                    checkFilesAndSendToPrinter();
                }

                @Override
                public void onFailure(Call<EncryptionInfo> call, Throwable t) {
                    filesEncryptionInfo.put(fileToken, null);
                    checkFilesAndSendToPrinter();
                }
            });
        } else {
            filesEncryptionInfo.put(fileToken, null);
            checkFilesAndSendToPrinter();
        }
    }

    /**
     * Every completion path calls this. send fires once the last download and the last key lookup
     * are both recorded.
     */
    private void checkFilesAndSendToPrinter() {
        if (checkFilesAreReady()) {
            sendAction.send(filesEncryptionInfo);
        }
    }

    /**
     * Method to check if all operations about the files are done to then send
     * all to the printer
     */
    private boolean checkFilesAreReady() {
        // Ready means one download entry per expected update and one key entry, even a null one,
        // per downloaded file. E.g. 3 updates, 3 downloads, 2 keys is not ready. A repeated token
        // overwrites its entry and counts once.
        return gotResponseFromFilesDownloads() &&
                gotAllKeysResponse();
    }

    private boolean gotResponseFromFilesDownloads() {
        return filesReady.size() == response.getUpdates().size();
    }

    private boolean gotAllKeysResponse() {
        return filesEncryptionInfo.size() == filesReady.size();
    }

    public interface SendAction {

        void send(Map<String, EncryptionInfo> filesInfo);

    }

    public interface DownloadedFileEventListener {

        void newFileDownloaded(int totalDownloads, int filesDownloadedCount);

        void updateTotalDownloaded(long totalReadedContentLenght, long contentLenght);

    }

}
