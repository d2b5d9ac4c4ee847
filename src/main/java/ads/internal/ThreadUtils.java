package ads.internal;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's tasks on the main thread or on background threads.
 */
public final class ThreadUtils {

    public static final TaskExecutor defaultExecutor = new TaskExecutor(Executors.newCachedThreadPool());

    private ThreadUtils() {
    }

    /**
     * Runs the task off the main thread, at once when the caller is already off it.
     */
    public static void execute(final Runnable task) {
        defaultExecutor.execute(task, ExecutionMode.RUN_ASAP, ThreadTarget.BACKGROUND_THREAD);
    }

    public static boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * RUN_ASAP runs the task in the calling thread when that already is the target thread;
     * SCHEDULE always queues it.
     */
    public enum ExecutionMode {
        RUN_ASAP, SCHEDULE
    }

    public enum ThreadTarget {
        MAIN_THREAD, BACKGROUND_THREAD
    }

    public static class TaskExecutor {
        public final Executor background;

        public TaskExecutor(final Executor background) {
            this.background = background;
        }

        public void execute(final Runnable task, final ExecutionMode mode, final ThreadTarget target) {
            final boolean onMain = isOnMainThread();
            if (mode == ExecutionMode.RUN_ASAP && onMain == (target == ThreadTarget.MAIN_THREAD)) {
                task.run();
            } else if (target == ThreadTarget.MAIN_THREAD) {
                new Handler(Looper.getMainLooper()).post(task);
            } else {
                background.execute(task);
            }
        }
    }
}
