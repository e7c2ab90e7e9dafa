/*
 * User-origin analytics event named sort_gallery with second label gallery, in the All provider
 * group, whose custom parameter by_date holds the constructor's string.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class SortGalleryEvent extends AnalyticsEvent {
    /**
     * NEWEST and OLDEST are the offered sort values; the constructor does not enforce them.
     */
    public static final String NEWEST = "newest";
    public static final String OLDEST = "oldest";

    @CustomEventParameter("by_date")
    private String by_date;

    public SortGalleryEvent(String by_date){
        super("sort_gallery","gallery");
        this.by_date = by_date;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
