/*
 * Gson fills the serial and status of a printer from the JSON, turning the three server strings
 * into the matching Status constants. The two other constants give the app a status for cases
 * where the server has not answered.
 */
package com.hp.impulse.panorama.network.supplybundle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of devices/{serial}: the supply bundle status of a printer. NOT_AVAILABLE and
 * REQUEST_FAILED are only stored locally (nothing known yet, request failed).
 */
public class DeviceInfo {

    public enum Status {
        @SerializedName("active")
        ACTIVE("active"),
        @SerializedName("inactive")
        INACTIVE("inactive"),
        @SerializedName("expired")
        EXPIRED("expired"),
        /**
         * These two carry no SerializedName, but getStatus still gives their lower-case text for
         * local storage.
         */
        NOT_AVAILABLE("not_available"),
        REQUEST_FAILED("request_failed");

        private final String status;

        Status(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }
    }

    @SerializedName("serial")
    @Expose
    private String serial;

    /**
     * Gson leaves it null when the server sends a status string that matches no constant, so
     * callers must handle null.
     */
    @SerializedName("status")
    @Expose
    private Status status;

    public String getSerial() {
        return serial;
    }

    public Status getStatus() {
        return status;
    }
}
