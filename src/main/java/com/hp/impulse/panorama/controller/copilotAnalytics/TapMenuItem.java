/*
 * User-origin analytics event named tap_menu_item with second label select_your_device, in the All
 * provider group; the constructor stores the item string unchecked under custom parameter
 * menuItem.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class TapMenuItem extends AnalyticsEvent {

    @CustomEventParameter("menuItem")
    private String menuItem;

    public TapMenuItem(String item){
        super("tap_menu_item", "select_your_device");
        this.menuItem = item;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
