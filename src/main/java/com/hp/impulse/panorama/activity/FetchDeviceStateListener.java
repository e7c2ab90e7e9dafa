/*
 * Handles the printer state fetched during a firmware update and chooses between offering the
 * upgrade dialog and reporting why the printer is not ready. The activity, firmware info, file
 * map, file list and context are only passed on to BaseActivity.onStartFirmwareSendingToPrinter,
 * which runs as the continuation of either dialog. On a fetch error the static firmware check
 * status returns to READY, so a later check can start again.
 */
package com.hp.impulse.panorama.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.hp.impulse.panorama.model.PrinterError;
import com.hp.impulse.panorama.network.softwareupdate.SoftwareUpdateController;
import com.hp.impulse.panorama.util.Constants;
import com.hp.impulse.panorama.util.DialogUtils;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulselib.actions.listeners.FetchInformationListener;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.SprocketDeviceState;

import java.util.HashMap;
import java.util.Map;

class FetchDeviceStateListener implements FetchInformationListener {
        BaseActivity activity;
        Map webFirmwareInfo;
        HashMap newVersionFileMap;
        StringBuilder fileList;
        Context context;

        FetchDeviceStateListener(BaseActivity activity, Map webFirmwareInfo, HashMap newVersionFileMap, StringBuilder fileList, Context context ){
            this.activity = activity;
            this.webFirmwareInfo = webFirmwareInfo;
            this.newVersionFileMap = newVersionFileMap;
            this.fileList = fileList;
            this.context = context;
        }
        @Override
        public void onDeviceState(SprocketDevice device, SprocketDeviceState state) {
            // Built once and handed to whichever dialog is shown, so sending to the printer starts
            // only from a dialog action.
            Runnable runnable = () -> {
                activity.onStartFirmwareSendingToPrinter(webFirmwareInfo, newVersionFileMap, fileList, context);
            };
            // A READY printer gets the upgrade dialog, posted to the main looper with zero delay
            // so it is built on the main thread.
            if (state.getPrinterStatus() == SprocketDeviceState.PrinterStatus.READY) {
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(() -> {
                    SoftwareUpdateController.buildFirmwareUpgradeDialogNewFlow(device, state, device.getDeviceType(), activity, newVersionFileMap, webFirmwareInfo, runnable);
                }, 0);
            } else {
                // Any status other than READY first clears the download snackbar, the firmware
                // variables and the update button state, even when the error dialog below is then
                // skipped.
                activity.dismissHP600FirmwareDownloadSnackbar();
                activity.resetFirmwareLogicVariables();
                activity.updateFirmwareUpdateButtonStatus();
                // Preventing multiple clicks, using threshold of 2.5 seconds
                if (SystemClock.elapsedRealtime() - activity.mLastClickTime < 2500) {
                    return;
                }
                activity.mLastClickTime = SystemClock.elapsedRealtime();
                // The progress dialog is closed before the error pop-up, whose texts come from the
                // printer status.
                DialogUtils.buildDialogFirmwareProcessDialogDismiss();
                DialogUtils.buildDialogHP600FirmwareUpgradeErrorPopUp(context, PrinterError.getDeviceStatusMessage(activity, state.getPrinterStatus()), String.valueOf(PrinterError.getPrintErrorSnackbarMessageFromPrinterErrorStatus(activity, state.getPrinterStatus())), false, runnable);
            }
        }

        @Override
        public void onError(SprocketException e) {
            BaseActivity.setCheckFirmwareStatus( Constants.CheckFirmwareStatus.READY);
            Log.e("SPROCKET_LOG", "onError:1447 FW_UPGRADE " + e.getMessage());
        }
    }
