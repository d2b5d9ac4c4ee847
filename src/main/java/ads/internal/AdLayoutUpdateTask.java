package ads.internal;

/**
 * Lays the ad's container out again and marks the layout current. Runs on the main thread, as
 * it touches views.
 */
public class AdLayoutUpdateTask implements Runnable {
    public final AdLayout layout;

    public AdLayoutUpdateTask(final AdLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.container.requestLayout();
        layout.active = true;
    }
}
