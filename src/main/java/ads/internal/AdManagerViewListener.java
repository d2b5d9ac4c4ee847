package ads.internal;

import android.view.View;

/**
 * Set on a container placed into an outside parent: when it leaves the window, the controller
 * no longer counts it as attached.
 */
public class AdManagerViewListener implements View.OnAttachStateChangeListener {
    public final AdManager controller;

    public AdManagerViewListener(final AdManager controller) {
        this.controller = controller;
    }

    @Override
    public void onViewAttachedToWindow(final View v) {
        // Attaching is reported by whoever places the container.
    }

    @Override
    public void onViewDetachedFromWindow(final View v) {
        controller.setContainerAttached(false);
    }
}
