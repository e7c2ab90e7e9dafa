/*
 * Server-origin analytics event named sign_up, listed in the All, Engagement and Main provider
 * groups, carrying the caller's date of birth and a sign-up method.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = {ProviderGroup.All, ProviderGroup.Engagement, ProviderGroup.Main})
public class SignUpEvent extends AnalyticsEvent {
    // The constructor always assigns this constant to sign_up_method and nothing else writes that
    // field, so every instance reports email.
    public static final String SIGN_UP_METHOD = "email";

    @CustomEventParameter("date_of_birth")
    private String dateOfBirth;

    @CustomEventParameter("sign_up_method")
    private String sign_up_method;

    public SignUpEvent(String dateOfBirth) {
        super("sign_up");
        this.dateOfBirth = dateOfBirth;
        this.sign_up_method = SIGN_UP_METHOD;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Server;
    }
}
