/*
 * Holds one device metric keyed by dataset and key, where each public constructor sets exactly one
 * of a number, a text or a date. Gson fills the fields by their serialized names. Each typed
 * getter throws SprocketException naming dataset/key when the value does not hold that kind, so a
 * conversion factory can read the kind it expects and fail with a message that identifies the
 * metric.
 */
package com.hp.impulselib.model.metrics;

import com.google.gson.annotations.SerializedName;
import com.hp.impulselib.exception.SprocketException;

import java.util.Date;

/**
 * One raw metric of a device, identified by its dataset and key, holding a number, a text or a
 * date.
 */
public class SprocketDeviceMetricsValue {

    @SerializedName("dataset")
    private int mDatasetIdentifier;

    @SerializedName("key")
    private int mKeyIdentifier;

    /**
     * Boxed types so that null marks a kind the value does not hold, which is the test each getter
     * makes before returning.
     */
    @SerializedName("int")
    private Integer mInt;

    @SerializedName("string")
    private String mString;

    /**
     * Stored as epoch milliseconds; getDate builds a new Date on every call, so a caller that
     * changes the returned Date leaves the stored value untouched.
     */
    @SerializedName("date")
    private Long mDate;

    /**
     * Used by every public constructor; it leaves all three value fields null for the caller to
     * fill one.
     */
    private SprocketDeviceMetricsValue(int datasetIdentifier, int keyIdentifier) {
        mDatasetIdentifier = datasetIdentifier;
        mKeyIdentifier = keyIdentifier;
    }

    public SprocketDeviceMetricsValue(int datasetIdentifier, int keyIdentifier, int value) {
        this(datasetIdentifier, keyIdentifier);
        mInt = value;
    }

    public SprocketDeviceMetricsValue(int datasetIdentifier, int keyIdentifier, String value) {
        this(datasetIdentifier, keyIdentifier);
        mString = value;
    }

    public SprocketDeviceMetricsValue(int datasetIdentifier, int keyIdentifier, Date value) {
        this(datasetIdentifier, keyIdentifier);
        // A null date throws NullPointerException here, since getTime is called on it.
        mDate = value.getTime();
    }

    public int getDatasetIdentifier() {
        return mDatasetIdentifier;
    }

    public int getKeyIdentifier() {
        return mKeyIdentifier;
    }

    public int getInt() throws SprocketException {
        if (mInt == null) {
            throw new SprocketException("metric " + mDatasetIdentifier + "/" + mKeyIdentifier + " is not a number");
        }
        return mInt;
    }

    public String getString() throws SprocketException {
        if (mString == null) {
            throw new SprocketException("metric " + mDatasetIdentifier + "/" + mKeyIdentifier + " is not a text");
        }
        return mString;
    }

    public Date getDate() throws SprocketException {
        if (mDate == null) {
            throw new SprocketException("metric " + mDatasetIdentifier + "/" + mKeyIdentifier + " is not a date");
        }
        return new Date(mDate);
    }
}
