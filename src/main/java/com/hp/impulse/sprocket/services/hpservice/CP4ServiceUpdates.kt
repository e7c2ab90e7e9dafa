/*
 * Top-level functions run after printer events. A few write into the service, such as its active
 * flag and firmware version, or notify the STA-mode screen held in
 * CP4ServiceClass.mSTAModeFunctionClass. That notification uses a safe call, so nothing happens
 * when no screen is set. The rest only log values already stored in
 * CP4ServiceClass.mPrinterDetails.
 */
package com.hp.impulse.sprocket.services.hpservice

import android.content.Context
import com.hp.impulse.panorama.util.Log
import com.hprt.cp4lib.data.ResultData

/**
 * Steps of CP4ServiceClass that run on the IO or Main dispatcher after a printer event.
 */

/**
 * The printer reports whether this phone is its active client. Print states and error reports are
 * handled only while it is.
 */
fun printerStatusChanged(service: CP4ServiceClass, active: Boolean) {
    // Overwritten on every report, so the latest status wins.
    service.mActivePassiveInsertValue = active
}

/**
 * The firmware version the printer reported is stored with the printer details.
 */
fun printerStatusVersionUpdate(version: String?, service: CP4ServiceClass) {
    // Null or empty versions are dropped, so a blank report leaves the stored details untouched.
    if (!version.isNullOrEmpty()) {
        service.updateFirmwareVersionDetails(version)
    }
}

/**
 * Result 0xC1 carries the printer's firmware version, stored like the one from onVersion.
 */
fun resultDataUpdate(data: ResultData, service: CP4ServiceClass) {
    // A null payload gives null, which the check in printerStatusVersionUpdate drops.
    printerStatusVersionUpdate(data.data?.toString(), service)
}

/**
 * After a station-mode (home Wi-Fi) setup the screen that started it is told the printer is
 * connected.
 */
fun staConfiguredMainUpdate(service: CP4ServiceClass) {
    Log.d(Log.LOG_TAG, "HP600 configured in STA mode, mode " + CP4ServiceClass.mPrinterDetails.printerType)
    // A safe call: with no screen set, nothing is notified.
    CP4ServiceClass.mSTAModeFunctionClass?.onPrinterConnected()
}

/**
 * An STA connect attempt failed: the screen that started it is told.
 */
fun showConnectFailure(service: CP4ServiceClass, connected: Boolean, context: Context) {
    // A successful attempt does nothing here.
    if (!connected) {
        CP4ServiceClass.mSTAModeFunctionClass?.onConnectionFailed()
    }
}

// The steps below run on Main once the printer details are stored. Screens follow the stored
// printer through Room LiveData, so nothing more is sent to them here.

fun printerStatusMainUpdate() {
    Log.d(Log.LOG_TAG, "HP600 status stored: " + CP4ServiceClass.mPrinterDetails.printerStatus)
}

fun activePassiveMainUpdate() {
    Log.d(Log.LOG_TAG, "HP600 connected status stored: " + CP4ServiceClass.mPrinterDetails.connectedStatus)
}

fun printerModeMainUpdate() {
    Log.d(Log.LOG_TAG, "HP600 mode stored: " + CP4ServiceClass.mPrinterDetails.printerType)
}

fun updateFirmwareVersionDetailsBlock() {
    Log.d(Log.LOG_TAG, "HP600 firmware version stored: " + CP4ServiceClass.mPrinterDetails.fwVersion)
}

fun disconnectMainUpdate() {
    Log.d(Log.LOG_TAG, "HP600 disconnected")
}

/**
 * Logs only; no connect result is inspected here.
 */
fun showConnectResultOnMain() {
    Log.d(Log.LOG_TAG, "HP600 connect by IP handled")
}

fun connectFailedOnMainThread() {
    Log.d(Log.LOG_TAG, "HP600 connect by IP failed")
}
