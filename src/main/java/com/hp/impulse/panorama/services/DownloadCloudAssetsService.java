/*
 * Runs as a foreground service that handles one command per start: lock, unlock, schedule, or
 * start a download. A start passes the feature, network and Wi-Fi checks, then reads the catalog
 * on a worker thread, either resuming an INCOMPLETE one or fetching a newer one. The catalog's
 * images are then queued on a DownloadAssetManager on the main thread. Success makes the catalog
 * CURRENT at once, or parks it in sFinishedCatalog while the database is locked. Failures save the
 * partial paths and arm a one-hour alarm. The static lock flag and parked catalog outlive each
 * service instance, because the service stops itself whenever no download runs.
 */
package com.hp.impulse.panorama.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.cloudAssets.Asset;
import com.hp.impulse.panorama.cloudAssets.AssetCatalog;
import com.hp.impulse.panorama.cloudAssets.AssetCatalogState;
import com.hp.impulse.panorama.cloudAssets.AssetCategory;
import com.hp.impulse.panorama.cloudAssets.AssetType;
import com.hp.impulse.panorama.cloudAssets.CloudAssetsBroadcastReceiver;
import com.hp.impulse.panorama.cloudAssets.DownloadAssetItemCallback;
import com.hp.impulse.panorama.cloudAssets.DownloadAssetManager;
import com.hp.impulse.panorama.cloudAssets.DownloadAssetManagerCallback;
import com.hp.impulse.panorama.cloudAssets.FrameCategory;
import com.hp.impulse.panorama.cloudAssets.ImageContent;
import com.hp.impulse.panorama.cloudAssets.StickerCategory;
import com.hp.impulse.panorama.cloudAssets.TemplateCategory;
import com.hp.impulse.panorama.controller.FeaturesController;
import com.hp.impulse.panorama.database.CloudAssetsDbHelper;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.util.ImageFileUtil;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.NetworkUtil;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulse.panorama.util.VersionUtil;
import com.hp.impulselib.util.Api32BehaviourUtils;

import java.io.File;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps the frames, stickers and templates of the photo editor up to date: reads the asset
 * catalog, downloads the images of a newer one into an INCOMPLETE catalog, and makes it the
 * CURRENT catalog once every image is stored. While the photo editor is open (LOCK_DB) a finished
 * catalog waits and replaces the current one only when the editor closes (UNLOCK_DB). Without a
 * network, or on mobile data with the Wi-Fi only setting, the start is scheduled for later through
 * CloudAssetsBroadcastReceiver.
 */
public class DownloadCloudAssetsService extends Service {

    private static final String TAG = "DownloadCloudAssetsService";

    private static final String CATALOG_URL = "https://redacted.example/catalog.json";

    private static final String ACTION_START = "CLOUD_ASSETS_START_COMMAND_ACTION_START";
    private static final String ACTION_START_NOW = "CLOUD_ASSETS_START_COMMAND_ACTION_START_NOW";
    private static final String ACTION_SCHEDULED_START = "CLOUD_ASSETS_START_COMMAND_ACTION_SCHEDULED_START";
    private static final String ACTION_SCHEDULE_FOR_LATER = "CLOUD_ASSETS_START_COMMAND_ACTION_SCHEDULE_FOR_LATER";
    private static final String ACTION_LOCK_DB = "CLOUD_ASSETS_START_COMMAND_LOCK_DB";
    private static final String ACTION_UNLOCK_DB = "CLOUD_ASSETS_START_COMMAND_UNLOCK_DB";

    private static final String RECEIVER_ACTION_SCHEDULED_START = "CLOUD_ASSETS_RECEIVER_ACTION_SCHEDULED_START";

    private static final String WIFI_ONLY_KEY = "UPDATE_ASSETS_ON_WIFI_ONLY";
    /**
     * One hour between a failed or refused start and the next try through
     * CloudAssetsBroadcastReceiver.
     */
    private static final long SCHEDULE_DELAY = AlarmManager.INTERVAL_HOUR;

    private static final String CHANNEL_ID = "cloud_assets";
    private static final int FOREGROUND_ID = 4242;

    /**
     * The AssetType code of the images being downloaded, 0 while nothing is.
     */
    public static int mCurrentDownloadingAsset = 0;

    /**
     * Static because the service stops after each idle command. A lock sent in one run must still
     * hold when a later run finishes a download.
     */
    private static boolean sDbLocked = false;
    /**
     * A catalog whose images are all stored but that is still INCOMPLETE in the database.
     * UNLOCK_DB makes it current, and makeCurrent clears it.
     */
    private static AssetCatalog sFinishedCatalog;

    /**
     * Worker results are posted here so that mDownloading and the download manager are only
     * touched on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Per instance; it keeps stopIfIdle from ending the service while images are still
     * downloading.
     */
    private boolean mDownloading = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called before any branch, so every command enters the foreground. Each branch then ends
        // either in stopIfIdle or in a running download.
        startForeground(FOREGROUND_ID, buildNotification());
        // A null intent falls through to the last branch and only stops an idle service.
        String action = intent != null ? intent.getAction() : null;
        Log.d("SPROCKET_LOG", TAG + ":onStartCommand:" + action);

        if (ACTION_LOCK_DB.equals(action)) {
            sDbLocked = true;
            stopIfIdle();
        } else if (ACTION_UNLOCK_DB.equals(action)) {
            sDbLocked = false;
            // A catalog finished while the editor was open replaces the current one only now.
            if (sFinishedCatalog != null) {
                makeCurrent(sFinishedCatalog);
            }
            stopIfIdle();
        } else if (ACTION_SCHEDULE_FOR_LATER.equals(action)) {
            scheduleForLater();
            stopIfIdle();
        } else if (ACTION_START.equals(action) || ACTION_START_NOW.equals(action) || ACTION_SCHEDULED_START.equals(action)) {
            // The three start actions are handled alike; they differ only in who sends them.
            start();
        } else {
            stopIfIdle();
        }
        // Not restarted by the system after being killed; the alarm from scheduleForLater is the
        // only retry path.
        return START_NOT_STICKY;
    }

    private void start() {
        // A second start during a download only repeats the downloading broadcast so the caller
        // can show the state.
        if (mDownloading) {
            sendLocalBroadcast("cloud_assets_downloading");
            return;
        }
        // With the feature off the service stops without arming an alarm, so no retry follows.
        if (!FeaturesController.get().getFeatureBoolean(this, FeaturesController.Features.ENABLE_CLOUD_ASSETS)) {
            stopIfIdle();
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(this)) {
            sendLocalBroadcast("cloud_assets_message_no_network");
            scheduleForLater();
            stopIfIdle();
            return;
        }
        // With the Wi-Fi only preference set and any other network type, the start is deferred by
        // an hour rather than run on mobile data.
        if (StoreUtil.getValue(WIFI_ONLY_KEY, false, this)
                && NetworkUtil.getNetworkType(this) != NetworkUtil.NetworkType.WIFI) {
            sendLocalBroadcast("cloud_assets_message_downloading_over_cellular");
            scheduleForLater();
            stopIfIdle();
            return;
        }

        // Set on the main thread before the worker starts, so a start command arriving meanwhile
        // takes the early return above.
        mDownloading = true;
        new Thread(() -> {
            AssetCatalog catalog = CloudAssetsDbHelper.getInstance().getIncompleteCatalog();
            if (catalog != null) {
                // An earlier download was interrupted: only its missing images are fetched.
                CloudAssetsDbHelper.getInstance().loadCatalog(catalog);
            } else {
                try {
                    // Null here means the server catalog is not newer, which ends the run with no
                    // download.
                    catalog = fetchNewerCatalog();
                } catch (Exception e) {
                    Log.e("SPROCKET_LOG", TAG + ":fetchCatalog:FAILED:" + e.getMessage());
                    final String message = e.getMessage();
                    // A fetch or save failure reports on the main thread and leads to a retry in
                    // an hour.
                    mHandler.post(() -> onDownloadError(message));
                    return;
                }
            }
            final AssetCatalog newCatalog = catalog;
            // Back on the main thread, either the run ends or the images of the new or resumed
            // catalog are queued.
            mHandler.post(() -> {
                if (newCatalog == null) {
                    finishDownloading();
                } else {
                    downloadImages(newCatalog);
                }
            });
        }).start();
    }

    /**
     * @return the catalog on the server, saved as INCOMPLETE, or null when it is not newer than the
     * current one
     */
    private AssetCatalog fetchNewerCatalog() throws Exception {
        Request request = new Request.Builder().url(CATALOG_URL).build();
        String json;
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // A non-2xx code or a missing body throws, which start turns into a scheduled retry.
            if (!response.isSuccessful() || response.body() == null) {
                throw new Exception("Catalog request failed: " + response.code());
            }
            json = response.body().string();
        }
        AssetCatalog catalog = new Gson().fromJson(json, AssetCatalog.class);
        if (catalog == null) {
            throw new Exception("Empty catalog");
        }
        AssetCatalog current = CloudAssetsDbHelper.getInstance().getCurrentCatalog();
        // Skips only when both epochs are known and the server's is not larger. For example,
        // current 120 and server 120 returns null, while server 130 continues. If either epoch is
        // missing, the catalog counts as newer.
        if (current != null && current.getUpdateEpoch() != null
                && catalog.getUpdateEpoch() != null && catalog.getUpdateEpoch() <= current.getUpdateEpoch()) {
            Log.d("SPROCKET_LOG", TAG + ":fetchCatalog: catalog is up to date");
            return null;
        }
        Locale locale = Locale.getDefault();
        String appVersion = VersionUtil.getAdjustedAppVersion(this);
        // Prepares the catalog for the device's locale and app version; both are also recorded on
        // it.
        catalog.init(this, locale, appVersion);
        catalog.setUpdateLocale(locale.toString());
        catalog.setUpdateVersion(appVersion);
        // Saved as INCOMPLETE first, so a run cut short is found again by getIncompleteCatalog and
        // resumed.
        catalog.setCatalogState(AssetCatalogState.INCOMPLETE.toInt());
        // A save that returns null throws, so no images are fetched for a catalog that could not
        // be stored.
        if (CloudAssetsDbHelper.getInstance().saveCatalog(catalog, true) == null) {
            throw new Exception("Catalog not saved");
        }
        return catalog;
    }

    private void downloadImages(final AssetCatalog catalog) {
        MetricsManager.getInstance(this).sendEventDownloadAssetsStarted();
        sendLocalBroadcast("cloud_assets_downloading");

        DownloadAssetManager downloadAssetManager = new DownloadAssetManager();
        String directory = ImageFileUtil.getAssetFilePath(this);
        // Images of the catalog itself belong to no category, so they are tagged with asset type
        // 0.
        addImages(downloadAssetManager, directory, catalog.getImageContent(null), 0);
        for (StickerCategory category : catalog.getStickerCategories()) {
            addCategory(downloadAssetManager, directory, category, category.getStickers());
        }
        for (FrameCategory category : catalog.getFrameCategories()) {
            addCategory(downloadAssetManager, directory, category, category.getFrames());
        }
        for (TemplateCategory category : catalog.getTemplateCategories()) {
            addCategory(downloadAssetManager, directory, category, category.getTemplates());
        }

        downloadAssetManager.start(new DownloadAssetManagerCallback() {
            @Override
            public void onProgress(int progress, boolean showToast) {
                // On a toast-worthy step before completion, the paths stored so far are saved so
                // an interrupted run resumes from them.
                if (showToast && progress < DownloadAssetManager.COMPLETED) {
                    // Keeps the paths stored so far, so an interrupted download resumes from here.
                    CloudAssetsDbHelper.getInstance().saveCatalog(catalog, true);
                    sendLocalBroadcast("cloud_assets_update_partial_download");
                }
            }

            @Override
            public void onSuccess() {
                MetricsManager.getInstance(DownloadCloudAssetsService.this).sendEventDownloadAssetsSucceeded();
                // While the editor holds the lock, the finished catalog is only saved with its
                // paths and parked until UNLOCK_DB.
                if (sDbLocked) {
                    CloudAssetsDbHelper.getInstance().saveCatalog(catalog, true);
                    sFinishedCatalog = catalog;
                } else {
                    makeCurrent(catalog);
                }
                finishDownloading();
            }

            @Override
            public void onError(Throwable throwable) {
                // Saves the paths already downloaded, so the retry an hour later fetches only the
                // rest.
                CloudAssetsDbHelper.getInstance().saveCatalog(catalog, true);
                onDownloadError(throwable.getMessage());
            }
        });
    }

    private void addCategory(DownloadAssetManager manager, String directory, AssetCategory category, List<? extends Asset> assets) {
        // A category without an asset type tags its images with 0, the same value as no download.
        int type = category.getAssetType() != null ? category.getAssetType().toInt() : 0;
        addImages(manager, directory, category.getImageContent(null), type);
        for (Asset asset : assets) {
            addImages(manager, directory, asset.getImageContent(null), type);
        }
    }

    private void addImages(DownloadAssetManager manager, String directory, List<ImageContent> images, final int assetType) {
        for (final ImageContent image : images) {
            // Images without a URL are skipped and keep whatever path they already have.
            if (image.getUrl() == null) {
                continue;
            }
            manager.add(directory, image.getUrl(), new DownloadAssetItemCallback() {
                @Override
                public void onSuccess(String path) {
                    // Records the type of the most recently stored image, so readers see which
                    // kind of asset is arriving.
                    mCurrentDownloadingAsset = assetType;
                    image.setPath(path);
                }

                @Override
                public void onError(Throwable t) {
                    // A single failed image is only logged here; whether the whole run fails is
                    // left to DownloadAssetManager's own callback.
                    Log.e("SPROCKET_LOG", TAG + ":download:FAILED:" + t.getMessage());
                }
            });
        }
    }

    /**
     * The finished catalog replaces the current one, whose images no longer used are deleted.
     */
    private void makeCurrent(AssetCatalog catalog) {
        CloudAssetsDbHelper dbHelper = CloudAssetsDbHelper.getInstance();
        AssetCatalog current = dbHelper.getCurrentCatalog();
        // The old current catalog is made INACTIVE unless it is the same catalog being promoted
        // again.
        if (current != null && !current.getKeyId().equals(catalog.getKeyId())) {
            current.setCatalogState(AssetCatalogState.INACTIVE.toInt());
            dbHelper.saveCatalog(current, false);
        }
        catalog.setCatalogState(AssetCatalogState.CURRENT.toInt());
        dbHelper.saveCatalog(catalog, true);
        // Cleared here, so a later UNLOCK_DB does not promote the same catalog a second time.
        sFinishedCatalog = null;
        // The callback receives the file paths of the removed catalogs; null paths are skipped and
        // the files are deleted.
        dbHelper.deleteInactiveCatalogs(paths -> {
            for (String path : paths) {
                if (path != null) {
                    new File(path).delete();
                }
            }
        });
        sendLocalBroadcast("cloud_assets_update_complete_download");
    }

    private void onDownloadError(String message) {
        MetricsManager.getInstance(this).sendEventDownloadAssetsFailed(message);
        // Every failed run arms the hourly retry before the service is allowed to stop.
        scheduleForLater();
        finishDownloading();
    }

    private void finishDownloading() {
        mDownloading = false;
        // Resets the static marker so readers see that no asset type is downloading.
        mCurrentDownloadingAsset = 0;
        stopIfIdle();
    }

    private void stopIfIdle() {
        // While a download runs, the service stays alive and in the foreground, even after lock or
        // schedule commands.
        if (!mDownloading) {
            stopForeground(true);
            stopSelf();
        }
    }

    private void scheduleForLater() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        Intent intent = new Intent(this, CloudAssetsBroadcastReceiver.class);
        intent.setAction(RECEIVER_ACTION_SCHEDULED_START);
        // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent each time. Setting
        // it again replaces the pending alarm instead of adding another.
        PendingIntent pendingIntent = Api32BehaviourUtils.getInstance().createPendingIntentGetBroadCast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // ELAPSED_REALTIME does not wake the device, so the start fires at the first wake-up after
        // the hour has passed.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + SCHEDULE_DELAY, pendingIntent);
    }

    private void sendLocalBroadcast(String action) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
    }

    private Notification buildNotification() {
        // Channels exist only from API 26. Creating the same channel again leaves the existing one
        // in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            }
        }
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(getString(R.string.downloading_now))
                .setOngoing(true)
                .build();
    }
}
