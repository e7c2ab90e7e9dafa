/*
 * Wraps an org.json object and turns each checked org.json error into this package's unchecked
 * JSONException. The static wrap and unwrap convert between the wrapper types and the org.json
 * ones, and JSONArray uses them too. Values put in are therefore stored as plain org.json values,
 * and nested values read back come out wrapped.
 */
package com.hp.impulse.panorama.util.xmltojson;

/**
 * JSON object over the platform's org.json, with unchecked errors; nested objects and arrays come
 * back as the types of this package.
 */
public class JSONObject {

    final org.json.JSONObject json;

    public JSONObject() {
        json = new org.json.JSONObject();
    }

    /**
     * Parses the text at once, so malformed JSON, or text that is not an object, fails here with
     * JSONException.
     */
    public JSONObject(String source) {
        try {
            json = new org.json.JSONObject(source);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    JSONObject(org.json.JSONObject json) {
        this.json = json;
    }

    public JSONObject put(String name, Object value) {
        try {
            // A wrapped object or array is stored as its inner org.json value, so toString writes
            // it as nested JSON and not as a string.
            json.put(name, unwrap(value));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
        return this;
    }

    public boolean has(String name) {
        return json.has(name);
    }

    public String getString(String name) {
        try {
            return json.getString(name);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public int getInt(String name) {
        try {
            return json.getInt(name);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public JSONObject getJSONObject(String name) {
        try {
            return new JSONObject(json.getJSONObject(name));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public JSONArray getJSONArray(String name) {
        try {
            return new JSONArray(json.getJSONArray(name));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }

    /**
     * Only objects and arrays are wrapped; strings, numbers, booleans and org.json's NULL marker
     * pass through unchanged.
     */
    static Object wrap(Object value) {
        if (value instanceof org.json.JSONObject) {
            return new JSONObject((org.json.JSONObject) value);
        }
        if (value instanceof org.json.JSONArray) {
            return new JSONArray((org.json.JSONArray) value);
        }
        return value;
    }

    static Object unwrap(Object value) {
        if (value instanceof JSONObject) {
            return ((JSONObject) value).json;
        }
        if (value instanceof JSONArray) {
            return ((JSONArray) value).json;
        }
        return value;
    }
}
