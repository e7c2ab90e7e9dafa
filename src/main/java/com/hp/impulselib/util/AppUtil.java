/*
 * Static helpers for email and emptiness checks, plus mutable static fields holding paper size,
 * copy count and print-continuation values shared process-wide.
 */
package com.hp.impulselib.util;

import android.util.Patterns;

import java.util.Collection;

public class AppUtil {

    public static final int CONVERT_FLOAT_TO_INT_PAPER_LENGTH = 10;
    /**
     * Not final, so any caller can overwrite these and every reader sees the change.
     */
    public static int PAPER_SIZE_WIDTH = 800;
    public static int PAPER_SIZE_HEIGHT = 1100;
    public static int CONTINUE_PRINT = 0;
    public static int PRINT_COPY_COUNT = 1;
    public static float PAPER_LENGTH = 0.0f;

    /**
     * Unlike the helpers below, this one does not handle null: Pattern.matcher(null) throws
     * NullPointerException.
     */
    public static boolean isValidEmail(String target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static boolean isStringEmpty(String target) {
        return target == null || target.trim().isEmpty();
    }

    public static String emptyIfBlank(String target) {
        return target == null || target.trim().isEmpty() ? "" : target;
    }

    public static boolean isCollectionEmpty(Collection<? extends Object> target) {
        return target == null || target.isEmpty();
    }
}
