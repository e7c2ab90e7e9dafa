/*
 * A minimal send listener used by FirmwareDownloadCallback. It forwards progress, completion and
 * errors to the activity held by that callback and ignores start, firmware-error and get-progress
 * events. Unlike FirmwareInstallListener, it does not notify the activity's FirmwareListener and
 * offers no retry.
 */
package com.hp.impulse.panorama.activity;

import com.hp.impulse.panorama.services.FirmwareToPrinter;
import com.hp.impulse.panorama.util.Log;

class FirmwareSendCallback implements FirmwareToPrinter.FirmwareSendListener {
        /**
         * Kept only to reach its activity field, which receives every forwarded event.
         */
        FirmwareDownloadCallback downloadCallback;
        FirmwareSendCallback(FirmwareDownloadCallback downloadCallback){
            this.downloadCallback = downloadCallback;
        }
        @Override
        public void onProgress(float progress) {
            downloadCallback.activity.onSendFirmwareProgress(progress);
        }

        @Override
        public void onStartSendToPrinter() {

        }

        @Override
        public void onComplete() {
            downloadCallback.activity.onSendFirmwareComplete();
        }

        @Override
        public void onError(Exception e) {
            Log.d("SPROCKET_LOG", "FirmwareToPrinter:send:onError:413 FW_UPGRADE");
            // Errors are logged and passed to the activity; the static check status is not reset
            // here.
            downloadCallback.activity.onSendFirmwareError(e);
        }

        @Override
        public void onFirmwareError(String messageError) {

        }

        @Override
        public void onGetProgress(float progress) {

        }
    }
