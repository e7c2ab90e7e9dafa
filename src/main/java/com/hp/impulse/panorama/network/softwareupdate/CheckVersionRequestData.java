/*
 * Builds the JSON body for the software update check call. It has a reference block (vendor,
 * device class, product, revision) and a state block of firmware version strings. build reads the
 * device type from the SprocketDevice and the accessory info from the SprocketDeviceState. It
 * fills reference with three fixed values plus a product name derived from the device type. It
 * fills state with a firmware string picked by the runtime class of the info, and for MAUI devices
 * adds two more version strings.
 */
package com.hp.impulse.panorama.network.softwareupdate;

import com.google.gson.annotations.SerializedName;
import com.hp.impulselib.bt.hplpp.HPLPPAccessoryInfo;
import com.hp.impulselib.bt.impulse.ImpulseAccessoryInfo;
import com.hp.impulselib.bt.maui.MauiAccessoryInfo;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketDeviceState;

import java.util.Locale;

public class CheckVersionRequestData {

    private Reference reference;

    private State state;

    /**
     * Both nested objects are created here so that build and callers can chain getReference() and
     * getState() without null checks.
     */
    public CheckVersionRequestData() {
        reference = new Reference();
        state = new State();
    }

    /**
     * For a MAUI device the state's info must be a MauiAccessoryInfo, because the block below
     * casts it without a check. Other device types leave tmd and cnx null.
     */
    public static CheckVersionRequestData build(SprocketDevice sprocketDevice, SprocketDeviceState sprocketDeviceState) {
        CheckVersionRequestData checkVersionRequestData = new CheckVersionRequestData();
        // Vendor, device class and revision are constants. Only the product and the version fields
        // vary by device.
        checkVersionRequestData.getReference().setVendor("hp");
        checkVersionRequestData.getReference().setDeviceClass("printer");
        checkVersionRequestData.getReference().setRevision("1");
        checkVersionRequestData.getReference().setProduct(getProductName(sprocketDevice));
        // fw becomes null when the info is none of the three handled types.
        checkVersionRequestData.getState().setFw(getSoftwareVersion(sprocketDeviceState));
        if (sprocketDevice.getDeviceType() == SprocketDeviceType.MAUI) {
            checkVersionRequestData.getState().setTmd(((MauiAccessoryInfo)sprocketDeviceState.getInfo()).getTMDVersion());
            checkVersionRequestData.getState().setCnx(((MauiAccessoryInfo)sprocketDeviceState.getInfo()).getCNXVersion());
        }
        return checkVersionRequestData;
    }

    /**
     * Tests the info against the three accessory types in order and returns the first match's
     * version string. A null info fails every instanceof, so it returns null, as does any other
     * type.
     */
    private static String getSoftwareVersion(SprocketDeviceState sprocketDeviceState) {
        SprocketAccessoryInfo accessoryInfo = sprocketDeviceState.getInfo();
        if (accessoryInfo instanceof HPLPPAccessoryInfo) {
            return ((HPLPPAccessoryInfo)accessoryInfo).getSoftwareVersion();
        } else if (accessoryInfo instanceof MauiAccessoryInfo) {
            return ((MauiAccessoryInfo)accessoryInfo).getMauiFWVersionString();
        } else if (accessoryInfo instanceof ImpulseAccessoryInfo) {
            return ((ImpulseAccessoryInfo)accessoryInfo).getFWVersionString();
        }
        return null;
    }

    /**
     * Lowercases the enum constant's name with Locale.ROOT, so the result does not depend on the
     * device locale, then strips underscores; a constant named AB_CD would give "abcd".
     */
    private static String getProductName(SprocketDevice sprocketDevice) {
        return sprocketDevice.getDeviceType().toString().toLowerCase(Locale.ROOT).replace("_", "");
    }

    public Reference getReference() {
        return reference;
    }

    public void setReference(Reference value) {
        this.reference = value;
    }

    public State getState() {
        return state;
    }

    public void setState(State value) {
        this.state = value;
    }

    public static class Reference {

        private String vendor;
        /**
         * The Java field name differs from the wire key, so the annotation sets device_class
         * explicitly; the other fields serialize under their own names.
         */
        @SerializedName("device_class")
        private String deviceClass;
        private String product;
        private String revision;

        public String getVendor() {
            return vendor;
        }

        public void setVendor(String value) {
            this.vendor = value;
        }

        public String getDeviceClass() {
            return deviceClass;
        }

        public void setDeviceClass(String value) {
            this.deviceClass = value;
        }

        public String getProduct() {
            return product;
        }

        public void setProduct(String value) {
            this.product = value;
        }

        public String getRevision() {
            return revision;
        }

        public void setRevision(String value) {
            this.revision = value;
        }

    }

    /**
     * Version strings reported by the printer. tmd and cnx stay null unless the device is MAUI,
     * and a default Gson omits null fields from the JSON.
     */
    public static class State {

        private String fw;
        private String tmd;
        private String cnx;

        public String getFw() {
            return fw;
        }

        public void setFw(String value) {
            this.fw = value;
        }

        public String getTmd() {
            return tmd;
        }

        public void setTmd(String value) {
            this.tmd = value;
        }

        public String getCnx() {
            return cnx;
        }

        public void setCnx(String cnx) {
            this.cnx = cnx;
        }
    }
}
