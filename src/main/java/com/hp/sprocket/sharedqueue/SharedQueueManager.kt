/*
 * Base class for the host and the guest of a shared queue. It fixes the UUIDs of the service, the
 * characteristic and the notification descriptor that both sides use, and it caches the Bluetooth
 * and network state. A subclass fills the cache with initializeConnectionState and then updates it
 * through the setters as the state changes. The queries read only the cached flags, apart from the
 * isNetworkActive overload that takes a Context.
 */
package com.hp.sprocket.sharedqueue

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.net.ConnectivityManager
import android.os.ParcelUuid
import java.util.UUID

/**
 * What the host and the guest of a shared queue have in common: the Bluetooth service they meet
 * on, and the Bluetooth and network state last seen (both are needed, as images travel through
 * cloud storage while Bluetooth carries only the progress).
 */
abstract class SharedQueueManager {

    /** The service a guest advertises and a host scans for. */
    val serviceUUID: ParcelUuid = ParcelUuid.fromString("6e3d1a40-3b2c-4c1e-9d7a-5f2b8c0e4a10")

    /** The characteristic both sides write their progress packets to. */
    val characteristicUUID: ParcelUuid = ParcelUuid.fromString("6e3d1a41-3b2c-4c1e-9d7a-5f2b8c0e4a10")

    /** The standard client characteristic configuration descriptor, to subscribe to notifications. */
    val subscriptionUUID: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

    /**
     * Both flags start false, so every query reports off until initializeConnectionState or a
     * setter has run.
     */
    private var bluetoothActive = false
    private var networkActive = false

    protected fun initializeConnectionState(context: Context) {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // A device with no Bluetooth adapter counts as having Bluetooth off.
        bluetoothActive = adapter != null && adapter.isEnabled
        networkActive = isNetworkActive(context)
    }

    /** Whether the device is connected to a network right now. */
    protected fun isNetworkActive(context: Context): Boolean {
        // A missing connectivity service and a lack of any active network both count as offline.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val info = manager?.activeNetworkInfo
        return info != null && info.isConnected
    }

    /** The network state last seen. */
    protected fun isNetworkActive(): Boolean = networkActive

    protected fun setNetworkActive(active: Boolean) {
        networkActive = active
    }

    protected fun isBluetoothActive(): Boolean = bluetoothActive

    protected fun setBluetoothActive(active: Boolean) {
        bluetoothActive = active
    }

    /** Bluetooth was on while the network was off: getting the network back is all it takes. */
    protected fun isOnlyBluetooth(): Boolean = bluetoothActive && !networkActive
}
