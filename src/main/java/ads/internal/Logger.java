package ads.internal;

import android.util.Log;

/**
 * Formats messages with their arguments and hands them to its sink under its tag.
 */
public class Logger {
    public final LogSink sink;

    public String tag;

    public Logger(final LogSink sink) {
        this.sink = sink;
    }

    public void setTag(final String tag) {
        this.tag = tag;
    }

    public void debug(final String format, final Object... args) {
        log(Log.DEBUG, format, args);
    }

    public void info(final String format, final Object... args) {
        log(Log.INFO, format, args);
    }

    public void warn(final String format, final Object... args) {
        log(Log.WARN, format, args);
    }

    public void error(final String format, final Object... args) {
        log(Log.ERROR, format, args);
    }

    private void log(final int priority, final String format, final Object[] args) {
        // Without arguments the message is taken as it is, so a stray '%' cannot break it.
        sink.write(priority, tag, args.length == 0 ? format : String.format(format, args));
    }
}
