/*
 * Reads typed values from the base accessory-info store and hands them to callers as plain ints
 * and strings. Subclasses reuse getCount to add counters of their own.
 */
package com.hp.impulselib.bt.impulse;

import android.os.Parcel;
import android.os.Parcelable;

import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;

/**
 * Accessory info of the classic (non-HPLPP) printers; counters the printer did not report read
 * as 0.
 */
public class ImpulseAccessoryInfo extends SprocketAccessoryInfo {

    /**
     * Rebuilds an instance from a parcel through the protected constructor, which leaves all
     * reading to the base class.
     */
    public static final Parcelable.Creator<ImpulseAccessoryInfo> CREATOR = new Parcelable.Creator<ImpulseAccessoryInfo>() {
        @Override
        public ImpulseAccessoryInfo createFromParcel(Parcel in) {
            return new ImpulseAccessoryInfo(in);
        }

        @Override
        public ImpulseAccessoryInfo[] newArray(int size) {
            return new ImpulseAccessoryInfo[size];
        }
    };

    public ImpulseAccessoryInfo() {
    }

    protected ImpulseAccessoryInfo(Parcel in) {
        super(in);
    }

    /**
     * Unboxes a counter and maps a null from get to 0, so callers cannot tell an unreported
     * counter from a real zero.
     */
    protected int getCount(SprocketAccessoryKey.Key<Integer> key) {
        Integer value = get(key);
        return value != null ? value : 0;
    }

    public int getTotalPrints() {
        return getCount(SprocketAccessoryKey.TOTAL_PAGES_PRINTED);
    }

    public int getSmartSheetScanCount() {
        return getCount(SprocketAccessoryKey.TOTAL_SMARTSHEET_SCAN_COUNT);
    }

    /**
     * Unlike the counters, this returns a null from get unchanged.
     */
    public String getFWVersionString() {
        return get(SprocketAccessoryKey.FIRMWARE_VERSION);
    }
}
