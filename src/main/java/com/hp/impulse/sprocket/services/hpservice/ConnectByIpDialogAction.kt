/*
 * Connects a CP4 printer by IP when invoked as a () -> Unit. The connect call runs on the invoking
 * thread, and its result is handled on the UI thread. On success, a check 1200 ms later fills in
 * the shared printer details and runs the service's STA setup, status and analytics calls. On
 * failure, the STA-mode handler is told on an IO coroutine, and the failure display then runs on
 * Main.
 */
package com.hp.impulse.sprocket.services.hpservice

import android.os.Handler
import com.blankj.utilcode.util.ViewUtils
import com.hprt.cp4lib.CP4Helper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ConnectByIpDialogAction(
    private val ip: String,
    private val serviceClass: CP4ServiceClass
) : () -> Unit {

    override fun invoke() {
        val connectPrinter = CP4Helper.connectPrinter(ip)
        ViewUtils.runOnUiThread {
            if (connectPrinter) {
                Handler().postDelayed({
                    // If the link is down by then, nothing further happens in this action.
                    if (CP4Helper.isConnect()) {
                        serviceClass.objectCreationSTA()
                        CP4ServiceClass.mPrinterDetails.ip = ip
                        CP4ServiceClass.mPrinterDetails.connectedStatus = "true"
                        serviceClass.onSTAConfiguredUpdateValues()
                        serviceClass.setPrinterActiveStatus(true)
                        serviceClass.switchingPrinterMethod()
                        serviceClass.getPrinterStatus()
                        CP4Helper.getDevStatus()
                        serviceClass.copilotEventPrinterConnected()
                    }
                }, 1200)
            } else {
                GlobalScope.launch(Dispatchers.IO) {
                    // With no STA-mode handler set, this call is skipped and only the Main step
                    // runs.
                    CP4ServiceClass.mSTAModeFunctionClass?.onConnectionFailed()
                    withContext(Dispatchers.Main) {
                        connectFailedOnMainThread()
                    }
                }
            }
        }
    }
}
