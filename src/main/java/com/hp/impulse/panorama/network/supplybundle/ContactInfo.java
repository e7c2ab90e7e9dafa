/*
 * Pairs a name and an email under the JSON keys name and email; the constructor stores both as
 * given without checks, and the getters read them back.
 */
package com.hp.impulse.panorama.network.supplybundle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Contact of the supply bundle subscriber, sent with a resupply request and kept in the
 * preferences as JSON.
 */
public class ContactInfo {

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("email")
    @Expose
    public String email;

    public ContactInfo(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
