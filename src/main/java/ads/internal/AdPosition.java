package ads.internal;

/**
 * The ad's size and its place in dp, y counted from the top of the activity's root view.
 */
public class AdPosition {
    public final AdSize2 size;
    public final int x;
    public final int y;

    public AdPosition(final AdSize2 size, final int x, final int y) {
        this.size = size;
        this.x = x;
        this.y = y;
    }
}
