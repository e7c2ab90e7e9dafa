/*
 * Decides device-specific capabilities once, when the class loads, by matching android.os.Build
 * values against a fixed list of regex rules. The first rule whose manufacturer, device and model
 * patterns all match becomes the shared instance returned by get. When no rule matches, a default
 * instance with no patterns and camera two supported is used.
 */
package com.hp.impulse.panorama.util;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class DeviceConstraints {
    /**
     * Starts as the default instance and is replaced only if a rule matches in the static block.
     */
    private static DeviceConstraints DEVICE_CONSTRAINTS = new DeviceConstraints();

    /**
     * A null pattern or list means that property is not constrained by this rule.
     */
    private Pattern mManufacturer = null;

    private List<Pattern> mDevice = null;

    private List<Pattern> mModel = null;

    private boolean mSupportsCameraTwo = true;

    /**
     * A rule with no criteria would match every device, so adding one is a configuration error
     * that fails during class initialisation.
     */
    private static void add (ArrayList<DeviceConstraints> list, DeviceConstraints rule) {
        if (!rule.isEmpty()) {
            list.add(rule);
        } else {
            // can not add empty rules
            throw new RuntimeException("Invalid configuration, please add a non-null rule");
        }
    }

    private void addDevice (Pattern rule) {
        if (mDevice == null) {
            mDevice = new ArrayList<>();
        }
        mDevice.add(rule);
    }

    private void addModel (Pattern rule) {
        if (mModel == null) {
            mModel = new ArrayList<>();
        }
        mModel.add(rule);
    }


    static {
        final ArrayList<DeviceConstraints> RULES = new ArrayList<>();
        // One rule: manufacturer "LGE" plus any one of the listed device patterns, with camera two
        // turned off.
        add(RULES, new Builder()
                            .manufacturer("LGE")
                                .device("g2")
                                .device("g3")
                                .device("tiger[s6]")
                                .device("p1.+")
                                .device("h1")
                                .device("alicee")
                                .device("lucye")
                                .device("omegar?")
                            .cameraTwo(false)
                            .build());

        // Rules are tried in list order, and the first match wins.
        for (DeviceConstraints r : RULES) {
            if (r.isMatch()) {
                DEVICE_CONSTRAINTS = r;
                break;
            }
        }
    }

    private DeviceConstraints () { }

    /**
     * Every call modifies one shared instance, and build returns that same object, so any builder
     * call after build also changes the rule already built.
     */
    private static class Builder {
        private DeviceConstraints mDeviceConstraints = new DeviceConstraints();

        public Builder () {}


        public DeviceConstraints.Builder manufacturer (String pattern) {
            return manufacturer(Pattern.compile(pattern));
        }

        public DeviceConstraints.Builder manufacturer (Pattern pattern) {
            mDeviceConstraints.mManufacturer = pattern;
            return this;
        }

        public DeviceConstraints.Builder device (String pattern) {
            return device(Pattern.compile(pattern));
        }

        public DeviceConstraints.Builder device (Pattern pattern) {
            mDeviceConstraints.addDevice(pattern);
            return this;
        }

        public DeviceConstraints.Builder model (String pattern) {
            return model(Pattern.compile(pattern));
        }

        public DeviceConstraints.Builder model (Pattern pattern) {
            mDeviceConstraints.addModel(pattern);
            return this;
        }

        public DeviceConstraints.Builder cameraTwo (boolean supportsCameraTwo) {
            mDeviceConstraints.mSupportsCameraTwo = supportsCameraTwo;
            return this;
        }

        public DeviceConstraints build () {
            return mDeviceConstraints;
        }
    }

    /**
     * Uses matches(), so each pattern must cover the whole value. For example, "p1.+" accepts
     * "p1x" but not "p1", "omegar?" accepts "omega" and "omegar", and "tiger[s6]" accepts "tigers"
     * and "tiger6".
     */
    private static boolean patternOr (List<Pattern> list, String value) {
        for( Pattern p : list) {
            boolean match = p.matcher(value).matches();
            if (match) {
                return true;
            }
        }
        return false;
    }

    public static DeviceConstraints get () {
        return DEVICE_CONSTRAINTS;
    }

    /**
     * Constrained categories are combined with AND, while the patterns inside one list are
     * combined with OR. An unconstrained category passes.
     */
    private boolean isMatch() {
        boolean result = true;

        if (mManufacturer != null) {
            result = mManufacturer.matcher(Build.MANUFACTURER).matches();
        }

        if (result && (mDevice != null)) {
            result = patternOr(mDevice, Build.DEVICE);
        }

        if (result && (mModel != null)) {
            result = patternOr(mModel, Build.MODEL);
        }

        return result;
    }

    private boolean isEmpty () {
        return (mManufacturer == null) && (mDevice == null) && (mModel == null);
    }

    public boolean supportsCameraTwo () {
        return mSupportsCameraTwo;
    }


}
