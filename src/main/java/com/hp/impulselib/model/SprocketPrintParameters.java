/*
 * Holds the encoded image bytes given at construction and an optional timestamp; getTimestamp
 * returns null until setTimestamp has been called.
 */
package com.hp.impulselib.model;

/**
 * The image to print (encoded bytes) and when the job was queued.
 */
public class SprocketPrintParameters {

    private byte[] mData;
    private Long mTimestamp;

    public SprocketPrintParameters(byte[] data) {
        // The array is kept by reference, not copied.
        mData = data;
    }

    public byte[] getData() {
        return mData;
    }

    public Long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }
}
