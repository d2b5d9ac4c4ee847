package ads.internal;

/**
 * The device facts sent with an ad request.
 */
public class ConfigSnapshot {
    public String networkType;
}
