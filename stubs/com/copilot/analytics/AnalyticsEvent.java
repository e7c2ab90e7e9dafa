// Stand-in for the Copilot cloud SDK (not served by any registry): base of every analytics event; the app's
// events extend it, name themselves through the constructor and mark their fields with @CustomEventParameter.
package com.copilot.analytics;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AnalyticsEvent {

    private final String eventName;
    private final String screenName;

    public AnalyticsEvent(String eventName) {
        this(eventName, null);
    }

    public AnalyticsEvent(String eventName, String screenName) {
        this.eventName = eventName;
        this.screenName = screenName;
    }

    public abstract EventOrigin getEventOrigin();

    public String getEventName() {
        return eventName;
    }

    public String getScreenName() {
        return screenName;
    }

    /** The values of every field marked with @CustomEventParameter, keyed by the annotation's name. */
    public Map<String, String> getCustomParams() {
        Map<String, String> params = new LinkedHashMap<>();
        for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                CustomEventParameter parameter = field.getAnnotation(CustomEventParameter.class);
                if (parameter == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(this);
                    params.put(parameter.value(), value == null ? null : String.valueOf(value));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return params;
    }

    @Override
    public String toString() {
        return eventName + (screenName == null ? "" : "@" + screenName) + getCustomParams();
    }
}
