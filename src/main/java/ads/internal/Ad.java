package ads.internal;

/**
 * An ad as the listeners see it.
 */
public interface Ad {
}
