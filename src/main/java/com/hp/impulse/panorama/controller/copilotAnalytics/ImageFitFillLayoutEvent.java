/*
 * Builds the "tap_image_fit_or_fill" analytics event with the single-argument super constructor,
 * so no second context string is passed; the caller's "from" string is its only parameter.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class ImageFitFillLayoutEvent extends AnalyticsEvent {

    @CustomEventParameter("from")
    private String from;

    public ImageFitFillLayoutEvent(String from) {
        super("tap_image_fit_or_fill");
        this.from = from;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
