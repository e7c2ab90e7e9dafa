/*
 * User-origin analytics event named add_new_printer, in the All provider group, with no second
 * label; the constructor stores the caller's string unchecked under custom parameter from.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class TapAddNewPrinterEvent extends AnalyticsEvent {
    @CustomEventParameter("from")
    private String from;

    public TapAddNewPrinterEvent(String from){
        super("add_new_printer");
        this.from = from;

    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
