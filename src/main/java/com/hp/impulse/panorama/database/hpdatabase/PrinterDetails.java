/*
 * Holds one printer's identity, connection and status values as a Room row in the printerdetails
 * table. Room reads and writes the private fields through the matching getter and setter pairs,
 * and Serializable lets a whole instance be serialized.
 */
package com.hp.impulse.panorama.database.hpdatabase;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * The unique index makes sn the natural key, so inserting a second row with an existing serial
 * number violates the constraint.
 */
@Entity(tableName = "printerdetails", indices = @Index(value = {"sn"}, unique = true))
public class PrinterDetails implements Serializable {

    // autoGenerate lets SQLite assign id: Room treats an id of 0 on insert as unset, so new rows
    // should leave it at 0.
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String address;
    private String ssid;

    private String name;
    private String bleName;
    private String mac;
    private String sn;    // unique
    private String connectedStatus;
    private String printerStatus;
    private String battery;
    private String fwVersion;
    private String printerType;
    // The value is stored in the column ipAddress, while the accessors keep the name ip; address
    // is a separate column.
    @ColumnInfo(name = "ipAddress")
    private String ip; //IP and address are 2 different data to a printer
    // This field is primitive, so the column is INTEGER NOT NULL holding 0 or 1, and a value that
    // was never set reads as false.
    private boolean isFirmwareUpdating;
    // This column is also NOT NULL, and a new object holds 0 until setPrinterErrorCode is called.
    private int printerErrorCode;


    public void setPrinterErrorCode(int printerErrorCode) {
        this.printerErrorCode = printerErrorCode;
    }

    public int getPrinterErrorCode() {
        return printerErrorCode;
    }


    // This setter pairs with getIsFirmwareUpdating, and together they let Room map the
    // isFirmwareUpdating field.
    public void setIsFirmwareUpdating( boolean isFirmware) {
        this.isFirmwareUpdating = isFirmware;
    }

    public boolean getIsFirmwareUpdating() {
        return isFirmwareUpdating;
    }

    public void setPrinterStatus( String printerStatus) {
        this.printerStatus = printerStatus;
    }

    public String getPrinterStatus() {
        return printerStatus;
    }

    public void setBleName(String bleName) {
        this.bleName = bleName;
    }

    public String getBleName() {
        return bleName;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }

    public void setPrinterType(String printerType) {
        this.printerType = printerType;
    }

    public String getPrinterType() {
        return printerType;
    }

    public int getId() { return id; }

    public String getAddress() { return address; }

    public String getName() { return name; }

    public String getSsid() { return ssid; }

    public String getBattery() {
        return battery;
    }

    public String getConnectedStatus() {return connectedStatus; }

    public String getFwVersion() {
        return fwVersion;
    }

    public String getMac() {
        return mac;
    }

    public String getSn() { return sn; }

    public void setAddress(String address) { this.address = address; }

    public void setId(int id) { this.id = id; }

    public void setSsid(String ssid) { this.ssid = ssid; }

    public void setBattery(String battery) { this.battery = battery; }

    public void setMac(String mac) { this.mac = mac; }

    public void setName(String name) { this.name = name; }

    public void setConnectedStatus(String connectedStatus) { this.connectedStatus = connectedStatus; }

    public void setFwVersion(String fwVersion) { this.fwVersion = fwVersion; }

    public void setSn(String sn) { this.sn = sn; }

}
