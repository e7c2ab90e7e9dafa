/*
 * Parameterless analytics event "tap_dialog_printer_not_connected_cancel_button", passing
 * "print_priview_screen" as the second super argument; with no custom parameters, every instance
 * is identical.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class DialogPrinterNotConnectedCancelEvent extends AnalyticsEvent {
    public DialogPrinterNotConnectedCancelEvent() {
        super("tap_dialog_printer_not_connected_cancel_button", "print_priview_screen");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
