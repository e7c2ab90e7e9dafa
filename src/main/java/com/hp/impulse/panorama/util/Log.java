/*
 * Provides the app's logging entry points with the same d/e/i/v/w shapes as the Android logger,
 * plus a message splitter and a duration formatter. Every logging method has an empty body, so
 * calls run but produce no output, and w returns 0. Other classes in this package that call Log
 * therefore log nothing.
 */
package com.hp.impulse.panorama.util;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class Log {
    public static final String LOG_TAG_METRIC = "SPROCKET_LOG_METRIC";

    public static final String LOG_TAG = "SPROCKET_LOG";

    private static final boolean LOG = false;

    /**
     * Splits the text into chunks of at most 950 characters.
     */
    private static ArrayList<String> splitString(String textToSplit) {
        return splitString(textToSplit, 950);
    }

    /**
     * Cuts the text into consecutive pieces of DIVIDE_INTO_MAX_LENGTHS characters, with a shorter
     * last piece. Null or empty input gives null rather than an empty list. For 2000 characters
     * and a limit of 950 the pieces are [0,950), [950,1900) and [1900,2000). For exactly 1900
     * characters the loop stops after two full pieces, because remainder reaches 0.
     */
    private static ArrayList<String> splitString(String textToSplit, int DIVIDE_INTO_MAX_LENGTHS) {
        if (textToSplit == null || textToSplit.length() <= 0) {
            return null;
        }
        ArrayList<String> splitText = new ArrayList<>();
        if (textToSplit.length() <= DIVIDE_INTO_MAX_LENGTHS) {
            splitText.add(textToSplit);
            return splitText;
        }

        int remainder = textToSplit.length(); // starting value
        int firstIndex = 0;
        int secondIndex = 0;

        // Populate all of the splitText up to an even division of the DIVIDE_INTO_MAX_LENGTHS
        while (remainder != 0) {
            if (remainder >= DIVIDE_INTO_MAX_LENGTHS) {
                secondIndex += DIVIDE_INTO_MAX_LENGTHS;
                remainder -= DIVIDE_INTO_MAX_LENGTHS;
            } else {
                secondIndex = textToSplit.length();
                String notValidSubString = textToSplit.substring(firstIndex, secondIndex);
                remainder = 0;
            }
            splitText.add(textToSplit.substring(firstIndex, secondIndex));
            firstIndex = secondIndex;
        }
        return splitText;
    }

    /**
     * Splits a non-negative millisecond count into whole minutes and leftover whole seconds,
     * dropping the remaining milliseconds, so 125500 becomes "2 Minutes 5 Seconds". Minutes are
     * not rolled into hours, so 3600000 gives "60 Minutes 0 Seconds".
     */
    public static String getDurationBreakdown(long millis) {
        String output;
        if (millis < 0) {
            Log.e(LOG_TAG, "Log:getDurationBreakdown:134 null");
            // Negative input returns an empty string instead of a negative breakdown.
            return "";
        }
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        millis -= TimeUnit.MINUTES.toMillis(minutes);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);
        StringBuilder sb = new StringBuilder(64);
        sb.append(minutes);
        sb.append(" Minutes ");
        sb.append(seconds);
        sb.append(" Seconds");
        output = sb.toString();
        return (output);
    }

    public static void d(String LOG_TAG, String msg) {
    }
    public static void d(String LOG_TAG, String msg, VolleyError ve) {
    }
    public static void d(String LOG_TAG, String msg, Exception e) {
    }

    public static void e(String LOG_TAG, String msg) {
    }
        
    public static void e(String LOG_TAG, String msg, Exception e) {
    }
    public static void e(String LOG_TAG, String msg, Throwable throwable) {
    }

    public static void i(String LOG_TAG, String msg) {
    }
    public static void i(String LOG_TAG, String msg, Exception e) {
    }

    public static void v(String LOG_TAG, String msg, Exception e) {
    }

    public static int w(String LOG_TAG, String msg) {
            return 0;
    }

    public static void w(String LOG_TAG, String msg, Exception e) {
    }

}
