/*
 * User-origin analytics event named tap_next_paper_length with second label
 * set_paper_length_screen, in the All provider group. The image height arrives as a String and is
 * stored unchecked under custom parameter image_height.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class TapNextPaperLengthEvent extends AnalyticsEvent {
    @CustomEventParameter("image_height")
    private String imageHeight;

    public TapNextPaperLengthEvent(String imageHeight){
        super("tap_next_paper_length", "set_paper_length_screen");
        this.imageHeight = imageHeight;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
