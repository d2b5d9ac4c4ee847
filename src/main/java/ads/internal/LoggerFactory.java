/*
 * Builds a new Logger with its own LogSink per call and tags it.
 */
package ads.internal;

public class LoggerFactory {
    public Logger createLogger(final String tag) {
        final Logger logger = new Logger(new LogSink());
        logger.setTag(tag);
        return logger;
    }
}
