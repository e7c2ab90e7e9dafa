/*
 * Checks a string against Android's built-in email address pattern.
 */
package com.hp.impulse.panorama.util;

import android.util.Patterns;

public class RegexMatchers {

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

}
