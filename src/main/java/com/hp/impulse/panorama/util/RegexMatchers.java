package com.hp.impulse.panorama.util;

import android.util.Patterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexMatchers {

    /**
     * The whole string must match the platform's email pattern; a null email throws.
     */
    public static boolean isValidEmail(String email) {
        boolean isValid;
        CharSequence emailPattern = email;
        Pattern pattern;
        Matcher matcher;

        pattern = Patterns.EMAIL_ADDRESS;
        matcher = pattern.matcher(emailPattern);

        isValid = matcher.matches();
        return isValid;
    }

}
