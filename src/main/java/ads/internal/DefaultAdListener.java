/*
 * Every callback passes a fixed message to the logger tagged "DefaultAdListener", with no format
 * arguments.
 */
package ads.internal;

/**
 * The listener used when the app sets none: it only logs each event.
 */
public class DefaultAdListener implements AdListener {
    public final Logger logger;

    public DefaultAdListener(final LoggerFactory loggerFactory) {
        logger = loggerFactory.createLogger("DefaultAdListener");
    }

    @Override
    public void onAdLoaded(final Ad ad, final AdResponse response) {
        logger.debug("Default ad listener called - AdLoaded.");
    }

    @Override
    public void onAdFailedToLoad(final Ad ad, final AdError error) {
        logger.debug("Default ad listener called - Ad Failed to Load.");
    }

    @Override
    public void onAdExpanded(final Ad ad) {
        logger.debug("Default ad listener called - Ad Will Expand.");
    }

    @Override
    public void onAdCollapsed(final Ad ad) {
        logger.debug("Default ad listener called - Ad Collapsed.");
    }
}
