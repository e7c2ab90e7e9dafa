/*
 * Watches a BLE scan for a device whose name equals the saved printer's name and passes each
 * match, with the saved details and context, to autoConnectPrinter. Scan start and finish
 * callbacks do nothing.
 */
package com.hp.impulse.sprocket.services.hpservice

import android.content.Context
import com.clj.fastble.callback.BleScanCallback
import com.clj.fastble.data.BleDevice
import com.hp.impulse.panorama.database.hpdatabase.PrinterDetails

internal class SprocketBluetoothScanCallback(
    private val printerDetails: PrinterDetails,
    private val serviceClass: CP4ServiceClass,
    private val context: Context
) : BleScanCallback() {
    override fun onScanFinished(scanResultList: List<BleDevice>) {}
    override fun onScanStarted(success: Boolean) {}
    override fun onScanning(bleDevice: BleDevice) {
        if (printerDetails.name.equals(bleDevice.name)) {
            serviceClass.autoConnectPrinter(bleDevice, printerDetails, context)
        }
    }
}
