package com.hp.sprocket.sharedqueue

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattServerCallback
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertiseSettings
import android.bluetooth.le.BluetoothLeAdvertiser
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.util.Log

import java.util.Random
import java.util.Timer
import java.util.TimerTask
import kotlin.math.pow

class GuestManager private constructor() : SharedQueueManager(){

    private val TAG = this::class.java.simpleName

    /**
     * FIFO queue of pending images. Index 0 stays in the list for the whole transfer and is
     * removed only by completeImage.
     */
    private val images = ArrayList<ByteArray>()
    private var upload: FileInfo? = null
    /**
     * -1 means no transfer is active. Host write requests whose packet identifier differs from
     * this value are rejected.
     */
    private var currentFileIdentifier: Long = -1

    private var bluetoothManager: BluetoothManager? = null
    private var bluetoothGattServer: BluetoothGattServer? = null
    private var advertiser: BluetoothLeAdvertiser? = null
    private var advertiseCallback: AdvertiseCallback? = null
    private var broadcastReceiver: BroadcastReceiver? = null
    private var centralDevice: BluetoothDevice? = null
    private var characteristic: BluetoothGattCharacteristic? = null

    /**
     * A single Timer thread is reused for every watchdog task.
     */
    private val watchdogTimer = Timer()
    /**
     * Milliseconds. A transfer fails after 10 s without host progress.
     */
    private val watchdogPeriod = 10000L
    private var watchdogTask: TimerTask? = null
    var advertising = false
        private set

    // The stored value is only written; availability is derived from the registered receiver
    var availableForSharedQueue: Boolean = false
        get() = broadcastReceiver != null

    val connected: Boolean
        get() = centralDevice != null

    /**
     * Set only on descriptor write and cleared only by disconnectFromCentral. It decides whether
     * stopAvailability disconnects now or defers.
     */
    var centralConnected = false

    /**
     * Set when availability stops before the host has subscribed. The disconnect is then sent on
     * the descriptor write.
     */
    var shouldDisconnect = false

    // Singleton that can be accessed from java or kotlin
    companion object {
        private var singleton: GuestManager? = null
            get() {
                if (field == null) {
                    field = GuestManager()
                }
                return field
            }

        @JvmStatic
        fun getInstance(): GuestManager {
            // The singleton getter creates the instance on first read, so this never throws.
            return singleton!!
        }
    }

    //
    // Listener Reporting
    //
    // This enum allows various types of errors to be returned to caller. Instead
    // of having an extensive list of errors specified singularly, we specify
    // a type for a library defined error such as DOWNLOAD and an errorCode for
    // a library specific error, such as AWS upload error or BluetoothGattServer
    // error
    enum class Error(val code: Int) {
        UPLOAD(1),
        DOWNLOAD(2),
        ADVERTISE(3),
        BLUETOOTH_OFF(4),
        BLUETOOTH_NOT_SUPPORTED(5),
        NO_HOST_CONNECTED(6),
        WIFI_OFF(7)
    }

    interface GuestManagerListener {

        /**
         * Callback fired whenever the GuestManager begins advertising
         */
        fun onAdvertisingStarted() {}

        /**
         * Callback whenever GuestManager has stopped advertising
         */
        fun onAdvertisingStopped() {}

        /**
         * Callback whenever GuestManager has encountered a error while
         * advertising itself. Check error code to determine type of error.
         */
        fun onAdvertisingError(error: Error, code: Int) {}

        /**
         * Callback fired whenever a Host is attempting to connect to the GuestManager
         */
        fun onCentralConnecting() {}

        /**
         * Callback fired whenever a Host is successfully connected to the GuestManager
         */
        fun onCentralConnected() {}

        /**
         * Callback fired whenever the GuestManager disconnects from a Host
         */
        fun onCentralDisconnected() {}

        /**
         * Callback whenever the GuestManager is uploading to the host. Progress is reported as a
         * percentage in decimal format (0.0f - 1.0f)
         */
        fun onUploadProgress(progress: Float) {}

        /**
         * Callback whenever the GuestManager is downloading from the host. Progress is reported as
         * a percentage in decimal format (0.0f - 1.0f)
         */
        fun onDownloadProgress(progress: Float) {}

        /**
         * Callback whenever the GuestManager has completed a file transfer. If more images need
         * to be transfered, this callback will report the number of images remaining in the queue
         * upon completion
         */
        fun onSendComplete(imagesRemaining: Int) {}

        /**
         * Callback fired whenever the OnlyBT transfer encounters an error
         */
        fun onSendError(error: Error, code: Int) {}

        fun onInternetConnected() {}
    }

    //
    // Public Methods
    //
    /**
     * Send image to host.
     */
    fun sendImage(context: Application, imageBytes: ByteArray) {
        // Holding the lock on images while adding and starting keeps the head of the queue as the
        // one in-flight image. A new image starts a transfer only when it is the sole entry.
        // Otherwise it waits until completeImage removes the head and advances. JVM monitors are
        // reentrant, so the nested synchronized blocks below do not deadlock.
        synchronized(images) {
            images.add(imageBytes)
            // If the images was the first in the queue, go ahead and start transfer
            if (images.size == 1) {
                sendNextImage(context)
            }
        }
    }

    /**
     * Called when a file transfer has finished or failed.
     * Check to see if additional files have been queued. Results
     * will be reported to the developer from the GuestManagerLister interface
     */
    internal fun completeImage(context: Application) {
        synchronized(images) {
            stopWatchdog()
            Log.d(TAG, "completeImage: id=$currentFileIdentifier")
            currentFileIdentifier = -1
            if (images.size > 0) {
                // Remove the last image sent
                images.removeAt(0)
            }
            upload = null
            listeners.onSendComplete(images.size)
            sendNextImage(context)
        }
    }

    /**
     * Send the next image queued up to the host
     */
    private fun sendNextImage(context: Application) {
        synchronized(images) {
            if (images.size > 0) {
                // Start file transfer
                uploadImage(context, images[0])
            } else {
                // Notify all transfers completed
                Log.d(TAG, "sendNextImage: Notify all transfers complete")
                // An empty queue tells the host that every queued image has been sent.
                sendUpdatedCharacteristic(FileInfo(FileInfo.Identifiers.TRANSFER_COMPLETE))
            }
        }
    }

    //
    // Uploading Image
    //
    /**
     * Upload image to AWS
     * @param context application context
     * @param data image to upload
     */
    private fun uploadImage(context: Application, data: ByteArray) {
        // Before uploading, ensure we are connected to a Central Host.
        // If no host connected, report error
        if (!connected) {
            // With no host, each queued image fails in turn. completeImage removes it and calls
            // sendNextImage, which comes back here, so the whole queue drains with one
            // NO_HOST_CONNECTED error per image.
            listeners.onSendError(Error.NO_HOST_CONNECTED, 0)
            completeImage(context)
            return
        }

        // Generate new identifier
        do {
            // nextFloat() is in [0, 1), so the result ranges from 0 up to but not including 256^4
            // = 4294967296 and fits in four bytes. Reserved identifiers are redrawn.
            currentFileIdentifier = (Random().nextFloat() * 256.0.pow(4.0)).toLong()
        } while (FileInfo.Utilities.isReserved(currentFileIdentifier))

        // Convert image to file info object for easy access to identifier and size
        val info = FileInfo(currentFileIdentifier, data)
        // A non-null upload marks a transfer in progress. disconnectCleanup checks it to decide
        // whether to cancel, and updateUploadStats sends nothing while it is null.
        upload = info

        // Initiate upload to AWS
        info?.let {
            Log.d(TAG, "uploadImage: Start transfer: id=${it.identifier} size=${it.size}")
            AWSTransfer.getInstance(context).upload(it, object: AWSTransfer.AWSUploadListener {
                override fun onUploadProgress(bytesSent: Int) {
                    // Upload has completed, return from this callback
                    if (bytesSent >= it.size) {
                        return
                    }

                    Log.d(TAG, "AWSUploadListener::onUploadProgress: sent=$bytesSent")
                    // Update progress bar
                    it.sent = bytesSent
                    updateUploadStats()
                }

                // Success ends only the upload. The image completes when the host's write requests
                // report received == size, and the watchdog fails it if the host stays silent.
                override fun onUploadComplete(result: AWSTransfer.Result) {
                    if (result == AWSTransfer.Result.SUCCESS) {
                        Log.d(TAG, "AWSUploadListener::onUploadComplete: result=SUCCESS")
                        // Mark upload as complete
                        it.sent = it.size
                        // Update stats one final time using the file info
                        updateUploadStats()
                        // Reset download watchdog
                        resetWatchdog(context)
                    } else {
                        Log.e(TAG, "AWSUploadListener::onUploadComplete: result=ERROR")
                        // Notify listeners that an upload error has occured
                        listeners.onSendError(Error.UPLOAD, result.code)
                        completeImage(context)
                    }
                }
            })
        }
    }

    //
    // Bluetooth Gatt Server Setup
    //
    /**
     * Instantiate and setup all bluetooth objects
     */
    private fun setupService(context: Application) {
        // Setup bluetooth manager
        bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        bluetoothGattServer = bluetoothManager?.openGattServer(context, createBluetoothGattServerCallback(context))

        // Setup a single characteristic that will be updated with RemoteRequest packets
        characteristic =
                BluetoothGattCharacteristic(
                        characteristicUUID.uuid,
                        // To make the characteristic readable and writeable, you need to
                        // mark it as such with BluetoothGattCharacteristic.PROPERTY_READ and
                        // BluetoothGattCharacteristic.PROPERTY_WRITE.
                        BluetoothGattCharacteristic.PROPERTY_READ or BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                        // Values of a characteristic(the value you want to send/receive) are also read/write
                        // using BluetoothGattCharacteristic.PERMISSION_READ and
                        // BluetoothGattCharacteristic.PERMISSION_WRITE.
                        BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE
                )
        val descriptor = BluetoothGattDescriptor(
                // Notifications enables you to notify the clients if the
                // value of a characteristic on your peripheral has changed
                subscriptionUUID,
                // If we want to read a Descriptor you have to use the constant BluetoothGattDescriptor.PERMISSION_*
                // this is only for a Descriptor, if you want to write a Descriptor, you have to set
                // it's permission to BluetoothGattDescriptor.PERMISSION_WRITE
                BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE
        )
        characteristic?.addDescriptor(descriptor)

        // Setup service and add characteristic
        val service = BluetoothGattService(serviceUUID.uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        if (!service.addCharacteristic(characteristic))
            Log.e(TAG, "setupService: Problem adding characteristic")

        if (!bluetoothGattServer!!.addService(service))
            Log.e(TAG, "setupService: Problem adding service")
    }


    fun startAvailability(context: Application) {
        shouldDisconnect = false
        // The receiver is registered before advertising, so Bluetooth and connectivity changes
        // during startup are seen.
        createBroadcastReceiver(context)
        startAdvertising(context)
    }

    fun stopAvailability(context: Application) {
        broadcastReceiver?.let {
            context.unregisterReceiver(it)
            broadcastReceiver = null
        }

        // Before subscription there is no central to notify, so the disconnect is deferred through
        // shouldDisconnect.
        if(centralConnected)
            disconnectFromCentral()
        else
            shouldDisconnect = true

        stopAdvertising()
    }

    private fun disconnectFromCentral() {
        // Send disconnect request
        try {
            // The request is notified before the link is cancelled, while the host can still
            // receive it.
            sendUpdatedCharacteristic(FileInfo(FileInfo.Identifiers.DISCONNECT_REQUEST))
            bluetoothGattServer?.cancelConnection(centralDevice)
        } catch (e: Exception) {
            Log.d(TAG, "Could not send disconnect request... Maybe we have already disconnected")
        }

        centralConnected = false

        shouldDisconnect = false
    }

    //
    // Bluetooth Advertising
    //
    private fun startAdvertising(context: Application) {
        if (advertising)
            return

        initializeConnectionState(context)

        // Ensure Bluetooth is supported and turned on
        if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            listeners.onAdvertisingError(Error.BLUETOOTH_NOT_SUPPORTED, 0)
            return
        }

        if (!BluetoothAdapter.getDefaultAdapter().isEnabled) {
            listeners.onAdvertisingError(Error.BLUETOOTH_OFF, 0)
            return
        }

        // Network is required because each image is uploaded through AWSTransfer before the host
        // downloads it.
        if (!isNetworkActive(context)) {
            listeners.onAdvertisingError(Error.WIFI_OFF, 0)
            return
        }

        // Stop existing advertising
        if (advertiser != null) {
            stopAdvertising()
        }

        // If we haven't setup the bluetooth classes, do it now
        if (bluetoothGattServer == null) {
            setupService(context)
        }

        // Create new advertiser
        advertiser = BluetoothAdapter.getDefaultAdapter().bluetoothLeAdvertiser
        advertiseCallback = createAdvertiseCallback()

        // Setup Settings to advertise
        val settings = AdvertiseSettings.Builder()
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                .setConnectable(true)
                .build()
        // The service UUID goes in the advertisement and the device name in the scan response.
        // This keeps each payload within the 31-byte legacy advertising limit.
        val data = AdvertiseData.Builder().addServiceUuid(serviceUUID).build()
        val scanResponse = AdvertiseData.Builder().setIncludeDeviceName(true).build()

        advertiser?.startAdvertising(settings, data, scanResponse, advertiseCallback)
        // Set as soon as the request is issued, before onStartSuccess confirms it. This blocks
        // repeated starts.
        advertising = true
    }

    private fun stopAdvertising() {
        if (!advertising)
            return
        // Disconnect from central
        if (centralDevice != null) {
            try {
                sendUpdatedCharacteristic(FileInfo(FileInfo.Identifiers.DISCONNECT_REQUEST))
            } catch (e: Exception) {
                Log.d(TAG, "Could not send disconnect request... Maybe we have already disconnected")
            }
            cancelConnection()
        }

        // Needs the same callback instance used to start. Clearing it afterwards makes
        // createAdvertiseCallback build a fresh one next time.
        advertiser?.stopAdvertising(advertiseCallback)
        advertiseCallback = null
        advertising = false
        listeners.onAdvertisingStopped()
    }

    private fun cancelConnection() {
        try {
            bluetoothGattServer?.cancelConnection(centralDevice)
        } catch(e: NullPointerException) {
            Log.d(TAG, "Could not cancel connection. Object is null")
        }
    }

    //
    // Report Upload Progress, Then Send To Host. Send completes
    // when upload progress is at Max (upload == null)
    //
    internal fun updateUploadStats() {
        upload?.let {
            // Since all of these updates are done using notify from GATT Server, this method will fail (return false) if
            // there's already an update being sent. In this case, we should just wait for next update.
            if (sendUpdatedCharacteristic(it)) {
                // Example: 512 of 2048 bytes sent reports 0.25. Progress is reported only when the
                // notification was accepted.
                val progress = it.sent.toFloat() / it.size.toFloat()
                listeners.onUploadProgress(progress)
            }
        }
    }

    /**
     * Sends packet with information to host. Returns the status in boolean:
     * True = the packet was successfully delivered to the host
     * False = failed to delivery the packet to the host
     */
    private fun sendUpdatedCharacteristic(info: FileInfo): Boolean {
        // Build the packet for this file info
        val packet = info.packet()

        // Update characteristic and notify the the update
        var notify = false
        // Returns false when there is no characteristic, no subscribed central or no server, or
        // when the notification is refused. Passing false requests a notification, not an
        // indication.
        characteristic?.let { updated ->
            updated.value = packet
            centralDevice?.let { device ->
                bluetoothGattServer?.let { server ->
                    notify = server.notifyCharacteristicChanged(device, characteristic, false)
                    // Send the current result of notification
                    if (!notify) {
                        Log.e(TAG, "sendUpdatedCharacteristic: NOT SUCCESSFUL")
                    }
                    else { Log.e(TAG, "sendUpdatedCharacteristic: SUCCESSFUL") }
                }
            }
        }
        return notify
    }

    //
    // GUEST Download Progress Watchdog
    //
    internal fun resetWatchdog(context: Application) {
        // Stop the watchdog
        stopWatchdog()
        // Fail the download if no update arrives within the watchdog period
        val task = object : TimerTask() {
            // Runs on the Timer's thread. completeImage takes the images lock, so this serialises
            // with GATT callbacks.
            override fun run() {
                // Watchdog reset. Download has failed. Inform listener UI and remove image
                listeners.onSendError(Error.DOWNLOAD, 0)
                completeImage(context)
            }
        }
        watchdogTask = task
        // Restart the watchdog task
        watchdogTimer.schedule(task, watchdogPeriod)
    }

    private fun stopWatchdog() {
        // Cancel watchdog
        watchdogTask?.let {
            it.cancel()
            // purge drops cancelled tasks from the Timer queue so they do not accumulate across
            // transfers.
            watchdogTimer.purge()
        }
    }

    //
    // Callbacks
    //
    private fun createAdvertiseCallback(): AdvertiseCallback {
        // Reuses a live callback. stopAdvertising clears it, so each fresh start gets a new
        // instance.
        advertiseCallback?.let {
            return it
        }
        return object : AdvertiseCallback() {
            override fun onStartSuccess(settingsInEffect: AdvertiseSettings) {
                Log.d(TAG, "AdvertiseCallback::onStartSuccess")
                super.onStartSuccess(settingsInEffect)
                listeners.onAdvertisingStarted()
            }

            override fun onStartFailure(errorCode: Int) {
                Log.e(TAG, "AdvertiseCallback::onStartFailure: $errorCode")
                super.onStartFailure(errorCode)
                listeners.onAdvertisingError(Error.ADVERTISE, errorCode)
            }
        }
    }

    private fun createBluetoothGattServerCallback(context: Application): BluetoothGattServerCallback {
        return object : BluetoothGattServerCallback() {
            override fun onConnectionStateChange(device: BluetoothDevice, status: Int, newState: Int) {
                Log.d(TAG, "BluetoothGattServerCallback::onConnectionStateChange: status=$status state=$newState")
                when (newState) {
                    // Only reports connecting. Connected is reported once the host writes the
                    // subscription descriptor.
                    BluetoothProfile.STATE_CONNECTED -> {
                        listeners.onCentralConnecting()
                    }
                    BluetoothProfile.STATE_DISCONNECTED -> {
                        disconnectCleanup(context)
                    }
                }
            }

            override fun onCharacteristicReadRequest(device: BluetoothDevice, requestId: Int, offset: Int, characteristic: BluetoothGattCharacteristic) {
                Log.d(TAG, "BluetoothGattServerCallback::onCharacteristicReadRequest")
                // Maybe perform some checks here before returning???
            }

            override fun onCharacteristicWriteRequest(device: BluetoothDevice, requestId: Int, characteristic: BluetoothGattCharacteristic, preparedWrite: Boolean, responseNeeded: Boolean, offset: Int, value: ByteArray) {
                Log.d(TAG, "BluetoothGattServerCallback::onCharacteristicWriteRequest: $responseNeeded: $value")
                value.let {
                    // Parse identifier from the packet. If the identifier does not match,
                    // ignore
                    val identifier = FileInfo.Utilities.identifierFromPacket(it)
                    // Also rejects stale packets from an earlier image and any write while no
                    // transfer is active (identifier -1). The value is echoed back with
                    // GATT_FAILURE.
                    if (currentFileIdentifier != identifier) {
                        Log.d(TAG, "BluetoothGattServerCallback::onCharacteristicWriteRequest: Ignoring request due to mismatch: request=$identifier current=$currentFileIdentifier")
                        bluetoothGattServer?.sendResponse(device, requestId, BluetoothGatt.GATT_FAILURE, offset, it)
                        return
                    }

                    // Reset download watchdog
                    resetWatchdog(context)

                    // Update our local characteristic
                    characteristic.value = it
                    // Send a response back to the remote device.
                    bluetoothGattServer?.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value)

                    // Get and report download progress
                    val size = FileInfo.Utilities.sizeFromPacket(it)
                    val received = FileInfo.Utilities.receivedFromPacket(it)
                    Log.d(TAG, "BluetoothGattServerCallback::onCharacteristicWriteRequest: Download progress: id=$identifier size=$size received=$received")
                    // Example: received 1024 of size 4096 reports 0.25. This is float division, so
                    // a zero size yields NaN rather than an exception.
                    listeners.onDownloadProgress(received.toFloat() / size.toFloat())

                    // Check if download is complete
                    if (received == size) {
                        completeImage(context)
                    }
                }
            }

            override fun onDescriptorReadRequest(device: BluetoothDevice, requestId: Int, offset: Int, descriptor: BluetoothGattDescriptor) {
                Log.d(TAG, "BluetoothGattServerCallback::onDescriptorReadRequest")
                // Tell client we received the request by sending a response
                bluetoothGattServer?.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, descriptor.value)
            }

            override fun onExecuteWrite(device: BluetoothDevice, requestId: Int, execute: Boolean) {
                Log.d(TAG, "BluetoothGattServerCallback::onExecuteWrite")
            }

            override fun onServiceAdded(status: Int, service: BluetoothGattService) {
                Log.d(TAG, "BluetoothGattServerCallback::onServiceAdded")
            }

            override fun onDescriptorWriteRequest(device: BluetoothDevice, requestId: Int, descriptor: BluetoothGattDescriptor, preparedWrite: Boolean, responseNeeded: Boolean, offset: Int, value: ByteArray) {
                Log.d(TAG, "BluetoothGattServerCallback::onDescriptorWriteRequest")
                // Send a response to the base class
                bluetoothGattServer?.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value)
                // Callback for when new device connects
                centralDevice = device
                listeners.onCentralConnected()
                centralConnected = true

                // A stopAvailability issued before the host subscribed is carried out now.
                if(shouldDisconnect)
                    disconnectFromCentral()
            }

            override fun onNotificationSent(device: BluetoothDevice, status: Int) {
                Log.d(TAG, "BluetoothGattServerCallback::onNotificationSent")
            }

            override fun onMtuChanged(device: BluetoothDevice, mtu: Int) {
                Log.d(TAG, "BluetoothGattServerCallback::onMtuChanged")
            }
        }
    }

    private fun createBroadcastReceiver(app: Application) {
        // Register for connectivity, data, and bluetooth sate changes
        val filter = IntentFilter()
        // These are the action strings of BluetoothAdapter.ACTION_STATE_CHANGED and
        // ConnectivityManager.CONNECTIVITY_ACTION.
        filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED")
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                intent?.let { it ->
                    if ("android.bluetooth.adapter.action.STATE_CHANGED" == it.action) {
                        // Bluetooth state has changed
                        val state = it.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)
                        when (state) {
                            BluetoothAdapter.STATE_OFF -> {
                                // Bluetooth off. Cancel pending advertising and report error
                                setBluetoothActive(false)
                                // Clearing the server makes startAdvertising rebuild the GATT
                                // service when Bluetooth comes back on.
                                bluetoothGattServer = null
                                disconnectCleanup(app)
                                advertiseCallback = null
                                // Resetting the flag lets the STATE_ON branch pass
                                // startAdvertising's early return.
                                advertising = false
                            }
                            BluetoothAdapter.STATE_ON -> {
                                // Bluetooth on. Start advertising does not report error!
                                // If start advertise is called, wrong error could be thrown
                                if (isNetworkActive()) {
                                    startAdvertising(app)
                                } else {
                                    listeners.onAdvertisingError(Error.WIFI_OFF, 0)
                                }
                                setBluetoothActive(true)
                            }
                            else -> {
                            }
                        }
                    } else if ("android.net.conn.CONNECTIVITY_CHANGE" == it.action) {

                        // A null context falls through to the reconnection branch.
                        if (context != null && !isNetworkActive(context)) {
                            // Wifi connection has been lost
                            if (!isBluetoothActive()) {
                                listeners.onAdvertisingError(Error.BLUETOOTH_OFF, 0)
                            } else {
                                if (BluetoothAdapter.getDefaultAdapter().isEnabled)
                                    stopAdvertising()
                                listeners.onAdvertisingError(Error.WIFI_OFF, 0)
                            }
                            setNetworkActive(false)
                        } else {
                            // Wifi connection has been reestablished!
                            if (!isNetworkActive()) {
                                if(isOnlyBluetooth()) {
                                    listeners.onInternetConnected()
                                    startAdvertising(app)
                                }
                                else
                                    listeners.onAdvertisingError(Error.BLUETOOTH_OFF, 0)
                                setNetworkActive(true)
                            }
                        }
                    }
                }
            }
        }
        // Registered on the application; stopAvailability unregisters it, and
        // availableForSharedQueue reads this reference.
        app.registerReceiver(broadcastReceiver, filter)
    }

    /**
     * Cancels an in-flight upload and completes its image. Because centralDevice is now null, the
     * remaining queue then drains through the no-host path.
     */
    fun disconnectCleanup(context: Application) {
        // Notify listeners that the central has disconnected
        centralDevice = null
        listeners.onCentralDisconnected()

        // If an upload was ongoing, stop it
        if (upload != null) {
            Log.e(TAG, "BluetoothGattServerCallback::onConnectionStateChange: Cancel upload")
            listeners.onSendError(Error.UPLOAD, 0)
            AWSTransfer.getInstance(context).cancelUpload()
            completeImage(context)
        }

        if (!isNetworkActive()) {
            listeners.onAdvertisingError(Error.WIFI_OFF, 0)
        }

        if (!isBluetoothActive()) {
            listeners.onAdvertisingError(Error.BLUETOOTH_OFF, 0)
        }
    }

    //
    // Listeners
    //
    private val listeners = ListenerRegistry()

    fun addListener(listener: GuestManagerListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: GuestManagerListener) {
        listeners.remove(listener)
    }
}
