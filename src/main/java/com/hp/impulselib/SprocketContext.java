/*
 * Wraps the service that acts as the app context, owns the cache built from it, and keeps the
 * cached last-used device identifier up to date.
 */
package com.hp.impulselib;

import android.content.Context;

import com.hp.impulselib.cache.SprocketCache;
import com.hp.impulselib.device.SprocketDevice;

public class SprocketContext {

    private SprocketService mSprocketService;
    private SprocketCache mCache;

    public SprocketContext(SprocketService sprocketService)
    {
        mSprocketService = sprocketService;
        mCache = new SprocketCache(mSprocketService);
    }

    public SprocketCache getCache()
    {
        return mCache;
    }

    public Context getContext()
    {
        return mSprocketService;
    }

    /**
     * Writes and saves the cache only when the device is the currently active one and its
     * reconnect identifier is non-null and differs from the cached value, which avoids needless
     * saves.
     */
    public void notifyResolvedReconnectionId(SprocketDevice device) {

        if(device.equals(mSprocketService.getCurrentActiveDevice()))
        {
            String lastUsedDevice = device.getReconnectIdentifier();
            if(lastUsedDevice != null && !lastUsedDevice.equals(mCache.getLastUsedDevice()))
            {
                mCache.setLastUsedDevice(lastUsedDevice);
                mCache.save();
            }
        }
    }
}
