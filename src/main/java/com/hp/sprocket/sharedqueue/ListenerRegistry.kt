/*
 * Fans each listener event out to every registered listener, so its owner can hold one object and
 * call it like a single listener. Listeners are kept in registration order in a list, and each
 * override loops over that list and forwards its arguments unchanged.
 */
package com.hp.sprocket.sharedqueue

internal class ListenerRegistry : GuestManager.GuestManagerListener {
    private val registered = ArrayList<GuestManager.GuestManagerListener>()

    fun add(listener: GuestManager.GuestManagerListener) {
        // The check uses `equals`, so adding a listener that is already present does nothing, and
        // it still gets one call per event.
        if (!registered.contains(listener)) {
            registered.add(listener)
        }
    }

    fun remove(listener: GuestManager.GuestManagerListener) {
        // Removing a listener that was never added leaves the list unchanged.
        registered.remove(listener)
    }

    override fun onAdvertisingStarted() {
        // Listeners are called in the order they were added; with none registered, the event is
        // simply dropped.
        for (option in registered) {
            option.onAdvertisingStarted()
        }
    }

    override fun onAdvertisingStopped() {
        for (option in registered) {
            option.onAdvertisingStopped()
        }
    }

    override fun onAdvertisingError(error: GuestManager.Error, code: Int) {
        for (option in registered) {
            option.onAdvertisingError(error, code)
        }
    }

    override fun onCentralConnecting() {
        for (option in registered) {
            option.onCentralConnecting()
        }
    }

    override fun onCentralConnected() {
        for (option in registered) {
            option.onCentralConnected()
        }
    }

    override fun onCentralDisconnected() {
        for (option in registered) {
            option.onCentralDisconnected()
        }
    }

    override fun onUploadProgress(progress: Float) {
        for (option in registered) {
            option.onUploadProgress(progress)
        }
    }

    override fun onDownloadProgress(progress: Float) {
        for (option in registered) {
            option.onDownloadProgress(progress)
        }
    }

    override fun onSendComplete(imagesRemaining: Int) {
        for (option in registered) {
            option.onSendComplete(imagesRemaining)
        }
    }

    override fun onSendError(error: GuestManager.Error, code: Int) {
        for (option in registered) {
            option.onSendError(error, code)
        }
    }

    override fun onInternetConnected() {
        for (option in registered) {
            option.onInternetConnected()
        }
    }
}
