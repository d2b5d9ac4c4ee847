/*
 * Wraps org.json so that callers get plain values: a JSON null is treated like a missing key and
 * yields the caller's default, and exceptions from put are dropped.
 */
package ads.internal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import common.json.JsonUtils;

public class JsonHelper {
    /**
     * Copies every non-null value as a string; for example {"a":1,"b":null} gives {a="1"}.
     */
    public Map<String, String> toStringMap(final JSONObject json) {
        final Map<String, String> strings = new HashMap<String, String>();
        final Iterator<String> keys = json.keys();

        while (keys.hasNext()) {
            final String key = keys.next();
            String value = null;
            // Checked first because optString turns JSONObject.NULL into the text "null" rather
            // than returning the fallback.
            if (!json.isNull(key)) {
                value = json.optString(key, null);
            }
            if (value != null) {
                strings.put(key, value);
            }
        }

        return strings;
    }

    /**
     * Any JSONException from put is dropped, so the caller gets no signal that the value was not
     * stored.
     */
    public void putInt(final JSONObject json, final String name, final int value) {
        try {
            json.put(name, value);
        } catch (JSONException ignored) {
            // no-op, nothing to do
        }
    }

    public void putBoolean(final JSONObject json, final String name, final boolean value) {
        try {
            json.put(name, value);
        } catch (JSONException ignored) {
            // no-op, nothing to do
        }
    }

    /**
     * isNull is true for both a missing key and JSON null, so both return defaultValue; optBoolean
     * also accepts the strings "true" and "false".
     */
    public boolean getBoolean(final JSONObject json, final String name, final boolean defaultValue) {
        if (!json.isNull(name)) {
            return json.optBoolean(name, defaultValue);
        }
        return defaultValue;
    }

    /**
     * optInt also returns defaultValue when the value cannot be read as a number.
     */
    public int getInt(final JSONObject json, final String name, final int defaultValue) {
        if (!json.isNull(name)) {
            return json.optInt(name, defaultValue);
        }
        return defaultValue;
    }

    public String getString(final JSONObject json, final String name, final String defaultValue) {
        if (!json.isNull(name)) {
            return json.optString(name, defaultValue);
        }
        return defaultValue;
    }

    public JSONObject parseJson(final String json) {
        return JsonUtils.toJsonObject(json);
    }

    public void putString(final JSONObject json, final String name, final String value) {
        JsonUtils.putString(json, name, value);
    }
}
