/*
 * Applies developer-only launch-intent extras. Flag extras switch FeaturesController features, and
 * a pair of printer extras registers a one-shot discovery listener that selects the printer whose
 * name override matches. After that, discovery results drive the connection, and the listener
 * removes itself once it selects a device.
 */
package com.hp.impulse.panorama.util;

import android.content.Context;
import android.content.Intent;

import com.hp.impulse.panorama.controller.FeaturesController;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.listener.DiscoveryListener;

import java.util.List;

public class DebugUtil {


    /**
     * Only the presence of each extra is checked, not its value. Each extra can only turn cloud
     * assets off or the firmware-upgrade flag on, and a missing extra leaves the stored flag
     * unchanged.
     */
    public static void handleDebugExtras(Intent intent, Context context) {
        if (intent.hasExtra("DISABLE_CLOUD_ASSETS")) {
            FeaturesController.get().setFeatureBoolean(context, FeaturesController.Features.ENABLE_CLOUD_ASSETS, false);
        }
        if (intent.hasExtra("HAS_FIRMWARE_UPGRADE")) {
            FeaturesController.get().setFeatureBoolean(context, FeaturesController.Features.HAS_FIRMWARE_UPGRADE, true);
        }
    }

    /**
     * Using launch arguments for debugging:
     * when the intent carries the "CONNECT_TO_PRINTER" extra and a "PRINTER_NAME" extra holding the printer name,
     * the printer with that name is connected to as soon as it is discovered.
     */
    public static void addDeviceAutoConnectListener(Intent intent, SprocketService sprocketService, SprocketService.DeviceAccessListener deviceAccessListener) {
        // Both extras are required. If PRINTER_NAME is not a string extra, getStringExtra yields
        // null and no device will ever match.
        if (intent.hasExtra("CONNECT_TO_PRINTER") && intent.hasExtra("PRINTER_NAME")) {
            String printerName = intent.getStringExtra("PRINTER_NAME");
            sprocketService.addDiscoveryListener(new DeviceAutoConnectListener(sprocketService, printerName, deviceAccessListener));
        }
    }

    /**
     * Compares devices by getNameOverride, not by any other name. Devices without an override
     * never match.
     */
    public static class DeviceAutoConnectListener implements DiscoveryListener {
        private SprocketService mSprocketService;
        private String mPrinterName;
        private SprocketService.DeviceAccessListener mDeviceAccessListener;

        public DeviceAutoConnectListener(SprocketService sprocketService, String printerName, SprocketService.DeviceAccessListener deviceAccessListener) {
            mSprocketService = sprocketService;
            mPrinterName = printerName;
            mDeviceAccessListener = deviceAccessListener;
        }

        @Override
        public void onDevices(List<SprocketDevice> devices) {

            final SprocketDevice activeDevice = mSprocketService.getCurrentActiveDevice();

            // Skips work when the matching printer is already the active device, so repeated
            // discovery callbacks do not reselect it.
            if (activeDevice == null || activeDevice.getNameOverride() == null || !activeDevice.getNameOverride().equals(mPrinterName)) {

                SprocketDevice deviceToConnectTo = null;

                // The loop does not stop at the first hit, so if several devices share the name,
                // the last one in the list is chosen.
                for (SprocketDevice device : devices) {
                    if (device.getNameOverride() != null && device.getNameOverride().equals(mPrinterName)) {
                        deviceToConnectTo = device;
                    }
                }
                if (deviceToConnectTo != null) {
                    // The listener unregisters before selecting, so later discovery rounds cannot
                    // trigger a second selection.
                    mSprocketService.removeDiscoveryListener(this);
                    mSprocketService.selectActiveDevice(deviceToConnectTo, mDeviceAccessListener);
                }

            }
        }

        /**
         * Discovery errors are ignored and the listener stays registered, so a later onDevices
         * call can still connect.
         */
        @Override
        public void onError(SprocketException error) {

        }
    }

}
