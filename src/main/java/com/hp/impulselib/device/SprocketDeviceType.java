/*
 * Lists the supported printer models, each fixed at construction with a print size in pixels, a
 * fallback display name, a paper-scale label, a compression value and two flags (HPLPP and
 * prefer-BLE). resolveDeviceClass maps a Bluetooth device to one of these types by testing its
 * name and Bluetooth class in a fixed order. The first check that matches decides the type, and
 * NONE is returned when nothing matches or the input is incomplete.
 */
package com.hp.impulselib.device;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.graphics.Point;

import com.hp.impulselib.bt.SprocketBluetoothDevice;
import com.hp.impulselib.util.AppUtil;

public enum SprocketDeviceType {
    /**
     * NONE takes its print size from AppUtil's paper dimensions with the 2 x 9 label, and it is
     * also the result whenever resolution fails.
     */
    NONE(
            new Point(AppUtil.PAPER_SIZE_WIDTH, AppUtil.PAPER_SIZE_HEIGHT),
            "XX",
            "2 x 9",
            SprocketDeviceType.DEFAULT_COMPRESSION
    ),

    /**
     * The four-argument constructor is used by NONE, IMPULSE, MAUI and BAHAMA, so their isHPLPP
     * and isPreferBLE both report false.
     */
    IMPULSE(
            new Point(640, 960), // 2x3 print
            "XX",

            "2 x 3",
            SprocketDeviceType.DEFAULT_COMPRESSION
    ),

    MAUI(
            new Point(640, 960), // 2x3 print
            "XX",
            "2 x 3",
            SprocketDeviceType.DEFAULT_COMPRESSION
    ),

    BAHAMA(
            new Point(768, 1152), // 2.3x3.4 print
            "XX",
            "2.3 x 3.4",
            SprocketDeviceType.DEFAULT_COMPRESSION
    ),

    /**
     * From IBIZA onward every type uses the six-argument constructor with both the HPLPP and
     * prefer-BLE flags set to true.
     */
    IBIZA(
            new Point(640, 960),
            "XX",
            true,
            true,
            "2 x 3",
            SprocketDeviceType.DEFAULT_COMPRESSION
    ),
    
    HP200(
            new Point(640, 960),
            "XX",
            true,
            true,
            "2 x 3",
            SprocketDeviceType.DEFAULT_COMPRESSION
    ),

    HP400(
            new Point(793, 972),
            "XX",
            true,
            true,
            "3 x 4",
            SprocketDeviceType.DEFAULT_COMPRESSION
    ),

    HP600(
            new Point(1232, 1786),
            "HP Sprocket 600",
            true,
            true,
            "3 x 4",
            SprocketDeviceType.DEFAULT_COMPRESSION
    ),

    HP500(
            new Point(AppUtil.PAPER_SIZE_WIDTH, AppUtil.PAPER_SIZE_HEIGHT),
            "HP Sprocket Panorama",
            true,
            true,
            "2 x 9",
            SprocketDeviceType.DEFAULT_COMPRESSION
    ),

    GRAND_BAHAMA(
            new Point(768, 1152),
            "XX",
            true,
            true,
            "2.3 x 3.4",
            SprocketDeviceType.DEFAULT_COMPRESSION
    ),
    
    /**
     * LUZON is the only type built with LUZON_COMPRESSION (70); every other type gets
     * DEFAULT_COMPRESSION (90).
     */
    LUZON(
            new Point(1224, 1836),
            "XX", 
            true, 
            true, 
            "4 x 6", 
            SprocketDeviceType.LUZON_COMPRESSION
    ),
    ;

    public static final int DEFAULT_COMPRESSION = 90;
    private static final int LUZON_COMPRESSION = 70;

    private static final String PAPER_SCALE_2x9 = "2 x 9";
    private static final String PAPER_SCALE_2x3 = "2 x 3";
    private static final String PAPER_SCALE_23x34 = "2.3 x 3.4";
    private static final String PAPER_SCALE_3x4 = "3 x 4";
    private static final String PAPER_SCALE_4x6 = "4 x 6";

    private static final String PREFIX_IMPULSE_DEVICE_NAME = "XX";
    private static final String PREFIX_MAUI_DEVICE_NAME = "XX";
    private static final String PREFIX_BAHAMA_DEVICE_NAME = "XX";
    private static final String PREFIX_BAHAMA_LEGACY_DEVICE_NAME = "XX";
    private static final String PREFIX_POLAROID_DEVICE_NAME = "XX";

    /**
     * These fragments are matched with contains rather than startsWith, so they may appear
     * anywhere in the device name.
     */
    private static final String[] HP_IBIZA_PREFIX_NAMES = new String[]{"HPMalta-", PREFIX_POLAROID_DEVICE_NAME};
    private static final String[] HP_GRAND_BAHAMA_PREFIX_NAMES = new String[]{"XX"};
    private static final String[] HP_LUZON_PREFIX_NAMES = new String[]{"HPLuzon-", PREFIX_POLAROID_DEVICE_NAME};
    private static final String[] HP_DEBUG_PREFIX_NAMES = new String[]{"slave-emul", PREFIX_IMPULSE_DEVICE_NAME, PREFIX_POLAROID_DEVICE_NAME};

    /**
     * Fields are assigned only by the constructor, and the getters return them directly, so
     * getPrintSize gives every caller the same Point instance.
     */
    private Point mPrintSize;
    private String paperScale;
    private String mNameFallback;
    private int mPrintCompression;
    private boolean mIsHPLPP;
    private boolean mPreferBLE;

    /**
     * Delegates to the full constructor with both flags false.
     */
    SprocketDeviceType(
            Point printSize,
            String nameFallback,
            String paperScale, int compression
    ) {
        this(printSize, nameFallback, false, false, paperScale, compression);
    }

    SprocketDeviceType(
            Point printSize,
            String nameFallback,
            boolean isHPLPP,
            boolean preferBLE,
            String paperScale,
            int compression
    ) {
        mPrintSize = printSize;
        mIsHPLPP = isHPLPP;
        mNameFallback = nameFallback;
        mPreferBLE = preferBLE;
        this.paperScale = paperScale;
        mPrintCompression = compression;
    }

    public String getPaperScale(){
        return paperScale;
    }

    public int getPrintCompression() {
        return mPrintCompression;
    }
    
    public Point getPrintSize() {
        return mPrintSize;
    }

    public String getNameFallback() {
        return mNameFallback;
    }

    public boolean isHPLPP() {
        return mIsHPLPP;
    }

    public boolean isPreferBLE() {
        return mPreferBLE;
    }

    /**
     * Only the wrapper's classic device is examined, so a wrapper whose getClassic() is null
     * resolves to NONE.
     */
    public static SprocketDeviceType resolveDeviceClass(SprocketBluetoothDevice device) {
        if (device.getClassic() != null) {
            return resolveDeviceClass(device.getClassic().getDevice());
        }

        return NONE;
    }

    public static SprocketDeviceType resolveDeviceClass(BluetoothDevice device) {
        if (device == null) {
            return NONE;
        }
        String deviceName = device.getName();
        // Both the Bluetooth class and the name must be non-null; if either is missing, the device
        // falls through to NONE.
        if (device.getBluetoothClass() != null && deviceName != null) {
            // The MAUI and BAHAMA prefix tests run before any class check, so those two types are
            // chosen by name alone.
            if (deviceName.startsWith(PREFIX_MAUI_DEVICE_NAME)) {
                return MAUI;
            } else if (deviceName.startsWith(PREFIX_BAHAMA_DEVICE_NAME)
                    || deviceName.startsWith(PREFIX_BAHAMA_LEGACY_DEVICE_NAME)) {
                return BAHAMA;
            } else {
                // For IMPULSE, masking with 0xf0 keeps bits 4 to 7 of the device class, and these
                // must equal 128 (0x80). The device must also have the object-transfer service,
                // the imaging major class and the impulse name prefix.
                BluetoothClass btClass = device.getBluetoothClass();
                // Imaging device with object transfer service and printer minor class
                if (btClass.hasService(BluetoothClass.Service.OBJECT_TRANSFER)
                        && btClass.getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING
                        && (btClass.getDeviceClass() & 0xf0) == 128
                        && deviceName.startsWith(PREFIX_IMPULSE_DEVICE_NAME)) {
                    return IMPULSE;
                }
                // The substring groups are tried in the order IBIZA, GRAND_BAHAMA, LUZON, so a
                // name containing fragments from several groups takes the earliest group.
                for (String prefixName : HP_IBIZA_PREFIX_NAMES) {
                    if (deviceName.contains(prefixName)) {
                        return IBIZA;
                    }
                }
                for (String prefixName : HP_GRAND_BAHAMA_PREFIX_NAMES) {
                    if (deviceName.contains(prefixName)) {
                        return GRAND_BAHAMA;
                    }
                }

                for (String prefixName : HP_LUZON_PREFIX_NAMES) {
                    if (deviceName.contains(prefixName)) {
                        return LUZON;
                    }
                }
            }
        }
        return NONE;
    }
}
