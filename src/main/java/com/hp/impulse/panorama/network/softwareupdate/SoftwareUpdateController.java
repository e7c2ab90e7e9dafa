/*
 * Runs the firmware update flow for a connected printer: it reads the device state, asks the
 * update server which firmware versions apply, downloads the encrypted firmware files into the
 * Cache together with their key and IV, and then either sends them to the printer through
 * FirmwareToPrinter or shows an upgrade dialog. Control passes from checkFirmwareUpgrade through
 * FetchInformationAction to checkForNewVersion, then to onHasUpdatesAvailable,
 * downloadAndSaveFirmwareFiles and a FilesDownloadObserver, whose completion saves the keys and
 * starts the send or the dialog. All instances share the static API client and environment that
 * the constructor sets. A global status on BaseActivity is set to EXECUTING when a check starts,
 * to DONE when nothing is pending and to READY on errors.
 */
package com.hp.impulse.panorama.network.softwareupdate;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.Gson;
import com.hp.impulse.panorama.activity.BaseActivity;
import com.hp.impulse.panorama.activity.GalleryActivity;
import com.hp.impulse.panorama.controller.FeaturesController;
import com.hp.impulse.panorama.model.PrinterError;
import com.hp.impulse.panorama.model.WebFirmwareInfo;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.services.FirmwareToPrinter;
import com.hp.impulse.panorama.urbanAirship.UAEvents;
import com.hp.impulse.panorama.util.Cache;
import com.hp.impulse.panorama.util.Constants;
import com.hp.impulse.panorama.util.DeviceUtil;
import com.hp.impulse.panorama.util.DialogUtils;
import com.hp.impulse.panorama.util.GoogleAnalyticsUtil;
import com.hp.impulse.panorama.util.HttpStatusCode;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.WebFirmwareUtil;
import com.hp.impulselib.actions.FetchInformationAction;
import com.hp.impulselib.actions.listeners.FetchInformationListener;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.SprocketUpdateParameters;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Both static dialog builders can be called without an instance, but every network method depends
 * on the static client, so a constructor must have run before checkForNewVersion or
 * downloadAndSaveFirmwareFiles.
 */
public class SoftwareUpdateController {

    /**
     * Shared by all instances and replaced only by changeEnvironment, so the last constructed
     * controller decides which server later calls reach.
     */
    private static SoftwareUpdateAPI softwareUpdateAPI;
    private static SoftwareUpdateAPI.Environment environment;

    /**
     * Appended to a firmware file's cache key to store that file's JSON EncryptionInfo next to it,
     * so each file and its key/IV are found by the same product, scope and version.
     */
    private static final String ENCRYPTION_CACHE_SUFFIX = "CRY";
    /**
     * Used with CIPHER_TRANSFORMATION in decryptFileToMemory; CBC mode means a key alone is not
     * enough and an IV must be supplied as well.
     */
    public static String SECRET_ALGORITHM = "AES";
    public static String CIPHER_TRANSFORMATION = "AES/CBC/PKCS5PADDING";


    /**
     * Maps the server selected by FeaturesController onto a SoftwareUpdateAPI environment; a
     * server value not listed in the switch leaves the existing client unchanged.
     */
    public SoftwareUpdateController(Context context) {
        WebFirmwareUtil.FirmwareServer firmwareServer = FeaturesController.get().getFirmwareServerEnum(context);

        switch (firmwareServer) {
            case DEV:
                changeEnvironment(SoftwareUpdateAPI.Environment.DEV, context);
                break;
            case STG:
                changeEnvironment(SoftwareUpdateAPI.Environment.STAGE, context);
                break;
            case PRD:
                changeEnvironment(SoftwareUpdateAPI.Environment.PROD, context);
                break;
        }

    }

    /**
     * Builds a new client only when the environment actually changes, so constructing two
     * controllers for PRD in a row produces just one create call and both reuse the same client.
     */
    private void changeEnvironment(SoftwareUpdateAPI.Environment environment, Context context) {
        if (SoftwareUpdateController.environment != environment) {
            SoftwareUpdateController.environment = environment;
            softwareUpdateAPI = SWUpdateAPIGenerator.create(environment, context);
        }
    }

    /**
     * Entry point of the whole flow; the listener turns the device state into a version check, and
     * each outcome is routed to the private handlers that update the global status and the process
     * listener.
     */
    public void checkFirmwareUpgrade(final BaseActivity baseActivity, final FirmwareUpdateProcessListener firmwareUpdateProcessListener, final boolean shouldCheckBackGround) {
        Log.d("SPROCKET_LOG", "SoftwareUpdateController:checkFirmwareUpgrade FW_UPGRADE starting process");
        FetchInformationListener fetchInformationListener = new FetchInformationListener() {
            @Override
            public void onDeviceState(final SprocketDevice device, final SprocketDeviceState deviceState) {
                checkForNewVersion(device, deviceState, shouldCheckBackGround, baseActivity, new CheckVersionListener() {

                    @Override
                    public void onIsUpToDate(BaseActivity baseActivity) {
                        SoftwareUpdateController.this.onIsUpToDate(baseActivity, firmwareUpdateProcessListener);
                    }

                    @Override
                    public void onHasUpdatesAvailable(CheckVersionResponse versionsResponse, boolean shouldCheckBackGround, BaseActivity baseActivity) {
                        SoftwareUpdateController.this.onHasUpdatesAvailable(versionsResponse, shouldCheckBackGround, baseActivity, firmwareUpdateProcessListener, deviceState, device);
                    }

                    @Override
                    public void onHasErrorOnCheckVersion(Response<CheckVersionResponse> response, BaseActivity baseActivity) {
                        SoftwareUpdateController.this.errorOnCheckVersion(response, baseActivity, firmwareUpdateProcessListener);
                    }

                    @Override
                    public void onHasErrorOnCheckVersion(Throwable throwable, BaseActivity baseActivity) {
                        SoftwareUpdateController.this.errorOnCheckVersion(throwable, baseActivity, firmwareUpdateProcessListener);
                    }
                });
            }

            @Override
            public void onError(SprocketException e) {
                SoftwareUpdateController.this.errorOnCheckVersion(e, baseActivity, firmwareUpdateProcessListener);
            }
        };
        // Set before the action runs, so the status already reads EXECUTING while the device
        // information and the server call are in progress.
        BaseActivity.setCheckFirmwareStatus(Constants.CheckFirmwareStatus.EXECUTING);
        FetchInformationAction fetchInformationAction = new FetchInformationAction(baseActivity.getSprocketService(), fetchInformationListener);
        fetchInformationAction.run();
    }

    /**
     * Sends the device and state as CheckVersionRequestData and calls exactly one of the
     * listener's methods per server answer; it is asynchronous and returns before any answer
     * arrives.
     */
    public void checkForNewVersion(final SprocketDevice device, SprocketDeviceState deviceState, boolean shouldCheckBackGround, final BaseActivity baseActivity, final CheckVersionListener checkVersionListener) {
        // With missing device data no request is sent, none of the listener's methods is called,
        // and only the status is reset to READY.
        if (deviceState == null || deviceState.getInfo() == null || device == null || device.getDeviceType() == null) {
            logErrorAndResetFirmwareCheckStatus("Invalid device or deviceState returned", baseActivity);
            return;
        }
        final CheckVersionRequestData toBeSent = CheckVersionRequestData.build(device, deviceState);
        final boolean shouldCheckBackGroundParsed = shouldCheckBackGround;
        softwareUpdateAPI.checkNewVersion(toBeSent).enqueue(
                new Callback<CheckVersionResponse>() {
                    @Override
                    public void onResponse(Call<CheckVersionResponse> call, Response<CheckVersionResponse> response) {
                        // Three outcomes: a 2xx answer with a non-empty update list means updates
                        // are available, a 2xx answer with no body or an empty list means the
                        // printer is up to date, and any other HTTP code counts as an error. For
                        // example, a 200 answer with an empty list leads to onIsUpToDate.
                        if (response.isSuccessful() && hasUpdates(response)) {
                            CheckVersionResponse cVresponse = filterOneVersionPerScope(response.body());
                            checkVersionListener.onHasUpdatesAvailable(cVresponse, shouldCheckBackGroundParsed, baseActivity);
                        } else if (response.isSuccessful()) {
                            checkVersionListener.onIsUpToDate(baseActivity);
                        } else {
                            checkVersionListener.onHasErrorOnCheckVersion(response, baseActivity);
                        }
                    }

                    // Keeps only the first update the server lists for each scope and changes the
                    // response body in place. For example, the list [A scope fw, B scope fw, C
                    // scope dsp] becomes A and C. The new list follows HashMap iteration order,
                    // not the server's order.
                    private CheckVersionResponse filterOneVersionPerScope(CheckVersionResponse checkVersionResponse) {
                        List<CheckVersionResponse.Update> fwUpdates = checkVersionResponse.getUpdates();
                        final Map<String, CheckVersionResponse.Update> fwUpdatesPerScope = new HashMap<>(3);

                        for (CheckVersionResponse.Update update : fwUpdates) {
                            if (!fwUpdatesPerScope.containsKey(update.getScope())) {
                                fwUpdatesPerScope.put(update.getScope(), update);
                            }
                        }
                        checkVersionResponse.setUpdates(new ArrayList<>(fwUpdatesPerScope.values()));
                        return checkVersionResponse;
                    }


                    @Override
                    public void onFailure(Call<CheckVersionResponse> call, Throwable t) {
                        checkVersionListener.onHasErrorOnCheckVersion(t, baseActivity);
                    }
                }
        );
    }

    /**
     * Starts one download per update, all at once; the observer collects each file's result and
     * calls onCompleteDownload with a map from token to EncryptionInfo once it has finished.
     */
    public void downloadAndSaveFirmwareFiles(CheckVersionResponse checkVersionResponse, final BaseActivity baseActivity, final DownloadFirmwareFilesListener downloadFirmwareFilesListener) {
        FilesDownloadObserver fileDownloadObserver =
                new FilesDownloadObserver(
                        checkVersionResponse,
                        softwareUpdateAPI,
                        token2KeysAndIv -> downloadFirmwareFilesListener.onCompleteDownload(token2KeysAndIv),
                        new FilesDownloadObserver.DownloadedFileEventListener() {

                            @Override
                            public void newFileDownloaded(int downloadedFiles, int totalFiles) {
                                downloadFirmwareFilesListener.onNewFileDownloaded(downloadedFiles, totalFiles);
                            }

                            @Override
                            public void updateTotalDownloaded(long total, long downloadProgress) {
                                downloadFirmwareFilesListener.updateTotalDownloaded(total, downloadProgress);
                            }
                        });
        final CheckVersionRequestData.Reference reference = checkVersionResponse.getReference();

        // An initial progress report carrying the update count is sent before any file is
        // requested.
        downloadFirmwareFilesListener.onNewFileDownloaded(checkVersionResponse.getUpdates().size(), 0);
        // Shared by all the parallel downloads and by the cached files. total grows as each file's
        // size becomes known, and downloadProgress grows as bytes are written. For example, with
        // one cached file of 1000 bytes and one downloaded file of 500 bytes, both counters end at
        // 1500.
        final AtomicLong total = new AtomicLong(0);
        final AtomicLong downloadProgress = new AtomicLong(0);
        for (CheckVersionResponse.Update firmwareItem : checkVersionResponse.getUpdates()) {
            downloadFileByToken(baseActivity, firmwareItem, reference, fileDownloadObserver, total, downloadProgress);
        }
    }

    /**
     * Pairs each update with its cached file and its key/IV, keyed by token. The send only starts
     * when every update has an entry, so with 3 updates and keys for only 2 the map holds 2
     * entries and onError is reported instead. Two updates that share a token also collapse into
     * one entry and fail the same check.
     */
    public void sendFirmwareToPrinter(CheckVersionResponse checkVersionResponse, Map<String, EncryptionInfo> token2encryptionInfo, BaseActivity baseActivity, FirmwareToPrinter.FirmwareSendListener firmwareSendListener) {
        Map<String, FirmwareFileAndEncryptionData> firmwareFileData = new HashMap<>();


        for (CheckVersionResponse.Update update : checkVersionResponse.getUpdates()) {
            String token = update.getToken();
            if (token2encryptionInfo.get(token) != null) {
                File firmwareFile = getFirmwareFileFromCache(baseActivity, checkVersionResponse.getReference(), update);
                firmwareFileData.put(token, new FirmwareFileAndEncryptionData(update, firmwareFile, token2encryptionInfo.get(token).getCrypto()));
            }
        }

        if (firmwareFileData.size() < checkVersionResponse.getUpdates().size()) {
            firmwareSendListener.onError(new Exception("Error on files preparation"));
        } else {
            // Sending is started on the main thread
            Handler handler = new Handler(Looper.getMainLooper());
            // Completion of a download can arrive on an AsyncTask worker thread, so posting to the
            // main looper makes FirmwareToPrinter start on the main thread in every case.
            handler.post(() -> FirmwareToPrinter.sendEncrypted(firmwareFileData, baseActivity.getSprocketService(), firmwareSendListener));
        }
    }


    /**
     * Returns whatever Cache holds for the product, scope and version key. Other methods here
     * check the result against null to detect that a file is not cached.
     */
    private File getFirmwareFileFromCache(Context context, CheckVersionRequestData.Reference reference, CheckVersionResponse.Update update) {
        return Cache.getInstance(context).get(generateCacheKeyForFirmwareFile(reference, update));
    }


    /**
     * Logs the HTTP status name for a non-2xx answer and resets the status to READY so a later
     * check can run.
     */
    private void errorOnCheckVersion(Response<CheckVersionResponse> response, BaseActivity baseActivity, FirmwareUpdateProcessListener firmwareUpdateProcessListener) {
        logErrorAndResetFirmwareCheckStatus("NOT_OK - code: " + HttpStatusCode.fromValue(response.code()), baseActivity);
    }

    /**
     * Same reset for thrown errors, including a SprocketException from reading the device state;
     * only the message is logged.
     */
    private void errorOnCheckVersion(Throwable t, BaseActivity baseActivity, FirmwareUpdateProcessListener firmwareUpdateProcessListener) {
        logErrorAndResetFirmwareCheckStatus(t.getMessage(), baseActivity);
    }

    /**
     * Reached when the server lists no updates for the printer.
     */
    private void onIsUpToDate(BaseActivity baseActivity, FirmwareUpdateProcessListener firmwareUpdateProcessListener) {
        Log.d("SPROCKET_LOG", "SoftwareUpdateController:onIsUpToDate FW_UPGRADE - HAS NOT");

        // Nothing is pending, so every cached firmware file and key is removed, and any later
        // update has to be downloaded again.
        Cache.getInstance(baseActivity).deleteAll();
        if (baseActivity.isActivityInForeground()) {
            baseActivity.resetFirmwareApplyModal();
        }
        BaseActivity.setCheckFirmwareStatus(Constants.CheckFirmwareStatus.DONE);
        UAEvents.setTag("firmware_up_to_date");
    }

    /**
     * Downloads the needed files first. When all downloads have finished, it saves their keys and
     * then either sends the firmware to the printer or offers an upgrade dialog.
     */
    private void onHasUpdatesAvailable(
            CheckVersionResponse checkVersionResponse, final boolean shouldCheckBackGround, final BaseActivity baseActivity, final FirmwareUpdateProcessListener firmwareUpdateProcessListener,
            SprocketDeviceState prevState, SprocketDevice prevDevice
    ) {
        // The tag is removed here and added back in onIsUpToDate, so it reflects the result of the
        // most recent check.
        UAEvents.removeTag("firmware_up_to_date");

        downloadAndSaveFirmwareFiles(checkVersionResponse, baseActivity, new DownloadFirmwareFilesListener() {


            @Override
            public void onNewFileDownloaded(int downloadedFiles, int totalFiles) {
                firmwareUpdateProcessListener.onFilesDownloadedUpdate(downloadedFiles, totalFiles);
            }

            @Override
            public void updateTotalDownloaded(long total, long downloadProgress) {
                // no code here
            }


            @Override
            public void onCompleteDownload(final Map<String, EncryptionInfo> token2KeysAndIv) {
                Log.d("SPROCKET_LOG", "SoftwareUpdateController:286 FW_UPGRADE");
                // The keys are saved before sending, so a later check can take both files and keys
                // from the cache through hasFirmwareFileAndCryptoOnCache without downloading
                // again.
                SoftwareUpdateController.this.saveCryptosOnCache(checkVersionResponse, token2KeysAndIv, baseActivity);

                // The firmware is sent when the check was not a background one, or when background
                // updates are ENABLED. In a background check any other status leads to the branch
                // below.
                if (!shouldCheckBackGround || baseActivity.getStatusFirmwareBackground() ==  Constants.StatusFirmwareBackground.ENABLED){
                    // send fw to printer
                    sendFirmwareToPrinter(checkVersionResponse,token2KeysAndIv,baseActivity, new FirmwareToPrinter.FirmwareSendListener(){

                        @Override
                        public void onProgress(float progress) {
                            firmwareUpdateProcessListener.onProgress(progress);
                        }

                        @Override
                        public void onComplete() {
                            firmwareUpdateProcessListener.onComplete();
                        }

                        @Override
                        public void onError(Exception ex) {
                            firmwareUpdateProcessListener.onError(ex);
                        }

                        @Override
                        public void onStartSendToPrinter() {
                            firmwareUpdateProcessListener.onStartSendToPrinter();
                        }

                        @Override
                        public void onFirmwareError(String error) {
                        }

                        @Override
                        public void onGetProgress(float progress) {
                        }
                    });
                } else {
                    // Only NOT_ENABLED offers the dialog; any other background status does nothing
                    // after the download.
                    if (baseActivity.getStatusFirmwareBackground() == Constants.StatusFirmwareBackground.NOT_ENABLED){
                        try {
                            // no dialog for a GalleryActivity in the background
                            if(!(baseActivity instanceof GalleryActivity) || baseActivity.isActivityInForeground()){
                                Log.d("SPROCKET_LOG", "SoftwareUpdateController:onHasUpdatesAvailable FW_UPGRADE build upgrade dialog");
                                // Posted to the UI thread because this callback can run on a
                                // download worker thread; the device state and type come from the
                                // fetch that started the check.
                                baseActivity.runOnUiThread(() ->
                                        buildFirmwareUpgradeDialog(prevState, prevDevice.getDeviceType(), baseActivity)
                                );

                            }
                        } catch (Exception e){
                            Log.e("SPROCKET_LOG", "SoftwareUpdateController:onHasUpdatesAvailable FW_UPGRADE error " + e.getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * Only updates that have an EncryptionInfo are saved, so an update whose key is missing leaves
     * no crypto entry and will be downloaded again next time.
     */
    private void saveCryptosOnCache(CheckVersionResponse checkVersionResponse, Map<String, EncryptionInfo> token2KeysAndIv, BaseActivity baseActivity) {
        for (CheckVersionResponse.Update update : checkVersionResponse.getUpdates()) {
            if (token2KeysAndIv.get(update.getToken()) != null)
                saveCryptoOnCache(checkVersionResponse, token2KeysAndIv, baseActivity, update);
        }
    }

    /**
     * The EncryptionInfo is written as JSON bytes in the platform default charset, which
     * getEncryptionInfoOnCache matches when reading it back. A write error is only logged, and
     * that file is then treated as not cached.
     */
    private void saveCryptoOnCache(CheckVersionResponse checkVersionResponse, Map<String, EncryptionInfo> token2KeysAndIv, BaseActivity baseActivity, CheckVersionResponse.Update update) {
        String cryptoCacheKey = generateCacheKeyForCrypto(checkVersionResponse.getReference(), update);
        try {
            byte[] buffer = new Gson().toJson(token2KeysAndIv.get(update.getToken())).getBytes();
            Cache.getInstance(baseActivity).put(buffer, cryptoCacheKey);
        } catch (IOException e) {
            Log.e("SPROCKET_LOG", "SoftwareUpdateController:saveKeysOncache FW_UPGRADE error saving key on cache " + cryptoCacheKey);
        }
    }

    /**
     * For example, product P, scope fw and version 1.2 give the file key Pfw1.2 and the crypto key
     * Pfw1.2CRY.
     */
    private String generateCacheKeyForCrypto(CheckVersionRequestData.Reference reference, CheckVersionResponse.Update update) {
        return generateCacheKeyForFirmwareFile(reference, update) + ENCRYPTION_CACHE_SUFFIX;
    }

    private boolean hasUpdates(Response<CheckVersionResponse> response) {
        return response != null && (response.body() != null && response.body().getUpdates() != null && response.body().getUpdates().size() > 0);
    }

    /**
     * Shows an upgrade dialog only for a printer in READY status whose info reports a battery
     * level, and only while the activity is not finishing. The metrics event is sent only after
     * those checks pass.
     */
    public static void buildFirmwareUpgradeDialog(SprocketDeviceState deviceState, SprocketDeviceType deviceType, final BaseActivity baseActivity) {
        Log.d("SPROCKET_LOG", "SoftwareUpdateController:buildFirmwareUpgradeDialog:259 FW_UPGRADE");

        String device = GoogleAnalyticsUtil.getDeviceTypeLabel(deviceType);

        SprocketAccessoryInfo deviceInfo = deviceState.getInfo();
        DeviceUtil.BatteryState batteryState = DeviceUtil.getBatteryState(baseActivity.getSprocketService(), deviceInfo);

        if (deviceInfo == null || !deviceInfo.supportsKey(SprocketAccessoryKey.BATTERY_LEVEL) || baseActivity.isFinishing()
                || deviceState.getPrinterStatus() != SprocketDeviceState.PrinterStatus.READY) {

            // the dialog is only shown for a ready printer that reports its battery level
            return;
        }
        MetricsManager.getInstance(baseActivity).sendEventFirmwareUpgradeModalReceived(device);
        int batteryThreshold = FeaturesController.get().getBatteryThreshold(baseActivity.getApplicationContext());

        // && binds tighter than ||, so the upgrade dialog is shown when (battery above threshold
        // and device not Sprocket Studio) or checkIfLuzonIsCharging is true. For example, battery
        // 80 with threshold 50 on another device type shows it, while battery 30 and not charging
        // only logs.
        if (deviceInfo.get(SprocketAccessoryKey.BATTERY_LEVEL).intValue() > batteryThreshold && !device.equalsIgnoreCase(Constants.DeviceType.SPROCKET_STUDIO.getName()) || baseActivity.checkIfLuzonIsCharging(device, batteryState)) {
            // Confirming the dialog opens the device detail activity with true passed, and that
            // activity carries on from there.
            DialogUtils.buildDialogUpgrade(baseActivity, () -> baseActivity.startDeviceDetailActivity(true), null, deviceType)
                    .show(baseActivity.getSupportFragmentManager());
        }else if (!baseActivity.checkIfLuzonIsCharging(device, batteryState)) {
            Log.d("SPROCKET_LOG", "SoftwareUpdateController:buildFirmwareUpgradeDialog:380 ");

        } else {
            DialogUtils.buildDialogUpgradeBattery(baseActivity, batteryThreshold, deviceType)
                    .show(baseActivity.getSupportFragmentManager());
        }
    }

    /**
     * All failure paths of the check end here, setting the shared status back to READY before
     * logging.
     */
    private void logErrorAndResetFirmwareCheckStatus(String log, BaseActivity baseActivity) {
        BaseActivity.setCheckFirmwareStatus(Constants.CheckFirmwareStatus.READY);
        Log.d("SPROCKET_LOG", "SoftwareUpdateController FW_UPGRADE " + log);
    }

    /**
     * Uses the cached file and key when both exist, and otherwise downloads the file by token. In
     * both cases the shared counters are updated and the observer gets exactly one signal for this
     * token.
     */
    private void downloadFileByToken(final BaseActivity baseActivity, final CheckVersionResponse.Update update, final CheckVersionRequestData.Reference reference, final FilesDownloadObserver filesDownloadObserver, final AtomicLong total, final AtomicLong downloadProgress) {
        if (hasFirmwareFileAndCryptoOnCache(update, reference, baseActivity)) {
            Log.d("SPROCKET_LOG", "SoftwareUpdateController:downloadFileByToken FW_UPGRADE found firmware file and crypto on cache " + generateCacheKeyForFirmwareFile(reference, update));
            File firmwareFileFromCache = getFirmwareFileFromCache(baseActivity, reference, update);
            String cryptoCacheKey = generateCacheKeyForCrypto(reference, update);
            // If the key cannot be read after the check above passed, info stays null and the file
            // is still reported as successful.
            EncryptionInfo info = null;
            try {
                info = getEncryptionInfoOnCache(cryptoCacheKey, baseActivity);
            } catch (IOException e) {
                Log.e("SPROCKET_LOG", "SoftwareUpdateController:downloadFileByToken FW_UPGRADE error getting crypto from cache after validation");
            }
            // A cached file counts as fully downloaded, so its length is added to both counters
            // and the progress ratio stays correct.
            total.addAndGet(firmwareFileFromCache.length());
            downloadProgress.addAndGet(firmwareFileFromCache.length());
            // A cached file is reported with its key already decoded, whereas downloaded files are
            // reported through signalizeDownloadedFileToGetCrypto without a key.
            filesDownloadObserver.signalizeDownloadedFileWithCrypto(update.getToken(), true, info);
        } else {
            softwareUpdateAPI.downloadFilebyToken(update.getToken()).enqueue(
                    new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                final InputStream inputStream = response.body().byteStream();
                                // OkHttp returns -1 from contentLength when the size is unknown,
                                // which would lower total by one instead of adding the file's
                                // size.
                                total.addAndGet(response.body().contentLength());
                                // Retrofit on Android delivers callbacks on the main thread, so
                                // the body stream is copied into the cache on an AsyncTask thread
                                // instead.
                                new AsyncTask<Void, Void, Void>() {
                                    @Override
                                    protected Void doInBackground(Void... voids) {
                                        try {
                                            // The write listener adds each chunk's byte count to
                                            // downloadProgress and reports it with the current
                                            // total, so parallel downloads all update the same
                                            // pair of numbers.
                                            saveFirmwareFileOnCache(reference, update, baseActivity, inputStream, bytesWritten -> filesDownloadObserver.updateTotalDownloaded(total.get(), downloadProgress.addAndGet(bytesWritten)));
                                            // Success is reported only after the whole stream has
                                            // been written to the cache, so the observer never
                                            // sees a partly written file.
                                            setDownloadedFileResult(filesDownloadObserver, update, response, reference);
                                            Log.d("SPROCKET_LOG", "SoftwareUpdateController:downloadFileByToken FW_UPGRADE DOWNLOADED AND CACHED IN:  " + getFirmwareFileFromCache(baseActivity, reference, update).getAbsolutePath());
                                        } catch (IOException e) {
                                            setDownloadedFileResult(filesDownloadObserver, update, e, reference);
                                        }
                                        return null;
                                    }
                                }.execute();
                            } else {
                                // A non-2xx answer or a missing body is reported as a failed file
                                // through the Response overload, which logs the HTTP code.
                                setDownloadedFileResult(filesDownloadObserver, update, response, reference);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            setDownloadedFileResult(filesDownloadObserver, update, t, reference);
                        }
                    }
            );
        }

    }

    /**
     * Returns true only when both the file and the crypto entry exist and the crypto entry can be
     * read without an IOException.
     */
    private boolean hasFirmwareFileAndCryptoOnCache(CheckVersionResponse.Update update, CheckVersionRequestData.Reference reference, Context baseActivity) {
        String cryptoCacheKey = generateCacheKeyForCrypto(reference, update);

        if (getFirmwareFileFromCache(baseActivity, reference, update) != null && Cache.getInstance(baseActivity).get(cryptoCacheKey) != null) {
            try {
                getEncryptionInfoOnCache(cryptoCacheKey, baseActivity);
                return true;
            } catch (IOException e) {
                return false;
            }

        }
        return false;
    }

    /**
     * Expects the entry to exist and reads it whole into a byte array sized by the file length,
     * then parses the JSON written by saveCryptoOnCache.
     */
    private EncryptionInfo getEncryptionInfoOnCache(String cryptoCacheKey, Context baseActivity) throws IOException {
        File cryptoFromCache = Cache.getInstance(baseActivity).get(cryptoCacheKey);

        byte[] cryptoInBytes = new byte[(int) cryptoFromCache.length()];
        FileInputStream fis = new FileInputStream(cryptoFromCache);
        fis.read(cryptoInBytes);
        fis.close();

        return new Gson().fromJson(new String(cryptoInBytes), EncryptionInfo.class);
    }

    /**
     * The listener is called as chunks are written, which drives the download progress counters.
     */
    private void saveFirmwareFileOnCache(CheckVersionRequestData.Reference reference, CheckVersionResponse.Update update, BaseActivity baseActivity, InputStream inputStream, Cache.CacheWriteListener progressListener) throws IOException {
        String cacheKey = generateCacheKeyForFirmwareFile(reference, update);
        Cache.getInstance(baseActivity).put(inputStream, cacheKey, progressListener);
    }

    /**
     * The parts are joined with no separator. Both saving and lookup use this method, so changing
     * the format leaves existing cache entries unused.
     */
    public String generateCacheKeyForFirmwareFile(CheckVersionRequestData.Reference reference, CheckVersionResponse.Update update) {
        return reference.getProduct() + update.getScope() + update.getVersion();
    }

    /**
     * Both success and failure go through the same observer method with a boolean, so a failed
     * file still counts toward completion.
     */
    private void setDownloadedFileResult(FilesDownloadObserver filesDownloadObserver, CheckVersionResponse.Update update,
                                         Response<ResponseBody> response, CheckVersionRequestData.Reference reference) {
        if (response.isSuccessful() && response.body() != null) {
            filesDownloadObserver.signalizeDownloadedFileToGetCrypto(update.getToken(), true);
        } else {
            Log.e("SPROCKET_LOG", "SoftwareUpdateController:setDownloadedFileResult FW_UPGRADE DOWNLOAD ERROR HTTP_CODE:" + response.code() + " FIRMWARE TYPE: "+update.getScope()+" PRODUCT: " + reference.getProduct());
            filesDownloadObserver.signalizeDownloadedFileToGetCrypto(update.getToken(), false);
        }
    }


    /**
     * Overload for thrown errors: network failures from onFailure and IOExceptions while writing
     * the cache both end as a failed file.
     */
    private void setDownloadedFileResult(FilesDownloadObserver filesDownloadObserver, CheckVersionResponse.Update update,
                                         Throwable t, CheckVersionRequestData.Reference reference) {
        Log.e("SPROCKET_LOG", "SoftwareUpdateController:setDownloadedFileResult FW_UPGRADE DOWNLOAD ERROR FOR PRODUCT:" + reference.getProduct() + " - " + t.getMessage());
        filesDownloadObserver.signalizeDownloadedFileToGetCrypto(update.getToken(), false);
    }



    /**
     * Decodes the Base64 key and IV, then decrypts the whole file with AES in CBC mode with PKCS5
     * padding into memory, so the plaintext is held entirely in memory. With AES the key must be
     * 16, 24 or 32 bytes and the IV 16 bytes, otherwise init throws.
     */
    public static ByteArrayOutputStream decryptFileToMemory(File fileInput, String keyInBase64, String ivInBase64) throws IOException, NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException {

        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);

        byte[] ivbyte = Base64.decode(ivInBase64, Base64.DEFAULT);
        IvParameterSpec iv = new IvParameterSpec(ivbyte, 0, ivbyte.length);

        byte[] keyByte = Base64.decode(keyInBase64, Base64.DEFAULT);
        SecretKeySpec skeySpec = new SecretKeySpec(keyByte, 0, keyByte.length, SECRET_ALGORITHM);

        try (FileInputStream inputStream = new FileInputStream(fileInput);) {
            // The cipher is initialised inside the try-with-resources, so the file stream is
            // closed even when the key or IV is rejected.
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            try (CipherInputStream cipherInputStream = new CipherInputStream(inputStream, cipher);) {
                byte[] buffer = new byte[1024];
                int n;
                // Reads in 1024-byte chunks until end of stream; the padding is checked and
                // removed when the last block is read.
                while ((n = cipherInputStream.read(buffer)) >= 0) {
                    outStream.write(buffer, 0, n);
                }
            }

        }
        return outStream;
    }



    /**
     * checkForNewVersion calls exactly one of these methods per server answer, and the two error
     * overloads separate HTTP errors from thrown failures.
     */
    public interface CheckVersionListener {
        void onIsUpToDate(BaseActivity baseActivity);

        void onHasUpdatesAvailable(CheckVersionResponse checkVersionResponse, boolean shouldCheckBackGround, BaseActivity baseActivity);

        void onHasErrorOnCheckVersion(Response<CheckVersionResponse> response, BaseActivity baseActivity);

        void onHasErrorOnCheckVersion(Throwable t, BaseActivity baseActivity);
    }


    /**
     * Reports download counts and then the progress of sending the firmware to the printer,
     * through to completion or error.
     */
    public interface FirmwareUpdateProcessListener {

        void onFilesDownloadedUpdate(int filesDownloaded, int filesToDownLoad);


        void onProgress(float percentage);

        void onComplete();

        void onError(Exception ex);

        void onStartSendToPrinter();
    }

    /**
     * onCompleteDownload receives a map from token to EncryptionInfo, which sendFirmwareToPrinter
     * and saveCryptosOnCache both read.
     */
    public interface DownloadFirmwareFilesListener {
        void onNewFileDownloaded(int filesDownloaded, int filesToDownload);

        void updateTotalDownloaded(long total, long downloadProgress);

        void onCompleteDownload(Map<String, EncryptionInfo> token2KeysAndIv);
    }

    /**
     * Variant of buildFirmwareUpgradeDialog that works on files already downloaded. When the
     * battery is acceptable it starts the installation directly with the file and info maps
     * instead of showing a dialog. When the printer is not in READY status it shows an error
     * pop-up that receives deviceCheckSuccess.
     */
    public static void buildFirmwareUpgradeDialogNewFlow(SprocketDevice prevDevice, SprocketDeviceState deviceState, SprocketDeviceType deviceType, final BaseActivity baseActivity, HashMap<SprocketUpdateParameters.UpdateType, File> firmwareFiles, Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> fwMap, Runnable deviceCheckSuccess) {
        Log.d("SPROCKET_LOG", "SoftwareUpdateController:buildFirmwareUpgradeDialog:259 FW_UPGRADE");

        String device = GoogleAnalyticsUtil.getDeviceTypeLabel(deviceType);

        SprocketAccessoryInfo deviceInfo = deviceState.getInfo();
        DeviceUtil.BatteryState batteryState = DeviceUtil.getBatteryState(baseActivity.getSprocketService(), deviceInfo);

        if (deviceInfo == null || !deviceInfo.supportsKey(SprocketAccessoryKey.BATTERY_LEVEL) || baseActivity.isFinishing()
                ) {

            // nothing to do without a known battery level or with a finishing activity
            return;
        }

        // Unlike the older builder, a printer that is not READY is reported to the user instead of
        // being skipped silently; the snackbar and pop-ups are dismissed first so the error pop-up
        // is the only one shown.
        if( deviceState.getPrinterStatus() != SprocketDeviceState.PrinterStatus.READY) {
                baseActivity.dismissHP600FirmwareDownloadSnackbar();
                baseActivity.dismissFirmwarePopUps();
                String errorMessage = PrinterError.getDeviceStatusMessage(baseActivity, deviceState.getPrinterStatus());
            String printerSnackbarMessage = String.valueOf(PrinterError.getPrintErrorSnackbarMessageFromPrinterErrorStatus(baseActivity, deviceState.getPrinterStatus()));
            DialogUtils.buildDialogHP600FirmwareUpgradeErrorPopUp(baseActivity,  errorMessage,printerSnackbarMessage, false, deviceCheckSuccess);
            return;
        }

        MetricsManager.getInstance(baseActivity).sendEventFirmwareUpgradeModalReceived(device);
        int batteryThreshold = FeaturesController.get().getBatteryThreshold(baseActivity.getApplicationContext());

        // The same precedence applies as in buildFirmwareUpgradeDialog: (battery above threshold
        // and device not Sprocket Studio) or checkIfLuzonIsCharging decides that the installation
        // can start.
        if (deviceInfo.get(SprocketAccessoryKey.BATTERY_LEVEL).intValue() > batteryThreshold && !device.equalsIgnoreCase(Constants.DeviceType.SPROCKET_STUDIO.getName()) || baseActivity.checkIfLuzonIsCharging(device, batteryState)) {
            baseActivity.startFirmwareInstallationProcess(prevDevice, deviceState, firmwareFiles, fwMap);

        }else if (!baseActivity.checkIfLuzonIsCharging(device, batteryState)) {
            // In this flow both remaining branches close the snackbar and pop-ups and show the
            // low-battery dialog with the threshold.
            baseActivity.dismissHP600FirmwareDownloadSnackbar();
            baseActivity.dismissFirmwarePopUps();
            DialogUtils.buildDialogUpgradeBattery(baseActivity, batteryThreshold, deviceType).show(baseActivity.getSupportFragmentManager());
        } else {
            baseActivity.dismissHP600FirmwareDownloadSnackbar();
            baseActivity.dismissFirmwarePopUps();
            DialogUtils.buildDialogUpgradeBattery(baseActivity, batteryThreshold, deviceType).show(baseActivity.getSupportFragmentManager());
        }

    }
}
