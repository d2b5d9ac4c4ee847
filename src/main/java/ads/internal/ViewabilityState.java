package ads.internal;

/**
 * What the viewability fetch works with: the configuration, the settings it stores the script in,
 * and the version the configuration asks for.
 */
public class ViewabilityState {
    public final Configuration configuration;
    public final SharedPreferencesCache settings;
    public final ThreadUtils.TaskExecutor executor;
    public int javascriptVersion;

    public ViewabilityState() {
        this(Configuration.INSTANCE, SharedPreferencesCache.INSTANCE, ThreadUtils.defaultExecutor);
    }

    public ViewabilityState(final Configuration configuration, final SharedPreferencesCache settings,
                            final ThreadUtils.TaskExecutor executor) {
        this.configuration = configuration;
        this.settings = settings;
        this.executor = executor;
    }
}
