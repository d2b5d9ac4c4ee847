package ads.internal;

/**
 * Why an ad failed to load.
 */
public class AdError {
}
