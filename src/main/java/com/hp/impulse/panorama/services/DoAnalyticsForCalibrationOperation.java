/*
 * Reads print and calibration counters from the connected printer, rates calibration as "Good
 * User", "Bad User" or "Unsupported Device", and stores the calibration count and the rating in
 * StoreUtil. IMPULSE and BAHAMA report total prints and SmartSheet scans. MAUI reports separate
 * printer and camera counts, which are summed. Every other type keeps both counts at zero.
 */
package com.hp.impulse.panorama.services;

import android.content.Context;

import com.hp.impulse.panorama.interfaces.OperationInterface;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.impulse.ImpulseAccessoryInfo;
import com.hp.impulselib.bt.maui.MauiAccessoryInfo;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.model.SprocketDeviceState;

public class DoAnalyticsForCalibrationOperation implements OperationInterface {

    private SprocketClient client;
    private Context context;

    DoAnalyticsForCalibrationOperation(SprocketClient client, Context context) {
        this.client = client;
        this.context = context;
    }

    @Override
    public void run() {

        int printed = 0;
        int calibrated = 0;

        // Remains the stored rating when there is no client, the type is unsupported, or nothing
        // was printed.
        String compliance = "Unsupported Device";

        if (client != null) {
            if (client.getDevice().getDeviceType() == SprocketDeviceType.IMPULSE || client.getDevice().getDeviceType() == SprocketDeviceType.BAHAMA) {

                // Failures while reading the IMPULSE or BAHAMA state are logged and leave both
                // counts at 0.
                try {
                    SprocketDeviceState deviceState = client.getDeviceState();

                    if (deviceState != null) {
                        ImpulseAccessoryInfo info = (ImpulseAccessoryInfo) deviceState.getInfo();
                        printed = info.getTotalPrints();
                        // Calibrations are only counted once something has been printed.
                        calibrated = printed > 0 ? info.getSmartSheetScanCount() : 0;
                    }

                } catch (Exception e) {
                    Log.e("SPROCKET_LOG", "DoAnalyticsForCalibrationOperation:run: " + e.getMessage());
                }

            } else if (client.getDevice().getDeviceType() == SprocketDeviceType.MAUI) {
                SprocketDeviceState deviceState = client.getDeviceState();

                if (deviceState != null) {
                    MauiAccessoryInfo info = (MauiAccessoryInfo) deviceState.getInfo();
                    printed = info.getPagesPrintedPrinter() + info.getPagesPrintedCamera();
                    calibrated = printed > 0 ? info.getCalibrationPrinter() + info.getCalibrationCamera() : 0;
                }

            }


            if (printed > 0) {
                // One calibration is required per ten stored successful prints, rounded up. With
                // amount_success_prints 25 the threshold is 24/10+1 = 3, so 2 calibrations rate
                // "Bad User". With 0 stored, Java truncation gives -1/10 = 0 and a threshold of 1.
                compliance = calibrated < (StoreUtil.getValue("amount_success_prints", 0, context) - 1) / 10 + 1 ?
                        "Bad User" : "Good User";
            }
        }

        // save scan count and compliance
        StoreUtil.savePair("smartsheet_scan_count", calibrated, context);
        // Both keys are written on every run, even for an unsupported device or a missing client.
        StoreUtil.savePair("smartsheet_calibration_compliance", compliance, context);
    }

}
