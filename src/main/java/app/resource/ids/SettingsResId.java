package app.resource.ids;

/**
 * Holds the single settings resource ID, assigned in a static initializer.
 */
public final class SettingsResId {
    public static final int settings;

    static {
        settings = 2131951617;
    }
}
