package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * A plain stand-in for the hit builder of Google Analytics v3 for Android, which no Maven
 * repository serves; an analytics service is not rebuilt here. It builds an event hit as a map of
 * its fields; the label and the value are left out when null.
 */
public class MapBuilder {

    public static final String HIT_TYPE = "hitType";
    public static final String EVENT_CATEGORY = "category";
    public static final String EVENT_ACTION = "action";
    public static final String EVENT_LABEL = "label";
    public static final String EVENT_VALUE = "value";

    private final Map<String, String> fields = new HashMap<String, String>();

    private MapBuilder() {

    }

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder();
        builder.put(HIT_TYPE, "event");
        builder.put(EVENT_CATEGORY, category);
        builder.put(EVENT_ACTION, action);
        builder.put(EVENT_LABEL, label);
        builder.put(EVENT_VALUE, value != null ? value.toString() : null);
        return builder;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(fields);
    }

    private void put(String key, String value) {
        if (value != null) {
            fields.put(key, value);
        }
    }
}
