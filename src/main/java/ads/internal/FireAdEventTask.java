package ads.internal;

/**
 * Passes one ad event to each SDK event listener of the controller.
 */
public class FireAdEventTask implements Runnable {
    public final AdManager controller;
    public final AdEvent event;

    public FireAdEventTask(final AdManager controller, final AdEvent event) {
        this.controller = controller;
        this.event = event;
    }

    @Override
    public void run() {
        for (final SdkEventListener listener : controller.sdkEventListeners) {
            listener.onSdkEvent(event, controller);
        }
    }
}
