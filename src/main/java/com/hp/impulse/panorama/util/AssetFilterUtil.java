/*
 * Decides whether a cloud asset should be offered. It checks, in order, its device type list, its
 * app version range and its locale, region or language lists. A true result means the asset passed
 * every check that applies, and an empty or null filter field skips that check.
 */
package com.hp.impulse.panorama.util;

import com.hp.impulse.panorama.cloudAssets.AssetFilterInterface;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AssetFilterUtil {


    /**
     * Lowercase names that device type lists are compared against; NONE maps to "", and HP500 maps
     * to "panorama".
     */
    public static final Map<SprocketDeviceType, String> sprocketDeviceTypeStringMap =
            new HashMap<SprocketDeviceType, String>() {{
                put(SprocketDeviceType.NONE, "");
                put(SprocketDeviceType.IMPULSE, "impulse");
                put(SprocketDeviceType.MAUI, "maui");
                put(SprocketDeviceType.BAHAMA, "bahama");
                put(SprocketDeviceType.IBIZA, "ibiza");
                put(SprocketDeviceType.HP200, "hp200");
                put(SprocketDeviceType.HP400, "hp400");
                put(SprocketDeviceType.HP500, "panorama");
                put(SprocketDeviceType.LUZON, "luzon");
                put(SprocketDeviceType.GRAND_BAHAMA, "grandbahama");
            }};

    /**
     * With a non-empty device list, the asset is rejected when there is no device or when the
     * device's mapped name is not an exact entry. The list "hp200,hp400" matches an HP400 device,
     * but " hp400" with a space would not. Only then do the version and locale checks run.
     */
    public static boolean isAssetFiltered(AssetFilterInterface assetFilter, Locale locale, String appVersion, SprocketDevice device) {
        String deviceTypeList = assetFilter.getDeviceTypeList();
        if (deviceTypeList != null && !deviceTypeList.isEmpty() &&
                (device == null ||
                        !Arrays.asList(deviceTypeList.toLowerCase(Locale.ROOT).split(",")).contains(sprocketDeviceTypeStringMap.get(device.getDeviceType())))) {
            return false;
        }

        return isAssetFiltered(assetFilter, locale, appVersion);
    }

    public static boolean isAssetFiltered(AssetFilterInterface assetFilter, Locale locale, String appVersion) {
        // Without an app version, both version bounds are skipped. Otherwise 1.2 with a minimum of
        // 1.5 is rejected, as is any version the VersionUtil comparison places above the maximum.
        if (appVersion != null && !appVersion.isEmpty()) {
            String minAppVersion = assetFilter.getMinAppVersion();
            if (minAppVersion != null && !minAppVersion.isEmpty() && VersionUtil.compareVersions(appVersion, minAppVersion) < 0) { //filter user min version
                return false;
            }
            String maxAppVersion = assetFilter.getMaxAppVersion();
            if (maxAppVersion != null && !maxAppVersion.isEmpty() && VersionUtil.compareVersions(appVersion, maxAppVersion) > 0) { //filter user max version
                return false;
            }
        }

        String localeList = assetFilter.getLocaleList(); //locale, language-country
        String regionList = assetFilter.getRegionList(); //region  US CA
        String languageList = assetFilter.getLanguageList(); //language ar,he
        //if any of the lists are non-null/non-empty, check them, otherwise passthrough (no filter)
        if ((localeList != null && !localeList.isEmpty()) ||
                (regionList != null && !regionList.isEmpty()) ||
                (languageList != null && !languageList.isEmpty())) {

            // Matching is a substring test on the lowercased list, not a token test. A region list
            // "US,CA" with country "CA" passes because "us,ca" contains "ca".
            final String country = locale.getCountry().toLowerCase();
            if (regionList != null && !regionList.isEmpty()) {
                if (regionList.toLowerCase().contains(country)) {
                    return true;
                }
            }
            // A language match alone is enough; for example, language "he" passes against "ar,he".
            final String language = locale.getLanguage().toLowerCase();
            if (languageList != null && !languageList.isEmpty()) {
                if (languageList.toLowerCase().contains(language)) {
                    return true;
                }
            }

            // Last check: "en" and "US" form "en-us", which must appear in the locale list. If
            // that list is empty and neither region nor language matched, the asset is rejected.
            final String localeTag = language + "-" + country;
            return localeList != null && !localeList.isEmpty() && localeList.toLowerCase().contains(localeTag);
        }

        // No locale, region or language lists set, so every locale passes.
        return true;
    }
}
