/*
 * Receives each ad event FireAdEventTask hands on, with its controller.
 */
package ads.internal;

public interface SdkEventListener {
    void onSdkEvent(AdEvent event, AdManager controller);
}
