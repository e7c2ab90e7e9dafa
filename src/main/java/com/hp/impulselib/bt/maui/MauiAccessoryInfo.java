/*
 * Adds camera-side counters and two firmware version strings on top of the classic accessory info,
 * using four keys of its own. The printer-side getters only rename inherited ones: printer prints
 * come from the total-pages key, and printer calibration comes from the smartsheet scan count.
 */
package com.hp.impulselib.bt.maui;

import android.os.Parcel;
import android.os.Parcelable;

import com.hp.impulselib.bt.impulse.ImpulseAccessoryInfo;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;

/**
 * Accessory info of the printer-camera: it counts prints and calibrations of its printer and of
 * its camera apart, and runs two more firmware parts (conexant and TMD).
 */
public class MauiAccessoryInfo extends ImpulseAccessoryInfo {

    /**
     * The two Integer keys go through getCount, so a missing camera count reads as 0. The two
     * String keys are returned as they are, null included.
     */
    public static final SprocketAccessoryKey.Key<Integer> PAGES_PRINTED_CAMERA = new SprocketAccessoryKey.Key<>("pages_printed_camera");
    public static final SprocketAccessoryKey.Key<Integer> CALIBRATION_CAMERA = new SprocketAccessoryKey.Key<>("calibration_camera");
    public static final SprocketAccessoryKey.Key<String> TMD_VERSION = new SprocketAccessoryKey.Key<>("tmd_version");
    public static final SprocketAccessoryKey.Key<String> CNX_VERSION = new SprocketAccessoryKey.Key<>("cnx_version");

    /**
     * A separate CREATOR is needed so that a parcelled instance comes back as this subclass rather
     * than as ImpulseAccessoryInfo.
     */
    public static final Parcelable.Creator<MauiAccessoryInfo> CREATOR = new Parcelable.Creator<MauiAccessoryInfo>() {
        @Override
        public MauiAccessoryInfo createFromParcel(Parcel in) {
            return new MauiAccessoryInfo(in);
        }

        @Override
        public MauiAccessoryInfo[] newArray(int size) {
            return new MauiAccessoryInfo[size];
        }
    };

    public MauiAccessoryInfo() {
    }

    /**
     * Reads nothing beyond super(in), so the camera counters and versions must be carried in the
     * base class state to survive parcelling.
     */
    private MauiAccessoryInfo(Parcel in) {
        super(in);
    }

    public int getPagesPrintedPrinter() {
        return getTotalPrints();
    }

    public int getPagesPrintedCamera() {
        return getCount(PAGES_PRINTED_CAMERA);
    }

    public int getCalibrationPrinter() {
        return getSmartSheetScanCount();
    }

    public int getCalibrationCamera() {
        return getCount(CALIBRATION_CAMERA);
    }

    public String getTMDVersion() {
        return get(TMD_VERSION);
    }

    public String getCNXVersion() {
        return get(CNX_VERSION);
    }

    public String getMauiFWVersionString() {
        return getFWVersionString();
    }
}
