/*
 * Stores a firmware version and the serial number read from CP4Helper in the shared printer
 * details, then publishes them to the view model.
 */
package com.hp.impulse.sprocket.services.hpservice

import com.hprt.cp4lib.CP4Helper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CP4ServiceClass.firmwareVersionUpdate(mfwVersion: String) {
    with(CP4ServiceClass.mPrinterDetails) {
        fwVersion = mfwVersion
        sn = CP4Helper.getSN()
    }
    mViewModel.updateFWDetails(CP4ServiceClass.mPrinterDetails)
    // The callback runs on the main dispatcher, and this function resumes only after it returns.
    withContext(Dispatchers.Main) {
        updateFirmwareVersionDetailsBlock()
    }
}
