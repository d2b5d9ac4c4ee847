package ads.internal;

import android.view.ViewGroup;

/**
 * The layout state of an ad: whether it is expanded, and whether its layout is current.
 */
public class AdLayout {
    public final ViewGroup container;
    public final ThreadUtils.TaskExecutor threadRunner;

    /**
     * False from a load until the update task has laid the ad out again.
     */
    public volatile boolean active;

    public volatile boolean expanded;

    public AdLayout(final ViewGroup container, final ThreadUtils.TaskExecutor threadRunner) {
        this.container = container;
        this.threadRunner = threadRunner;
    }

    /**
     * Lays the ad out for the new state on the main thread, then runs {@code whenDone} (if any)
     * there.
     */
    public void setExpanded(final boolean expanded, final Runnable whenDone) {
        this.expanded = expanded;
        threadRunner.execute(new Runnable() {
            @Override
            public void run() {
                new AdLayoutUpdateTask(AdLayout.this).run();
                if (whenDone != null) {
                    whenDone.run();
                }
            }
        }, ThreadUtils.ExecutionMode.RUN_ASAP, ThreadUtils.ThreadTarget.MAIN_THREAD);
    }
}
