/*
 * Parameterless analytics event "tap_dialog_add_to_queue_button", tied to "imgly_editor_screen"
 * through the second super argument; it carries no custom parameters and reports a User origin.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class DialogPrinterNotConnectedAddToQueueEvent extends AnalyticsEvent {
    public DialogPrinterNotConnectedAddToQueueEvent() {
        super("tap_dialog_add_to_queue_button", "imgly_editor_screen");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
