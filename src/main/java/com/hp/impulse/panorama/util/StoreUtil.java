/*
 * Stores app settings in the default shared preferences, with both key and value encrypted by
 * AESHelper. Reads encrypt the key for the lookup and then decrypt the result. Typed overloads
 * turn booleans, ints and longs into strings on the way in and parse them on the way out.
 * encryptAllKeys moves plain entries into this encrypted form, and a few named settings are
 * wrapped as getters and setters.
 */
package com.hp.impulse.panorama.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.hp.impulse.panorama.R;

import java.util.Map;
import java.util.Set;

public abstract class StoreUtil {

    /**
     * Writes key and value as given, without AESHelper, so the encrypted getValue lookups never
     * see this entry.
     */
    public static void savePrinterType(String key, String value, Context context) {
        if (context != null) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    public static void savePair(String key, String value, Context context) {
        if (context != null) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(AESHelper.encrypt(key), AESHelper.encrypt(value));
            editor.apply();
        }
    }

    public static void savePair(String key, boolean value, Context context) {
        savePair(key, String.valueOf(value), context);
    }

    public static void savePair(String key, long value, Context context) {
        savePair(key, String.valueOf(value), context);
    }

    public static void savePair(String key, int value, Context context) {
        savePair(key, String.valueOf(value), context);
    }

    public static String getValue(String key, String defaultValue, Context context) {
        if (context == null) {
            return defaultValue;
        }
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // The default is encrypted before the lookup so that both paths end in the same decrypt
        // call: a stored value and a missing key each come back as cipher text.
        String value = sharedPref.getString(AESHelper.encrypt(key), AESHelper.encrypt(defaultValue));
        return AESHelper.decrypt(value);
    }

    public static int getValue(String key, int defaultValue, Context context) {
        String value = getValue(key, String.valueOf(defaultValue), context);
        // Parsing expects numeric text, so a value saved through another overload, such as true,
        // makes Integer.valueOf throw.
        return Integer.valueOf(value);
    }

    public static boolean getValue(String key, boolean defaultValue, Context context) {
        String value = getValue(key, String.valueOf(defaultValue), context);
        return Boolean.parseBoolean(value);
    }

    public static long getValue(String key, long defaultValue, Context context) {
        String value = getValue(key, String.valueOf(defaultValue), context);
        return Long.parseLong(value);
    }

    public static boolean hasKey(String key, Context context) {
        String value = getValue(key, null, context);
        return value != null;
    }

    public static void remove(String key, Context context) {
        if (context != null) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.remove(AESHelper.encrypt(key));
            // commit writes synchronously here, unlike the apply used by the save methods.
            editor.commit();
        }
    }

    private static void removeEncrypted(String key, Context context) {
        if (context != null) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.remove(key);
            editor.commit();
        }
    }

    public static void encryptAllKeys(Context context) {
        if (context != null) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            encryptingKeys(sharedPref, context);

            SharedPreferences sharedPrefFileKey = context.getSharedPreferences(context.getString(R.string.preferences_file_key), Context.MODE_PRIVATE);
            encryptingKeys(sharedPrefFileKey, context);
        }

    }

    private static void encryptingKeys(SharedPreferences sharedPref, Context context) {
        // For each entry, the value is saved under the encrypted key in the default preferences,
        // then the plain key is removed there. Entries read from the file-key preferences
        // therefore land in the default preferences, and the file-key preferences themselves are
        // not changed. Each run treats every present key as plain, so a key already encrypted
        // would be encrypted again.
        Set<? extends Map.Entry<String, ?>> entries = sharedPref.getAll().entrySet();
        for (Map.Entry<String, ?> entry : entries) {
            savePair(entry.getKey(), entry.getValue().toString(), context);
            removeEncrypted(entry.getKey(), context);
        }
    }

    public static void resetAllData(Context context) {
        if (context != null) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPref.edit();
            // Clears every entry in the default preferences, encrypted or not, and leaves the
            // file-key preferences untouched.
            editor.clear();
            editor.apply();
        }
    }

    public static Constants.DeviceType getSelectedDeviceType(Context context) {
        // A missing setting falls back to the UNDEFINED device type.
        int value = getValue("device_type_key", Constants.DeviceType.UNDEFINED.getValue(), context);
        return Constants.DeviceType.fromInt(value);
    }

    public static void setSelectedDeviceType(Constants.DeviceType deviceType, Context context) {
        savePair("device_type_key", deviceType.getValue(), context);
    }

    public static boolean getInstallARCoreAfterSetup(Context context) {
        return getValue("INSTALL_ARCORE_AFTER_SETUP", true, context);
    }

    public static void setInstallARCoreAfterSetup(boolean doInstall, Context context) {
        savePair("INSTALL_ARCORE_AFTER_SETUP", doInstall, context);
    }

}
