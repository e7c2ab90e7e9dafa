/*
 * Holds the analytics event names and builds tag strings from a social network name or a printer
 * type. buildSocialMediaTag and buildActiveDeviceTag are pure string builders with no state.
 */
package com.hp.impulse.panorama.urbanAirship;

import android.content.Context;

import com.hp.impulselib.device.SprocketDeviceType;

import java.util.HashMap;

public abstract class UAEvents {
    /*  Events */
    public static final String PRINT = "print";
    public static final String EMBELLISHMENTS_ADDED = "embellishments_added";
    public static final String DEVICE_CONNECTED = "device_connected";
    public static final String HELP_AND_HOW_TO = "help_and_how_to";
    public static final String FIRMWARE_UP_TO_DATE = "firmware_up_to_date";
    public static final String FW_MODAL_DISMISS = "fw_modal_dismiss";
    public static final String BLUE_CARD_SCAN_COUNT = "blue_card_scans_count";
    public static final String COUNT = "count";
    public static final String NUMBER_OF_EMBELLISHMENTS = "number_of_embellishments";

    private static final String LOG_TAG = "UAEvents";

    /**
     * Format pattern; the name fills %s, so "abc" becomes "abc_logged_in".
     */
    private static final String SOCIAL_MEDIA_LOGGED_IN = "%s_logged_in";


    public static void removeTag(String tag){

    }
    /**
     * The name is inserted as given, with no change of case and no check for null.
     */
    public static String buildSocialMediaTag(String socialMediaName) {
        return String.format(SOCIAL_MEDIA_LOGGED_IN, socialMediaName);
    }

    /**
     * Maps a SprocketDeviceType to its display label. HP200 and IBIZA share one label, and any
     * other type, such as NONE, gives null. Passing a null type throws NullPointerException,
     * because Java cannot switch on a null enum.
     */
    public static String buildActiveDeviceTag(SprocketDeviceType deviceType){
        switch (deviceType) {
            case BAHAMA:
                return "Sprocket plus";

            case HP200:
            case IBIZA:
                return "Sprocket 200";

            case IMPULSE:
                return "Sprocket";

            case HP400:
                return "Sprocket 400";

            case HP500:
                return "Sprocket Panorama";

            case LUZON:
                return "Sprocket studio";

            case GRAND_BAHAMA:
                return "Sprocket select";

            case MAUI:
                return "Sprocket 2-in-1";

            default:
                return null;
        }
    }


    public static void setTag(String tagName) {

    }
    public static void sendEvent(Context context, String eventName) {

    }

    public static void sendEventWithData(Context context, String eventName, HashMap<String, Integer> data) {

    }
}
