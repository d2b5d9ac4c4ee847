package ads.internal;

/**
 * The listener settings an ad was made with.
 */
public class ListenerConfig {
}
