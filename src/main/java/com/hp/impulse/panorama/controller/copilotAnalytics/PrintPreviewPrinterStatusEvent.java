/*
 * User-origin analytics event named printer_status with second label print_priview_screen, in the
 * All provider group. The constructor copies the caller's status string, unchecked, into the field
 * tagged as custom parameter printer_status.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class PrintPreviewPrinterStatusEvent extends AnalyticsEvent {

    @CustomEventParameter("printer_status")
    private String printer_status;

    public PrintPreviewPrinterStatusEvent(String printer_status){
        super("printer_status", "print_priview_screen");
        this.printer_status = printer_status;

    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
