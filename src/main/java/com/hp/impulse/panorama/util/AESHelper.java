/*
 * Encrypts and decrypts strings with AES and Base64. The key is either the caller's seed bytes or
 * a fixed default derived by getKey. Every failure is logged and turned into a null return, so
 * callers must treat null as "could not convert".
 */
package com.hp.impulse.panorama.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public abstract class AESHelper {

    private static String TAG = "com.hp.impulse.panorama.util.AESHelper";
    private static String MESSAGE_DIGEST_ALGORITHM = "SHA-1";
    private static String ENCRYPTION_ALGORITHM_AES = "AES";
    public static String ENCODING_TYPE_UTF8 = "UTF-8";

    private static final String SEED_VALUE = "REDACTED";

    /**
     * 16 bytes, the AES-128 key length that getKey truncates to.
     */
    private static int ARRAY_INDEX_NUMBER = 16;

    //region PUBLIC_PACKAGE_METHODS
    public static String encrypt(String value, String seed) {
        if (value == null)
            return null;

        try {
            // A seed is used as raw UTF-8 bytes with no hashing. It must be 16, 24 or 32 bytes
            // long, or cipher init throws and the method returns null.
            byte[] key = (seed == null)? getKey() : seed.getBytes(ENCODING_TYPE_UTF8);
            SecretKeySpec skeySpec = new SecretKeySpec(key, ENCRYPTION_ALGORITHM_AES);
            // "AES" alone uses the provider's default mode and padding, so encrypt and decrypt
            // must run with the same defaults to round-trip.
            Cipher cipher = Cipher.getInstance(ENCRYPTION_ALGORITHM_AES);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] encrypted = cipher.doFinal(value.getBytes(ENCODING_TYPE_UTF8));

            // Base64.DEFAULT adds line breaks, and trim removes the trailing one; decode ignores
            // them.
            return Base64.encodeToString(encrypted, Base64.DEFAULT).trim();
        } catch (Exception e) {
            android.util.Log.e(TAG, e.getMessage());
        }
        return null;
    }

    public static String encrypt(String data) {
        return encrypt(data, null);
    }

    public static String decrypt(String encryptedData) {
        return decrypt(encryptedData, null);
    }

    public static String decrypt(String encryptedData, String seed) {
        if (encryptedData == null)
            return null;

        try {
            // Must use the same seed that encrypt used; a wrong key usually fails on padding and
            // gives null.
            byte[] key = (seed == null)? getKey() : seed.getBytes(ENCODING_TYPE_UTF8);
            SecretKeySpec skeySpec = new SecretKeySpec(key, ENCRYPTION_ALGORITHM_AES);
            Cipher cipher = Cipher.getInstance(ENCRYPTION_ALGORITHM_AES);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] decrypted = cipher.doFinal(Base64.decode(encryptedData, Base64.DEFAULT));

            return new String(decrypted, ENCODING_TYPE_UTF8);
        } catch (Exception e) {
            android.util.Log.e(TAG, e.getMessage());
        }
        return null;
    }
    //endregion

    //region PRIVATE_METHODS
    private static byte[] getKey() {
        try {
            byte[] key = SEED_VALUE.getBytes(ENCODING_TYPE_UTF8);
            MessageDigest sha = MessageDigest.getInstance(MESSAGE_DIGEST_ALGORITHM);
            key = sha.digest(key);
            // SHA-1 gives 20 bytes, and only the first 16 are kept to form an AES-128 key.
            return Arrays.copyOf(key, ARRAY_INDEX_NUMBER);
        } catch (UnsupportedEncodingException e) {
            android.util.Log.e(TAG, e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            android.util.Log.e(TAG, e.getMessage());
        }

        // A null key makes SecretKeySpec throw in the caller, which then returns null.
        return null;
    }
    //endregion
}
