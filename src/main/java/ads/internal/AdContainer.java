package ads.internal;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * The frame that holds the ad's web view; it is what moves between parents.
 */
public class AdContainer extends FrameLayout {
    /**
     * The activity showing the ad, or null when the ad lives outside one.
     */
    public final Activity activity;
    public final WebView adView;
    public final ViewReference viewReference;
    public final AdLayout adLayout;
    public AdManagerViewListener listener;

    public AdContainer(final Context context, final Activity activity) {
        super(context);
        this.activity = activity;
        adView = new WebView(context);
        addView(adView);
        viewReference = new ViewReference(adView);
        adLayout = new AdLayout(this, ThreadUtils.defaultExecutor);
    }

    /**
     * Sizes the ad view inside the frame (sizes may be MATCH_PARENT or WRAP_CONTENT).
     */
    public void setDimensions(final int width, final int height, final int gravity) {
        adView.setLayoutParams(new LayoutParams(width, height, gravity));
    }

    /**
     * Only one listener is kept: a new one replaces the old.
     */
    public void setListener(final AdManagerViewListener listener) {
        if (this.listener != null) {
            removeOnAttachStateChangeListener(this.listener);
        }
        this.listener = listener;
        addOnAttachStateChangeListener(listener);
    }
}
