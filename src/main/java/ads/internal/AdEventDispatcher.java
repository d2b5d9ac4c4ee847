package ads.internal;

import ads.internal.ThreadUtils.ExecutionMode;
import ads.internal.ThreadUtils.TaskExecutor;
import ads.internal.ThreadUtils.ThreadTarget;

/**
 * AdEventDispatcher dispatches the events via the listeners and ensures that
 * all the calls are made on the main thread.
 */
public class AdEventDispatcher {

    /**
     * Every notify method dispatches to this listener; it is fixed at construction and cannot be
     * swapped.
     */
    public final AdListener listener;

    public final TaskExecutor executor;

    public final Logger logger;

    public LoadListener loadListener;

    public ResizeListener resizeListener;

    /**
     * Constructs a new AdEventDispatcher which schedules every event on the main
     * application thread using the default executor.
     *
     * @param listener              The listener that each event will be dispatched to in turn.
     * @param loggerFactory         Utility to get a logger instance.
     */
    public AdEventDispatcher(final AdListener listener, final LoggerFactory loggerFactory) {
        this.listener = listener;
        // Always the shared default executor; callers cannot inject their own.
        this.executor = ThreadUtils.defaultExecutor;
        logger = loggerFactory.createLogger("AdEventDispatcher");
    }

    /**
     * Notifies the listener that the ad failed to load.
     *
     * @param ad    The ad that failed to load
     * @param error The error that caused the failure
     */
    public void notifyAdFailedToLoad(final Ad ad, final AdError error) {
        // The ad and error are captured here, so the listener sees them even though the call is
        // deferred.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(ad, error);
            }
        };

        // Hands off to the main thread, so callers may notify from any thread.
        executor.execute(runnable, ExecutionMode.SCHEDULE, ThreadTarget.MAIN_THREAD);
    }

    /**
     * Notifies the listener that the ad loaded successfully.
     *
     * @param ad        The ad
     * @param response  The response from the ad request
     */
    public void notifyAdLoaded(final Ad ad, final AdResponse response) {
        // The ad and response are captured here and delivered later.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded(ad, response);
            }
        };

        // Scheduled on the main thread because listener code typically touches views.
        executor.execute(runnable, ExecutionMode.SCHEDULE, ThreadTarget.MAIN_THREAD);
    }

    /**
     * Notifies the listener that the ad has expanded.
     *
     * @param ad  The ad that expanded.
     */
    public void notifyAdExpanded(final Ad ad) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                listener.onAdExpanded(ad);
            }
        };

        executor.execute(runnable, ExecutionMode.SCHEDULE, ThreadTarget.MAIN_THREAD);
    }

    /**
     * Notifies the listener that the ad has collapsed.
     *
     * @param ad  The ad that collapsed.
     */
    public void notifyAdCollapsed(final Ad ad) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                listener.onAdCollapsed(ad);
            }
        };

        executor.execute(runnable, ExecutionMode.SCHEDULE, ThreadTarget.MAIN_THREAD);
    }
}
