/*
 * Sends a firmware file to the CP4 printer through updateFrameworkV2 and relays the library's
 * callbacks to a FirmwareSendListener. The file stream is opened and closed by use around the
 * call. hasHPSentFirmware is set to true before sending and cleared on each of the three failure
 * codes. Verification failures become localized messages sent to both the listener and the error
 * report. Send and update progress are passed on as floats on the UI thread.
 */
package com.hp.impulse.sprocket.services.hpservice

import com.blankj.utilcode.util.ViewUtils
import com.hp.impulse.panorama.R
import com.hp.impulse.panorama.activity.BaseActivity
import com.hp.impulse.panorama.services.FirmwareToPrinter
import com.hp.impulse.panorama.util.Log
import com.hprt.cp4lib.CP4Helper
import com.hprt.cp4lib.listener.UpdateProgressListener
import java.io.File
import java.io.FileInputStream

internal class FirmwareUpgradeAction(
    private val firmwareFile: File,
    private val serviceClass: CP4ServiceClass,
    private val firmwareSendListener: FirmwareToPrinter.FirmwareSendListener
) : () -> Unit {
    override fun invoke() {
        FileInputStream(firmwareFile).use {
            BaseActivity.hasHPSentFirmware = true
            Log.e("onGetProgress", "hasHPSentFirmware--${BaseActivity.hasHPSentFirmware}")
            CP4Helper.updateFrameworkV2(it, object : UpdateProgressListener {
                override fun onVerification(verification: Byte) {
                    // Stays empty for any code other than -1, -2 or -3. For example, a
                    // verification of 0 only logs and reports nothing.
                    var error = ""
                    // Negative codes report a failed verification, loading or programming step
                    when (verification.toInt()) {
                        -1 -> {
                            error = serviceClass.getString(R.string.FW_firmware_verification_failed)
                            BaseActivity.hasHPSentFirmware = false
                        }
                        -2 -> {
                            error = serviceClass.getString(R.string.FW_firmware_loading_failed)
                            BaseActivity.hasHPSentFirmware = false
                        }
                        -3 -> {
                            error = serviceClass.getString(R.string.FW_firware_programming_failed)
                            BaseActivity.hasHPSentFirmware = false
                        }
                    }
                    Log.e("CP4ServiceClass", "verification--$verification")
                    ViewUtils.runOnUiThread {
                        // Both the listener and the error report receive the same message, for
                        // example the programming-failed text for -3.
                        if (error != "") {
                            firmwareSendListener.onFirmwareError(error)
                            serviceClass.onErrorReportEvent(error, error)
                        }
                    }
                }

                override fun sendProgress(progress: Int) {
                    ViewUtils.runOnUiThread {
                        Log.e("CP4ServiceClass", "sendProgress--$progress")
                        // Set on every send-progress callback and never cleared in this class.
                        BaseActivity.mFWUpdationIsRunning = true
                        firmwareSendListener.onProgress(progress.toFloat())
                    }
                }

                // Reports update progress through onGetProgress, separately from the send progress
                // above. An Int such as 57 reaches the listener as 57.0f.
                override fun getProgress(updateProgress: Int) {
                    ViewUtils.runOnUiThread {
                        Log.e("CP4ServiceClass", "updateProgress--$updateProgress")
                        BaseActivity.mFWUpdationIsRunning = true
                        firmwareSendListener.onGetProgress(updateProgress.toFloat())
                    }
                }
            })
        }
    }
}
