/*
 * Thing-origin analytics event named print_failed, in the All provider group, carrying three
 * caller-supplied strings as custom parameters.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class PrintFailedEvent extends AnalyticsEvent {

    @CustomEventParameter("failure_reason")
    private String failure_reason;

    /**
     * The annotation's key thing_id, not the field name, is what this parameter is declared under.
     */
    @CustomEventParameter("thing_id")
    private String mThing_id;

    @CustomEventParameter("error_code")
    private String error_code;


    /**
     * Arguments map in order to failure_reason, thing_id and error_code; none are checked, so
     * nulls are stored as passed.
     */
    public PrintFailedEvent(String failure_reason, String thing_id, String error_code){
        super("print_failed");
        this.failure_reason = failure_reason;
        this.mThing_id = thing_id;
        this.error_code = error_code;

    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Thing;
    }
}
