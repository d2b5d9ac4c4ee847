/*
 * Callback taking the ad and its new position rectangle after a resize.
 */
package ads.internal;

import android.graphics.Rect;

public interface ResizeListener {
    void onAdResized(Ad ad, Rect position);
}
