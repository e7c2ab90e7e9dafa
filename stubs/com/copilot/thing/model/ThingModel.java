// Stand-in for the Copilot cloud SDK (not served by any registry): a thing (device) associated with the user.
package com.copilot.thing.model;

public class ThingModel {

    public static class ThingInfo {
        private final String physicalId;
        private final String firmware;
        private final String model;

        public ThingInfo(String physicalId, String firmware, String model) {
            this.physicalId = physicalId;
            this.firmware = firmware;
            this.model = model;
        }

        public String getPhysicalId() {
            return physicalId;
        }

        public String getFirmware() {
            return firmware;
        }

        public String getModel() {
            return model;
        }
    }

    private final ThingInfo thingInfo;
    private final String name;
    private final ThingStatusModel status;

    public ThingModel(ThingInfo thingInfo, String name, ThingStatusModel status) {
        this.thingInfo = thingInfo;
        this.name = name;
        this.status = status;
    }

    public ThingInfo getThingInfo() {
        return thingInfo;
    }

    public String getName() {
        return name;
    }

    public ThingStatusModel getStatus() {
        return status;
    }
}
