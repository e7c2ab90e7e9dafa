/*
 * Holds one Bluetooth connection event for metrics: its timestamps, error code, signal strength,
 * event type, transport mode and number of discovered devices. An instance is built from a
 * ConnectionEventInfo, from explicit values or from a Parcel, and writeToParcel and the Parcel
 * constructor must keep the same field order. toMap turns the non-null fields into strings under
 * fixed labels for analytics reporting.
 */
package com.hp.impulse.panorama.presenter.manager.metrics;

import android.os.Parcel;
import android.os.Parcelable;

import com.hp.impulse.panorama.model.metrics.MetricsData;
import com.hp.impulselib.HPLPP.TransportInterface;
import com.hp.impulselib.bt.metrics.ConnectionEventInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ConnectionMetricsData extends MetricsData implements Parcelable {

//KEYS
    private static String CONNECTION_TIMESTAMP_LABEL = "connection_timestamp";
    private static String ERROR_TIMESTAMP_LABEL = "error_timestamp";
    private static String ERROR_CODE_LABEL = "error_code";
    private static String RSSI_LABEL = "connection_rssi";
    private static String EVENT_TYPE_LABEL = "event_type";
    private static String TRANSPORT_MODE_LABEL = "bluetooth_mode";
    private static String NUM_DISCOVERED_BLUETOOTH_DEVICES_LABEL = "num_discovered_bluetooth_devices";

//MEMBERS
    private Date connectionTimestamp;
    private Date errorTimestamp;
    private Integer errorCode;
    private Integer rssi;
    private ConnectionEventInfo.EventType eventType;
    private TransportInterface.Mode transportMode;
    private Integer numDiscoveredBluetoothDevices;

    /**
     * Fields must be read in exactly the order writeToParcel writes them after the superclass
     * data. Each numeric and date field may read back as null.
     */
    public ConnectionMetricsData(String metricsDataClassKey, Parcel parcel) {
        super(metricsDataClassKey);
        // A nonzero presence byte means a millisecond timestamp follows; zero means nothing
        // follows and the field stays null.
        connectionTimestamp = parcel.readByte() != 0 ? new Date(parcel.readLong()) : null;
        errorTimestamp = parcel.readByte() != 0 ? new Date(parcel.readLong()) : null;
        errorCode = parcel.readByte() != 0 ? parcel.readInt() : null;
        rssi = parcel.readByte() != 0 ? parcel.readInt() : null;
        // Enums come back through Java serialization without a presence byte, and the cast must
        // match the type that was written.
        eventType = (ConnectionEventInfo.EventType) parcel.readSerializable();
        transportMode = (TransportInterface.Mode) parcel.readSerializable();
        numDiscoveredBluetoothDevices = parcel.readByte() != 0 ? parcel.readInt() : null;
    }

    public ConnectionMetricsData(Date connectionTimestamp, Date errorTimestamp, Integer errorCode, Integer rssi, ConnectionEventInfo.EventType eventType, TransportInterface.Mode transportMode, Integer numDiscoveredBluetoothDevices) {
        super(CONNECTION_METRICS_DATA_CLASS_KEY);
        this.connectionTimestamp = connectionTimestamp;
        this.errorTimestamp = errorTimestamp;
        this.errorCode = errorCode;
        this.rssi = rssi;
        this.eventType = eventType;
        this.transportMode = transportMode;
        this.numDiscoveredBluetoothDevices = numDiscoveredBluetoothDevices;
    }

    /**
     * Copies each value from the event info, with getBluetoothMode feeding transportMode;
     * connectionEventInfo must be non-null.
     */
    public ConnectionMetricsData(ConnectionEventInfo connectionEventInfo) {
        super(CONNECTION_METRICS_DATA_CLASS_KEY);
        this.connectionTimestamp = connectionEventInfo.getConnectionTimestamp();
        this.errorTimestamp = connectionEventInfo.getErrorTimestamp();
        this.errorCode = connectionEventInfo.getErrorCode();
        this.rssi = connectionEventInfo.getRssi();
        this.eventType = connectionEventInfo.getEventType();
        this.transportMode = connectionEventInfo.getBluetoothMode();
        this.numDiscoveredBluetoothDevices = connectionEventInfo.getNumDiscoveredBluetoothDevices();
    }

    /**
     * Each Date and Integer field may be null, as toMap accepts, and is written with a presence
     * flag.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Dates are stored as epoch milliseconds from getTime and rebuilt with new Date(long) when
        // read back.
        dest.writeByte((byte) (connectionTimestamp != null ? 1 : 0));
        if (connectionTimestamp != null) {
            dest.writeLong(connectionTimestamp.getTime());
        }
        dest.writeByte((byte) (errorTimestamp != null ? 1 : 0));
        if (errorTimestamp != null) {
            dest.writeLong(errorTimestamp.getTime());
        }
        dest.writeByte((byte) (errorCode != null ? 1 : 0));
        if (errorCode != null) {
            dest.writeInt(errorCode);
        }
        // For example, an rssi of -60 writes byte 1 and then the int -60, while a null rssi writes
        // only byte 0.
        dest.writeByte((byte) (rssi != null ? 1 : 0));
        if (rssi != null) {
            dest.writeInt(rssi);
        }
        // Enums are written without a flag, in the same order as the readSerializable calls in the
        // Parcel constructor.
        dest.writeSerializable(eventType);
        dest.writeSerializable(transportMode);
        dest.writeByte((byte) (numDiscoveredBluetoothDevices != null ? 1 : 0));
        if (numDiscoveredBluetoothDevices != null) {
            dest.writeInt(numDiscoveredBluetoothDevices);
        }
    }

    /**
     * Only non-null fields become entries, so the map is empty when every field is null. Dates use
     * Date.toString rather than epoch milliseconds, numbers become decimal strings and enums use
     * their toString.
     */
    public Map<String, String> toMap() {
        Map<String, String> analyticsDataMap = new HashMap<>();

        if (connectionTimestamp != null) {
            analyticsDataMap.put(CONNECTION_TIMESTAMP_LABEL, connectionTimestamp.toString());
        }
        if (errorTimestamp != null) {
            analyticsDataMap.put(ERROR_TIMESTAMP_LABEL, errorTimestamp.toString());
        }
        if(errorCode != null) {
            analyticsDataMap.put(ERROR_CODE_LABEL, errorCode.toString());
        }
        if (rssi != null) {
            analyticsDataMap.put(RSSI_LABEL, rssi.toString());
        }
        if (numDiscoveredBluetoothDevices != null) {
            analyticsDataMap.put(NUM_DISCOVERED_BLUETOOTH_DEVICES_LABEL, numDiscoveredBluetoothDevices.toString());
        }
        if (eventType != null) {
            analyticsDataMap.put(EVENT_TYPE_LABEL, eventType.toString());
        }
        if (transportMode != null) {
            analyticsDataMap.put(TRANSPORT_MODE_LABEL, transportMode.toString());
        }

        return analyticsDataMap;
    }
}
