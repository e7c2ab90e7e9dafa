/*
 * Logs each reported printer error and, if it is not on a small allowlist, saves a persistent true
 * flag under "app_review_invalidate_error" through StoreUtil. The Intent overload reads an
 * ErrorState extra and passes it to the ErrorState overload, which does the logging and the
 * allowlist check.
 */
package com.hp.impulse.panorama.services.error

import android.content.Context
import android.content.Intent
import com.hp.impulse.panorama.util.Log
import com.hp.impulse.panorama.util.StoreUtil
import com.hp.impulselib.model.ErrorState
import com.hp.impulselib.util.SprocketError
import kotlin.jvm.JvmStatic

class ErrorTracker {

    companion object {
        /**
         * Errors in this list are only logged. Any other SprocketError sets the flag.
         */
        private val errorsWhiteList: List<SprocketError> = arrayListOf(
            SprocketError.ErrorCoverOpen,
            SprocketError.ErrorPaperEmpty,
            SprocketError.ErrorNone,
            SprocketError.ErrorBusy
        )

        @JvmStatic
        fun trackError(context: Context, intent: Intent) {
            val errorState = intent.getParcelableExtra<ErrorState>("errorState")
            // The !! throws NullPointerException when the intent has no "errorState" parcelable
            // extra.
            trackError(context, errorState!!)
        }

        @JvmStatic
        fun trackError(context: Context, errorState: ErrorState) {
            Log.d("SPROCKET_LOG", "ErrorTracker:trackError error captured " + errorState.sprocketError.toPrinterStatus())
            if (!errorsWhiteList.contains(errorState.sprocketError)) {
                Log.d("SPROCKET_LOG", "ErrorTracker:trackError error not whitelisted " + errorState.sprocketError.toPrinterStatus())
                StoreUtil.savePair("app_review_invalidate_error", true, context)
            }
        }
    }
}
