/*
 * Builds the "image_label" analytics event for "canvas_adjust_screen", carrying the image height
 * string under "image_height"; the best-fit, sticker and tag events differ only in event name.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class ImageLabelLayoutEvent extends AnalyticsEvent {

    @CustomEventParameter("image_height")
    private String imageHeight;

    public ImageLabelLayoutEvent(String height) {
        super("image_label", "canvas_adjust_screen");
        imageHeight = height;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
