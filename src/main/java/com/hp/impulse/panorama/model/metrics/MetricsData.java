/*
 * Base type for metric records that travel both as Android parcels and as JSON lists, carrying a
 * class key that picks the concrete subclass when a record is read back. On the parcel route each
 * record writes its key first; CREATOR reads that key and hands the rest of the parcel to the
 * matching subclass constructor. On the JSON route a Gson instance with custom list adapters
 * writes each item by its runtime class, and on reading looks up each item's "classKey" in
 * CLASS_MAP to choose the target class. The key constants and CLASS_MAP are static state filled
 * once when the class loads.
 */
package com.hp.impulse.panorama.model.metrics;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.SerializedName;
import com.hp.impulse.panorama.presenter.manager.metrics.ConnectionMetricsData;
import com.hp.impulse.panorama.util.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MetricsData implements Parcelable {

    /**
     * Written as "classKey" in JSON and as the first parcel string; both readers use it to choose
     * the subclass, so it must equal one of the keys below.
     */
    @SerializedName("classKey")
    private String mClassKey;

    /**
     * Keys are simple class names, so renaming a subclass changes the key found in stored JSON and
     * in parcels.
     */
    static final String PRIVACY_METRICS_DATA_CLASS_KEY = PrivacyMetricsData.class.getSimpleName();
    protected static final String CONNECTION_METRICS_DATA_CLASS_KEY = ConnectionMetricsData.class.getSimpleName();

    /**
     * Used only by the JSON adapters; the parcel route matches keys by explicit string comparison
     * in getConcreteClass instead.
     */
    private static Map<String, Class> CLASS_MAP = new HashMap<>();

    static {
        CLASS_MAP.put(PRIVACY_METRICS_DATA_CLASS_KEY, PrivacyMetricsData.class);
        CLASS_MAP.put(CONNECTION_METRICS_DATA_CLASS_KEY, ConnectionMetricsData.class);
    }

    protected MetricsData(String classKey) {
        mClassKey = classKey;
    }

    public static final Creator<MetricsData> CREATOR = new Creator<MetricsData>() {
        @Override
        public MetricsData createFromParcel(Parcel parcel) {
            return getConcreteClass(parcel);
        }

        @Override
        public MetricsData[] newArray(int size) {
            return new MetricsData[size];
        }
    };

    /**
     * The key is read first, and the chosen constructor then reads the remaining fields in the
     * order that subclass's writeToParcel wrote them. A null or unrecognised key yields null, so
     * createFromParcel can return null.
     */
    private static MetricsData getConcreteClass(Parcel parcel) {
        String classKey = parcel.readString();
        if (classKey != null && classKey.equals(PRIVACY_METRICS_DATA_CLASS_KEY)) {
            return new PrivacyMetricsData(classKey, parcel);
        } else if (classKey != null && classKey.equals(CONNECTION_METRICS_DATA_CLASS_KEY)) {
            return new ConnectionMetricsData(classKey, parcel);
        } else {
            //error
            return null;
        }
    }

    private String getSerializeClassKey() {
        return mClassKey;
    }

    /**
     * Does nothing here; subclasses call super and then add their own entries.
     */
    public void writeToMap(Map<String, String> map) {

    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // Must be the first value written, because getConcreteClass reads the key before anything
        // else.
        dest.writeString(mClassKey);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private static class Serializer implements JsonSerializer<ArrayList<MetricsData>> {

        @Override
        public JsonElement serialize(ArrayList<MetricsData> src, Type typeOfSrc, JsonSerializationContext context) {
            if (src == null) {
                return null;
            }

            JsonArray jsonArray = new JsonArray();
            for (MetricsData item : src) {
                // An unknown key is only logged; the item is still serialized.
                if (CLASS_MAP.get(item.getSerializeClassKey()) == null) {
                    Log.e("SPROCKET_LOG", "Serializer:serialize:160 unknown class key: " + item.getSerializeClassKey());
                }
                jsonArray.add(context.serialize(item));
            }

            return jsonArray;
        }
    }

    private static class Deserializer implements JsonDeserializer<ArrayList<MetricsData>> {

        @Override
        public ArrayList<MetricsData> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            ArrayList<MetricsData> elements = new ArrayList<MetricsData>();

            JsonArray jsonArray = json.getAsJsonArray();
            for (JsonElement item : jsonArray) {
                // Each element must be an object with a "classKey" string. An element whose key is
                // not in CLASS_MAP is logged and dropped, so the returned list can be shorter than
                // the JSON array.
                String classKey = item.getAsJsonObject().get("classKey").getAsString();
                Class clazz = CLASS_MAP.get(classKey);
                if (clazz == null) {
                    Log.e("SPROCKET_LOG", "Deserializer:deserialize:140 unknown class key: " + classKey);
                    continue;
                }
                MetricsData element = context.deserialize(item, clazz);
                elements.add(element);
            }

            return elements;
        }
    }

    private static Gson createGsonHelper() {
        // The empty list is used only for its runtime class, so both adapters are registered for
        // the raw ArrayList type, and deserialize passes the same class to fromJson so that the
        // Deserializer is chosen.
        ArrayList<MetricsData> elements = new ArrayList<>();
        return new GsonBuilder()
                .registerTypeAdapter(elements.getClass(), new Deserializer())
                .registerTypeAdapter(elements.getClass(), new Serializer())
                .create();
    }

    /**
     * Null in gives null out. Gson chooses the adapter from the list's runtime class, so the
     * custom Serializer applies when that class is ArrayList.
     */
    public static String serialize(List<MetricsData> elements) {
        if (elements != null) {
            Gson gsonHelper = createGsonHelper();
            return gsonHelper.toJson(elements);
        } else {
            return null;
        }
    }

    /**
     * A null or empty string gives a new empty list. On a JsonParseException the error is logged
     * and the empty list created before the try is returned; for example, "[]" parses to an empty
     * list.
     */
    public static List<MetricsData> deserialize(String elementsStringified) {
        if (elementsStringified != null && !elementsStringified.isEmpty()) {
            List<MetricsData> elements = new ArrayList<>();
            try {
                Gson gsonHelper = createGsonHelper();
                elements = gsonHelper.fromJson(elementsStringified, elements.getClass());
            } catch (JsonParseException e) {
                Log.e("SPROCKET_LOG", "error loading metrics data", e);
            }
            return elements;
        }
        return new ArrayList<>();
    }
}
