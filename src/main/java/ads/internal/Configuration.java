package ads.internal;

/**
 * The SDK's configuration, kept among its settings under the keys of {@link ConfigOption}.
 */
public class Configuration {
    public static final Configuration INSTANCE = new Configuration(SharedPreferencesCache.INSTANCE);

    public final SharedPreferencesCache settings;

    public Configuration(final SharedPreferencesCache settings) {
        this.settings = settings;
    }

    public enum ConfigOption {
        VIEWABLE_JS_VERSION("config-viewableJSVersion"),
        /**
         * Where the viewability script is served.
         */
        VIEWABLE_JS_URL("config-viewableJSUrl");

        public final String key;

        ConfigOption(final String key) {
            this.key = key;
        }
    }

    public interface ConfigListener {
        void onConfigReady();

        void onConfigFailed();
    }
}
