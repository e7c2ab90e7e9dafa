/*
 * Runs the host side of a BLE shared queue. It scans for peripherals advertising serviceUUID and
 * opens one GATT connection per new address. It subscribes to notifications on characteristicUUID,
 * and when a progress packet shows an upload finished (sent equals total), it downloads that file
 * through AWSTransfer and writes progress packets back to the same characteristic. Open
 * connections live in gattList and in-flight transfers in activeDownloads, both keyed by device
 * address and guarded by locking on the collection. A broadcast receiver, registered by
 * startScanning, restarts or tears down scanning when Bluetooth or connectivity changes, and every
 * outcome reaches the UI through a ListenerBroadcaster.
 */
package com.hp.sprocket.sharedqueue

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.util.Log

/**
 * This class is responsible for scanning, establishing and managing connections via BLE host mode.
 */
class HostManager private constructor() : SharedQueueManager() {
    private val TAG = "HostManager"

    private var bluetoothManager: BluetoothManager? = null
    /**
     * Created once by startScanning on a device with BLE, then reused; it stays null until then
     * and also when the adapter gave no scanner.
     */
    private var bluetoothScanner: BluetoothLeScanner? = null
    /**
     * The same instance is passed to startScan and to every stopScan call, because stopScan only
     * stops the scan registered with that callback.
     */
    private var scanCallback: ScanCallback? = null
    /**
     * Non-null means registered with the Application. stopScanning unregisters it and sets it back
     * to null, so the next startScanning registers a fresh receiver.
     */
    private var broadcastReceiver: BroadcastReceiver? = null

    /**
     * One entry per remote device, matched by address. Every access in this class that
     * goes through the helpers locks on the list itself.
     */
    private val gattList = ArrayList<BluetoothGatt>()
    /**
     * Maps a device address to the id returned by AWSTransfer.download. addDownload cancels any
     * earlier id first, so each address has at most one live transfer.
     */
    private val activeDownloads = LinkedHashMap<String, Int>()

    /**
     * GATT status that onConnectionStateChange handles specially: the GATT is removed from
     * gattList and closed, not only reported.
     */
    private val GATT_ERROR = 133

    // Reports availability from whether the broadcast receiver is registered
    var availableForSharedQueue = false
        get() = broadcastReceiver != null

    /**
     * Single listener object that fans each event out to every registered HostManagerListener.
     */
    private val listeners = ListenerBroadcaster()

    /**
     * Set true once startScan is issued. Cleared by stopScanning, by a scan failure other than
     * SCAN_FAILED_ALREADY_STARTED, and by the receiver when connectivity is lost.
     */
    var scanning = false
        private set

    /**
     * An entry is added as soon as connectGatt is issued, so peripherals still connecting are
     * counted too.
     */
    fun getConnectedCount() :Int {
        synchronized(gattList) {
            return gattList.size
        }
    }

    /**
     * These are called directly from the scan, GATT, broadcast and download callbacks, on whatever
     * thread delivers those events; nothing here switches threads.
     */
    interface HostManagerListener {
        fun onScanStarted()
        fun onScanStopped()
        fun onScanError( error: Error, code: Int)
        fun onPeripheralConnecting()
        fun onPeripheralConnected(name: String)
        fun onPeripheralDisconnected()
        fun onPeripheralError(error: Error, code: Int)
        fun onUploadProgress(progress: Float)
        fun onDownloadProgress(progress: Float)
        fun onImageReceived(bitmap: Bitmap?)
        fun onReceiveError(error: Error, code: Int)
        fun onInternetConnected()
    }

    /**
     * Scan or Receive error definitions
     *
     * @property BLUETOOTH_NOT_SUPPORTED - Raised if the device does not support bluetooth
     * or BLE
     * @property BLUETOOTH_OFF - Raised to indicate that the user's bluetooth adapter
     * is disabled.
     * @property WIFI_OFF - Raised to indicate that the user's wi-fi is disabled.
     */
    enum class Error(val code: Int) {
        CREATE_SCANNER(1),
        DOWNLOAD(2),
        DESCRIPTOR_WRITE(3),
        CHARACTERISTIC_NOTIFICATION(4),
        CONNECTION(5),
        BLUETOOTH_OFF(6),
        BLUETOOTH_NOT_SUPPORTED(7),
        SCAN_FAILED(8),
        WIFI_OFF(9)
    }

    // region Scanning
    /**
     * This is the main scanning method that starts looking for devices that are advertising
     * the shared queue service.
     *
     * @param context - Reference to current application context
     */
    fun startScanning(context: Application) {
        // The receiver is registered before any check can fail, so later Bluetooth or connectivity
        // broadcasts can still retry. The checks run in order (BLE feature, adapter enabled,
        // network active), and the first failure is reported through onScanError and ends the
        // call.
        initializeConnectionState(context)

        if (broadcastReceiver == null) {
            createBroadcastReceiver(context)
        }

        if (bluetoothScanner == null) {
            if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                listeners.onScanError(Error.BLUETOOTH_NOT_SUPPORTED, 0)
                return
            } else {
                bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
                // bluetoothLeScanner is null while the adapter is off. The null is kept, so the
                // scanner is checked again before startScan, and the next call runs this creation
                // block again.
                bluetoothScanner = BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner
                scanCallback = createScanCallback(context)
            }
        }
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled) {
            listeners.onScanError(Error.BLUETOOTH_OFF,0)
            return
        }
        if (!isNetworkActive((context))) {
            listeners.onScanError(Error.WIFI_OFF, 0)
            return
        } else {
            val filters = ArrayList<ScanFilter>()
            // Only advertisers of serviceUUID are reported, and low-latency mode finds them
            // quickly.
            val filter = ScanFilter.Builder().setServiceUuid(serviceUUID).build()
            val settings = ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .build()
            filters.add(filter)
            if (bluetoothScanner != null) {
                bluetoothScanner!!.startScan(filters, settings, scanCallback)
                scanning = true
                listeners.onScanStarted()
            }
            else {
                // Reached when the adapter reports enabled but no scanner could be obtained.
                listeners.onScanError(Error.CREATE_SCANNER, 0)
            }
        }
    }

    /**
     * Does nothing unless the adapter is both enabled and in STATE_ON; in that case the receiver
     * stays registered and scanning keeps its value. Otherwise it unregisters the receiver, stops
     * the scan, disconnects every GATT and reports onScanStopped.
     */
    fun stopScanning(context: Application) {
        val adapter = BluetoothAdapter.getDefaultAdapter()

        if (!adapter.isEnabled || adapter.state != BluetoothAdapter.STATE_ON) {
            return
        }
        if (broadcastReceiver != null) {
            context.unregisterReceiver(broadcastReceiver)
            broadcastReceiver = null
        }
        if (bluetoothScanner != null) {
            bluetoothScanner!!.stopScan(scanCallback)
        }
        clearConnections()
        scanning = false
        listeners.onScanStopped()
    }

    /**
     * The list is emptied at once. Any later STATE_DISCONNECTED callback still runs
     * disconnectCleanup, which then finds no entry to remove but still closes that GATT and
     * notifies listeners.
     */
    fun clearConnections() {
        synchronized(gattList) {
            for (gatt in gattList ) {
                gatt.disconnect()
            }
            gattList.clear()
        }
    }

    private fun createScanCallback(context: Application): ScanCallback {
        return object : ScanCallback() {
            /**
             * Batched and single results are both handled by connectDevice, which skips addresses
             * already in gattList.
             */
            override fun onBatchScanResults(results: MutableList<ScanResult>) {
                for (result in results) {
                    val device = result.device ?: continue
                    connectDevice(context, device)
                }
            }
            override fun onScanResult(callbackType: Int, result: ScanResult?) {
                if (result == null) {
                    return
                }
                val device = result.device ?: return

                connectDevice(context, device)
            }
            override fun onScanFailed(errorCode: Int) {
                Log.e(TAG,"ScanCallback::onScanFailed: $errorCode")
                // SCAN_FAILED_ALREADY_STARTED leaves scanning as it is, because a scan is still
                // running.
                when (errorCode) {
                    // a scan is already running, ignore and do not report
                    ScanCallback.SCAN_FAILED_ALREADY_STARTED -> return
                    else -> {
                        scanning = false
                        listeners.onScanError(Error.SCAN_FAILED, errorCode)
                    }
                }
            }
        }
    }
    // endregion

    // region Bluetooth Callback
    /**
     * BLE connection section. This section is responsible for establishing a connection
     * with advertising guests.
     */
    private fun connectDevice(context: Application, device: BluetoothDevice) {
        // Results arriving after the adapter is disabled are dropped, so no connection is
        // attempted.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled) {
            return
        }

        // Lookup and insert happen under one lock on the manager, so two results for the same
        // address cannot both find no entry and both connect.
        synchronized(this) {
            Log.d(TAG, "Found Device: $device: ${device.name}")
            // A device is treated as already connected when its address matches an entry.
            val gatt = gattForDevice(device)
            if (gatt == null) {
                Log.d(TAG, "connectDevice: $device: ${device.name}")
                // autoConnect is false, so this makes a direct connection attempt. Each device
                // gets its own callback object, created with the same Application.
                val newGatt = device.connectGatt(context, false, createBluetoothGattCallback(context))
                // Listed before the connection completes, so repeated advertisements from this
                // address are ignored from here on.
                addGatt(newGatt)
                newGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH)
            }
        }
    }

    private fun createBluetoothGattCallback(context: Application): BluetoothGattCallback {
        return object : BluetoothGattCallback() {
            /**
             * Any disconnect goes to disconnectCleanup whatever the status. For other states, a
             * failing status is reported as CONNECTION with the raw status, and only status 133
             * also drops and closes the GATT. A successful STATE_CONNECTED lists the GATT again,
             * replacing any entry with the same address, and starts discovery, which continues in
             * onServicesDiscovered.
             */
            override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
                Log.d(TAG, "BluetoothGattCallback::onConnectionStateChange: status=$status state=$newState name=${gatt.device.name}")
                when (newState) {
                    BluetoothProfile.STATE_DISCONNECTED -> {
                        disconnectCleanup(gatt)
                    }
                    else -> {
                        if (status != BluetoothGatt.GATT_SUCCESS) {
                            if (GATT_ERROR == status) {
                                Log.d(TAG, "BluetoothGattCallback::onConnectionStateChange: GATT_ERROR occurred")
                                removeGatt(gatt)
                                gatt.close()
                            }

                            listeners.onPeripheralError(Error.CONNECTION, status)
                        } else if (BluetoothProfile.STATE_CONNECTED == newState) {
                            addGatt(gatt)
                            listeners.onPeripheralConnecting()
                            gatt.discoverServices()
                        }
                    }
                }
            }

            override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
                Log.d(TAG, "BluetoothGattCallback::onMtuChanged: $mtu")
            }

            /**
             * Continues the connection handshake. A missing service disconnects the link, which
             * later ends in disconnectCleanup. Otherwise notifications are enabled and the
             * subscriptionUUID descriptor is written. Listeners hear onPeripheralConnected only
             * when onDescriptorWrite reports success.
             */
            override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
                Log.d(TAG, "BluetoothGattCallback::onServicesDiscovered: status=$status gatt=$gatt")

                val service = gatt.getService(serviceUUID.uuid)

                if (service == null) {
                    Log.e(TAG, "BluetoothGattCallback::onServicesDiscovered: Empty service list found, disconnecting guest device")
                    gatt.disconnect()
                    return
                }

                val characteristic = service.getCharacteristic(characteristicUUID.uuid)
                val charaProp = characteristic.properties
                if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                    Log.d(TAG, "BluetoothGattCallback::onServicesDiscovered: Setting notification property")
                    val onNotify = gatt.setCharacteristicNotification(characteristic, true)
                    // subscription to set up notification
                    if (onNotify) {
                        val subscriptionId = characteristic.getDescriptor(subscriptionUUID)
                        subscriptionId.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                        // The remote side sends notifications only after this configuration
                        // descriptor holds ENABLE_NOTIFICATION_VALUE.
                        gatt.writeDescriptor(subscriptionId)
                    } else {
                        Log.e(TAG, "BluetoothGattCallback::onServicesDiscovered: Unable to subscribe to notification")
                        listeners.onPeripheralError(Error.CHARACTERISTIC_NOTIFICATION, 0)
                    }
                }
            }

            override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
                Log.d(TAG, "BluetoothGattCallback::onCharacteristicRead")
            }

            /**
             * Each notification is either one of two control values or a progress packet with
             * identifier, total size and bytes sent. For total 1000 and sent 250, listeners get
             * 0.25. When sent equals total the download starts, and sent 0 marks a new upload,
             * which cancels this device's pending download.
             */
            override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
                /// ====================================================================
                // Client Side BLE Logic
                // ====================================================================

                // check to see if it's a transfer complete or disconnect request
                if (FileInfo.Identifiers.TRANSFER_COMPLETE.equals(characteristic.value)) {
                    Log.d(TAG, "BluetoothGattCallback::onCharacteristicChanged: Received notification all transfers complete or canceled")
                    // Cancel all pending downloads
                    cancelDownload(context, gatt)
                    return
                } else if (FileInfo.Identifiers.DISCONNECT_REQUEST.equals(characteristic.value)) {
                    Log.d(TAG, "BluetoothGattCallback::onCharacteristicChanged: Received request to disconnect")
                    gatt.disconnect()
                    return
                }

                // The same value array is read three times to split out identifier, size and sent
                // count.
                val identifier = FileInfo.Utilities.identifierFromPacket(characteristic.value)
                val total = FileInfo.Utilities.sizeFromPacket(characteristic.value)
                val sent = FileInfo.Utilities.sentFromPacket(characteristic.value)

                Log.d(TAG, "BluetoothGattCallback::onCharacteristicChanged: Upload progress: id=$identifier size=$total sent=$sent")
                listeners.onUploadProgress(sent.toFloat() / total)

                if (total == sent) {
                    Log.d(TAG, "BluetoothGattCallback::onCharacteristicChanged: Upload completed, starting next download")

                    // The FileInfo carries the identifier and size that AWSTransfer uses, and it
                    // is reused for every progress packet written back.
                    val fileInfo = FileInfo(identifier, total)
                    fileInfo.sent = sent
                    // Get the file from cloud storage
                    downloadImage(context, gatt, fileInfo)
                }

                if (sent == 0) {
                    Log.d(TAG, "BluetoothGattCallback::onCharacteristicChanged: New upload started, cancel any pending downloads")

                    // Cancel all pending downloads
                    cancelDownload(context, gatt)
                }
            }

            override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
                Log.d(TAG, "BluetoothGattCallback::onCharacteristicWrite: status=$status")
            }

            /**
             * Last step of the connection handshake started in onServicesDiscovered.
             */
            override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    listeners.onPeripheralConnected(gatt.device.name)
                } else {
                    listeners.onPeripheralError(Error.DESCRIPTOR_WRITE, status)
                }
            }
        }
    }
    // endregion

    // region Downloads
    private fun addDownload(context: Application, gatt: BluetoothGatt, id: Int) {
        // The lock is taken again inside cancelDownload, which JVM monitors allow because they are
        // reentrant. The old id is cancelled before the new one is stored.
        synchronized (activeDownloads) {
            cancelDownload(context, gatt)
            activeDownloads.put(gatt.device.address, id)
        }
    }

    private fun removeDownload(gatt: BluetoothGatt) {
        // Used on completion, when the transfer has already ended, so it removes the id without
        // asking AWSTransfer to cancel it.
        synchronized (activeDownloads) {
            activeDownloads.remove(gatt.device.address)
        }
    }

    private fun cancelDownload(context: Application, gatt: BluetoothGatt) {
        // Without a recorded id for this address, nothing is cancelled.
        synchronized (activeDownloads) {
            activeDownloads[gatt.device.address]?.let {
                AWSTransfer.getInstance(context).cancelDownload(it)
                activeDownloads.remove(gatt.device.address)
            }
        }
    }
    // endregion

    // region Gatt
    /*
     * Called internally to find the gatt in the list of connected devices that matches the device.
     */
    private fun gattForDevice(device: BluetoothDevice): BluetoothGatt? {
        // Returns null when no entry shares the device's address.
        synchronized(gattList) {
            // Matches by address, the same rule removeGatt uses.
            return gattList.find { it.device.address == device.address }
        }
    }
    /*
     * Called internally to add a gatt to the list of connected devices.
     */
    private fun addGatt(gatt: BluetoothGatt) {
        // The nested removeGatt takes the same lock again, which reentrant monitors allow.
        synchronized(gattList) {
            // Keeps at most one GATT per address, so the newest instance wins.
            removeGatt(gatt) // Removes any old gatt instance.
            gattList.add(gatt)
        }
    }
    /*
     * Called internally to remove the gatt from the list of connected devices.
     */
    private fun removeGatt(gatt: BluetoothGatt) {
        synchronized(gattList) {
            // Match is by address, not instance, so it removes whichever GATT is stored for that
            // device.
            val found = gattList.find { it.device.address == gatt.device.address }
            found?.let {
                gattList.remove(it)
            }
        }
    }

    /**
     * Starts a cloud download of the file in info. While bytes received are below size, each
     * progress event writes a packet back to the peripheral and reports the fraction. Completion
     * clears the recorded id; on success it writes a final packet and delivers the bitmap,
     * otherwise it reports DOWNLOAD with the result code.
     */
    private fun downloadImage(context: Application, gatt: BluetoothGatt, info: FileInfo) {
        Log.d(TAG, "downloadImage: Start transfer: id=${info.identifier} size=${info.size}")

        val id = AWSTransfer.getInstance(context).download(info, object : AWSTransfer.AWSDownloadListener {
            override fun onDownloadProgress(bytesReceived: Int) {
                Log.d(TAG, "AWSDownloadListener::onDownloadProgress: received=$bytesReceived")
                info.received = bytesReceived
                // An event with received equal to size writes nothing here; the final packet is
                // written once by onDownloadComplete.
                if (info.received < info.size) {
                    updateDownloadStats(gatt, info)
                }
            }

            override fun onDownloadComplete(imageBitmap: Bitmap?, result: AWSTransfer.Result) {
                removeDownload(gatt)

                if (result == AWSTransfer.Result.SUCCESS) {
                    Log.d(TAG, "AWSDownloadListener::onDownloadComplete: result=SUCCESS")
                    info.sent = info.size
                    updateDownloadStats(gatt, info)
                    listeners.onImageReceived(imageBitmap)
                } else {
                    Log.e(TAG, "AWSDownloadListener::onDownloadComplete: result=ERROR")
                    listeners.onReceiveError(Error.DOWNLOAD, result.code)
                }
            }
        })
        // A null id records nothing, so cancelDownload finds no transfer for this device.
        id?.let {
            addDownload(context, gatt, it)
        }
    }

    /**
     * Example: received 300 of size 1200 writes the packet from info.packet() and reports 0.25.
     */
    private fun updateDownloadStats(gatt: BluetoothGatt, info: FileInfo) {
        setCharacteristicValue(gatt, info.packet())
        val progress = info.received.toFloat() / info.size
        listeners.onDownloadProgress(progress)
    }

    /**
     * Set the value in the transfer characteristic and write it to the remote device.
     *
     * @param gatt [BluetoothGatt] of the device whose characteristic is modified.
     * @param data  [ByteArray] value to be set.
     */
    private fun setCharacteristicValue(gatt: BluetoothGatt, data: ByteArray) {
        val characteristic = gatt.getService(serviceUUID.uuid).getCharacteristic(characteristicUUID.uuid)
        characteristic.value = data
        // writeCharacteristic returns false when the stack refuses the write, for example while
        // another GATT operation on this connection is still pending. The result is only logged.
        val success = gatt.writeCharacteristic(characteristic)
        Log.d(TAG, "setCharacteristicValue: success=$success: value=$data")
    }
    // endregion

    // region Broadcast Receiver
    private fun createBroadcastReceiver(app: Application) {
        // Tracks adapter on/off and connectivity changes so scanning can be stopped or restarted
        // without a call from the UI.
        val filter = IntentFilter()
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)

        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                intent?.let { intent ->
                    when (intent.action) {
                        BluetoothAdapter.ACTION_STATE_CHANGED -> {
                            // Intermediate states such as turning on or off, and a missing extra
                            // (-1), fall through without action.
                            when(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)) {
                                BluetoothAdapter.STATE_OFF -> {
                                    clearConnections()
                                    setBluetoothActive(false)
                                    listeners.onScanError( Error.BLUETOOTH_OFF, 0)
                                }
                                BluetoothAdapter.STATE_ON -> {
                                    if (isNetworkActive()) {
                                        // stopScanning unregisters this receiver and startScanning
                                        // registers a new one, so the receiver is replaced on each
                                        // restart.
                                        stopScanning(app)
                                        startScanning(app)
                                    } else {
                                        listeners.onScanError(Error.WIFI_OFF, 0)
                                    }
                                    setBluetoothActive(true)
                                }
                            }
                        }
                        ConnectivityManager.CONNECTIVITY_ACTION -> {
                            // Connectivity was lost. The scan is stopped directly rather than
                            // through stopScanning, which keeps this receiver registered so it can
                            // hear when the network returns.
                            if (context != null && !isNetworkActive(context)) {
                                if (isBluetoothActive()) {
                                    bluetoothScanner?.let {
                                        it.stopScan(scanCallback)
                                    }
                                    clearConnections()
                                    scanning = false
                                    listeners.onScanError(Error.WIFI_OFF, 0)
                                } else {
                                    // just set the ui
                                    listeners.onScanError( Error.BLUETOOTH_OFF, 0)
                                }
                                setNetworkActive(false)
                            }
                            else if (!isNetworkActive()) {
                                // only do this work if we've already told the UI the network's inactive
                                if (isBluetoothActive()) {
                                    listeners.onInternetConnected()
                                    // As on STATE_ON, this restart replaces the registered
                                    // receiver.
                                    stopScanning(app)
                                    startScanning(app)
                                } else {
                                    // just set the ui
                                    listeners.onScanError(Error.BLUETOOTH_OFF, 0)
                                }
                                setNetworkActive(true)
                            }
                        }

                    }
                }
            }
        }

        // Registered against the Application, and unregistered in stopScanning.
        app.registerReceiver(broadcastReceiver, filter)
    }
    // endregion

    // region Helpers

    fun disconnectCleanup(gatt: BluetoothGatt) {
        // Runs for every STATE_DISCONNECTED. It drops the address from gattList and closes the
        // GATT to release its resources. After the disconnect event it repeats any current Wi-Fi
        // or Bluetooth-off error, so the UI still shows that state.
        removeGatt(gatt)
        gatt.close()
        listeners.onPeripheralDisconnected()

        if (!isNetworkActive()) {
            Log.d(TAG, "set wifi off error")
            listeners.onScanError( Error.WIFI_OFF, 0)
        }

        if (!isBluetoothActive()) {
            Log.d(TAG, "set bluetooth off error")
            listeners.onScanError(Error.BLUETOOTH_OFF, 0)
        }
    }

    fun addListener(listener: HostManagerListener) {
        // The same listener added twice is kept once.
        listeners.add(listener)
    }

    fun removeListener(listener: HostManagerListener) {
        listeners.remove(listener)
        // Every peripheral is disconnected here, even if other listeners remain registered.
        clearConnections()
    }
    // endregion

    companion object {
        /**
         * Created on the first getInstance call and never reset in this class.
         */
        private var singleton: HostManager? = null
        @JvmStatic
        fun getInstance(): HostManager {
            if (singleton == null) {
                singleton = HostManager()
            }
            return singleton!!
        }
    }
}
