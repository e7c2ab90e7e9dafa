/*
 * User-origin analytics event named tap_custom_length with second label canvas_adjust_screen, in
 * the All provider group. The image height comes in as a String and is stored unchecked under
 * custom parameter image_height.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class TapCustomLengthEvent extends AnalyticsEvent {
    @CustomEventParameter("image_height")
    private String imageHeight;

    public TapCustomLengthEvent(String imageHeight){
        super("tap_custom_length", "canvas_adjust_screen");
        this.imageHeight = imageHeight;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
