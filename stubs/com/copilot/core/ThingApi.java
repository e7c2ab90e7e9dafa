// Stand-in for the Copilot cloud SDK (not served by any registry): the signed-in user's things (devices): list,
// can-associate check, association and update of name, firmware and reported status.
package com.copilot.core;

import com.copilot.thing.model.CanAssociateModel;
import com.copilot.thing.model.ThingModel;
import com.copilot.thing.model.ThingReportedStatusModel;
import com.copilot.thing.model.ThingStatusModel;
import com.copilot.thing.model.enums.AssociateThingError;
import com.copilot.thing.model.enums.CanAssociateThingError;
import com.copilot.thing.model.enums.FetchThingsError;
import com.copilot.thing.model.enums.UpdateThingError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ThingApi {

    public Request.Builder<List<ThingModel>, FetchThingsError> fetchThings() {
        return new Request.Builder<>(() -> {
            String userId = CloudState.sessionId();
            if (userId == null) {
                return Request.fail(FetchThingsError.RequiresRelogin);
            }
            List<ThingModel> result = new ArrayList<>();
            JSONObject mine = CloudState.things(userId);
            for (Iterator<String> it = mine.keys(); it.hasNext(); ) {
                result.add(toModel(mine.optJSONObject(it.next())));
            }
            return Request.ok(result);
        });
    }

    public Request.Builder<CanAssociateModel, CanAssociateThingError> checkIfCanAssociate(String physicalId) {
        return new Request.Builder<>(() -> {
            String userId = CloudState.sessionId();
            if (userId == null) {
                return Request.fail(CanAssociateThingError.RequiresRelogin);
            }
            if (physicalId == null || physicalId.isEmpty()) {
                return Request.fail(CanAssociateThingError.InvalidParameters);
            }
            String owner = CloudState.ownerOf(physicalId);
            return Request.ok(new CanAssociateModel(owner == null || owner.equals(userId)));
        });
    }

    public Request.Builder<ThingModel, AssociateThingError> associateThing(String physicalId, String firmware, String model) {
        return new Request.Builder<>(() -> {
            String userId = CloudState.sessionId();
            if (userId == null) {
                return Request.fail(AssociateThingError.RequiresRelogin);
            }
            if (physicalId == null || physicalId.isEmpty()) {
                return Request.fail(AssociateThingError.InvalidParameters);
            }
            String owner = CloudState.ownerOf(physicalId);
            if (owner != null && !owner.equals(userId)) {
                return Request.fail(AssociateThingError.ThingAlreadyAssociated);
            }
            JSONObject thing = CloudState.things(userId).optJSONObject(physicalId);
            if (thing == null) {
                thing = new JSONObject();
                CloudState.put(thing, "physicalId", physicalId);
                CloudState.put(CloudState.things(userId), physicalId, thing);
            }
            CloudState.put(thing, "firmware", firmware);
            CloudState.put(thing, "model", model);
            CloudState.save();
            return Request.ok(toModel(thing));
        });
    }

    public UpdateThingBuilder updateThing(String physicalId) {
        return new UpdateThingBuilder(physicalId);
    }

    public static class UpdateThingBuilder {
        private final String physicalId;
        private String name;
        private String firmware;
        private ThingStatusModel status;

        UpdateThingBuilder(String physicalId) {
            this.physicalId = physicalId;
        }

        public UpdateThingBuilder withName(String name) {
            this.name = name;
            return this;
        }

        public UpdateThingBuilder withFirmware(String firmware) {
            this.firmware = firmware;
            return this;
        }

        public UpdateThingBuilder withStatus(ThingStatusModel status) {
            this.status = status;
            return this;
        }

        public Request<ThingModel, UpdateThingError> build() {
            return new Request<>(() -> {
                String userId = CloudState.sessionId();
                if (userId == null) {
                    return Request.fail(UpdateThingError.RequiresRelogin);
                }
                if (physicalId == null || physicalId.isEmpty()) {
                    return Request.fail(UpdateThingError.InvalidParameters);
                }
                String owner = CloudState.ownerOf(physicalId);
                if (owner == null) {
                    return Request.fail(UpdateThingError.ThingNotFound);
                }
                if (!owner.equals(userId)) {
                    return Request.fail(UpdateThingError.ThingIsNotAssociated);
                }
                JSONObject thing = CloudState.things(userId).optJSONObject(physicalId);
                if (name != null) {
                    CloudState.put(thing, "name", name);
                }
                if (firmware != null) {
                    CloudState.put(thing, "firmware", firmware);
                }
                if (status != null) {
                    JSONArray reported = new JSONArray();
                    for (ThingReportedStatusModel value : status.getStatuses()) {
                        JSONObject entry = new JSONObject();
                        CloudState.put(entry, "time", value.getTime() == null ? 0 : value.getTime().getTime());
                        CloudState.put(entry, "name", value.getName());
                        CloudState.put(entry, "value", value.getValue());
                        reported.put(entry);
                    }
                    CloudState.put(thing, "lastSeen", status.getLastSeen() == null ? 0 : status.getLastSeen().getTime());
                    CloudState.put(thing, "reported", reported);
                }
                CloudState.save();
                return Request.ok(toModel(thing));
            });
        }
    }

    static ThingModel toModel(JSONObject thing) {
        List<ThingReportedStatusModel> reported = new ArrayList<>();
        JSONArray values = thing.optJSONArray("reported");
        for (int i = 0; values != null && i < values.length(); i++) {
            JSONObject entry = values.optJSONObject(i);
            reported.add(new ThingReportedStatusModel(new Date(entry.optLong("time")),
                    entry.optString("name", null), entry.optString("value", null)));
        }
        ThingStatusModel status = thing.has("lastSeen") ? new ThingStatusModel(new Date(thing.optLong("lastSeen")), reported) : null;
        return new ThingModel(new ThingModel.ThingInfo(thing.optString("physicalId", null),
                thing.optString("firmware", null), thing.optString("model", null)),
                thing.optString("name", null), status);
    }
}
