package ads.internal;

/**
 * A width and height in dp.
 */
public class AdSize2 {
    public final int width;
    public final int height;

    public AdSize2(final int width, final int height) {
        this.width = width;
        this.height = height;
    }
}
