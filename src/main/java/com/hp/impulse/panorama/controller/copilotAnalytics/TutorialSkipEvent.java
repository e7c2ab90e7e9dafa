/*
 * Defines the user-originated analytics event tutorial_skip, grouped under ProviderGroup.All,
 * recording the screen the user skipped from.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class TutorialSkipEvent extends AnalyticsEvent {

    /**
     * Held as a string, so the caller decides how the screen number is formatted.
     */
    @CustomEventParameter("screen_number")
    private String screenNumber;

    public TutorialSkipEvent(String screenNumber) {
        super("tutorial_skip","tutorial");
        this.screenNumber = screenNumber;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
