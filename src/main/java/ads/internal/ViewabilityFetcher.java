/*
 * Responds to configuration callbacks. When the configuration is ready, it reads the viewability
 * script version, compares it with the stored settings, and schedules a background fetch task if
 * one is needed. A failed configuration is only logged.
 */
package ads.internal;

import ads.internal.Configuration.ConfigListener;
import ads.internal.ThreadUtils.ExecutionMode;
import ads.internal.ThreadUtils.ThreadTarget;

/**
 * Fetches the viewability Javascript once the configuration is ready.
 */
public class ViewabilityFetcher implements ConfigListener {

    public ViewabilityState state;

    public final Logger logger;

    public ViewabilityFetcher() {
        state = new ViewabilityState();
        logger = new Logger(new LogSink());
        logger.setTag("ViewabilityFetcher");
    }

    @Override
    public void onConfigReady() {
        final ViewabilityState state = this.state;
        // A missing option gives version 0, and a missing stored version reads as -1. So with
        // nothing stored, -1 < 0 still schedules a fetch, and a stored 2 against a configured 3
        // fetches too.
        state.javascriptVersion = state.configuration.settings.getInt(Configuration.ConfigOption.VIEWABLE_JS_VERSION.key, 0);

        // Fetch when the stored script is outdated or its settings name is missing.
        if (state.settings.getInt("viewableJSVersionStored", -1) < state.javascriptVersion
                || StringUtils.isNullOrEmpty(state.settings.getString("viewableJSSettingsNameAmazonAdSDK", null))) {
            // The fetch runs on a background thread and gets this same state object, not a copy,
            // so the settings, executor and version it reads are the ones checked here.
            state.executor.execute(new ViewabilityJavascriptFetchTask(state), ExecutionMode.SCHEDULE,
                    ThreadTarget.BACKGROUND_THREAD);
        }
    }

    @Override
    public void onConfigFailed() {
        logger.info("Configuration fetching failed so Viewability Javascript fetch will not proceed.");
    }
}
