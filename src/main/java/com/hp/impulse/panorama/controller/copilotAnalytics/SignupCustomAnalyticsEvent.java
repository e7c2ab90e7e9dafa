/*
 * Analytics event that borrows both its name and its origin from the library's
 * SignupAnalyticsEvent, adds second label sign_up, and tags the caller's date of birth as custom
 * parameter date_of_birth.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.predifined.SignupAnalyticsEvent;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class SignupCustomAnalyticsEvent extends AnalyticsEvent{

    @CustomEventParameter("date_of_birth")
    private String date_of_birth;

    /**
     * Uses the predefined sign-up event's name, with the date of birth as an extra parameter.
     */
    public SignupCustomAnalyticsEvent(String date_of_birth){
        super(new SignupAnalyticsEvent().getEventName(), "sign_up");
        this.date_of_birth = date_of_birth;
    }

    @Override
    public EventOrigin getEventOrigin() {
        // A fresh SignupAnalyticsEvent is built on each call, so the origin follows whatever that
        // class returns.
        return new SignupAnalyticsEvent().getEventOrigin();
    }
}
