package ads.internal;

import android.graphics.Rect;

import ads.internal.ThreadUtils.ExecutionMode;
import ads.internal.ThreadUtils.ThreadTarget;

/**
 * The internal implementation of ad resize listener that logs resize events
 * through the default ad listener on the main thread.
 */
public class AdResizeListener implements ResizeListener {

    public final AdEventDispatcher dispatcher;

    public AdResizeListener(final ListenerConfig config, final AdEventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * Only logs the resize; the ad and the new position are not passed on.
     */
    @Override
    public void onAdResized(final Ad ad, final Rect position) {
        final Runnable runOnCallbackExecutor = new Runnable() {
            @Override
            public void run() {
                // call the listener
                final DefaultAdListener listener = (DefaultAdListener) dispatcher.listener;
                listener.logger.debug("Default ad listener called - Ad Resized.");
            }
        };

        // Runs on the main thread, the same thread as the other ad events.
        dispatcher.executor.execute(runOnCallbackExecutor, ExecutionMode.SCHEDULE,
                ThreadTarget.MAIN_THREAD);
    }
}
