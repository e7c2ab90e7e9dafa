/*
 * Static helpers about the phone and the connected printer: screen size, the active printer's
 * type, the Wi-Fi SSID, and a printer battery state. getBatteryState classifies the battery as a
 * BatteryState value, and the drawable and label helpers both map that same state, so the icon and
 * text stay consistent. getDeviceModel recognises a handful of phones by exact display pixel
 * sizes.
 */
package com.hp.impulse.panorama.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.hp.impulse.panorama.R;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;

import java.util.Locale;

public abstract class DeviceUtil {

    /**
     * Gets current phone/tablet screen size
     *
     * @return width and height in pixels
     */
    public static int[] getScreenSize(Activity context) {
        // Display.getSize reports the usable display area, which may exclude system decorations,
        // in the current orientation.
        Display display = context.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        return new int[]{width, height};
    }

    /**
     * Returns NONE when either the service or its active device is null, so callers never receive
     * null.
     */
    public static SprocketDeviceType getCurrentSprocketDeviceType(SprocketService sprocketService) {
        if (sprocketService != null && sprocketService.getCurrentActiveDevice() != null) {
            return sprocketService.getCurrentActiveDevice().getDeviceType();
        }
        return SprocketDeviceType.NONE;
    }

    /**
     * Returns "" when the context is null or any exception occurs. Otherwise it strips a "SSID: "
     * prefix and all double quotes, so "\"Cafe\"" becomes "Cafe".
     */
    public static String getCurrentConnectedDeviceWifiInfo(Context context) {
        String deviceInfo = "";
        try {
            if (context != null) {
                WifiManager wifi = (WifiManager) context.getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo connectionInfo = wifi.getConnectionInfo();
                deviceInfo = connectionInfo.getSSID().replace("SSID: ", "").replaceAll("\"", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }

    /**
     * Returns the battery drawable for the current battery state
     *
     * @return Either white or black drawable, depending on isWhite
     */
    public static int getCurrentBatteryLevel(SprocketService sprocketService, SprocketAccessoryInfo accessoryInfo, boolean isWhite) {
        final BatteryState printerBatteryState = getBatteryState(sprocketService, accessoryInfo);
        // Defaulting to the white 25% icon means the white cases for LUZON_25 and SPROCKET_25 need
        // no assignment of their own.
        int resId = R.drawable.battery_25_white; //White is default to reduce setup logic
        switch (printerBatteryState) {
            // Charging and in-use Luzon states share the charging icon. A Luzon device at low
            // level shows the 25% icon instead.
            case LUZON_CHARGING:
            case LUZON_IN_USE:
                if (isWhite) {
                    resId = R.drawable.battery_charging_white;
                } else {
                    resId = R.drawable.battery_charging;
                }
                break;
            case LUZON_25:
            case SPROCKET_25:
                if (!isWhite) {
                    resId = R.drawable.battery_25;
                }
                break;
            case SPROCKET_50:
                if (isWhite) {
                    resId = R.drawable.battery_50_white;
                } else {
                    resId = R.drawable.battery_50;
                }
                break;
            case SPROCKET_75:
                if (isWhite) {
                    resId = R.drawable.battery_75_white;
                } else {
                    resId = R.drawable.battery_75;
                }
                break;
            case SPROCKET_100:
                if (isWhite) {
                    resId = R.drawable.battery_100_white;
                } else {
                    resId = R.drawable.battery_100;
                }
                break;
            default:
                if (!isWhite) {
                    resId = R.drawable.battery_25;
                }
                break;
        }

        return resId;
    }

    /**
     * Returns the battery string, like - for Luzon: "Connected to Power Bank",
     * for a sprocket <i>80%</i>
     *
     * @param accessoryInfo Sprocket accessory info
     * @return the String, null if there is no battery
     */
    public static String getBatteryStateString(SprocketService sprocketService, SprocketAccessoryInfo accessoryInfo) {

        final BatteryState printerBatteryState = getBatteryState(sprocketService, accessoryInfo);
        AccessoryHelper.getBatteryStatus(accessoryInfo);
        String displayText = null;
        // With no application context, every state yields null.
        if (sprocketService.getApplicationContext() != null) {
            switch (printerBatteryState) {
                case LUZON_CHARGING:
                    displayText = sprocketService.getApplicationContext().getString(R.string.plugged_in);
                    break;
                case LUZON_IN_USE:
                case LUZON_25:
                    displayText = sprocketService.getApplicationContext().getString(R.string.connected_to_power_bank);
                    break;
                case SPROCKET_25:
                case SPROCKET_50:
                case SPROCKET_75:
                case SPROCKET_100:
                    // Prints the raw level with a space before the percent sign, so a level of 80
                    // shows as "80 %".
                    displayText = String.format(Locale.getDefault(), "%d %%", accessoryInfo.get(SprocketAccessoryKey.BATTERY_LEVEL));
                    break;
            }
        }
        return displayText;
    }

    /**
     * For a Luzon device, only the status matters: InUse with a level of 3 or less, for example 2,
     * gives LUZON_25. InUse with a higher or missing level gives LUZON_IN_USE, Charging gives
     * LUZON_CHARGING, and any other status gives LUZON_25. Other devices are banded by level with
     * inclusive upper bounds, so 25 gives SPROCKET_25, 26 gives SPROCKET_50, and 76 gives
     * SPROCKET_100.
     */
    public static BatteryState getBatteryState(SprocketService sprocketService, SprocketAccessoryInfo accessoryInfo) {
        final Integer bl = AccessoryHelper.getBatteryLevel(accessoryInfo);
        final SprocketAccessoryKey.BatteryStatus bs = AccessoryHelper.getBatteryStatus(accessoryInfo);

        if (SprocketDeviceType.LUZON == getCurrentSprocketDeviceType(sprocketService)) {
            //Luzon Power - Doesn't show a level of charge
            if (bs != null) {
                switch (bs) {
                    case InUse:
                        if (bl != null && bl <= 3) {
                            return BatteryState.LUZON_25;
                        } else {
                            return BatteryState.LUZON_IN_USE;
                        }
                    case Charging:
                        return BatteryState.LUZON_CHARGING;
                    default:
                        return BatteryState.LUZON_25;
                }
            }
        } else {
            //Display battery levels based on percentage, doesn't matter if battery is in use
            if (bl != null) {
                if (bl <= 25) {
                    return BatteryState.SPROCKET_25;
                } else if (bl <= 50) {
                    return BatteryState.SPROCKET_50;
                } else if (bl <= 75) {
                    return BatteryState.SPROCKET_75;
                } else {
                    return BatteryState.SPROCKET_100;
                }
            }
        }
        // Reached when a Luzon device has no status or another device has no level. Both cases
        // fall back to the full state.
        return BatteryState.SPROCKET_100;
    }

    public enum DeviceModel {
        MOTO,
        PIXEL1,
        SAMSUNG_S6,
        SAMSUNG_S8,
        SAMSUNG_J7,
        OTHER
    }

    /**
     * Identifies the phone from the default display's pixel size, checked in order. Any other
     * size, a null context, or an exception gives OTHER.
     */
    public static DeviceModel getDeviceModel(Context context) {
        if (context != null) {
            try {
                final Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;
                if (width == 1080 && height == 1776) {
                    return DeviceModel.MOTO;
                } else if (width == 720 && height == 1280) {
                    return DeviceModel.SAMSUNG_J7;
                } else if (width == 1080 && height == 1794) {
                    return DeviceModel.PIXEL1;
                } else if (width == 1440 && height == 2560 && Build.MODEL.contains("SM-G920P")) {
                    return DeviceModel.SAMSUNG_S6;
                } else if (width == 720 && height == 1384) {
                    return DeviceModel.SAMSUNG_S8;
                } else if (width == 1440 && height == 2768) {
                    return DeviceModel.SAMSUNG_S8;
                } else {
                    return DeviceModel.OTHER;
                }
            } catch (Exception ex) {
                return DeviceModel.OTHER;
            }
        }
        return DeviceModel.OTHER;
    }

    public enum BatteryState {
        LUZON_25,
        LUZON_CHARGING,
        LUZON_IN_USE,
        SPROCKET_25,
        SPROCKET_50,
        SPROCKET_75,
        SPROCKET_100
    }
}
