// Stand-in for the Copilot cloud SDK (not served by any registry): the status a thing last reported.
package com.copilot.thing.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ThingStatusModel {

    private final Date lastSeen;
    private final List<ThingReportedStatusModel> statuses;

    public ThingStatusModel(Date lastSeen, List<ThingReportedStatusModel> statuses) {
        this.lastSeen = lastSeen;
        this.statuses = statuses == null ? new ArrayList<ThingReportedStatusModel>() : statuses;
    }

    public Date getLastSeen() {
        return lastSeen;
    }

    public List<ThingReportedStatusModel> getStatuses() {
        return statuses;
    }
}
