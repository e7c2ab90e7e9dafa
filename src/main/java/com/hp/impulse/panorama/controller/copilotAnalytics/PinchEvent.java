/*
 * User-origin analytics event named pinch with second label gallery, in the All provider group,
 * whose custom parameter state holds the string given to the constructor.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class PinchEvent extends AnalyticsEvent {
    /**
     * LESS and MORE are the values offered for state, but the constructor does not enforce them.
     */
    public static final String LESS = "less";
    public static final String MORE = "more";
    @CustomEventParameter("state")
    private String state;

    public PinchEvent(String state){
        super("pinch","gallery");
        this.state = state;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
