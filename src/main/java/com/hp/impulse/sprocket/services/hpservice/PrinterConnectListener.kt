/*
 * Reacts to connection events from the CP4 library. A successful connection is forwarded to the
 * service. A lost connection is first checked on the UI thread; if the printer really is
 * disconnected, the printer is marked passive, connected printers are disconnected and the error
 * listener is notified. The shared firmware-update and printing flags on BaseActivity are then
 * reset.
 */
package com.hp.impulse.sprocket.services.hpservice

import android.os.Handler
import com.blankj.utilcode.util.ViewUtils
import com.hp.impulse.panorama.R
import com.hp.impulse.panorama.activity.BaseActivity
import com.hp.impulse.panorama.model.PrinterError
import com.hprt.cp4lib.CP4Helper
import com.hprt.cp4lib.listener.ConnectListener

class PrinterConnectListener(private val service: CP4ServiceClass) : ConnectListener {

    override fun onConnectSuccess() = service.copilotEventPrinterConnected()

    override fun onLost() {
        ViewUtils.runOnUiThread {
            // If the connection has already been restored by the time this runs, all of the
            // cleanup is skipped.
            if (!CP4Helper.isConnect()){
                service.updateActivePassiveStatus("false")

                service.mContext?.let { service.disconnectConnectedPrinters(it) }
                // The default device error is reported only while the error snackbar flag allows
                // it.
                if (CP4ServiceClass.sprocketStudioPlusPrinterErrorListener != null && BaseActivity.mErrorSnackBarDismiss) CP4ServiceClass.sprocketStudioPlusPrinterErrorListener?.onPrinterError(PrinterError.getDeviceStatusMessage(service.mDefaultStringErrorCode), CP4ServiceClass.mDefaultErrorCode)

                // A disconnect during a running firmware update is reported with the
                // firmware-updated text instead of the disconnected text.
                var errorMessage: String? = service.mContext?.getString(R.string.sprocket_title_printer_disconnected)
                if (BaseActivity.mFWUpdationIsRunning) {
                    errorMessage = service.mContext?.getString(R.string.firmware_updated) ?: null
                }

                if (CP4ServiceClass.sprocketStudioPlusPrinterErrorListener != null) {
                    CP4ServiceClass.sprocketStudioPlusPrinterErrorListener?.onPrintingFirmwareError(errorMessage)
                    BaseActivity.mFWUpdationIsRunning = false
                }

                // These flags are cleared whether or not a listener exists, so the next connection
                // starts with firmware prompts enabled.
                BaseActivity.mFWUpdationSnackbarVisible = false
                BaseActivity.mFWUpdationIsRunning = false
                BaseActivity.isFwUpdateDialogNeedToShow = true
                BaseActivity.isFwNotRightNowClicked = false
                // Clearing isPrintingDone releases any print task that is sleeping while it waits
                // for this flag.
                BaseActivity.isPrintingDone = false

                if (BaseActivity.isPrintingDone) {
                    ViewUtils.runOnUiThread {
                        Handler().postDelayed({ BaseActivity.isPrintingDone = false
                            service.mContext?.getString(R.string.connect)?.let { service.updateSnackBarViewForPrintStarted(it) }
                        }, 2000)
                    }
                }

            }
        }
    }

    override fun onConnectFail(e: Exception?) {

    }

}
