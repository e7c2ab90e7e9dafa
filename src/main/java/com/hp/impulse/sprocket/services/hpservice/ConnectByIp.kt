/*
 * Connects to a CP4 printer at an IP address and updates the shared printer state kept on
 * CP4ServiceClass. The connect call runs first, on the calling coroutine, and its result picks the
 * branch inside a main-thread runnable. On success, a check 2000 ms later either fills in the
 * printer details and runs the service calls, or starts AP-mode scanning. On failure, the failure
 * display runs on an IO coroutine.
 */
package com.hp.impulse.sprocket.services.hpservice

import android.content.Context
import android.os.Handler
import com.hprt.cp4lib.CP4Helper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ly.img.android.pesdk.utils.ThreadUtils

suspend fun connectByIp(
    ip: String,
    serviceClass: CP4ServiceClass,
    context: Context,
) {
    val connect = CP4Helper.connectPrinter(ip)
    object : ThreadUtils.MainThreadRunnable() {
        override fun run() {
            if (connect) {
                val currentRun = Runnable {
                    if (CP4Helper.isConnect()) {
                        CP4ServiceClass.mPrinterDetails.ip = ip
                        CP4ServiceClass.mPrinterDetails.printerErrorCode =
                            CP4ServiceClass.mDefaultErrorCode
                        CP4ServiceClass.mPrinterDetails.connectedStatus = "true"

                        serviceClass.setPrinterActiveStatus(true)
                        serviceClass.onSTAConfiguredUpdateValues()
                        serviceClass.switchingPrinterMethod()
                        serviceClass.getPrinterStatus()
                        CP4Helper.getDevStatus()
                        serviceClass.copilotEventPrinterConnected()
                    } else {
                        serviceClass.mContext?.let {
                            serviceClass.onAPModeScanning(it, "", CP4ServiceClass.mPrinterDetails)
                        }
                    }
                }
                // Handler() binds to the current thread's Looper, so this needs a thread that has
                // one. isConnect() is checked 2000 ms later, not right after connectPrinter
                // returns.
                Handler().postDelayed(currentRun, 2000)
            } else {
                GlobalScope.launch(Dispatchers.IO) {
                    showConnectFailure(serviceClass, connect, context)
                }
            }
        }
    }.invoke()
    // Runs in both branches and does not wait for the delayed check, so on success it normally
    // comes before the printer details above are updated.
    withContext(Dispatchers.Main) {
        showConnectResultOnMain()
    }
}
