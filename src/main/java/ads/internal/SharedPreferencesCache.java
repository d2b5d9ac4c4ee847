package ads.internal;

import android.content.SharedPreferences;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;

/**
 * The SDK's settings, read once from its preferences file (CacheLoadTask) and then served from
 * memory. Reads wait for that load; writes go to memory at once and to the file once it is open.
 */
public class SharedPreferencesCache {
    public static final SharedPreferencesCache INSTANCE = new SharedPreferencesCache();

    public final Logger logger = new LoggerFactory().createLogger("SharedPreferencesCache");
    public final Map<String, CachedValue> cachedValues = new ConcurrentHashMap<>();
    public final CountDownLatch loadLatch = new CountDownLatch(1);

    /**
     * File writes made before the file was open.
     */
    public final Queue<PendingTask> pendingTasks = new ConcurrentLinkedQueue<>();

    public volatile SharedPreferences sharedPreferences;

    public boolean isLoaded() {
        return sharedPreferences != null;
    }

    public void onSharedPreferencesLoaded(final SharedPreferences preferences) {
        logger.debug("Settings loaded, %d values cached.", cachedValues.size());
    }

    public int getInt(final String key, final int defaultValue) {
        final Object value = get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public String getString(final String key, final String defaultValue) {
        final Object value = get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public void putInt(final String key, final int value) {
        put(key, value);
    }

    public void putString(final String key, final String value) {
        put(key, value);
    }

    private Object get(final String key) {
        try {
            loadLatch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        final CachedValue cached = cachedValues.get(key);
        return cached == null ? null : cached.value;
    }

    private void put(final String key, final Object value) {
        cachedValues.put(key, new CachedValue(value.getClass(), value));
        final PendingPreferenceTask task = new PendingPreferenceTask(this, key, value);
        if (isLoaded()) {
            task.execute();
        } else {
            pendingTasks.add(task);
            // A load that finished meanwhile may have drained the queue before this task was in it.
            if (isLoaded() && pendingTasks.remove(task)) {
                task.execute();
            }
        }
    }

    public class CachedValue {
        public final Class<?> type;
        public final Object value;

        public CachedValue(final Class<?> type, final Object value) {
            this.type = type;
            this.value = value;
        }
    }

    /**
     * Work left for when the preferences file is open.
     */
    public interface PendingTask {
    }
}
