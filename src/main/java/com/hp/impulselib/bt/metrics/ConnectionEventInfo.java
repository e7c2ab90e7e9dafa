/*
 * Holds the details of one connection event and carries them across a Parcel. Apart from
 * unparcelling, instances come only from the nested Builder, which fills a private prototype field
 * by field and hands it out from build. After that, only the RSSI and the count of discovered
 * devices can still be changed through setters. Parcelling writes every field as a Serializable,
 * in a fixed order that the parcel constructor reads back.
 */
package com.hp.impulselib.bt.metrics;

import android.os.Parcel;
import android.os.Parcelable;

import com.hp.impulselib.HPLPP.TransportInterface;

import java.util.Date;

/**
 * One connection event (success, error, too many tries) of a transport, sent to the app as a local
 * broadcast for its connection metrics. Unset values stay null.
 */
public class ConnectionEventInfo implements Parcelable {

    public enum EventType {
        CONNECTION_SUCCESSFUL,
        ERROR,
        CONNECTION_TOO_MANY_TRIES
    }

    public static final Parcelable.Creator<ConnectionEventInfo> CREATOR = new Parcelable.Creator<ConnectionEventInfo>() {
        @Override
        public ConnectionEventInfo createFromParcel(Parcel in) {
            return new ConnectionEventInfo(in);
        }

        @Override
        public ConnectionEventInfo[] newArray(int size) {
            return new ConnectionEventInfo[size];
        }
    };

    /**
     * Every field is a boxed or object type, so any of them can be null. Parcelling keeps that,
     * because Parcel writes a null Serializable as a marker and reads it back as null.
     */
    private Date mConnectionTimestamp;
    private Date mErrorTimestamp;
    private Integer mErrorCode;
    private Integer mRssi;
    private EventType mEventType;
    private TransportInterface.Mode mBluetoothMode;
    private Integer mNumDiscoveredBluetoothDevices;

    private ConnectionEventInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing the order on one
     * side only would make later casts land on the wrong values.
     */
    private ConnectionEventInfo(Parcel in) {
        mConnectionTimestamp = (Date) in.readSerializable();
        mErrorTimestamp = (Date) in.readSerializable();
        mErrorCode = (Integer) in.readSerializable();
        mRssi = (Integer) in.readSerializable();
        mEventType = (EventType) in.readSerializable();
        mBluetoothMode = (TransportInterface.Mode) in.readSerializable();
        mNumDiscoveredBluetoothDevices = (Integer) in.readSerializable();
    }

    public Date getConnectionTimestamp() {
        return mConnectionTimestamp;
    }

    public Date getErrorTimestamp() {
        return mErrorTimestamp;
    }

    public Integer getErrorCode() {
        return mErrorCode;
    }

    public Integer getRssi() {
        return mRssi;
    }

    /**
     * This is one of the two fields that can still be set after build, so signal strength can be
     * filled in on an event that already exists.
     */
    public void setRssi(Integer rssi) {
        mRssi = rssi;
    }

    public EventType getEventType() {
        return mEventType;
    }

    public TransportInterface.Mode getBluetoothMode() {
        return mBluetoothMode;
    }

    public Integer getNumDiscoveredBluetoothDevices() {
        return mNumDiscoveredBluetoothDevices;
    }

    public void setNumDiscoveredBluetoothDevices(Integer numDiscoveredBluetoothDevices) {
        mNumDiscoveredBluetoothDevices = numDiscoveredBluetoothDevices;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(mConnectionTimestamp);
        dest.writeSerializable(mErrorTimestamp);
        dest.writeSerializable(mErrorCode);
        dest.writeSerializable(mRssi);
        dest.writeSerializable(mEventType);
        dest.writeSerializable(mBluetoothMode);
        dest.writeSerializable(mNumDiscoveredBluetoothDevices);
    }

    public static class Builder {
        /**
         * Each builder owns one instance, and every setter writes straight into it.
         */
        private ConnectionEventInfo mPrototype = new ConnectionEventInfo();

        public Builder setConnectionTimestamp(Date connectionTimestamp) {
            mPrototype.mConnectionTimestamp = connectionTimestamp;
            return this;
        }

        public Builder setErrorTimestamp(Date errorTimestamp) {
            mPrototype.mErrorTimestamp = errorTimestamp;
            return this;
        }

        public Builder setErrorCode(Integer errorCode) {
            mPrototype.mErrorCode = errorCode;
            return this;
        }

        public Builder setRssi(Integer rssi) {
            mPrototype.mRssi = rssi;
            return this;
        }

        public Builder setEventType(EventType eventType) {
            mPrototype.mEventType = eventType;
            return this;
        }

        public Builder setBluetoothMode(TransportInterface.Mode bluetoothMode) {
            mPrototype.mBluetoothMode = bluetoothMode;
            return this;
        }

        public Builder setNumDiscoveredBluetoothDevices(Integer numDiscoveredBluetoothDevices) {
            mPrototype.mNumDiscoveredBluetoothDevices = numDiscoveredBluetoothDevices;
            return this;
        }

        /**
         * Returns the prototype itself, not a copy. Calling build twice gives the same object, and
         * setters called afterwards still change an event that was already built.
         */
        public ConnectionEventInfo build() {
            return mPrototype;
        }
    }
}
