/*
 * Runs one queued or immediate settings write for SharedPreferencesCache, which only executes it
 * once the preferences file is open.
 */
package ads.internal;

import android.content.SharedPreferences;

/**
 * Writes one setting to the preferences file.
 */
public class PendingPreferenceTask implements SharedPreferencesCache.PendingTask {
    public final SharedPreferencesCache cache;
    public final String key;
    public final Object value;

    public PendingPreferenceTask(final SharedPreferencesCache cache, final String key, final Object value) {
        this.cache = cache;
        this.key = key;
        this.value = value;
    }

    /**
     * Needs cache.sharedPreferences to be set; put in SharedPreferencesCache checks isLoaded
     * before calling this.
     */
    public void execute() {
        final SharedPreferences.Editor editor = cache.sharedPreferences.edit();
        // An Integer goes through putInt; any other value is written with putString.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, (String) value);
        }
        // apply updates the in-memory preferences at once and writes the file in the background.
        editor.apply();
    }
}
