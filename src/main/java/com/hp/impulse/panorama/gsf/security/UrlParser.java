/*
 * Builds and reads share links whose token parameter is an AES/CBC, URL-safe Base64 string of
 * fields joined by semicolons. createShareUrl encrypts an event's share token, creation time and
 * duration, and getStringArrayFromToken decrypts the token and splits it back into those fields.
 * The key and the IV are both derived from the MD5 digest of SECRET_KEY. Every failure is logged
 * and returned as null rather than thrown.
 */
package com.hp.impulse.panorama.gsf.security;

import android.util.Base64;

import com.hp.impulse.panorama.model.gsf.InternalEvent;
import com.hp.impulse.panorama.util.AESHelper;
import com.hp.impulse.panorama.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class UrlParser {

  private static final String TOKENIZER = ";";
  private static final String SECRET_KEY_DEV = "SECRET_KEY_PLACEHOLDER";
  private static final String SECRET_KEY_PROD = "SECRET_KEY_PLACEHOLDER";
  /**
   * Public so other code can read it; changing it changes both the key and the IV, so tokens made
   * earlier no longer decrypt.
   */
  public static final String SECRET_KEY = SECRET_KEY_PROD;
  private static final String ENCRIPTION_ALGORITHM = "AES/CBC/PKCS5Padding";
  private static final String SHARE_LINK_DEV = "https://share.example";
  private static final String SHARE_LINK_PROD = "https://share.example";
  private static final String SHARE_LINK = SHARE_LINK_PROD;

  /**
   * A null event gives null; otherwise the result is the base link followed by "/?token=" and the
   * encrypted fields. If encrypt returns null, StringBuilder.append writes the text "null" into
   * the URL instead.
   */
  public static String createShareUrl(InternalEvent internalEvent) {
    String result;

    if(internalEvent == null) {
      return null;
    }

    StringBuilder buffer = new StringBuilder();
    buffer.append(SHARE_LINK);
    buffer.append("/");
    buffer.append("?");
    buffer.append("token");
    buffer.append("=");
    // This order (share token, creation time, duration) is what getStringArrayFromToken returns at
    // indexes 0, 1 and 2; a share token containing ';' would shift the later fields.
    buffer.append(encrypt(internalEvent.getShareToken() + TOKENIZER + Long.toString(internalEvent.getCreationDateUnixTime()) + TOKENIZER + Long.toString(internalEvent.getDurationDateUnixTime())));
    result =  buffer.toString();
    Log.d("SPROCKET_LOG", "UrlParser:createShareUrl:58 " + result);

    return result;
  }

  /**
   * A null or undecryptable token gives null. String.split drops trailing empty strings, so a
   * plaintext of "abc;12;" yields only two elements.
   */
  public static String[] getStringArrayFromToken(String token) {

      String decryptedToken = decrypt(token);
      String[] values;

      if(decryptedToken != null) {
        values = decryptedToken.split(TOKENIZER);

        for(String s : values) {
          Log.d("SPROCKET_LOG", "UrlParser:getInternalEventFromToken:77 " + s);
        }
      } else {
        values = null;
        Log.e("SPROCKET_LOG", "UrlParser:getInternalEventFromToken:77 " );
      }

    return values;
  }


  // MD5 of the secret key with reversed byte positions and inverted bits, used as IV
  private static byte[] getInvertedKey() {

    // An MD5 digest is always 16 bytes, which is the IV length that AES/CBC requires. For example,
    // a first digest byte of 0x0F ends up as the last IV byte, 0xF0.
    byte[] key = convertHexToByte(getMD5Hex(SECRET_KEY));

    // Reverse Positions
    for (int i = 0; i < key.length / 2; i++) {
      byte temp = key[i];
      key[i] = key[key.length - i - 1];
      key[key.length - i - 1] = temp;
    }

    // invert bits
    for (int i = 0; i < key.length; i++) {
      key[i] = (byte) (~key[i] & 0xFF);
    }

    return key;
  }

  private static byte[] getOriginaldKey() {
    return convertHexToByte(getMD5Hex(SECRET_KEY));
  }

  /**
   * Mirrors encrypt: it decodes URL-safe Base64 with no line wrapping, decrypts under the same key
   * and IV, then reads the bytes as UTF-8. A wrong key, bad padding or malformed Base64 throws
   * inside the try and yields null.
   */
  public static String decrypt(String encryptedString) {

    if(encryptedString == null) {
      return null;
    }

    byte[] decryptedString;
    String result;

    try {

      IvParameterSpec iv = new IvParameterSpec(getInvertedKey());
      SecretKeySpec skeySpec = new SecretKeySpec(getOriginaldKey(), ENCRIPTION_ALGORITHM);
      Cipher cipher = Cipher.getInstance(ENCRIPTION_ALGORITHM);
      cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
      decryptedString = cipher.doFinal(Base64.decode(encryptedString, Base64.URL_SAFE|Base64.NO_WRAP));
      result = new String(decryptedString, 0, decryptedString.length , "UTF-8");
      Log.d("SPROCKET_LOG", "UrlParser:decrypt:100 " + result);
    } catch (Exception e) {
      Log.e("SPROCKET_LOG", e.getMessage());
      result = null;
    }

    return result;
  }

  /**
   * The key and IV are identical on every call, so equal inputs always produce equal tokens. The
   * Base64 flags avoid '+', '/' and line breaks, so the output can go straight into a query
   * string.
   */
  public static String encrypt(String dataString) {

    if(dataString == null) {
      return null;
    }

    byte[] encryptedData;
    String result;

    try {
      IvParameterSpec iv = new IvParameterSpec(getInvertedKey());
      SecretKeySpec skeySpec = new SecretKeySpec(getOriginaldKey(), ENCRIPTION_ALGORITHM);
      Cipher cipher = Cipher.getInstance(ENCRIPTION_ALGORITHM);
      cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
      encryptedData = cipher.doFinal(dataString.getBytes(AESHelper.ENCODING_TYPE_UTF8));

      result = Base64.encodeToString(encryptedData, Base64.URL_SAFE|Base64.NO_WRAP);
    } catch (Exception e) {
      Log.e("SPROCKET_LOG", e.getMessage());
      result = null;
    }

    return result;
  }

  /**
   * Expects an even-length hex string, and each pair of digits becomes one byte. For example, "a5"
   * gives (10 << 4) + 5 = 165, which is stored as byte -91. An odd length makes charAt(i + 1)
   * throw.
   */
  private static byte[] convertHexToByte(String hex) {
    int size = hex.length();
    byte[] result = new byte[size / 2];
    for (int i = 0; i < size; i += 2) {
      result[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
    }
    return result;
  }

  private static String getMD5Hex(final String key) {
    MessageDigest mdEnc = null;
    try {
      mdEnc = MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException e) {
      Log.d("SPROCKET_LOG", "AESHelper:getMD5Hex:32 " + e.getMessage());
    }
    mdEnc.update(key.getBytes());
    return convertByteToHex(mdEnc.digest());
  }

  private static String convertByteToHex(byte[] data) {
    StringBuilder hexString = new StringBuilder();
    for (byte aData : data) {
      // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1 to leave a
      // zero-padded pair. For example, 0x0A becomes 0x10A, then "10a", then "0a".
      hexString.append(Integer.toString((aData & 0xFF) + 0x100, 16).substring(1));
    }
    return hexString.toString();
  }

}
