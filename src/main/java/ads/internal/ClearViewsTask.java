/*
 * A Runnable that removes every child view from the layout's container when run.
 */
package ads.internal;

public class ClearViewsTask implements Runnable {
    public final AdLayout layout;

    public ClearViewsTask(final AdLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.container.removeAllViews();
    }
}
