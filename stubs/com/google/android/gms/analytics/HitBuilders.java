// Stand-in for Google Analytics' hit builders (play-services-analytics-impl, not served by any registry): each
// builder collects the hit's fields and build() gives them as the parameter map a tracker sends.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    /**
     * Keeps only the hit type, custom dimensions and metrics and the fields set here; the
     * library's HitBuilder also has setNewSession, setNonInteraction, setAll and product and
     * promotion fields, which this stub lacks.
     */
    protected static class HitBuilder<T extends HitBuilder<T>> {
        private final Map<String, String> fields = new HashMap<>();

        protected HitBuilder(String hitType) {
            fields.put("&t", hitType);
        }

        @SuppressWarnings("unchecked")
        protected T set(String name, String value) {
            if (value != null) {
                fields.put(name, value);
            }
            return (T) this;
        }

        public T setCustomDimension(int index, String dimension) {
            return set("&cd" + index, dimension);
        }

        public T setCustomMetric(int index, float metric) {
            return set("&cm" + index, Float.toString(metric));
        }

        public Map<String, String> build() {
            return new HashMap<>(fields);
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            return set("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return set("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return set("&el", label);
        }

        public EventBuilder setValue(long value) {
            return set("&ev", Long.toString(value));
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            super("screenview");
        }
    }
}
