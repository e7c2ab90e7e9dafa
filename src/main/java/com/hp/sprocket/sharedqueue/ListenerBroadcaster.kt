/*
 * Gives HostManager one listener object that forwards each HostManagerListener callback to every
 * registered listener, in the order they were added. Registration ignores a listener that is
 * already in the list, compared with contains, and removal drops it again.
 */
package com.hp.sprocket.sharedqueue

import android.graphics.Bitmap

/**
 * Helper class that creates a single point of contact for host manager listeners.
 * The listeners call all registered listeners when a callback occurs.
 */
internal class ListenerBroadcaster : HostManager.HostManagerListener {
    /**
     * The list that each callback walks when it forwards the event.
     */
    private val registered = ArrayList<HostManager.HostManagerListener>()

    fun add(listener: HostManager.HostManagerListener) {
        // contains compares with equals, so an equal listener is kept only once.
        if (!registered.contains(listener)) {
            registered.add(listener)
        }
    }
    fun remove(listener: HostManager.HostManagerListener) {
        // Removing a listener that was never added leaves the list unchanged.
        registered.remove(listener)
    }

    override fun onScanStarted() { registered.forEach { it.onScanStarted() } }
    override fun onScanStopped() { registered.forEach { it.onScanStopped() } }
    override fun onScanError(error: HostManager.Error, code: Int) { registered.forEach { it.onScanError(error,code) } }
    override fun onPeripheralConnecting() { registered.forEach { it.onPeripheralConnecting() } }
    override fun onPeripheralConnected(name: String) { registered.forEach { it.onPeripheralConnected(name) } }
    override fun onPeripheralDisconnected() {registered.forEach { it.onPeripheralDisconnected() } }
    override fun onPeripheralError(error: HostManager.Error, code: Int) { registered.forEach { it.onPeripheralError(error,code) } }
    override fun onUploadProgress(progress: Float) { registered.forEach { it.onUploadProgress(progress) } }
    override fun onDownloadProgress(progress: Float) { registered.forEach { it.onDownloadProgress(progress) } }
    override fun onImageReceived(bitmap: Bitmap?) { registered.forEach { it.onImageReceived(bitmap) } }
    override fun onReceiveError(error: HostManager.Error, code: Int) { registered.forEach { it.onReceiveError(error,code) } }
    override fun onInternetConnected() { registered.forEach { it.onInternetConnected() } }
}
