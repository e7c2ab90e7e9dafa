/*
 * Holds the reply of the firmware check: the reference of the checked device and a list of
 * updates, each carrying a scope, a version and a token. FirmwareToPrinter later turns each
 * update's scope into the printer part its file is sent to.
 */
package com.hp.impulse.panorama.network.softwareupdate;

import java.util.List;

/**
 * Answer of the firmware check: the device reference that was checked and one entry per firmware
 * component (scope) that has a newer version, each with the token to download it by.
 */
public class CheckVersionResponse {

    private CheckVersionRequestData.Reference reference;
    /**
     * Null when the reply carries no updates field. setUpdates lets a caller replace or filter the
     * list after parsing.
     */
    private List<Update> updates;

    public CheckVersionRequestData.Reference getReference() {
        return reference;
    }

    public List<Update> getUpdates() {
        return updates;
    }

    public void setUpdates(List<Update> updates) {
        this.updates = updates;
    }

    public static class Update {
        /**
         * Firmware component: "fw", "tmd" or "cnx".
         */
        private String scope;
        private String version;
        private String token;

        public String getScope() {
            return scope;
        }

        public String getVersion() {
            return version;
        }

        public String getToken() {
            return token;
        }
    }
}
