/*
 * Parameterless "enter_preview" analytics event, built with the single-argument super constructor
 * and reported with a Server origin rather than User.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class EnterPreviewEvent extends AnalyticsEvent {

    public EnterPreviewEvent() {
        super("enter_preview");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Server;
    }
}
