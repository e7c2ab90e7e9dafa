/*
 * Holds firmware details in public fields that callers fill directly after the no-argument
 * constructor, and lets the object cross Android Parcels. Date, URL, version, dependency and
 * checksum strings go into the parcel, and toString prints date, version and URL for logging.
 */
package com.hp.impulse.panorama.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Firmware info.
 */
public class WebFirmwareInfo implements Parcelable {
    public static final Creator<WebFirmwareInfo> CREATOR = new Creator<WebFirmwareInfo>() {
        @Override
        public WebFirmwareInfo createFromParcel(Parcel in) {
            return new WebFirmwareInfo(in);
        }

        @Override
        public WebFirmwareInfo[] newArray(int size) {
            return new WebFirmwareInfo[size];
        }
    };
    public Boolean fwForceUpdate;
    public Boolean fwLatest;
    public String fwDate;
    public String fwUrl;
    public String fwVer;
    public String fwDependency;
    public String checksum;


    public WebFirmwareInfo() {
    }

    /**
     * Reads the five strings in the same order writeToParcel writes them. Changing the order in
     * only one of the two methods swaps values between fields.
     */
    protected WebFirmwareInfo(Parcel in) {
        fwDate = in.readString();
        fwUrl = in.readString();
        fwVer = in.readString();
        fwDependency = in.readString();
        checksum = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fwDate);
        dest.writeString(fwUrl);
        dest.writeString(fwVer);
        dest.writeString(fwDependency);
        dest.writeString(checksum);
    }

    @Override
    public String toString() {
        // Only date, version and URL appear in the text. A field that is unset prints as "null".
        StringBuffer buffer = new StringBuffer();

        buffer.append("(fw_date: " + fwDate + ") ");
        buffer.append("(fw_ver: " + fwVer + ") ");
        buffer.append("(fw_url: " + fwUrl + ") ");

        return buffer.toString();
    }
}
