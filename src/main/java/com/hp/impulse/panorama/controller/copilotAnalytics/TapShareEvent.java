/*
 * Defines the user-originated analytics event tap_share, grouped under ProviderGroup.All, whose
 * "from" parameter records the caller's string.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class TapShareEvent extends AnalyticsEvent {

    @CustomEventParameter("from")
    private String from;

    public TapShareEvent(String from) {
        // Uses the single-argument base constructor, so no second fixed argument is supplied.
        super("tap_share");
        this.from = from;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
