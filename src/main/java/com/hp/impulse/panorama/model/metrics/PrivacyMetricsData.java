/*
 * Records a user's accept-or-decline decision for one legal category, together with a device id
 * and client timestamp, as a metrics entry keyed by its class name. New instances come from the
 * nested Builder, because the no-argument constructor is private; the protected constructor
 * rebuilds one from a parcel after MetricsData's CREATOR has read the class key. The same fields
 * leave through three routes: a parcel, Gson JSON under the annotated names, and a flat string map
 * whose keys match those names.
 */
package com.hp.impulse.panorama.model.metrics;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class PrivacyMetricsData extends MetricsData {

    @SerializedName("device_id")
    private String mDeviceId;
    @SerializedName("client_timestamp")
    private String mClientTimestamp;
    @SerializedName("legal_category_name")
    private String mLegalCategoryName;
    @SerializedName("legal_category_version")
    private int mLegalCategoryVersion;
    @SerializedName("user_acceptance")
    private boolean mUserAcceptance;

    private static final String DEVICE_ID = "device_id";
    private static final String CLIENT_TIMESTAMP = "client_timestamp";
    private static final String LEGAL_CATEGORY_NAME = "legal_category_name";
    private static final String LEGAL_CATEGORY_VERSION = "legal_category_version";
    private static final String USER_ACCEPTANCE = "user_acceptance";

    private PrivacyMetricsData() {
        super(PRIVACY_METRICS_DATA_CLASS_KEY);
    }

    /**
     * The class key has already been consumed by the base CREATOR, so only the remaining fields
     * are read here; any non-zero byte decodes as true.
     */
    protected PrivacyMetricsData(String classKey, Parcel dest) {
        super(classKey);
        mDeviceId = dest.readString();
        mClientTimestamp = dest.readString();
        mLegalCategoryName = dest.readString();
        mLegalCategoryVersion = dest.readInt();
        mUserAcceptance = dest.readByte() != 0;
    }

    // Field order must match the Parcel constructor above
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base writes the class key first, which is the value the base CREATOR reads to pick
        // this class.
        super.writeToParcel(dest, flags);
        dest.writeString(mDeviceId);
        dest.writeString(mClientTimestamp);
        dest.writeString(mLegalCategoryName);
        dest.writeInt(mLegalCategoryVersion);
        dest.writeByte((byte) (mUserAcceptance ? 1 : 0));
    }

    @Override
    public void writeToMap(Map<String, String> map) {
        super.writeToMap(map);

        // Only the device id is skipped when null; the other four entries are always put. The
        // version becomes its decimal text (1 gives "1"), and acceptance becomes "1" for true or
        // "0" for false.
        if (mDeviceId != null) {
            map.put(DEVICE_ID, mDeviceId);
        }

        map.put(CLIENT_TIMESTAMP, mClientTimestamp);
        map.put(LEGAL_CATEGORY_NAME, mLegalCategoryName);
        map.put(LEGAL_CATEGORY_VERSION, String.valueOf(mLegalCategoryVersion));
        map.put(USER_ACCEPTANCE, booleanValue(mUserAcceptance));
    }

    private static String booleanValue(boolean bool) {
        return bool ? "1" : "0";
    }

    /**
     * Parcelable so that data still being filled in can pass through a parcel. build hands over
     * the single instance and clears the reference, so a second call to build returns null.
     */
    public static class Builder implements Parcelable {

        private PrivacyMetricsData mData;

        public Builder() {
            mData = new PrivacyMetricsData();
        }

        protected Builder(Parcel dest) {
            // Reads back the instance that writeToParcel below stored with writeParcelable.
            mData = dest.readParcelable(PrivacyMetricsData.class.getClassLoader());
        }

        public static final Creator<Builder> CREATOR = new Creator<Builder>() {
            @Override
            public Builder createFromParcel(Parcel dest) {
                return new Builder(dest);
            }

            @Override
            public Builder[] newArray(int size) {
                return new Builder[size];
            }
        };

        public Builder setDeviceId(String deviceId) {
            mData.mDeviceId = deviceId;
            return this;
        }

        public Builder setClientTimestamp(Date clientTimestamp) {
            // Formatted with the device's default time zone and no zone marker in the text; the US
            // locale keeps the field layout fixed whatever the user's locale.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            mData.mClientTimestamp = formatter.format(clientTimestamp);
            return this;
        }

        /**
         * Copies the enum's display name and version, not the constant name; APP_DATA, for
         * example, stores "Application Data" and 1.
         */
        public Builder setLegalCategory(LegalCategory legalCategory) {
            mData.mLegalCategoryName = legalCategory.getName();
            mData.mLegalCategoryVersion = legalCategory.getVersion();
            return this;
        }

        public Builder setUserAcceptance(boolean userAcceptance) {
            mData.mUserAcceptance = userAcceptance;
            return this;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(mData, flags);
        }

        public PrivacyMetricsData build() {
            PrivacyMetricsData result = mData;
            mData = null;
            return result;
        }
    }

    /**
     * The name text, not the constant name, is what goes into the map and JSON; all three
     * categories currently carry version 1.
     */
    public enum LegalCategory {
        TERMS_OF_SERVICE(1, "Terms of Service"),
        APP_DATA(1, "Application Data"),
        GOOGLE_ANALYTICS(1, "Google Analytics");

        private int version;
        private String name;

        LegalCategory(int version, String name) {
            this.version = version;
            this.name = name;
        }

        public int getVersion() {
            return version;
        }

        public String getName() {
            return name;
        }
    }
}
