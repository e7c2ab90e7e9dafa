/*
 * Parses a features payload into a set of ids and answers membership questions about it. The set
 * is also the form Gson stores.
 */
package com.hp.impulselib.HPLPP.messages.model;

import com.google.gson.annotations.SerializedName;
import com.hp.impulselib.HPLPP.SprocketByteBuffer;

import java.util.HashSet;
import java.util.Set;

/**
 * The feature ids a printer reports in its features response (a 2-byte count, then one 2-byte id
 * each). Kept in the cache per device, so the features are known before the next connection.
 */
public class FeatureTable {

    /**
     * Ids as they appear in the response, for use with hasFeature.
     */
    public static final int REMOTE_QUEUE = 1;
    public static final int ACTIONS = 2;
    public static final int BACKGROUND_FW_UPDATE = 3;
    public static final int SHARED_QUEUE = 4;

    /**
     * The annotation, not the field name, fixes the stored key, so the field can be renamed
     * without changing the stored form.
     */
    @SerializedName("features")
    private Set<Integer> mFeatures = new HashSet<>();

    public static FeatureTable parse(SprocketByteBuffer buffer) {
        FeatureTable table = new FeatureTable();
        // Masked to read the count unsigned: 0xFFFF means 65535 ids, not -1. A payload holding
        // fewer ids than the count makes a read throw.
        int count = buffer.readShort() & 0xffff;
        for (int i = 0; i < count; i++) {
            // A repeated id is stored once.
            table.mFeatures.add(buffer.readShort() & 0xffff);
        }
        return table;
    }

    public boolean hasFeature(int featureId) {
        return mFeatures.contains(featureId);
    }
}
