/*
 * Robolectric tests for a SharedPreferences-backed cache filled by CacheLoadTask, and for a
 * viewability fetcher that reads a script address and version from that cache. Reads on the cache
 * block until a load has run. Values written before the load win over stored ones and are written
 * through to the file. The fetcher downloads from a local stub server through a counting executor,
 * so each test sees how many fetch tasks were dispatched and what ended up stored. A server
 * started by a test is stopped after it.
 */
package ads.internal;

import static org.junit.Assert.*;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import sdkserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;

    @After
    public void stopServer() {
        // Only the viewability tests start a server, so the field may still be null here.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Runs the load on the calling thread, so the returned cache is already readable.
     */
    private SharedPreferencesCache loadedCache() {
        final SharedPreferencesCache cache = new SharedPreferencesCache();
        new CacheLoadTask(cache, context).run();
        return cache;
    }

    @Test
    public void loadKeepsEarlierWritesReleasesWaitersAndRunsQueuedWrites() throws Exception {
        final SharedPreferencesCache first = loadedCache();
        first.putString("name", "stored");
        first.putInt("count", 1);

        // A new cache that has not been loaded yet; count is written before any load runs.
        final SharedPreferencesCache cache = new SharedPreferencesCache();
        cache.putInt("count", 2);
        final AtomicReference<String> waited = new AtomicReference<>();
        final Thread reader = new Thread(() -> waited.set(cache.getString("name", null)));
        reader.start();
        // The 200 ms timed join leaves the reader alive, which shows that getString blocks while
        // the cache is unloaded.
        reader.join(200);
        assertTrue("a read waits for the load", reader.isAlive());

        // Loading on this thread releases the blocked reader, which then sees the stored name.
        new CacheLoadTask(cache, context).run();
        reader.join(5000);

        assertEquals("stored", waited.get());
        // The 2 written before the load wins over the stored 1.
        assertEquals(2, cache.getInt("count", 0));
        // The write queued before the load reached the file.
        assertEquals(2, loadedCache().getInt("count", 0));
        // A value of another type gives the default.
        assertEquals(7, cache.getInt("name", 7));
    }

    /**
     * Counts each task it is given and runs it inline, so onConfigReady has finished any download
     * before it returns.
     */
    private ViewabilityFetcher fetcher(SharedPreferencesCache cache, AtomicInteger fetches) {
        final Executor counting = task -> {
            fetches.incrementAndGet();
            task.run();
        };
        final ViewabilityFetcher fetcher = new ViewabilityFetcher();
        // The state is set on the field directly, wiring the configuration and the fetcher to the
        // same cache and to the counting executor.
        fetcher.state = new ViewabilityState(new Configuration(cache), cache, new ThreadUtils.TaskExecutor(counting));
        return fetcher;
    }

    @Test
    public void viewabilityScriptIsFetchedOnlyWhenTheStoredOneIsOlder() throws Exception {
        server = new StubServer(0).start();
        final SharedPreferencesCache cache = loadedCache();
        cache.putString(Configuration.ConfigOption.VIEWABLE_JS_URL.key, server.url() + "/ads/viewability");
        cache.putInt(Configuration.ConfigOption.VIEWABLE_JS_VERSION.key, 3);
        final AtomicInteger fetches = new AtomicInteger();
        final ViewabilityFetcher fetcher = fetcher(cache, fetches);

        // Nothing is stored yet, so the first call fetches and saves version 3 and the script
        // under a key ending in that version.
        fetcher.onConfigReady();
        assertEquals(1, fetches.get());
        assertEquals(3, cache.getInt("viewableJSVersionStored", -1));
        assertEquals("window.viewabilityScriptVersion=3;", cache.getString("viewabilityScript3", null));

        // The stored version equals the configured one, so no task is dispatched and the count
        // stays at 1.
        fetcher.onConfigReady();
        assertEquals(1, fetches.get());

        // Raising the configured version to 4 makes the stored 3 older, so a second fetch runs and
        // stores under the key for 4.
        cache.putInt(Configuration.ConfigOption.VIEWABLE_JS_VERSION.key, 4);
        fetcher.onConfigReady();
        assertEquals(2, fetches.get());
        assertEquals(4, cache.getInt("viewableJSVersionStored", -1));
        assertEquals("window.viewabilityScriptVersion=4;", cache.getString("viewabilityScript4", null));
    }

    @Test
    public void failedFetchStoresNothingAndFailedConfigOnlyLogs() throws Exception {
        server = new StubServer(0).start();
        final SharedPreferencesCache cache = loadedCache();
        final AtomicInteger fetches = new AtomicInteger();
        final ViewabilityFetcher fetcher = fetcher(cache, fetches);

        // no address: no call
        fetcher.onConfigReady();
        // A task is still dispatched without an address; only the stored version stays at its
        // default.
        assertEquals(1, fetches.get());
        assertEquals(-1, cache.getInt("viewableJSVersionStored", -1));

        // The server does not serve this path, so the fetch runs but stores neither a version nor
        // a script.
        cache.putString(Configuration.ConfigOption.VIEWABLE_JS_URL.key, server.url() + "/missing");
        fetcher.onConfigReady();
        assertEquals(2, fetches.get());
        assertEquals(-1, cache.getInt("viewableJSVersionStored", -1));
        assertNull(cache.getString("viewabilityScript0", null));

        // A failed configuration dispatches no task and only writes the log line checked below.
        fetcher.onConfigFailed();
        assertEquals(2, fetches.get());
        assertEquals("Configuration fetching failed so Viewability Javascript fetch will not proceed.",
                ShadowLog.getLogsForTag("ViewabilityFetcher").get(0).msg);
    }
}
