/*
 * Turns three receiver intent actions into matching command actions and starts
 * DownloadCloudAssetsService with that command. It starts it as a foreground service from Android
 * O on and as a plain service before. A null intent or any other action only logs an
 * unknown-action line.
 */
package com.hp.impulse.panorama.cloudAssets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.hp.impulse.panorama.services.DownloadCloudAssetsService;
import com.hp.impulse.panorama.util.Log;

public class CloudAssetsBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String commandAction = null;

        if (intent != null) {
            String receiverAction = intent.getAction();
            // Each receiver action maps to one command; for example, RECEIVER_ACTION_START_NOW
            // becomes START_COMMAND_ACTION_START_NOW.
            if ("CLOUD_ASSETS_RECEIVER_ACTION_SCHEDULED_START".equals(receiverAction)) {
                commandAction = "CLOUD_ASSETS_START_COMMAND_ACTION_SCHEDULED_START";
            } else if ("CLOUD_ASSETS_RECEIVER_ACTION_START_NOW".equals(receiverAction)) {
                commandAction = "CLOUD_ASSETS_START_COMMAND_ACTION_START_NOW";
            } else if ("CLOUD_ASSETS_RECEIVER_ACTION_SCHEDULE_FOR_LATER".equals(receiverAction)) {
                commandAction = "CLOUD_ASSETS_START_COMMAND_ACTION_SCHEDULE_FOR_LATER";
            }
        }

        if (commandAction != null) {
            Log.d("SPROCKET_LOG", "CloudAssetsBroadcastReceiver:" + commandAction);
            Intent serviceIntent = new Intent(context, DownloadCloudAssetsService.class);
            serviceIntent.setAction(commandAction);

            try {
                // From API 26, startService from the background can throw IllegalStateException,
                // so startForegroundService is used instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(serviceIntent);
                } else {
                    context.startService(serviceIntent);
                }
            }
            catch (Exception ex) {
                // The stack trace is printed and onReceive returns normally.
                ex.printStackTrace();
            }
        } else {
            Log.d("SPROCKET_LOG", "CloudAssetsBroadcastReceiver:UNKNOWN ACTION");
        }
    }
}
