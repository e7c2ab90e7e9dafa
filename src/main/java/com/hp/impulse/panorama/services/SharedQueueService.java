/*
 * A bound Android service that turns events from the HostManager and GuestManager singletons into
 * a single SharedQueueStatus and passes it to registered listeners. onBind registers its two
 * manager listeners and binds SprocketService; onDestroy removes the listeners, releases any
 * switch lock and unbinds. On the host side, each received image may be saved and, unless printing
 * is disabled, is compressed and handed to QueueService as a print item tagged with the current
 * queue id. A switch lock on SprocketService is held while host mode is active, and is re-checked
 * on scan start, scan stop and scan error. The status setters read live manager and Bluetooth
 * state rather than relying on the event arguments.
 */
package com.hp.impulse.panorama.services;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;

import com.hp.impulse.panorama.controller.FeaturesController;
import com.hp.impulse.panorama.imagesource.CameraSource;
import com.hp.impulse.panorama.interfaces.BaseConnectedLifecycle;
import com.hp.impulse.panorama.model.QueueItem;
import com.hp.impulse.panorama.model.ShareImageData;
import com.hp.impulse.panorama.presenter.PreviewPresenter;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.services.metrics.QueueMetrics;
import com.hp.impulse.panorama.util.DeviceLockingUtil;
import com.hp.impulse.panorama.util.GoogleAnalyticsUtil;
import com.hp.impulse.panorama.util.ImageFileUtil;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.PrintUtils;
import com.hp.impulse.panorama.util.SharedQueueUtil;
import com.hp.impulselib.SprocketService;
import com.hp.sprocket.sharedqueue.GuestManager;
import com.hp.sprocket.sharedqueue.HostManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class SharedQueueService extends Service implements BaseConnectedLifecycle
{
    public static final String TAG = "SharedQueueService";

    /**
     * Callbacks are delivered synchronously by updateStatus, scanError and advertiseError, on
     * whatever thread raised the manager event, in list order.
     */
    public interface SharedQueueMessageListener
    {
        void onSharedQueueStatusChange(SharedQueueStatus sharedQueueStatus);
        void onScanError();
        void onAdvertiseError();
    }

    /**
     * setHostModeMessage and setHostConnectingMessage set the host-side values, and
     * setJoinModeMessage and setJoinConnectingMessage set the guest-side ones. Either role can
     * reach WAITING_FOR_BLUETOOTH or WAITING_FOR_INTERNET, while DISCONNECTED is set only when a
     * host scan stops.
     */
    public enum SharedQueueStatus
    {
        SEARCHING_FOR_GUESTS,
        GUEST_CONNECTED_SINGLE,
        GUEST_CONNECTED_MULTI,
        CONNECTED_TO_SHARED_QUEUE,
        SEARCHING_FOR_SHARED_QUEUE,
        WAITING_FOR_BLUETOOTH,
        CONNECTING_TO_SHARED_QUEUE,
        CONNECTING_TO_GUEST,
        WAITING_FOR_INTERNET,
        DISCONNECTED
    }

    /**
     * Handed out by onBind so that local clients can call getService and reach this instance
     * directly.
     */
    private final IBinder binder = new LocalBinder();
    private PreviewPresenter presenter;

    /**
     * Created with the service, so it is empty until the first addSharedQueueMessageListener call.
     * Listeners are notified in the order they were added.
     */
    private ArrayList<SharedQueueMessageListener> sharedQueueMessageListeners = new ArrayList<>();
    /**
     * Regenerated when a host scan starts and when this device connects to a host as a guest.
     * printImage reads it through getQueueId. It stays null until one of those events fires.
     */
    private String queueId;
    /**
     * Holds the last value passed to updateStatus, and stays null until the first update.
     */
    private SharedQueueStatus sharedQueueStatus;
    /**
     * Cleared on every scan start and set by the first image received afterwards.
     */
    private boolean sessionFirstImageReceived = false;

    /**
     * Must be set before a guest send completes, because onSendComplete reads the metrics data,
     * source app and queue item from this object.
     */
    public void setCurrentSendingImageData(ShareImageData currentSendingImageData) {
        this.currentSendingImageData = currentSendingImageData;
    }

    private ShareImageData currentSendingImageData;

    /**
     * Holds the token returned by acquireSwitchLock. Null means no lock is held, which
     * acquireDeviceLock and releaseDeviceLock use to avoid a second acquire or a release without a
     * lock.
     */
    private Integer mSharedQueueSwitchLock;
    private SprocketService sprocketService;

    /**
     * Caches the bound SprocketService. Clearing it on disconnect makes the lock helpers do
     * nothing until the service binds again.
     */
    private ServiceConnection serviceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            sprocketService = ((SprocketService.SprocketServiceBinder) service).getService();
            onSprocketServiceConnected(sprocketService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            sprocketService = null;
            onSprocketServiceDisconnected();
        }
    };

    /**
     * The manager listeners are registered before SprocketService is bound, so status tracking
     * starts at once. A lock requested before the binding completes is skipped, because
     * sprocketService is still null.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        Log.d(TAG, "Service started");
        HostManager.getInstance().addListener(hostManagerListener);
        GuestManager.getInstance().addListener(guestManagerListener);
        FeaturesController.get().updateSprocketServiceOverride(this);

        Intent it = new Intent(this, SprocketService.class);
        bindService(it, serviceConnection, Context.BIND_AUTO_CREATE);
        onSprocketServiceConnecting();

        return binder;
    }

    public SharedQueueStatus getSharedQueueStatus() {
        return sharedQueueStatus;
    }

    /**
     * True if this device, as host, has at least one guest, or if it is connected to a host as a
     * guest, so either role counts.
     */
    public boolean getConnected(){
        return  HostManager.getInstance().getConnectedCount() > 0 || GuestManager.getInstance().getConnected();
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Log.d(TAG, "Service destryed");
        HostManager.getInstance().removeListener(hostManagerListener);
        GuestManager.getInstance().removeListener(guestManagerListener);
        // The lock is released before unbinding, because releaseDeviceLock only acts while
        // sprocketService is still set.
        onSprocketServiceDisconnecting(sprocketService);
        unbindService(serviceConnection);
        sprocketService = null;
    }

    /**
     * Duplicates are not filtered, so a listener added twice is notified twice.
     */
    public void addSharedQueueMessageListener(SharedQueueMessageListener sharedQueueMessageListener)
    {
        if (sharedQueueMessageListeners == null)
        {
            sharedQueueMessageListeners = new ArrayList<>();
        }
        sharedQueueMessageListeners.add(sharedQueueMessageListener);
    }

    /**
     * ArrayList.remove drops only the first matching entry.
     */
    public void removeSharedQueueMessageListener(SharedQueueMessageListener sharedQueueMessageListener)
    {
        sharedQueueMessageListeners.remove(sharedQueueMessageListener);
    }

    /**
     * The status is stored before listeners run, so a listener calling getSharedQueueStatus sees
     * the new value. Listeners should not add or remove listeners from inside the callback, since
     * this loop walks the list directly.
     */
    public void updateStatus(SharedQueueStatus sharedQueueStatus)
    {
        this.sharedQueueStatus = sharedQueueStatus;
        for (SharedQueueMessageListener sharedQueueMessageListener : sharedQueueMessageListeners)
        {
            sharedQueueMessageListener.onSharedQueueStatusChange(sharedQueueStatus);
        }
    }

    public void scanError()
    {
        for (SharedQueueMessageListener sharedQueueMessageListener : sharedQueueMessageListeners)
        {
            sharedQueueMessageListener.onScanError();
        }
    }

    public void advertiseError()
    {
        for (SharedQueueMessageListener sharedQueueMessageListener : sharedQueueMessageListeners)
        {
            sharedQueueMessageListener.onAdvertiseError();
        }
    }

    /**
     * Drives host-mode status, the queue id, received-image handling and the switch lock.
     */
    private HostManager.HostManagerListener hostManagerListener = new HostManager.HostManagerListener()
    {
        @Override
        public void onScanStarted()
        {
            Log.d(TAG, "onScanStarted");
            // Each scan session gets a fresh queue id, so images received in this session go to
            // their own print queue.
            queueId = PrintUtils.getUniquePrintQueueId();
            setQueueMessage();
            sessionFirstImageReceived = false;
            // Runs after the scan starts so that the lock is taken if host mode is now active, and
            // runs again on stop and error so that it is released.
            updateDeviceLocks();
        }

        @Override
        public void onScanStopped()
        {
            Log.d(TAG, "onScanStopped");
            updateStatus(SharedQueueStatus.DISCONNECTED);
            updateDeviceLocks();
        }

        // When Bluetooth or Wi-Fi is off, only the status changes and the queue keeps running. Any
        // other error stops the queue, notifies listeners through scanError and sends a metrics
        // event. In every case the lock is re-checked.
        @Override
        public void onScanError(HostManager.Error error, int code)
        {
            Log.e(TAG, "onScanError: " + error + " code: " + code);
            if(error == HostManager.Error.BLUETOOTH_OFF)
            {
                setWaitingForBluetoothMessage();
            }
            else if(error == HostManager.Error.WIFI_OFF)
            {
                setWaitingForInternetMessage();
            }
            else
            {
                SharedQueueUtil.stopQueue(getApplication());
                scanError();
                //Report the host connection error to metrics
                MetricsManager.getInstance(getApplicationContext()).sendEvent(
                        GoogleAnalyticsUtil.CategoryName.PRINT_JOB_ERROR,
                        GoogleAnalyticsUtil.ActionName.HOST_CONNECTION_ERROR,
                        GoogleAnalyticsUtil.LabelName.NONE);
            }
            updateDeviceLocks();
        }

        @Override
        public void onPeripheralConnecting()
        {
            Log.d(TAG, "PERIPHERAL CONNECTING");
            setHostConnectingMessage();
        }

        @Override
        public void onPeripheralConnected(String deviceName)
        {
            Log.d(TAG, "PERIPHERAL CONNECTED");
            // Connect, disconnect and peripheral-error events all recompute the status from the
            // live guest count. For example, a disconnect that leaves 1 of 2 guests gives
            // GUEST_CONNECTED_SINGLE.
            setHostModeMessage();
        }

        @Override
        public void onPeripheralDisconnected()
        {
            Log.d(TAG, "PERIPHERAL DISCONNECTED");
            setHostModeMessage();
        }

        @Override
        public void onPeripheralError(HostManager.Error error, int code)
        {
            Log.e(TAG, "onPeripheralError: " + error + " code: " + code);
            setHostModeMessage();
        }

        @Override
        public void onUploadProgress(float progress)
        {
            Log.d(TAG, "onUploadProgress: " + progress);
        }

        @Override
        public void onDownloadProgress(float progress)
        {
            Log.d(TAG, "onDownloadProgress: " + progress);
        }

        //Try to print the image
        @Override
        public void onImageReceived(Bitmap bitmap)
        {
            Log.d(TAG, "onImageReceived");

            // The save flag and the print-disabled flag are checked separately, so an image can be
            // saved, printed, both or neither.
            if(FeaturesController.get().isSharedQueueSaveEnabled(SharedQueueService.this)) {
                saveImage(bitmap); //Save a copy of the received image
            }
            if(!FeaturesController.get().isSharedQueuePrintDisabled(SharedQueueService.this)) //assume printing enabled unless told otherwise
            {
                printImage(bitmap);

            }
            if (!sessionFirstImageReceived)
            {
                sessionFirstImageReceived = true; //Mark that an image has been received
            }
        }

        @Override
        public void onReceiveError(HostManager.Error error, int code)
        {
            Log.e(TAG, "onReceiveError: " + error + " code: " + code);
        }

        @Override
        public void onInternetConnected()
        {
            setHostModeMessage();
        }
    };

    /**
     * Drives guest-mode status, the queue id on connect, and the metrics for sent images.
     */
    private GuestManager.GuestManagerListener guestManagerListener = new GuestManager.GuestManagerListener()
    {
        @Override
        public void onAdvertisingStarted()
        {
            Log.d(TAG, "onAdvertisingStarted");
            setQueueMessage();
        }

        @Override
        public void onAdvertisingStopped()
        {
            Log.d(TAG, "onAdvertisingStopped");
            setQueueMessage();
        }

        // Handles errors like onScanError, except that listeners are notified before the queue
        // stops and no lock is re-checked.
        @Override
        public void onAdvertisingError(GuestManager.Error error, int code)
        {
            Log.d(TAG, "onAdvertisingError: " + error + " code: " + code);
            if(error == GuestManager.Error.BLUETOOTH_OFF)
            {
                setWaitingForBluetoothMessage();
            }
            else if(error == GuestManager.Error.WIFI_OFF)
            {
                setWaitingForInternetMessage();
            }
            else
            {
                advertiseError();
                SharedQueueUtil.stopQueue(getApplication());
                //Report the guest connection error to metrics
                MetricsManager.getInstance(getApplicationContext()).sendEvent(
                        GoogleAnalyticsUtil.CategoryName.PRINT_JOB_ERROR,
                        GoogleAnalyticsUtil.ActionName.GUEST_CONNECTION_ERROR,
                        GoogleAnalyticsUtil.LabelName.NONE);
            }
        }

        @Override
        public void onCentralConnecting()
        {
            Log.d(TAG, "onCentralConnecting");
            setJoinConnectingMessage();
        }

        @Override
        public void onCentralConnected()
        {
            Log.d(TAG, "onCentralConnected");
            // A new queue id is assigned on each connection to a host.
            queueId = PrintUtils.getUniquePrintQueueId();
            setJoinModeMessage();
        }

        @Override
        public void onCentralDisconnected()
        {
            Log.d(TAG, "onCentralDisconnected");
            setJoinModeMessage();
        }

        @Override
        public void onUploadProgress(float progress)
        {
            Log.d(TAG, String.format("onUploadProgress: %.1f", progress));
        }

        @Override
        public void onDownloadProgress(float progress)
        {
            Log.d(TAG, String.format("onDownloadProgress: %.1f", progress));
        }

        // Records exactly one added print (count 1 and value 1) for currentSendingImageData.
        // imagesRemaining is only received here, not used.
        @Override
        public void onSendComplete(int imagesRemaining)
        {
            Log.d(TAG, "onSendComplete");
            MetricsManager.getInstance(getApplicationContext()).postQueue(
                    currentSendingImageData.getPrintMetricsData().collectQueueMetrics(1, getSprocketService()),
                    MetricsManager.MetricsActionType.ACTION_TYPE_ADD_PRINT_SINGLE,
                    currentSendingImageData.getShareImageSourceApp());

            new QueueMetrics.GABuilder(SharedQueueService.this)
                    .setAddToQueueItem(currentSendingImageData.getQueueItem())
                    .setValue(1)
                    .build()
                    .post();
        }

        @Override
        public void onSendError(GuestManager.Error error, int code)
        {
            Log.e(TAG, "onSendError: " + error + " code: " + code);
            //Report the send error to metrics
            MetricsManager.getInstance(getApplicationContext()).sendEvent(
                    GoogleAnalyticsUtil.CategoryName.PRINT_JOB_ERROR,
                    GoogleAnalyticsUtil.ActionName.SEND_FILE_ERROR,
                    GoogleAnalyticsUtil.LabelName.NONE);
        }

        @Override
        public void onInternetConnected()
        {
            setJoinModeMessage();
        }
    };

    /**
     * Sends one copy of the bitmap, encoded as a JPEG at quality 100, to QueueService as a
     * SHARED_QUEUE_GUEST item under the current queue id.
     */
    private void printImage(Bitmap bitmap)
    {
        // This local variable shadows the field, which is read through getQueueId.
        String queueId = getQueueId();

        int numCopies = 1;

        // Put bitmap in ByteArrayOutputStream to convert into byte array to put into queue item
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

        // Create queue item to send to queue service
        QueueItem item = new QueueItem(
                this,
                stream.toByteArray(),
                numCopies,
                null,
                CameraSource.NONE,                             //No camera used
                queueId,                                        //The shared queue id
                QueueItem.QueueItemType.SHARED_QUEUE_GUEST,     //Set as part of shared queue
                null,
                null,
                false,
                9999,
                false,
                0,
                false);
        // QueueService receives the item through this action string and extra key. startService
        // delivers it without binding.
        Intent intent = new Intent(this, QueueService.class);
        intent.setAction("queue_action_print_item");
        intent.putExtra("queue_action_print_item_extra", item);
        startService(intent);
    }

    /**
     * The bitmap is copied into a mutable Bitmap before it is stored. Any exception is only
     * logged, so onImageReceived still goes on to print.
     */
    private void saveImage(Bitmap bitmap)
    {
        try
        {
            Bitmap image = bitmap.copy(bitmap.getConfig(), true);
            ImageFileUtil.storeImage(this, image);
        }
        catch (Exception e)
        {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Guest advertising is checked first. If the device is neither advertising nor scanning, the
     * status is left unchanged.
     */
    private void setQueueMessage()
    {
        if(GuestManager.getInstance().getAdvertising())
        {
            setJoinModeMessage();
        }
        else if(HostManager.getInstance().getScanning())
        {
            setHostModeMessage();
        }
    }

    private void setHostModeMessage()
    {
        // Returning early once scanning has stopped keeps later peripheral or internet events from
        // replacing the DISCONNECTED set by onScanStopped.
        if (!HostManager.getInstance().getScanning()) return; //Not scanning so don't set anything
        // Bluetooth being off takes precedence over the guest count.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled())
        {
            updateStatus(SharedQueueStatus.WAITING_FOR_BLUETOOTH);
        }
        else
        {
            // A count of 0 gives SEARCHING_FOR_GUESTS, 1 gives GUEST_CONNECTED_SINGLE, and any
            // higher count, such as 3, gives GUEST_CONNECTED_MULTI.
            int num = HostManager.getInstance().getConnectedCount();

            if(num == 0)
            {
                updateStatus(SharedQueueStatus.SEARCHING_FOR_GUESTS);
            }
            else if(num == 1)
            {
                updateStatus(SharedQueueStatus.GUEST_CONNECTED_SINGLE);
            }
            else
            {
                updateStatus(SharedQueueStatus.GUEST_CONNECTED_MULTI);
            }
        }
    }

    /**
     * Unlike the host version, this does not check whether advertising is active, so it sets a
     * status whenever it is called.
     */
    private void setJoinModeMessage()
    {
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled())
        {
            updateStatus(SharedQueueStatus.WAITING_FOR_BLUETOOTH);
        }
        else
        {
            if(GuestManager.getInstance().getConnected())
            {
                updateStatus(SharedQueueStatus.CONNECTED_TO_SHARED_QUEUE);
            }
            else
            {
                updateStatus(SharedQueueStatus.SEARCHING_FOR_SHARED_QUEUE);
            }
        }
    }

    private void setWaitingForBluetoothMessage()
    {
        updateStatus(SharedQueueStatus.WAITING_FOR_BLUETOOTH);
    }

    private void setWaitingForInternetMessage()
    {
        updateStatus(SharedQueueStatus.WAITING_FOR_INTERNET);
    }

    private void setJoinConnectingMessage()
    {
        updateStatus(SharedQueueStatus.CONNECTING_TO_SHARED_QUEUE);
    }

    private void setHostConnectingMessage()
    {
        updateStatus(SharedQueueStatus.CONNECTING_TO_GUEST);
    }

    public String getQueueId()
    {
        return queueId;
    }

    /**
     * Lets a client in the same process get the service object from the IBinder returned by
     * onBind.
     */
    public class LocalBinder extends Binder
    {
        public SharedQueueService getService()
        {
            return SharedQueueService.this;
        }
    }

    /**
     * SharedQueueUtil.isHostModeActive decides whether to acquire or release the lock, so repeated
     * calls settle on whichever state that check currently reports.
     */
    private void updateDeviceLocks() {
        if(SharedQueueUtil.isHostModeActive(this)) {
            acquireDeviceLock();
        } else {
            releaseDeviceLock();
        }
    }

    /**
     * Acquires nothing if a lock is already held or SprocketService is not bound yet. In the
     * unbound case, a later updateDeviceLocks call can try again.
     */
    private void acquireDeviceLock() {
        if(null == mSharedQueueSwitchLock && null != sprocketService) {
            mSharedQueueSwitchLock = sprocketService.acquireSwitchLock(DeviceLockingUtil.LOCK_OWNER_QUEUE, DeviceLockingUtil.LOCK_REASON_SW_SHARED_QUEUE_HOST_ENABLED);
        }
    }

    /**
     * The token is cleared after release, so a second call does nothing.
     */
    private void releaseDeviceLock() {
        if(null != mSharedQueueSwitchLock && null != sprocketService) {
            sprocketService.releaseSwitchLock(mSharedQueueSwitchLock);
            mSharedQueueSwitchLock = null;
        }
    }

    @Override
    public SprocketService getSprocketService() {
        return sprocketService;
    }

    @Override
    public void onSprocketServiceDisconnecting(SprocketService sprocketService) {
        releaseDeviceLock();
    }


}
