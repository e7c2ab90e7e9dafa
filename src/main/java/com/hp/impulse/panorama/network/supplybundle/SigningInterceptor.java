/*
 * OkHttp interceptor that adds an X-Sprocket-Auth header to every request. The constructor picks a
 * secret by environment and keeps the serial number. On each call, intercept asks getHeaderValue
 * for a fresh value. That method hashes the secret with SHA-256, turns the digest into a string
 * with ConversionUtil.bytesToHex, and uses that string as an HMAC-SHA256 key to sign serial,
 * nonce, timestamp and method name. If signing throws, the error is logged and the header is sent
 * with an empty value.
 */
package com.hp.impulse.panorama.network.supplybundle;

import com.hp.impulse.panorama.network.authz.TokenAPIGenerator;
import com.hp.impulse.panorama.util.ConversionUtil;
import com.hp.impulse.panorama.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/*
 * Adds a signed X-Sprocket-Auth header built from the device serial number,
 * the current timestamp and an HMAC-SHA256 signature.
 */
public class SigningInterceptor implements Interceptor {

    private static final String PROD_SECRET =  "foo";
    private static final String STAGE_SECRET = "foo";
    private static final String DIGEST_SHA_256 = "SHA-256";
    private static final String MAC_HMACSHA256 = "HmacSHA256";
    private static final String CHARSET_UTF_8 = "UTF-8";
    private static final String HEADER_NAME = "X-Sprocket-Auth";
    /**
     * Fields appear in this order: serial, nonce, timestamp, method name, signature.
     */
    private static final String HEADER_VALUE = "sn=%s,cnonce=%s,timestamp=%s,signature_method=%s,signature=%s";
    private static final String SIGNATURE_METHOD = "HMAC_SHA256";

    private String secret;
    private String serialNumber;


    /**
     * DEV shares the stage secret, and any other constant falls back to the prod secret. A null
     * environment throws NullPointerException in the switch.
     */
    public SigningInterceptor(TokenAPIGenerator.Environment env, String serialNumber) {
        switch(env) {
            case DEV:
            case STAGE:
                this.secret = STAGE_SECRET;
                break;
            case PROD:
                this.secret = PROD_SECRET;
                break;
            default:
                this.secret = PROD_SECRET;
                break;
        }
        this.serialNumber = serialNumber;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        // Starting from an empty string means the header is always set, even when signing fails.
        // header() replaces any earlier value under the same name.
        String sprocketHeader = "";

        try {
            sprocketHeader = getHeaderValue();
        } catch (Exception e) {
            Log.e("SPROCKET_LOG", "SigningInterceptor:intercept:" + e.toString());
        }
        Request newRequest = chain.request().newBuilder()
                .header(HEADER_NAME, sprocketHeader)
                .build();
        return chain.proceed(newRequest);
    }

    private String getHeaderValue() throws SigningException {
        // The timestamp is in whole seconds, e.g. 1234567 ms gives 1234, and the nonce is the same
        // number as text.
        long timestamp = System.currentTimeMillis()/1000;
        String cnonce = String.valueOf(timestamp);
        String signature;
        // For serial "S1" at second 1234 the signed message is "S1" + "1234" + "1234" +
        // "HMAC_SHA256", i.e. "S112341234HMAC_SHA256".
        String password = serialNumber + cnonce + timestamp + SIGNATURE_METHOD;

        try {
            MessageDigest digester = MessageDigest.getInstance(DIGEST_SHA_256);
            // The secret and the key string are converted with the platform default charset, while
            // the signed message uses UTF-8.
            digester.update(this.secret.getBytes());
            String hashedPassword = ConversionUtil.bytesToHex(digester.digest());
            Mac mac = Mac.getInstance(MAC_HMACSHA256);
            mac.init(new SecretKeySpec(hashedPassword.getBytes(), MAC_HMACSHA256));
            byte[] hash = mac.doFinal(password.getBytes(CHARSET_UTF_8));
            signature = ConversionUtil.bytesToHex(hash);
        } catch (NoSuchAlgorithmException | InvalidKeyException | UnsupportedEncodingException e) {
            throw new SigningException(e);
        }
        return String.format(HEADER_VALUE, serialNumber, cnonce, timestamp, SIGNATURE_METHOD, signature);
    }

    public class SigningException extends Exception {

        public SigningException(Throwable cause) {
            super(cause);
        }

    }
}
