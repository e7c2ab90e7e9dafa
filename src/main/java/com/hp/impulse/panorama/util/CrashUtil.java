/*
 * Defines string keys for crash-report attributes and static setters for each one. The only setter
 * with shown logic is setSSID, which reads the current Wi-Fi network name and forwards it, or a
 * "NO-WIFI" marker, to setWiFi with remember set to true. initializeFabric runs that same SSID
 * step, and setupCrashlytics takes no arguments.
 */
package com.hp.impulse.panorama.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

public class CrashUtil {

    /**
     * Shared placeholder that callers can pass to the setters when a value is not available.
     */
    public static final String NA = "N/A";
    /**
     * The two Wi-Fi keys tell apart an SSID captured when the app starts from one captured at
     * share or print time.
     */
    public static final String WIFI_START = "WIFI (APP START)";
    public static final String WIFI_SHARE = "WIFI (SHARE/PRINT)";
    public static final String PRINTER_ID = "PRINTER ID";
    public static final String PRINTER_LOCATION = "PRINTER LOCATION";
    public static final String PRINTER_MODEL = "PRINTER MODEL";
    public static final String PRINTER_NAME = "PRINTER NAME";
    public static final String USER_ID = "USER ID";
    public static final String USER_NAME = "USER NAME";
    public static final String PHOTO_URL = "PHOTO URL";
    public static final String PHOTO_SOURCE = "PHOTO SOURCE";
    public static final String SCREEN_NAME = "SCREEN NAME";
    public static final String BLACK_AND_WHITE = "BLACK AND WHITE";
    public static final String LOCATION = "LOCATION";
    public static final String OFFRAMP = "OFFRAMP";
    public static final String OFFSET = "OFFSET";
    public static final String PAPER_SIZE = "PAPER SIZE";
    public static final String PAPER_TYPE = "PAPER TYPE";
    public static final String ROTATION = "ROTATION";
    public static final String SCALE = "SCALE";
    public static final String TEMPLATE_NAME = "TEMPLATE NAME";
    public static final String TEXT = "TEXT";

    /**
     * Reported in place of a network name when no usable SSID can be read.
     */
    private static final String NO_WIFI = "NO-WIFI";
    /**
     * The platform reports this literal SSID when the real network name cannot be read, so it is
     * treated the same as having no Wi-Fi.
     */
    private static final String UNKNOWN_SSID = "<unknown ssid>";

    public static void setupCrashlytics() {
    }

    /**
     * Currently this only records the SSID, so calling it again refreshes the Wi-Fi value.
     */
    public static void initializeFabric(final Context context) {
        setSSID(context);
    }

    /**
     * Reads the SSID once per call and reports it through setWiFi. Null, empty and unknown SSIDs
     * all end up as the "NO-WIFI" marker.
     */
    public static void setSSID(final Context context) {
        // The application context is used for the system service, so passing an Activity does not
        // tie the manager to that Activity.
        final WifiManager wifi =
                (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        final WifiInfo connectionInfo = wifi.getConnectionInfo();
        final String connectedSSID;
        // TextUtils.isEmpty is true for both null and "", so both take the no-Wi-Fi branch.
        if (!TextUtils.isEmpty(connectionInfo.getSSID())) {
            // The platform wraps UTF-8 SSIDs in double quotes, so "\"Home\"" becomes "Home". An
            // SSID of just "\"\"" becomes "", which the next check catches.
            connectedSSID = connectionInfo.getSSID().replace("\"", "");
            if (UNKNOWN_SSID.equals(connectedSSID) || connectedSSID.length() <= 0) {
                setWiFi(NO_WIFI, true);
            } else {
                setWiFi(connectedSSID, true);
            }
        } else {
            setWiFi(NO_WIFI, true);
        }
    }

    public static void setUserId(final String userId) {
    }

    public static void setUserName(final String userName) {
    }

    public static void setWiFi(String SSID, final boolean remember) {
    }

    public static void setPrinterName(final String printerName) {
    }

    public static void setPrinterId(final String printerId) {
    }

    public static void setPrinterModel(final String printerModel) {
    }

    public static void setPrinterLocation(final String printerLocation) {
    }

    public static void setPhotoUrl(final String photoUrl) {
    }

    public static void setPhotoSource(final String photoSource) {
    }

    public static void setScreenName(final String screenName) {
    }

    public static void setBlackAndWhite(final String blackAndWhite) {
    }

    public static void setLocation(final String location) {
    }

    public static void setOffRamp(final String offRamp) {
    }

    public static void setOffset(final String offset) {
    }

    public static void setPaperSize(final String paperSize) {
    }

    public static void setPaperType(final String paperType) {
    }

    public static void setRotation(final String rotation) {
    }

    public static void setScale(final String scale) {
    }

    public static void setTemplateName(final String templateName) {
    }

    public static void setText(final String text) {
    }

}
