package common.json;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
    private JsonUtils() {
    }

    /**
     * Null for text that is not a JSON object.
     */
    public static JSONObject toJsonObject(final String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    /**
     * A failed put leaves the object unchanged.
     */
    public static void putString(final JSONObject json, final String name, final String value) {
        try {
            json.put(name, value);
        } catch (JSONException ignored) {
            // nothing to put
        }
    }
}
