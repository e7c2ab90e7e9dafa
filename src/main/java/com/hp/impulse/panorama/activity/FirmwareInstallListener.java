/*
 * Listens to a firmware send to the printer and forwards progress, completion and errors to
 * BaseActivity and to the activity's optional FirmwareListener. On an error it resets the apply
 * modal and notifies that listener. If the service's active client is still CONNECTED, it then
 * shows a printer error dialog after 200 ms. The dialog's secondary action restarts the download
 * with the stored device, state and firmware info; its primary action is empty.
 */
package com.hp.impulse.panorama.activity;

import android.os.Handler;

import com.hp.impulse.panorama.services.FirmwareToPrinter;
import com.hp.impulse.panorama.util.DialogUtils;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.model.SprocketDeviceState;

import java.util.Map;

class FirmwareInstallListener implements FirmwareToPrinter.FirmwareSendListener {
        BaseActivity activity;
        SprocketDevice device;
        SprocketDeviceState state;
        Map webFirmwareInfo;

        FirmwareInstallListener(BaseActivity activity, SprocketDevice device, SprocketDeviceState state, Map webFirmwareInfo){
            this.activity = activity;
            this.device = device;
            this.state = state;
            this.webFirmwareInfo = webFirmwareInfo;
        }
        @Override
        public void onProgress(float progress) {
            activity.onSendFirmwareProgress(progress);
            Log.e("SPROCKET_LOG", "onProgress " + progress );
            // The activity's listener may be null; when present, each progress value is passed on
            // as installation progress.
            BaseActivity.FirmwareListener listener = activity.getListener();
              if (listener != null) {
                listener.onFirmwareInstallationStart(progress);
              }
        }

        @Override
        public void onStartSendToPrinter() {
             Log.e("SPROCKET_LOG", "onStartSendToPrinter e.getMessage()");
        }

        @Override
        public void onComplete() {
            activity.onSendFirmwareComplete();
        }

        @Override
        public void onError(Exception e) {
            Log.d("SPROCKET_LOG", "FirmwareToPrinter:send:onError:413 FW_UPGRADE---"+e.getMessage());
            activity.onSendFirmwareError(e);
            activity.resetFirmwareApplyModal();
            BaseActivity.FirmwareListener listener = activity.getListener();
            if (listener != null)
                listener.onFirmwareDownloadingError();
            // A retry is offered only while the service is bound and its active client is
            // connected. Otherwise only the reset and notifications above happen.
            if(activity.getSprocketService() != null
             && activity.getSprocketService().getActiveClient().getConnectedState() == SprocketClientListener.ConnectedState.CONNECTED) {
                // new Handler() uses the calling thread's looper, so this method must run on a
                // thread that has one.
                new Handler().postDelayed(
                        () -> {
                            Runnable mPrimaryRunnable = () -> {
                            };
                            Runnable mSecondaryRunnable = () -> {
                                // The running flag is set again before the new download, so a
                                // disconnect during the retry triggers BaseConnectedActivity's
                                // disconnect error dialog.
                                BaseActivity.mFWUpdationIsRunning = true;
                                activity.downloadFilesNew(device, state, webFirmwareInfo, activity);
                                Log.e("onDownloadFirmwareFile", "onDownloadFirmwareFile");
                            };

                            DialogUtils.buildDialogHP600FirmwareUpgradePrinterErrorPopUp(activity, mSecondaryRunnable, mPrimaryRunnable, device.getDeviceType(), webFirmwareInfo );
                        }, 200);
            }
        }

        /**
         * Progress reported through this callback is only logged.
         */
        @Override
        public void onGetProgress(float progress) {
            Log.e("SPROCKET_LOG", "onGetProgress " + progress );
        }

        /**
         * Firmware error messages are only logged; the text itself is not recorded.
         */
        @Override
        public void onFirmwareError(String messageError) {
             Log.e("SPROCKET_LOG", "FirmwareToPrinter:send:onError:4132 FW_UPGRADE");
        }
    }
