/*
 * Holds a delivery address whose four string fields map to snake_case JSON keys through the
 * annotations, so one object serves both the request body and the stored preference value.
 */
package com.hp.impulse.panorama.network.supplybundle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Delivery address of the supply bundle subscriber, sent with a resupply request and kept in the
 * preferences as JSON.
 */
public class AddressInfo {

    /**
     * Fields are public as well as having getters. Gson reads and writes them by field, so a
     * renamed field keeps its JSON key as long as the annotation stays.
     */
    @SerializedName("street_one")
    @Expose
    public String streetOne;

    @SerializedName("street_two")
    @Expose
    public String streetTwo;

    @SerializedName("city")
    @Expose
    public String city;

    @SerializedName("zip_code")
    @Expose
    public String zipCode;

    /**
     * Stores each value as given; null or empty parts are not checked here.
     */
    public AddressInfo(String streetOne, String streetTwo, String city, String zipCode) {
        this.streetOne = streetOne;
        this.streetTwo = streetTwo;
        this.city = city;
        this.zipCode = zipCode;
    }

    public String getStreetOne() {
        return streetOne;
    }

    public String getStreetTwo() {
        return streetTwo;
    }

    public String getCity() {
        return city;
    }

    public String getZipCode() {
        return zipCode;
    }
}
