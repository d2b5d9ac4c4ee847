/*
 * Reads the script's address from the settings, which blocks until they are loaded, then fetches
 * over HTTP, so it belongs on a background thread. The reply must be a JSON object with a settings
 * name and a script. Any failure is logged and leaves the stored settings as they were.
 */
package ads.internal;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import common.json.JsonUtils;

/**
 * Downloads the viewability script of the configured version and stores it in the settings under
 * the settings name the server gives, then that name and the version.
 */
public class ViewabilityJavascriptFetchTask implements Runnable {
    public final ViewabilityState state;
    public final Logger logger = new LoggerFactory().createLogger("ViewabilityJavascriptFetchTask");

    public ViewabilityJavascriptFetchTask(final ViewabilityState state) {
        this.state = state;
    }

    @Override
    public void run() {
        final String url = state.configuration.settings.getString(Configuration.ConfigOption.VIEWABLE_JS_URL.key, null);
        // A missing or empty address ends the task before any request or write.
        if (StringUtils.isNullOrEmpty(url)) {
            logger.warn("No address for the Viewability Javascript is configured.");
            return;
        }
        try {
            // The wanted version goes in the query, e.g. version 3 asks for the address followed
            // by "?version=3".
            final HttpURLConnection connection = (HttpURLConnection) new URL(url + "?version=" + state.javascriptVersion).openConnection();
            // Ten seconds each for connecting and reading, so a stalled server ends in an
            // IOException rather than hanging the thread.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            final String body;
            try (InputStream in = connection.getInputStream()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } finally {
                connection.disconnect();
            }
            final JSONObject reply = JsonUtils.toJsonObject(body);
            final String settingsName = reply == null ? null : reply.optString("settingsName", null);
            // The name is checked first, so a reply that is null never reaches the has("script")
            // call.
            if (StringUtils.isNullOrEmpty(settingsName) || !reply.has("script")) {
                logger.error("Viewability Javascript reply is not usable: %s", body);
                return;
            }
            // The script first, so a stored name never points at a missing script.
            state.settings.putString(settingsName, reply.getString("script"));
            state.settings.putString("viewableJSSettingsNameAmazonAdSDK", settingsName);
            // Stores the version the reply names, or else the one that was requested.
            state.settings.putInt("viewableJSVersionStored", reply.optInt("version", state.javascriptVersion));
        } catch (IOException | org.json.JSONException e) {
            logger.error("Could not fetch the Viewability Javascript: %s", e);
        }
    }
}
