/*
 * User-origin analytics event with fixed name tap_editor_back and second label
 * print_priview_screen, in the All provider group; it carries no custom parameters.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class PrintPreviewBackPressedEvent extends AnalyticsEvent {

    public PrintPreviewBackPressedEvent(){
        super("tap_editor_back", "print_priview_screen");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
