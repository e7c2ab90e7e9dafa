/*
 * The unchecked exception the JSON wrappers throw in place of org.json's checked one; the wrapping
 * constructor keeps the original message and cause.
 */
package com.hp.impulse.panorama.util.xmltojson;

/**
 * Unchecked error of the JSON classes of this package: malformed text, missing key or wrong type.
 */
public class JSONException extends RuntimeException {

    public JSONException(String message) {
        super(message);
    }

    public JSONException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
