/*
 * Stateless static helpers: bytesToHex formats digest output for convertMd5, and dpToPx scales by
 * the display density of the given context.
 */
package com.hp.impulse.panorama.util;

import android.content.Context;
import android.util.TypedValue;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Small value conversions: hex text, MD5 digests and density-independent pixels.
 */
public class ConversionUtil {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Lowercase hex, two digits per byte.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hex = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking to 0..255 keeps negative bytes from indexing outside the table; e.g. byte -1
            // becomes 255 and prints as "ff".
            int value = bytes[i] & 0xFF;
            hex[i * 2] = HEX_DIGITS[value >>> 4];
            hex[i * 2 + 1] = HEX_DIGITS[value & 0x0F];
        }
        return new String(hex);
    }

    /**
     * MD5 of the UTF-8 bytes of the text as lowercase hex; null for null text.
     */
    public static String convertMd5(String text) {
        if (text == null) {
            return null;
        }
        try {
            // null comes back both for null text and when the digest is unavailable, so callers
            // cannot tell the two apart.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return bytesToHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            Log.e("SPROCKET_LOG", "ConversionUtil:convertMd5: " + e.getMessage());
            return null;
        }
    }

    public static int dpToPx(int dp, Context context) {
        // Scales by display density and rounds; e.g. 10 dp at density 2.0 gives 20 px, and 3 dp at
        // 1.5 gives 4.5, which rounds to 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
