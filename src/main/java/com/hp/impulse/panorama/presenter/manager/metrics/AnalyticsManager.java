/*
 * Builds Google Analytics hits, tags each one with the stored calibration state and the print and
 * scan counts, and sends it through the application-wide tracker. The event methods always send
 * and log. changeScreen sets the tracker's screen name and always sends a screen view, but
 * attaches the stored values and logs only when the screen differs from the previous one recorded
 * in ApplicationController.
 */
package com.hp.impulse.panorama.presenter.manager.metrics;

import com.google.android.gms.analytics.HitBuilders;
import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.util.GoogleAnalyticsUtil;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.StoreUtil;

/**
 * Holds no state; each call reads its values fresh from StoreUtil and ApplicationController.
 */
class AnalyticsManager {

    /**
     * Sends an event to the analytics tracker
     */
    public void sendEvent(String category, String action, String label) {
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();

        eventBuilder.setCategory(category);
        eventBuilder.setAction(action);
        eventBuilder.setLabel(label);

        // Stored values are read at send time, so each event carries the counts stored at the
        // moment it fires.
        addCalibrationDimensionAndMetrics(eventBuilder);

        ApplicationController.getTracker().send(eventBuilder.build());

        Log.i("SPROCKET_LOG", String.format("Category:\"%s\", Action:\"%s\", Label:\"%s\"", category, action, label));
    }

    /**
     * Sends an event with a value to the analytics tracker
     */
    public void sendEventWithValue(String category, String action, String label, long value) {
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();

        eventBuilder.setCategory(category);
        eventBuilder.setAction(action);
        eventBuilder.setLabel(label);
        eventBuilder.setValue(value);

        addCalibrationDimensionAndMetrics(eventBuilder);

        ApplicationController.getTracker().send(eventBuilder.build());

        Log.i("SPROCKET_LOG", String.format("Category:\"%s\", Action:\"%s\", Label:\"%s\", Value:\"%s\"", category, action, label, String.valueOf(value)));
    }

    /**
     * actualScreen must be non-null, because equals is called on it. A repeated screen still sends
     * a hit, but without the custom dimension or metrics, and it updates the previous-screen
     * record only when the screen changes.
     */
    public void changeScreen(String actualScreen) {
        ApplicationController.getTracker().setScreenName(actualScreen);
        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
        if (!actualScreen.equals(ApplicationController.getPreviousScreen())) {
            ApplicationController.setPreviousScreen(actualScreen);
            addCalibrationDimensionAndMetrics(builder);
            Log.i("SPROCKET_LOG", actualScreen);
        }

        ApplicationController.getTracker().send(builder.build());
    }

    /**
     * An empty stored calibration state, which is the default, attaches nothing. "Unsupported
     * Device" attaches the print count but not the scan count, and any other non-empty state
     * attaches both. Counts default to 0 when nothing is stored.
     */
    private void addCalibrationDimensionAndMetrics(HitBuilders.EventBuilder eventBuilder) {
        String calibrationState = StoreUtil.getValue("smartsheet_calibration_compliance", "", ApplicationController.getApplicationControlerContext());
        if (!"".equals(calibrationState)) {
            eventBuilder.setCustomDimension(GoogleAnalyticsUtil.CustomDimension.SMARTSHEET_CALIBRATION_COMPLIANCE.getIndex(), calibrationState);

            int printsCount= StoreUtil.getValue("amount_success_prints", 0, ApplicationController.getApplicationControlerContext());
            eventBuilder.setCustomMetric(GoogleAnalyticsUtil.CustomMetric.PRINT_COUNT.getIndex(), printsCount);

            if (!"Unsupported Device".equals(calibrationState))
            {
                int scanCount= StoreUtil.getValue("smartsheet_scan_count", 0, ApplicationController.getApplicationControlerContext());
                eventBuilder.setCustomMetric(GoogleAnalyticsUtil.CustomMetric.SCAN_COUNT.getIndex(), scanCount);
            }
        }
    }

    /**
     * Same logic for screen-view hits; the two builder types need separate overloads, so a change
     * to one must be made to both.
     */
    private void addCalibrationDimensionAndMetrics(HitBuilders.ScreenViewBuilder eventBuilder) {
        String calibrationState = StoreUtil.getValue("smartsheet_calibration_compliance", "", ApplicationController.getApplicationControlerContext());
        if (!"".equals(calibrationState)) {
            eventBuilder.setCustomDimension(GoogleAnalyticsUtil.CustomDimension.SMARTSHEET_CALIBRATION_COMPLIANCE.getIndex(), calibrationState);

            int printsCount= StoreUtil.getValue("amount_success_prints", 0, ApplicationController.getApplicationControlerContext());
            eventBuilder.setCustomMetric(GoogleAnalyticsUtil.CustomMetric.PRINT_COUNT.getIndex(), printsCount);

            if (!"Unsupported Device".equals(calibrationState))
            {
                int scanCount= StoreUtil.getValue("smartsheet_scan_count", 0, ApplicationController.getApplicationControlerContext());
                eventBuilder.setCustomMetric(GoogleAnalyticsUtil.CustomMetric.SCAN_COUNT.getIndex(), scanCount);
            }
        }
    }
}
