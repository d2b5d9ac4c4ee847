/*
 * Robolectric tests at xhdpi, so one dp is two px, for an ad view delegate that forwards calls to
 * an AdManager built on a live activity. The delegate passes loads, pause and resume to the
 * manager's container web view, runs ad updates on the main thread, and hands events to listeners
 * on another thread. Layout checks place FrameLayout slots in the activity's content view and idle
 * the main looper so posted work and layout run before anything is read. Moving the ad between
 * containers, the close, reload and clear controls, and a layout listener are all checked against
 * the manager's own fields.
 */
package ads.internal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class AdViewTest {
    /**
     * setup() creates, starts and resumes the activity, so its content view exists for slot() to
     * add to.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The 100 and 60 passed here come back as the 50 by 30 dp ad size in the position test, since
     * scale 2 halves them.
     */
    private final AdManager controller = new AdManager(activity.getApplicationContext(), activity, 100, 60);
    private final AdViewDelegate delegate = new AdViewDelegate(controller);

    /**
     * Adds a FrameLayout to the content view at the given px margins and size, then returns it so
     * a test can host the ad in it.
     */
    private FrameLayout slot(int left, int top, int width, int height) {
        final FrameLayout slot = new FrameLayout(activity);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(slot, params);
        return slot;
    }

    /**
     * MATCH_PARENT both ways, so the ad fills whatever slot it is added to.
     */
    private static ViewGroup.LayoutParams fill() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Test
    public void loadsShowsAndFiresThroughTheDelegate() throws Exception {
        // The shadow records the URLs loaded, history clears, pause and resume calls, and reloads
        // for the later assertions.
        final ShadowWebView web = shadowOf(controller.getAdContainer().adView);
        delegate.loadUrl("https://ad.test/a");
        assertEquals("https://ad.test/a", web.getLastLoadedUrl());
        delegate.loadUrlReplacing("https://ad.test/b");
        assertTrue(web.wasClearHistoryCalled());

        // From a background thread the update waits for the main thread.
        final Thread loader = new Thread(delegate::loadAd);
        loader.start();
        loader.join();
        // The loader thread has ended but the ad is still not loaded, because the update waits on
        // the main looper.
        assertFalse(delegate.isAdLoaded());
        // Idling runs the posted update; after that the delegate reports ready.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(delegate.isReady());

        // Once expanded, the delegate no longer reports ready, as the next two lines check.
        delegate.setExpanded(true);
        assertTrue(delegate.isExpanded());
        assertFalse(delegate.isReady());

        delegate.onPause();
        delegate.onResume();
        assertTrue(web.wasOnPauseCalled() && web.wasOnResumeCalled());

        // The latch waits up to 5 s because the event arrives on another thread; the final "false"
        // in the expected text confirms it was not the main thread.
        final CountDownLatch fired = new CountDownLatch(1);
        final AtomicReference<String> seen = new AtomicReference<>();
        delegate.addSdkEventListener((event, manager) -> {
            seen.set(event.getType() + " " + (manager == controller) + " " + ThreadUtils.isOnMainThread());
            fired.countDown();
        });
        delegate.fireAdEvent(new AdEvent("CLOSED"));
        assertTrue(fired.await(5, TimeUnit.SECONDS));
        assertEquals("CLOSED true false", seen.get());
    }

    @Test
    public void positionAndMaxExpandableSizeAreInDpFromTheViews() {
        // Slot at 40, 60 px and 200 by 100 px; idling lets layout give the views their positions.
        delegate.addToContainer(slot(40, 60, 200, 100), fill(), false);
        shadowOf(Looper.getMainLooper()).idle();

        final AdPosition position = delegate.getAdPosition();
        // xhdpi; the host's web view has no size, so the requested one stands in
        assertEquals(50, position.size.width);
        assertEquals(30, position.size.height);
        // The 40 px and 60 px margins halve to 20 and 30 dp at scale 2.
        assertEquals(20, position.x);
        assertEquals(30, position.y);

        final AdSize2 max = delegate.getMaxExpandableSize();
        final ViewGroup root = activity.findViewById(android.R.id.content);
        assertEquals(320, max.width);
        // The root view's px height is halved to dp at scale 2 for the expected height.
        assertEquals(root.getHeight() / 2, max.height);
    }

    @Test
    public void positionAndMaxExpandableSizeAreNullWithoutRootView() {
        // A null activity leaves no root view, so both position and maximum size come back null
        // instead of throwing.
        final AdManager detached = new AdManager(RuntimeEnvironment.getApplication(), null, 100, 60);
        final AdViewDelegate noActivity = new AdViewDelegate(detached);
        assertNull(noActivity.getAdPosition());
        assertNull(noActivity.getMaxExpandableSize());
    }

    @Test
    public void addToContainerMovesTheAdAndKeepsTheFirstParent() {
        final AtomicInteger layouts = new AtomicInteger();
        final ViewTreeObserver.OnGlobalLayoutListener counter = layouts::incrementAndGet;
        // Registered before any ad frame exists, so this first registration does not reach a frame
        // that later dispatches count on.
        delegate.addLayoutListener(counter);

        final FrameLayout first = slot(0, 0, 200, 100);
        // The ad starts in first, and originalParent must still point at first after two later
        // moves.
        first.addView(controller.getAdContainer());
        final FrameLayout second = slot(0, 0, 200, 100);
        final FrameLayout third = slot(0, 0, 200, 100);

        // A move with false leaves the container listener null; the move with true sets
        // expandedInContainer.
        delegate.addToContainer(second, fill(), false);
        assertNull(controller.getAdContainer().listener);
        delegate.addToContainer(third, fill(), true);

        assertSame(third, controller.getAdContainer().getParent());
        // Both earlier parents end up empty, so each move takes the container out of its old
        // parent before adding it to the new one.
        assertEquals(0, first.getChildCount());
        assertEquals(0, second.getChildCount());
        assertSame(first, controller.originalParent);
        assertTrue(controller.expandedInContainer);

        // The layout listener counts only once there is an ad frame.
        controller.adFrame.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(0, layouts.get());
        // Registering again once the frame exists puts the counter on the frame's observer, so one
        // dispatch gives one count.
        delegate.addLayoutListener(counter);
        controller.adFrame.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(1, layouts.get());

        // Leaving the window while expanded in a container drops the frame.
        third.removeView(controller.getAdContainer());
        assertNull(controller.adFrame);
    }

    @Test
    public void controlsCloseReloadAndClear() {
        final AdContainer container = controller.getAdContainer();
        // onClick(null) works because these listeners act on the container they were given, not on
        // the clicked view.
        new ReloadClickListener(container).onClick(null);
        assertEquals(1, shadowOf(container.adView).getReloadInvocations());

        // Run on the container's adLayout, the task leaves the container itself with no children.
        new ClearViewsTask(container.adLayout).run();
        assertEquals(0, container.getChildCount());

        // Close finishes the hosting activity.
        new CloseClickListener(container).onClick(null);
        assertTrue(activity.isFinishing());
    }
}
