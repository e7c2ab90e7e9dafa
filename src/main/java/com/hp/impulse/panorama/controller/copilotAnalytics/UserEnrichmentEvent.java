/*
 * Defines the user-originated analytics event user_enrichment, grouped under ProviderGroup.All,
 * which attaches the social account type, user id and user name as three string parameters.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class UserEnrichmentEvent extends AnalyticsEvent {

    @CustomEventParameter("socialType")
    private String socialType;
    @CustomEventParameter("socialUserId")
    private String socialUserId;
    @CustomEventParameter("socialUserName")
    private String socialUserName;

    public UserEnrichmentEvent(String socialType, String socialUserId, String socialUserName) {
        // Uses the single-argument base constructor, so no second fixed argument is supplied,
        // unlike most sibling events.
        super("user_enrichment");
        this.socialType = socialType;
        this.socialUserId = socialUserId;
        this.socialUserName = socialUserName;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
