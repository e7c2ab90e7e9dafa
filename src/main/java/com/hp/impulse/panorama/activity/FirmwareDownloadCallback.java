/*
 * Receives the result of downloading firmware files. Depending on the activity's
 * background-firmware setting, it either sends the files to the printer or falls back to the
 * upgrade dialog. When background mode is ENABLED, each downloaded file is matched by name to the
 * URLs in webFirmwareInfo, building a map from update type to file. That map goes to
 * FirmwareToPrinter.send on the main thread with a FirmwareSendCallback that reports back through
 * this object's activity. In NOT_ENABLED mode, the dialog is built on the UI thread only while the
 * activity is in the foreground.
 */
package com.hp.impulse.panorama.activity;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.hp.impulse.panorama.interfaces.FileDownloadCallbackMulti;
import com.hp.impulse.panorama.model.WebFirmwareInfo;
import com.hp.impulse.panorama.network.softwareupdate.SoftwareUpdateController;
import com.hp.impulse.panorama.services.FirmwareToPrinter;
import com.hp.impulse.panorama.util.Constants;
import com.hp.impulse.panorama.util.FileUtil;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.SprocketUpdateParameters;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class FirmwareDownloadCallback implements FileDownloadCallbackMulti {
        BaseActivity activity;
        Map webFirmwareInfo;
        SprocketDeviceState state;
        SprocketDevice device;

        FirmwareDownloadCallback(BaseActivity activity, Map webFirmwareInfo, SprocketDeviceState state, SprocketDevice device){
            this.activity = activity;
            this.webFirmwareInfo = webFirmwareInfo;
            this.state = state;
            this.device = device;
        }

        @Override
        public void onSuccess(File[] files) {
            Log.d("SPROCKET_LOG", "onSuccess:379 FW_UPGRADE");
            // Background statuses other than ENABLED and NOT_ENABLED make a successful download do
            // nothing.
            if(activity.getStatusFirmwareBackground() == Constants.StatusFirmwareBackground.ENABLED){
                HashMap<SprocketUpdateParameters.UpdateType, File> newVersionFileMap = new HashMap<>();
                // Space-separated names of the matched files, trimmed only for the log line below.
                StringBuilder fileList = new StringBuilder();

                // Each file takes the update type of the first entry, as the iterator yields them,
                // whose URL file name equals its own name ignoring case. For example, "fw_a.bin"
                // matches a URL ending in "FW_A.BIN". A file with no matching entry is left out of
                // both the map and the list.
                for (File file: files){
                    String fileName = FileUtil.getFileName(Uri.fromFile(file).toString());
                    Iterator it = webFirmwareInfo.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry pair = (Map.Entry) it.next();
                        WebFirmwareInfo firmwareInfo = (WebFirmwareInfo) pair.getValue();
                        String webFileName = FileUtil.getFileName(firmwareInfo.fwUrl);
                        if(fileName.equalsIgnoreCase(FileUtil.getFileName(webFileName))){
                            SprocketUpdateParameters.UpdateType type = (SprocketUpdateParameters.UpdateType) pair.getKey();
                            newVersionFileMap.put(type, file);
                            fileList.append(fileName).append(" ");
                            break;
                        }
                    }
                }

                Log.d("SPROCKET_LOG", "onSuccess:258 FW_UPGRADE DOWNLOAD FINISHED " + fileList.toString().trim());

                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> {
                    try {
                        // Only exceptions thrown by send itself reset the check status here;
                        // failures reported later reach FirmwareSendCallback.onError instead.
                        FirmwareToPrinter.send(newVersionFileMap, activity.getSprocketService(), new FirmwareSendCallback(this));
                    } catch (Exception e) {
                        BaseActivity.setCheckFirmwareStatus( Constants.CheckFirmwareStatus.READY);
                        Log.e("SPROCKET_LOG", "FW_UPGRADE " + e.getMessage());
                    }
                });
            }else if(activity.getStatusFirmwareBackground() == Constants.StatusFirmwareBackground.NOT_ENABLED){
                try {
                    // Skipped when the activity is not in the foreground, so a NOT_ENABLED
                    // download that finishes in the background shows nothing.
                    if(activity.isActivityInForeground())
                        activity.runOnUiThread(() -> SoftwareUpdateController.buildFirmwareUpgradeDialog(state, device.getDeviceType(), activity));
                } catch (Exception e) {
                    Log.e("SPROCKET_LOG", "FW_UPGRADE " + e.getMessage());
                }
            }
        }

        /**
         * Overall and per-file download progress are not shown by this callback.
         */
        @Override
        public void onUpdate(int current, int total) {

        }

        @Override
        public void onCurrentFileDownloadUpdate(String filePrefix, int current, int total) {

        }

        /**
         * A failed download is only logged, and the status is reset to READY so a new check can
         * start.
         */
        @Override
        public void onError(String response) {
            Log.d("SPROCKET_LOG", "onError " + response);
            BaseActivity.setCheckFirmwareStatus( Constants.CheckFirmwareStatus.READY);
        }
    }
