// Stand-in for the Copilot cloud SDK (not served by any registry): predefined "tap_menu_item" analytics event.
package com.copilot.analytics.predifined;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;

public class TapMenuItemAnalyticsEvent extends AnalyticsEvent {

    @CustomEventParameter("menu_item")
    private final String menuItem;

    public TapMenuItemAnalyticsEvent(String menuItem, String screenName) {
        super("tap_menu_item", screenName);
        this.menuItem = menuItem;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
