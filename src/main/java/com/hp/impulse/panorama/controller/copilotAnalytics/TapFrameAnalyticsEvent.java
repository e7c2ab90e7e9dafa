/*
 * User-origin analytics event named tap_frame with second label frames_screen, in the All provider
 * group.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class TapFrameAnalyticsEvent extends AnalyticsEvent {
    @CustomEventParameter("category")
    private String mCategory;

    @CustomEventParameter("frame")
    private String mFrame;

    /**
     * Arguments are positional: the first goes to custom parameter category, the second to frame,
     * both stored unchecked, so swapping them records a frame as a category.
     */
    public TapFrameAnalyticsEvent(String category, String frame){
        super("tap_frame","frames_screen");
        this.mCategory = category;
        this.mFrame = frame;

    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
