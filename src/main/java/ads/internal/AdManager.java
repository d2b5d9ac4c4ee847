package ads.internal;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The controller of one ad: its container and web view, its size and state.
 */
public class AdManager {
    public final Context context;

    /**
     * The activity showing the ad, or null; then no root view can be found.
     */
    public final Context activityContext;

    /**
     * The requested ad size in px, used while the ad view has no size yet.
     */
    public final int width;
    public final int height;

    public final DisplayMetricsHelper displayMetrics = new DisplayMetricsHelper();
    public final Logger logger = new LoggerFactory().createLogger("AdManager");

    /**
     * Written from the main thread, read by the event task in the background.
     */
    public final List<SdkEventListener> sdkEventListeners = new CopyOnWriteArrayList<>();

    public final LifecycleHandler lifecycleHandler;
    public final ViewUtils viewUtils = new ViewUtils();
    public final AdContainer adContainer;

    /**
     * The parent the container had before it was first moved into another one.
     */
    public ViewGroup originalParent;
    public boolean expandedInContainer;

    /**
     * The container while it is placed in an outside parent, else null.
     */
    public FrameLayout adFrame;

    public AdManager(final Context context, final Activity activity, final int width, final int height) {
        this.context = context;
        this.activityContext = activity;
        this.width = width;
        this.height = height;
        adContainer = new AdContainer(activity == null ? context : activity, activity);
        lifecycleHandler = new LifecycleHandler(adContainer.adView);
    }

    public AdContainer getAdContainer() {
        return adContainer;
    }

    /**
     * Replacing drops the history first, so Back does not return to the page it replaces.
     */
    public void loadUrl(final String url, final boolean replacing) {
        if (replacing) {
            adContainer.adView.clearHistory();
        }
        adContainer.adView.loadUrl(url);
    }

    public boolean isAdLoaded() {
        return adContainer.adLayout.active;
    }

    public boolean isExpanded() {
        return adContainer.adLayout.expanded;
    }

    /**
     * Ready to be shown: loaded and not already expanded.
     */
    public boolean isReady() {
        return isAdLoaded() && !isExpanded();
    }

    public boolean isAdVisible() {
        return adContainer.isShown();
    }

    /**
     * The screen's size in dp, the most an ad may take.
     */
    public AdSize2 getMaxSize() {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new AdSize2(displayMetrics.pxToDp(metrics.widthPixels), displayMetrics.pxToDp(metrics.heightPixels));
    }

    public View findRootView() {
        if (activityContext instanceof Activity) {
            return ((Activity) activityContext).findViewById(android.R.id.content);
        }
        return null;
    }

    public void setContainerAttached(final boolean attached) {
        adFrame = attached ? adContainer : null;
    }

    /**
     * Pauses and resumes the ad's web view with its activity.
     */
    public static class LifecycleHandler {
        public final WebView webView;

        public LifecycleHandler(final WebView webView) {
            this.webView = webView;
        }

        public void pause() {
            webView.onPause();
        }

        public void resume() {
            webView.onResume();
        }
    }

    public static class ViewUtils {
        public void addOnGlobalLayoutListener(final ViewTreeObserver observer,
                                              final ViewTreeObserver.OnGlobalLayoutListener listener) {
            observer.addOnGlobalLayoutListener(listener);
        }
    }
}
