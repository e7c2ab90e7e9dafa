/*
 * Holds one key entry that SprocketCache keeps in its hplppKeys list; Gson writes the three fields
 * under the JSON keys type, device and value.
 */
package com.hp.impulselib.cache;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class CachedHPLPPKey {

    @SerializedName("type")
    private int mKeyType;

    @SerializedName("device")
    private UUID mDeviceUUID;

    @SerializedName("value")
    private byte[] mKeyValue;

    /**
     * Keeps the given array reference as is, and getKeyValue hands back that same array.
     */
    public CachedHPLPPKey(int type, UUID deviceUUID, byte[] keyValue) {
        mKeyType = type;
        mDeviceUUID = deviceUUID;
        mKeyValue = keyValue;
    }

    public int getKeyType() {
        return mKeyType;
    }

    public byte[] getKeyValue() {
        return mKeyValue;
    }


    public UUID getDeviceUUID() {
        return mDeviceUUID;
    }
}
