/*
 * Wraps an org.json array so that its errors surface as this package's unchecked JSONException and
 * nested values come back as this package's types. Values go in through JSONObject.unwrap and come
 * out through JSONObject.wrap, so the wrapper types and plain values can be mixed freely.
 */
package com.hp.impulse.panorama.util.xmltojson;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * JSON array over the platform's org.json, with unchecked errors. Iterating gives the elements,
 * nested objects and arrays as the types of this package.
 */
public class JSONArray implements Iterable<Object> {

    final org.json.JSONArray json;

    public JSONArray() {
        json = new org.json.JSONArray();
    }

    /**
     * Used by JSONObject to wrap an array it already holds; the array is shared, not copied, so
     * changes through either object show in both.
     */
    JSONArray(org.json.JSONArray json) {
        this.json = json;
    }

    public JSONArray put(Object value) {
        json.put(JSONObject.unwrap(value));
        return this;
    }

    public int length() {
        return json.length();
    }

    public Object get(int index) {
        try {
            return JSONObject.wrap(json.get(index));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public JSONObject getJSONObject(int index) {
        try {
            return new JSONObject(json.getJSONObject(index));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    @Override
    public Iterator<Object> iterator() {
        return new Iterator<Object>() {
            private int index = 0;

            @Override
            public boolean hasNext() {
                // length is read on every call, so elements put during iteration are also
                // returned.
                return index < length();
            }

            @Override
            public Object next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                // Reading through get means nested objects come back wrapped, as the same type
                // that getJSONObject returns.
                return get(index++);
            }
        };
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
