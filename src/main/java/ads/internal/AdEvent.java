package ads.internal;

/**
 * An event of the ad, passed to the SDK event listeners.
 */
public class AdEvent {
    public final String type;

    public AdEvent(final String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
