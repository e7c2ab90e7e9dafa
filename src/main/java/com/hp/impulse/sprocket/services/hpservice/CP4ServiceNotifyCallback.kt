/*
 * Handles BLE notifications from the printer, parsing each packet on its own background thread. A
 * packet shorter than its own length field is reported as a timeout error through the emitter and
 * as a failed connection to the STA-mode handler. A packet that starts with the header byte is
 * routed by its command byte at index 3; only a read-mode reply with status 1 reaches the service,
 * on the UI thread.
 */
package com.hp.impulse.sprocket.services.hpservice

import android.content.Context
import com.blankj.utilcode.util.ViewUtils
import com.clj.fastble.callback.BleNotifyCallback
import com.clj.fastble.exception.BleException
import com.hp.impulse.panorama.database.hpdatabase.PrinterDetails
import com.hp.impulse.sprocket.util.hp600.ByteUtils
import com.hprt.cp4lib.CP4Helper
import io.reactivex.ObservableEmitter
import io.reactivex.plugins.RxJavaPlugins
import java.util.concurrent.TimeoutException
import kotlin.concurrent.thread

open class CP4ServiceNotifyCallback (private val notify:ObservableEmitter<Any>,
                                      private val service: CP4ServiceClass,
                                      private val details: PrinterDetails,
                                      private val context: Context) : BleNotifyCallback() {

    override fun onNotifySuccess() {

    }

    override fun onNotifyFailure(exception: BleException) {

    }

    override fun onCharacteristicChanged(result: ByteArray) {
        // Each notification starts a new thread, so the order in which two notifications finish is
        // not guaranteed.
        thread {
            // The packet must be at least as long as the length field says (plus header bytes)
            if (result.size < 3 || result.size < ByteUtils.bytes2ToInt_l(result, 1) + 3) {
                // A 5-byte packet whose length field reads 4 needs at least 7 bytes, so it is
                // treated as an error.
                try {
                    notify.onError(TimeoutException("notify data error"))
                    CP4ServiceClass.mSTAModeFunctionClass?.onConnectionFailed()
                } catch (e: java.lang.Exception) {
                    // If signalling the emitter or the handler throws, for example after the
                    // stream has already ended, the error goes to RxJava's global handler and the
                    // thread does not crash.
                    RxJavaPlugins.onError(TimeoutException("notify data error"))
                }
            } else if (result.size > 3 && result[0] == CP4Helper.HEAD) {
                when (result[3]) {
                    CP4Helper.CMD_BT_READ_MODE -> {
                        // getOrNull covers a 4-byte packet that has no status byte; any status
                        // other than 1 is ignored.
                        when (result.getOrNull(4)) {
                            1.toByte() -> {
                                // The service reads the mode data on the UI thread, using the same
                                // details and context for every packet.
                                ViewUtils.runOnUiThread { service.getModeData(result,details,context) }
                            }
                        }
                    }
                    CP4Helper.CMD_BT_SET_AP -> {
                    }
                    else -> {

                    }
                }
            }
        }
    }


}
