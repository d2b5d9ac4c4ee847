/*
 * Fills a SharedPreferencesCache from the stored preferences file once, then releases waiters and
 * runs the work queued meanwhile. Keys already in cachedValues are kept, so values set before
 * loading finished take precedence over stored ones.
 */
package ads.internal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class CacheLoadTask implements Runnable {
    public final SharedPreferencesCache cache;
    public final Context context;

    public CacheLoadTask(final SharedPreferencesCache cache, final Context context) {
        this.cache = cache;
        this.context = context;
    }

    @Override
    public void run() {
        // When the cache is already loaded, reading is skipped but the latch is still counted down
        // and the queue is still drained.
        if (!cache.isLoaded()) {
            final SharedPreferences sharedPreferences = context.getSharedPreferences("AmazonMobileAds", Context.MODE_PRIVATE);
            for (Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
                final String key = entry.getKey();
                if (key != null && !cache.cachedValues.containsKey(key)) {
                    final Object value = entry.getValue();
                    // Null values are skipped with a warning, since a CachedValue needs the
                    // value's class.
                    if (value != null) {
                        cache.cachedValues.put(key, cache.new CachedValue(value.getClass(), value));
                    } else {
                        cache.logger.warn("Could not cache null value for SharedPreferences setting: %s", key);
                    }
                }
            }
            cache.sharedPreferences = sharedPreferences;
            cache.onSharedPreferencesLoaded(sharedPreferences);
        }
        // Counting down before draining lets threads blocked on loadLatch continue while queued
        // tasks run.
        cache.loadLatch.countDown();
        // Run the tasks that were queued while the preferences were loading.
        while (true) {
            // The loop ends as soon as poll returns null; each task taken is run as a
            // PendingPreferenceTask.
            final SharedPreferencesCache.PendingTask pendingTask = cache.pendingTasks.poll();
            if (pendingTask == null) {
                return;
            }
            ((PendingPreferenceTask) pendingTask).execute();
        }
    }
}
