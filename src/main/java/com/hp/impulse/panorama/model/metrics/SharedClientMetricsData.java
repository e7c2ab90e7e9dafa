/*
 * Captures a snapshot of Wi-Fi, locale, time zone, device and OS facts when constructed, and
 * flattens them into a string map for metrics reporting. The constructor reads everything once
 * from the platform, and toMap then copies only the non-null values under fixed labels. Static
 * helpers derive identifiers by passing text through ConversionUtil.convertMd5: an app-specific
 * device id built from the package name plus ANDROID_ID, and the Wi-Fi network name, with fixed
 * placeholders used for hidden or unknown networks.
 */
package com.hp.impulse.panorama.model.metrics;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.hp.impulse.panorama.util.ConversionUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class SharedClientMetricsData {

    private String wifiSsid;
    private String languageCode;
    private String countryCode;
    private String timezoneDescription;
    private String timezoneOffsetSeconds;
    private String deviceBrand;
    private String deviceType;
    private String manufacturer;
    private String osType;
    private String osVersion;
    private String version;

    /**
     * Placeholders that getMd5WifiSsid returns in place of a converted network name.
     */
    private static final String NO_WIFI = "NO-WIFI";
    private static final String UNKNOWN_SSID = "<unknown ssid>";
    private static final String HIDDEN_ACCESS_POINT = "HiddenAccessPoint";

    /**
     * Map keys used by toMap.
     */
    private static final String WIFI_SSID_LABEL = "wifi_ssid";
    private static final String LANGUAGE_CODE_LABEL = "language_code";
    private static final String COUNTRY_CODE_LABEL = "country_code";
    private static final String TIMEZONE_DESCRIPTION = "timezone_description";
    private static final String TIMEZONE_OFFSET_SECONDS = "timezone_offset_seconds";
    private static final String DEVICE_BRAND_LABEL = "device_brand";
    private static final String DEVICE_TYPE_LABEL = "device_type";
    private static final String MANUFACTURER_LABEL = "manufacturer";
    private static final String OS_TYPE_LABEL = "os_type";
    private static final String OS_VERSION_LABEL = "os_version";
    private static final String VERSION_LABEL = "version";

    private static final String OS_TYPE = "Android";


    /**
     * A null context leaves every field null, so toMap then returns an empty map.
     */
    public SharedClientMetricsData(Context context) {

        if (context == null) {
            return;
        }

        try {
            // A SecurityException during the Wi-Fi lookup stores a fixed marker instead of
            // failing, and the remaining fields are still filled.
            wifiSsid = getMd5WifiSsid(context);
        } catch (SecurityException e) {
            wifiSsid = "NO PERMISSION";
        }
        // Three-letter ISO codes, for example "eng" and "USA".
        languageCode = Locale.getDefault().getISO3Language();
        countryCode = Locale.getDefault().getISO3Country();
        timezoneDescription = TimeZone.getDefault().getDisplayName();
        // The raw offset excludes daylight saving and is in milliseconds; -18000000 becomes
        // "-18000".
        timezoneOffsetSeconds = String.valueOf(TimeZone.getDefault().getRawOffset() / 1000);
        deviceBrand = android.os.Build.BRAND;
        deviceType = android.os.Build.MODEL;
        manufacturer = android.os.Build.MANUFACTURER;
        osType = OS_TYPE;
        osVersion = Build.VERSION.RELEASE;
        version = "1.0.101.1";
    }

    /**
     * Builds a new map on each call and skips null fields, so a key is absent rather than mapped
     * to null.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();

        if (wifiSsid != null) {
            map.put(WIFI_SSID_LABEL, wifiSsid);
        }

        if (languageCode != null) {
            map.put(LANGUAGE_CODE_LABEL, languageCode);
        }

        if (countryCode != null) {
            map.put(COUNTRY_CODE_LABEL, countryCode);
        }

        if (timezoneDescription != null) {
            map.put(TIMEZONE_DESCRIPTION, timezoneDescription);
        }

        if (timezoneOffsetSeconds != null) {
            map.put(TIMEZONE_OFFSET_SECONDS, timezoneOffsetSeconds);
        }

        if (deviceBrand != null) {
            map.put(DEVICE_BRAND_LABEL, deviceBrand);
        }

        if (deviceType != null) {
            map.put(DEVICE_TYPE_LABEL, deviceType);
        }

        if (manufacturer != null) {
            map.put(MANUFACTURER_LABEL, manufacturer);
        }

        if (osType != null) {
            map.put(OS_TYPE_LABEL, osType);
        }

        if (osVersion != null) {
            map.put(OS_VERSION_LABEL, osVersion);
        }

        if (version != null) {
            map.put(VERSION_LABEL, version);
        }

        return map;
    }

    public static String getMd5DeviceId(Context context) {
        return getMd5AppSpecificDeviceID(context);
    }

    private static String secureGetDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Prefixing the package name makes the value differ between apps on the same device; for
     * example, package "a.b" and id "123" give convertMd5("a.b123"). A null ANDROID_ID becomes the
     * text "null" under Java string concatenation.
     */
    public static String getMd5AppSpecificDeviceID(Context context) {
        return ConversionUtil.convertMd5(context.getPackageName() + secureGetDeviceId(context));
    }

    public static String getMd5WifiSsid(Context context) {

        String returnedName;

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();


        // A hidden network returns its placeholder. Otherwise the surrounding quotes are stripped,
        // so "\"Home\"" becomes Home, which is then converted; the platform's "<unknown ssid>"
        // maps to NO-WIFI without conversion.
        if (wifiInfo.getHiddenSSID()) {
            returnedName = HIDDEN_ACCESS_POINT;
        } else {
            returnedName = wifiInfo.getSSID().replace("\"", "");
            if (UNKNOWN_SSID.equals(returnedName)) {
                returnedName = NO_WIFI;
            } else {
                returnedName = ConversionUtil.convertMd5(returnedName);
            }
        }

        return returnedName;
    }

}
