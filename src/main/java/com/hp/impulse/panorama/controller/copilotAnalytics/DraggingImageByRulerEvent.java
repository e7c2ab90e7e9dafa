/*
 * Builds the "image_dragging_by_ruler" analytics event for "set_paper_length_screen", carrying the
 * image height as a string under "image_height"; the touch variant differs only in its event name.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class DraggingImageByRulerEvent extends AnalyticsEvent {

    @CustomEventParameter("image_height")
    private String imageHeight;

    /**
     * The height arrives already as a String; no parsing or unit conversion happens here.
     */
    public DraggingImageByRulerEvent(String height) {
        super("image_dragging_by_ruler", "set_paper_length_screen");
        imageHeight = height;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
