/*
 * User-origin analytics event named permission_access, in the All provider group. The constructor
 * stores the caller's string unchecked, null or empty included, in the field tagged as custom
 * parameter permissionType.
 */
package com.hp.impulse.panorama.controller.copilotAnalytics;

import com.copilot.analytics.AnalyticsEvent;
import com.copilot.analytics.CustomEventParameter;
import com.copilot.analytics.EventOrigin;
import com.copilot.analytics.Grouping;
import com.copilot.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class PermissionAccessEvent extends AnalyticsEvent {
    @CustomEventParameter("permissionType")
    private String permissionType;

    public PermissionAccessEvent(String permissionType){
        super("permission_access");
        this.permissionType = permissionType;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
