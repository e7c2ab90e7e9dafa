/*
 * Reads the installed app's version name, picks the version reported for cloud assets from feature
 * flags, and orders dotted version strings part by part.
 */
package com.hp.impulse.panorama.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.hp.impulse.panorama.controller.FeaturesController;

public class VersionUtil {

    public static String getAppVersion(Context context) {
        // Returned when the package manager cannot find this package.
        String version = "1.0";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ERROR: ", "Can not find application version");
        }
        return version;
    }

    /**
     * Stays empty unless the V2 JSON flag is on; then it is either the installed version or the
     * version configured in FeaturesController.
     */
    public static String getAdjustedAppVersion(Context context){
        String version = "";
        if(FeaturesController.get().isCloudAssetUsingV2Json(context)){
            if(FeaturesController.get().isCloudAssetUsingAppVersion(context)){
                version = getAppVersion(context);
            }else{
                version = FeaturesController.get().getCloudAssetAppVersion(context);
            }
        }
        return version;
    }

    private static String[] splitVersion(String version) {
        return version.split("\\s")[0].split("\\.");
    }

    /**
     * Text after the first whitespace is dropped, equal leading parts are skipped, and the first
     * differing part is compared numerically, giving -1, 0 or 1. For example, "2.10 beta" against
     * "2.9" compares 10 with 9 and gives 1, while "2.1" against "2.1.0" runs out of parts and the
     * longer one wins, giving -1.
     */
    public static int compareVersions(String v1, String v2) {
        String[] s1 = splitVersion(v1);
        String[] s2 = splitVersion(v2);
        int idx =0;
        for(; idx < s1.length && idx < s2.length && s1[idx].equals(s2[idx]); idx++){}
        return (idx < s1.length && idx < s2.length)
                ? Integer.signum(Integer.valueOf(s1[idx]).compareTo(Integer.valueOf(s2[idx])))
                : Integer.signum(s1.length - s2.length);
    }
}
