package ads.internal;

import android.util.Log;

/**
 * Where the SDK's log lines end up: the platform log.
 */
public class LogSink {
    public void write(final int priority, final String tag, final String message) {
        Log.println(priority, tag, message);
    }
}
