/*
 * Keeps the library's persistent state (known devices, cached keys, feature tables per device id,
 * the last used device and an own MAC address) in one CacheContents object, which is loaded from
 * an app-private JSON file when the cache is constructed. Callers change it in memory through the
 * add, remove, put and set methods. Nothing reaches disk until save serializes the whole object
 * again with Gson and overwrites the file. clear only resets memory, so the file keeps its old
 * content until the next save.
 */
package com.hp.impulselib.cache;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.hp.impulselib.HPLPP.messages.model.FeatureTable;
import com.hp.impulselib.bt.SprocketBluetoothDevice;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Is used to save persistent data on disk and load it if needed.
 */
public class SprocketCache {

    private static final String TAG = SprocketCache.class.getName();

    private static final String CACHE_FILENAME = "panorama-lib.cache";
    private Context mContext;
    private CacheContents mContents;

    /**
     * Loads at once, so the getters can use mContents right after construction.
     */
    public SprocketCache(Context mContext) {
        this.mContext = mContext;
        load();
    }

    /**
     * Clears the whole  cache content.
     */
    public void clear() {
        // Replaces the contents with empty collections and null strings; the file on disk is
        // untouched until save is called.
        mContents = new CacheContents();
    }


    public void save() {
        if (mContents != null) { // guards against missing cache content
            try {
                Gson gson = new GsonBuilder().create();

                String cacheString = gson.toJson(mContents);

                byte[] buffer = cacheString.getBytes("UTF-8");

                // MODE_PRIVATE replaces any previous file, so each save writes the full snapshot
                // rather than appending to it.
                OutputStream fos = mContext.openFileOutput(CACHE_FILENAME, Context.MODE_PRIVATE);
                fos.write(buffer);
                fos.close();
            } catch (IOException ex) {
                // A failed write is only logged; the in-memory contents stay as they were.
                Log.e(TAG, "can't save cache", ex);
            }
        }
    }

    /**
     * Any failure, such as a missing file on first run or malformed JSON, leaves an empty
     * CacheContents. Gson returns null for an empty file, which also leaves an empty CacheContents.
     */
    private void load() {
        try {
            FileInputStream fis = mContext.openFileInput(CACHE_FILENAME);
            InputStreamReader isr = new InputStreamReader(fis);

            Gson gson = new GsonBuilder().create();
            mContents = gson.fromJson(isr, CacheContents.class);
            if (mContents == null) {
                mContents = new CacheContents();
            }
        } catch (Exception ex) {
            Log.w(TAG, "can't load cache", ex);
            mContents = new CacheContents();
        }
    }


    /**
     * Returns the live set, not a copy, so changes made through it affect the cache.
     */
    public Collection<CachedKnownDevice> getDevices() {
        return mContents.deviceSet;
    }

    public CachedKnownDevice getDeviceWithBTCAddress(String btcAddress) {
        if (btcAddress == null || mContents == null) {
            return null;
        }

        // Linear scan that returns the first record whose classic address equals the argument; if
        // several records match, the set's iteration order decides which one is returned.
        for (CachedKnownDevice cachedKnownDevice : mContents.deviceSet) {
            if (btcAddress.equals(cachedKnownDevice.getBTCAddress())) {
                return cachedKnownDevice;
            }
        }

        return null;
    }

    public CachedKnownDevice getDeviceWithBLEAddress(String bleAddress) {
        if (bleAddress == null || mContents == null) {
            return null;
        }

        for (CachedKnownDevice cachedKnownDevice : mContents.deviceSet) {
            if (bleAddress.equals(cachedKnownDevice.getBLEAddress())) {
                return cachedKnownDevice;
            }
        }
        return null;
    }

    public CachedKnownDevice getCachedKnownDevice(SprocketBluetoothDevice bluetoothDevice) {
        if (bluetoothDevice == null) {
            return null;
        }

        CachedKnownDevice cachedDevice = null;
        // The classic address is tried first; the low-energy address is looked up only when there
        // is no classic side or the classic lookup found no record.
        if (bluetoothDevice.getClassic() != null) {
            cachedDevice = getDeviceWithBTCAddress(bluetoothDevice.getClassic().getDevice().getAddress());
        }

        if (cachedDevice == null && bluetoothDevice.getLowEnergy() != null) {
            cachedDevice = getDeviceWithBLEAddress(bluetoothDevice.getLowEnergy().getDevice().getAddress());
        }
        return cachedDevice;

    }

    /**
     * A HashSet keeps the old element when an equal one is added, so the matching record (same
     * type and a shared address) is removed first to let the new object take its place.
     */
    public void addDevice(CachedKnownDevice cachedKnownDevice) {
        // Remove existing one and add new one if exists
        removeDevice(cachedKnownDevice);

        try {
            if (mContents.deviceSet != null) {
                mContents.deviceSet.add(cachedKnownDevice);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void removeDevice(CachedKnownDevice cachedKnownDevice) {
        try {
            if (mContents.deviceSet != null && !mContents.deviceSet.isEmpty()) {
                synchronized (mContents.deviceSet) {
                    // Iterates over a copy so that removing from the live set inside the loop does
                    // not break the iteration.
                    Set<CachedKnownDevice> cachedKnownDeviceSetCopy = new HashSet<>(mContents.deviceSet);
                    for (CachedKnownDevice cachedKnownDeviceIterator : cachedKnownDeviceSetCopy) {
                        // Matches by CachedKnownDevice.equals, so a record with the same type and
                        // either the same classic or the same low-energy address counts as the one
                        // to remove.
                        if (cachedKnownDeviceIterator.equals(cachedKnownDevice)) {
                            //Remove the existing object
                            mContents.deviceSet.remove(cachedKnownDeviceIterator);
                            // Only the first matching entry is removed
                            break;
                        }
                    }
                }
            } else {
                Log.d("IMPULSE_LOG", "SprocketCache:removeDevice:138 mContents.deviceSet = null");
            }
        } catch (Exception e) {
            Log.d("IMPULSE_LOG", "SprocketCache:removeDevice:138 " + e.getMessage());
        }
    }


    public Collection<CachedHPLPPKey> getHPLPPKeys() {
        return mContents.hplppKeys;
    }

    /**
     * Appends without checking for an existing key for the same device, so repeated calls keep
     * every entry.
     */
    public void addKey(CachedHPLPPKey key) {
        try {
            mContents.hplppKeys.add(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLastUsedDevice(String lastUsedDevice) {
        mContents.lastUsedDevice = lastUsedDevice;
    }

    public void putFeatureSet(String deviceId, FeatureTable featureSet) {
        if (mContents != null) {
            mContents.featureSets.put(deviceId, featureSet);
        }
    }

    /**
     * Returns null when no table was stored for this id; a key stored with a null table also gives
     * null.
     */
    public FeatureTable getFeatureSet(String deviceId) {
        if (mContents.featureSets.containsKey(deviceId)) {
            return mContents.featureSets.get(deviceId);
        } else {
            return null;
        }
    }

    public String getOwnMacAddress() {
        return mContents.ownMacAddress;
    }

    public void setOwnMacAddress(String ownMacAddress) {
        mContents.ownMacAddress = ownMacAddress;
    }

    /**
     * @return the last used device, or null if there is no cache content.
     */
    public String getLastUsedDevice() {
        return mContents != null ? mContents.lastUsedDevice : null;
    }

    /**
     * Gson builds it through the no-argument constructor, so a field absent from the file keeps
     * its initializer's value.
     */
    private static class CacheContents {

        @SerializedName("deviceSet")
        final Set<CachedKnownDevice> deviceSet = new HashSet<>();

        @SerializedName("feature-set")
        HashMap<String, FeatureTable> featureSets = new HashMap<>();

        @SerializedName("hplppKeys")
        List<CachedHPLPPKey> hplppKeys = new ArrayList<>();

        @SerializedName("lastUsedDevice")
        String lastUsedDevice = null;

        @SerializedName("ownMacAddress")
        String ownMacAddress = null;

        CacheContents() {
        }
    }


}
