/*
 * Robolectric tests for ad event delivery. AdEventDispatcher must defer listener callbacks to the
 * main looper whatever thread calls it, keep their order, and pass the ad and its detail along.
 * The first test records each callback as a string of the event, the ad, the detail and whether it
 * ran on the main thread. The second checks that a resize reported through AdResizeListener
 * reaches DefaultAdListener's log only once the main looper runs.
 */
package ads.internal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdEventsTest {
    private final List<String> heard = new ArrayList<>();

    private final AdListener listener = new AdListener() {
        @Override
        public void onAdLoaded(Ad ad, AdResponse response) {
            record("loaded", ad, response);
        }

        @Override
        public void onAdFailedToLoad(Ad ad, AdError error) {
            record("failed", ad, error);
        }

        @Override
        public void onAdExpanded(Ad ad) {
            record("expanded", ad, null);
        }

        @Override
        public void onAdCollapsed(Ad ad) {
            record("collapsed", ad, null);
        }
    };

    /**
     * Entries compare by toString, so the same ad, error and response objects have to come
     * through; a trailing "true" means the callback ran on the main thread.
     */
    private void record(String event, Ad ad, Object detail) {
        heard.add(event + " " + ad + " " + detail + " " + ThreadUtils.isOnMainThread());
    }

    @Test
    public void eachEventReachesTheListenerOnTheMainThreadWithItsAdAndDetail() throws Exception {
        final AdEventDispatcher dispatcher = new AdEventDispatcher(listener, new LoggerFactory());
        final Ad ad = new Ad() {
        };
        final AdError error = new AdError();
        final AdResponse response = new AdResponse();
        // Notified from a background thread, as the loader does.
        final Thread loader = new Thread(() -> {
            dispatcher.notifyAdFailedToLoad(ad, error);
            dispatcher.notifyAdLoaded(ad, response);
            dispatcher.notifyAdExpanded(ad);
            dispatcher.notifyAdCollapsed(ad);
        });
        loader.start();
        // join lets every notify call finish before the check, so an empty list shows the
        // callbacks were queued rather than run.
        loader.join();
        assertTrue("nothing runs before the main thread does", heard.isEmpty());

        // Robolectric holds the main looper paused; idle runs the queued callbacks on the test
        // thread, which Robolectric treats as the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        // The expected order is the order of the notify calls; expanded and collapsed have no
        // detail, hence "null".
        assertEquals(List.of("failed " + ad + " " + error + " true", "loaded " + ad + " " + response + " true",
                "expanded " + ad + " null true", "collapsed " + ad + " null true"), heard);
    }

    @Test
    public void resizeIsLoggedByTheDefaultListenerOnTheMainThread() {
        final AdEventDispatcher dispatcher = new AdEventDispatcher(new DefaultAdListener(new LoggerFactory()),
                new LoggerFactory());
        // A null ad is passed; only the log message is checked.
        new AdResizeListener(new ListenerConfig(), dispatcher).onAdResized(null, new Rect(0, 0, 10, 10));
        // Nothing is logged before the looper runs, so the resize was queued too.
        assertTrue(ShadowLog.getLogsForTag("DefaultAdListener").isEmpty());

        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Default ad listener called - Ad Resized.",
                ShadowLog.getLogsForTag("DefaultAdListener").get(0).msg);
    }
}
