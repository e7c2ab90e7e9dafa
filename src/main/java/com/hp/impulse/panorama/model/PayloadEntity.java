/*
 * A data holder for one payload record. It stores placement, resolution, strength, license and
 * issue fields, which are fixed at construction and exposed through getters. The one exception is
 * uid: the constructor does not take it, so it stays 0 until setUid is called.
 */
package com.hp.impulse.panorama.model;

public class PayloadEntity {
    private String at;
    private String resource;
    /**
     * Defaults to 0 and is the only field with a setter, so it can be assigned after construction.
     */
    private int uid;
    private int dpi;
    private int wpi;
    private int strength;
    private String payloadId;
    private String dmLicenseData;
    private String issuedTo;
    private String issuedOn;

    public PayloadEntity(String at, String resource, int dpi, int wpi, int strength, String payloadId, String dmLicenseData, String issuedTo, String issuedOn) {
        this.at = at;
        this.resource = resource;
        this.dpi = dpi;
        this.wpi = wpi;
        this.strength = strength;
        this.payloadId = payloadId;
        this.dmLicenseData = dmLicenseData;
        this.issuedTo = issuedTo;
        this.issuedOn = issuedOn;
    }

    public String getAt() {
        return at;
    }

    public String getResource() {
        return resource;
    }

    public int getUid() {
        return uid;
    }

    /**
     * The only mutator; every other field is fixed once the constructor has run.
     */
    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getDpi() {
        return dpi;
    }

    public int getWpi() {
        return wpi;
    }

    public int getStrength() {
        return strength;
    }

    public String getPayloadId() {
        return payloadId;
    }

    public String getDmLicenseData() {
        return dmLicenseData;
    }

    public String getIssuedTo() {
        return issuedTo;
    }

    public String getIssuedOn() {
        return issuedOn;
    }
}
