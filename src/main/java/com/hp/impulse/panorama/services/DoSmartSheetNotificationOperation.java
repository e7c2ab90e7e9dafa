/*
 * Decides whether to show a SmartSheet calibration notification for the connected printer, keeping
 * its progress in StoreUtil flags and a counter so the notification fires at most once per stretch
 * of printing. For IMPULSE, BAHAMA and MAUI, run reads the counts directly and passes a
 * calibration count to shouldShowSmartSheetNotification. For IBIZA, HP200, HP400, HP500 and
 * GRAND_BAHAMA it requests metrics, and the decision happens later in InternalFetchActionListener.
 * On every path a notification needs the out-of-paper flag set and the calibration flag clear.
 */
package com.hp.impulse.panorama.services;

import android.content.Context;

import com.hp.impulse.panorama.controller.FeaturesController;
import com.hp.impulse.panorama.interfaces.OperationInterface;
import com.hp.impulse.panorama.presenter.manager.metrics.DeviceMetricsHelper;
import com.hp.impulse.panorama.util.Constants;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulselib.bt.client.AbstractSprocketClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.impulse.ImpulseAccessoryInfo;
import com.hp.impulselib.bt.maui.MauiAccessoryInfo;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.metrics.SprocketDeviceMetrics;

import java.util.Map;

public class DoSmartSheetNotificationOperation implements OperationInterface
{

    private Context context;
    private SprocketClient client;
    /**
     * Marks that no calibration figure is available; shouldShowSmartSheetNotification rejects any
     * negative value, so this never leads to a notification.
     */
    private static final int DOES_NOT_EXIST = -1;

    DoSmartSheetNotificationOperation(SprocketClient client, Context context)
    {
        this.client = client;
        this.context = context;
    }

    /**
     * Check if SmartSheet Notification Fired Once
     *
     * @return status
     */
    private boolean isSmartsheetNotificationFired()
    {
        return StoreUtil.getValue("is_calibration_notification_fired", false, context);
    }

    /**
     * Check whether the calibration notification flag was ever stored
     *
     * @return boolean
     */
    private boolean wasSmartsheetNotificationEverFired()
    {
        // Unlike isSmartsheetNotificationFired, this is true once any value has been stored, even
        // false, which is how the listener tells a first run from later ones.
        return StoreUtil.hasKey("is_calibration_notification_fired", context);
    }

    /**
     * Check if out of paper notification was showed to user
     */
    private boolean isOutOfPaperNotificationFired()
    {
        return StoreUtil.getValue("is_out_of_paper_notification_fired", false, context);
    }

    /**
     * Set if smartsheet calibration notification was showed to user
     */
    private void setSmartsheetNotificationFired(boolean value)
    {
        StoreUtil.savePair("is_calibration_notification_fired", value, context);
    }

    /**
     * Save the notification counter (pages since last calibration / 20)
     */
    private void setSmartsheetNotificationsCounter(int counter)
    {
        StoreUtil.savePair("smartsheet_notifications_counter", counter, context);
    }

    /**
     * get notification counter, every time PagesWereIncremented by 20
     */
    private int getSmartsheetNotificationsCounter()
    {
        // Defaults to 0 when nothing has been stored yet.
        return StoreUtil.getValue("smartsheet_notifications_counter", 0, context);
    }


    @Override
    public void run()
    {
        if (client != null)
        {

            int printed = 0;
            // Starts as DOES_NOT_EXIST, so unknown types, a null device state or a caught failure
            // all end without a notification.
            int calibrated = DOES_NOT_EXIST;

            SprocketDeviceType deviceType = client.getDevice().getDeviceType();
            if (deviceType == SprocketDeviceType.IMPULSE || deviceType == SprocketDeviceType.BAHAMA)
            {
                try
                {
                    SprocketDeviceState deviceState = client.getDeviceState();
                    if (deviceState != null)
                    {
                        ImpulseAccessoryInfo info = (ImpulseAccessoryInfo) deviceState.getInfo();
                        printed = info.getTotalPrints();
                        // With no prints yet the count stays DOES_NOT_EXIST rather than 0, so a
                        // printer that has never printed is not prompted.
                        calibrated = printed > 0 ? info.getSmartSheetScanCount() : DOES_NOT_EXIST;
                    }
                }
                catch (Exception e)
                {
                    Log.e("SPROCKET_LOG", "DoSmartSheetNotificationOperation:run:92 " + e.getMessage());

                }
            }
            else if (deviceType == SprocketDeviceType.MAUI)
            {
                SprocketDeviceState deviceState = client.getDeviceState();
                if (deviceState != null)
                {
                    MauiAccessoryInfo info = (MauiAccessoryInfo) deviceState.getInfo();
                    printed = info.getPagesPrintedPrinter() + info.getPagesPrintedCamera();
                    calibrated = printed > 0 ? info.getCalibrationPrinter() + info.getCalibrationCamera() : DOES_NOT_EXIST;
                }
            }
            else if(deviceType == SprocketDeviceType.IBIZA
                    || deviceType == SprocketDeviceType.HP200
                    || deviceType == SprocketDeviceType.HP400
                    || deviceType == SprocketDeviceType.HP500
                    || deviceType == SprocketDeviceType.GRAND_BAHAMA)
            {
                // The listener makes the decision when metrics arrive, so run returns here without
                // touching any flag.
                client.addListener(new InternalFetchActionListener());
                client.fetchMetrics();
                return; //waiting for onMetricsFetchComplete callback
            }

            boolean notificationWillShow = shouldShowSmartSheetNotification(calibrated);

            if (notificationWillShow)
            {
                showSmartSheetNotificationUrbanAirship();
            }
        }
    }

    // SHOW NOTIFICATION HANDLING
    private boolean shouldShowSmartSheetNotification(int calibrated)
    {
        boolean notificationWillShow = false;
        FeaturesController.get().isSmartSheetVisibleAfterPrinting(context);
        boolean isOutOfPaperFired = isOutOfPaperNotificationFired();

        // Any non-negative count marks the notification as fired, provided out-of-paper was seen
        // and the flag is clear, but only a count of exactly 0 shows it; a printer reporting 3
        // scans uses up the flag silently.
        if (isOutOfPaperFired && !isSmartsheetNotificationFired() && calibrated >= 0)
        {
            this.setSmartsheetNotificationFired(true);
            if (calibrated == 0) {

                notificationWillShow = true;
            }
        }

        Log.d("SPROCKET_LOG", "DoSmartSheetNotificationOperation:shouldShowSmartSheetNotification:176 " + (notificationWillShow ? "YES" : "NO"));
        return notificationWillShow;
    }

    private void showSmartSheetNotificationUrbanAirship()
    {
    }

    /**
     * Handles the metrics path. It reads pages_increment_last_calibration and divides it by
     * SMARTSHEET_PRINTS_BETWEEN_NOTIFICATIONS to get a bucket index. It then compares that index
     * with the stored counter to choose the calibration value passed to
     * shouldShowSmartSheetNotification.
     */
    private class InternalFetchActionListener extends AbstractSprocketClientListener {
        @Override
        public void onMetricsFetchComplete(SprocketClient client, SprocketDeviceMetrics sprocketDeviceMetrics, SprocketException exception) {
            try {
                if (exception == null) {
                    DeviceMetricsHelper helper = new DeviceMetricsHelper();
                    Map<String, String> metrics = helper.convertMetrics(context, sprocketDeviceMetrics);
                    // Without this metric nothing is decided and no flag or counter changes.
                    if(metrics.containsKey("pages_increment_last_calibration")) {
                        String temp = metrics.get("pages_increment_last_calibration");

                        int calibrated = DOES_NOT_EXIST;
                        try {
                            // A non-numeric value throws here; the catch logs it and calibrated
                            // stays DOES_NOT_EXIST.
                            int pagesPrinted = Integer.parseInt(temp);
                            int currentPrinterCount = pagesPrinted / Constants.SMARTSHEET_PRINTS_BETWEEN_NOTIFICATIONS;
                            // On the first run the bucket is stored and calibration treated as 0
                            // only once pages exceed SMARTSHEET_PRINTS_BEFORE_FIRST_NOTIFICATION.
                            if (!wasSmartsheetNotificationEverFired()) {//First Time
                                if (pagesPrinted > Constants.SMARTSHEET_PRINTS_BEFORE_FIRST_NOTIFICATION) {
                                    setSmartsheetNotificationsCounter(currentPrinterCount);
                                    calibrated = 0;
                                } else {
                                    calibrated = DOES_NOT_EXIST;
                                }

                                Log.d("SPROCKET_LOG", "DoSmartSheetNotificationOperation:onMetricsFetchComplete:133 1st, " + pagesPrinted + "/10");

                            } else {//Every 20 pages

                                // A matching bucket clears the fired flag so the next bucket
                                // change can show again, while a new bucket is stored and sets
                                // calibrated to 0. With an interval of 20, 45 pages gives bucket
                                // 2: a stored 2 clears the flag, and a stored 1 becomes 2 and
                                // allows a notification.
                                if (getSmartsheetNotificationsCounter() == currentPrinterCount) {//Check every 20 pages
                                    setSmartsheetNotificationFired(false);
                                } else {
                                    setSmartsheetNotificationsCounter(currentPrinterCount);
                                    calibrated = 0;
                                }

                                Log.d("SPROCKET_LOG", "DoSmartSheetNotificationOperation:onMetricsFetchComplete:142 nth, " + pagesPrinted + "/20");
                            }
                        } catch (Exception e) {
                            Log.e("SPROCKET_LOG", "DoSmartSheetNotificationOperation:onMetricsFetchComplete:145 " + e.getMessage());
                        }

                        if (shouldShowSmartSheetNotification(calibrated)) {
                            showSmartSheetNotificationUrbanAirship();
                        }
                    }
                } else {
                    Log.e("SPROCKET_LOG", "DoSmartSheetNotificationOperation:onMetricsFetchComplete:152 " + exception.getMessage());
                }

            } finally {
                // Removed in finally so the listener handles exactly one fetch result, even when
                // conversion or parsing throws.
                client.removeListener(this);
            }
        }
    }
}
