package ads.internal;

/**
 * Hears about ad loads, apart from the app's ad listener.
 */
public interface LoadListener {
}
