/*
 * A snapshot of a device's counters together with its identity. Gson reads and writes it through
 * the @SerializedName names, so the stored JSON stays the same if a Java field is renamed.
 * serializeToWriter and deserializeWithReader write and read a snapshot, and isFresherThan
 * compares the mCollectedAt values of two snapshots. convertKeyValuePairs flattens the values
 * through a conversion factory into an ordered map of strings. Failures in the JSON methods are
 * thrown as SprocketException, and failures in conversion are logged as warnings.
 */
package com.hp.impulselib.model.metrics;

import android.util.Log;

import androidx.core.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.ErrorState;
import com.hp.impulselib.util.SprocketError;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The counters a device keeps, with the identity of the device they were read from. Stored as
 * JSON between fetches, so that the same snapshot is not reported twice.
 */
public class SprocketDeviceMetrics {

    private static final String LOG_TAG = SprocketDeviceMetrics.class.getSimpleName();

    /**
     * These JSON names are the stored format: changing one leaves that field at its default value
     * when older JSON is read.
     */
    @SerializedName("deviceIdentifier")
    private String mDeviceIdentifier;

    @SerializedName("deviceType")
    private SprocketDeviceType mDeviceType;

    @SerializedName("fwVersion")
    private String mFwVersion;

    @SerializedName("serialNumber")
    private String mSerialNumber;

    @SerializedName("smartSheetScanCount")
    private int mSmartSheetScanCount;

    /**
     * When the device last updated its counters, in milliseconds since the epoch.
     */
    @SerializedName("collectedAt")
    private long mCollectedAt;

    @SerializedName("values")
    private List<SprocketDeviceMetricsValue> mValues = new ArrayList<>();

    public SprocketDeviceMetrics(String deviceIdentifier, SprocketDeviceType deviceType, String fwVersion,
                                 String serialNumber, int smartSheetScanCount, long collectedAt,
                                 List<SprocketDeviceMetricsValue> values) {
        mDeviceIdentifier = deviceIdentifier;
        mDeviceType = deviceType;
        mFwVersion = fwVersion;
        mSerialNumber = serialNumber;
        mSmartSheetScanCount = smartSheetScanCount;
        mCollectedAt = collectedAt;
        // Copies the list, so later changes by the caller do not reach this snapshot; a null list
        // throws.
        mValues = new ArrayList<>(values);
    }

    public String getDeviceIdentifier() {
        return mDeviceIdentifier;
    }

    public SprocketDeviceType getDeviceType() {
        return mDeviceType;
    }

    public String getFwVersion() {
        return mFwVersion;
    }

    public String getSerialNumber() {
        return mSerialNumber;
    }

    public int getSmartSheetScanCount() {
        return mSmartSheetScanCount;
    }

    /**
     * ISO-8601 in UTC, for example "1970-01-01T00:00:00.000Z".
     */
    public String getCollectedAt() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // literal 'Z' is correct only because the next line sets the zone to UTC; for example, a
        // value of 1500 gives "1970-01-01T00:00:01.500Z".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(mCollectedAt));
    }

    public List<SprocketDeviceMetricsValue> getValues() {
        // Returns the stored list itself, not a copy.
        return mValues;
    }

    public boolean isFresherThan(SprocketDeviceMetrics other) {
        // The comparison is strict, so two snapshots with equal times are each not fresher than
        // the other.
        return mCollectedAt > other.mCollectedAt;
    }

    /**
     * Values the factory leaves out, or fails to convert, are skipped.
     */
    public Map<String, String> convertKeyValuePairs(SprocketDeviceMetricsConversionFactory factory) {
        // A LinkedHashMap keeps the order of mValues. If two values convert to the same key, the
        // later one overwrites the earlier.
        Map<String, String> result = new LinkedHashMap<>();
        for (SprocketDeviceMetricsValue value : mValues) {
            // There is one try per value, so a single failure does not stop the remaining values
            // from being converted.
            try {
                Pair<String, String> pair = factory.convertValue(value);
                if (pair != null) {
                    result.put(pair.first, pair.second);
                }
            } catch (SprocketException e) {
                Log.w(LOG_TAG, "metric " + value.getDatasetIdentifier() + "/" + value.getKeyIdentifier() + " not converted", e);
            }
        }
        return result;
    }

    public void serializeToWriter(Writer writer) throws SprocketException {
        try {
            // Gson writes every instance field under its @SerializedName name; LOG_TAG is static,
            // so Gson leaves it out.
            new Gson().toJson(this, writer);
            // The flush makes the JSON reach the underlying stream before this method returns; the
            // writer is left open for the caller to close.
            writer.flush();
        } catch (IOException | JsonParseException e) {
            // Gson wraps its own I/O errors in JsonIOException, which is a subclass of
            // JsonParseException, so both kinds end up here as a blocking ErrorUnknown.
            throw new SprocketException(new ErrorState(SprocketError.ErrorUnknown, true), "can't serialize metrics", e);
        }
    }

    /**
     * Reads metrics written by serializeToWriter; this instance is left unchanged.
     */
    public SprocketDeviceMetrics deserializeWithReader(Reader reader) throws SprocketException {
        try {
            // Gson returns null for an empty input, and the check on the next line handles that
            // case.
            SprocketDeviceMetrics metrics = new Gson().fromJson(reader, SprocketDeviceMetrics.class);
            if (metrics == null) {
                // This is thrown inside the try, but it is not a JsonParseException, so it leaves
                // without the blocking ErrorUnknown state.
                throw new SprocketException("no metrics stored");
            }
            return metrics;
        } catch (JsonParseException e) {
            // Malformed JSON, or JSON whose types do not match the fields, ends up here.
            throw new SprocketException(new ErrorState(SprocketError.ErrorUnknown, true), "can't deserialize metrics", e);
        }
    }
}
