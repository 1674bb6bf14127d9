// Stand-in for the core SDK's EventData, which is the maker's and is not fetched here.
package com.adobe.marketing.mobile;

import java.util.HashMap;
import java.util.Map;

/** The data of an event, by key. An opt call gives the fallback when the key is missing or holds another type. */
class EventData extends HashMap<String, Object> {
    EventData putString(final String key, final String value) {
        put(key, value);
        return this;
    }

    EventData putBoolean(final String key, final boolean value) {
        put(key, value);
        return this;
    }

    EventData putLong(final String key, final long value) {
        put(key, value);
        return this;
    }

    EventData putStringMap(final String key, final Map<String, String> value) {
        put(key, value);
        return this;
    }

    String optString(final String key, final String fallback) {
        return get(key) instanceof String ? (String) get(key) : fallback;
    }

    long optLong(final String key, final long fallback) {
        return get(key) instanceof Number ? ((Number) get(key)).longValue() : fallback;
    }

    int optInteger(final String key, final int fallback) {
        return get(key) instanceof Number ? ((Number) get(key)).intValue() : fallback;
    }

    boolean optBoolean(final String key, final boolean fallback) {
        return get(key) instanceof Boolean ? (Boolean) get(key) : fallback;
    }

    @SuppressWarnings("unchecked")
    Map<String, String> optStringMap(final String key, final Map<String, String> fallback) {
        return get(key) instanceof Map ? (Map<String, String>) get(key) : fallback;
    }
}
