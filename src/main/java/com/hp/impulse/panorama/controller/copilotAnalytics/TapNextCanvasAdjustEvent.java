/*
 * User-origin analytics event named tap_next_canvas_adjust with second label canvas_adjust_screen,
 * in the All provider group. The image height arrives as a String and is stored unchecked under
 * custom parameter image_height.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class TapNextCanvasAdjustEvent extends AnalyticsEvent {
    @CustomEventParameter("image_height")
    private String imageHeight;

    public TapNextCanvasAdjustEvent(String imageHeight){
        super("tap_next_canvas_adjust", "canvas_adjust_screen");
        this.imageHeight = imageHeight;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
