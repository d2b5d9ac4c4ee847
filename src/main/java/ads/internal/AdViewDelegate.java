/*
 * Gives callers one façade over an AdManager: most methods forward to the controller or its ad
 * container, so callers reach loading, readiness, visibility, expansion and lifecycle without
 * touching the controller directly. Geometry queries read the container's view reference and the
 * activity's root view, then turn pixel values into dp through the controller's display metrics.
 * addToContainer moves the ad container from its current parent into a caller's ViewGroup and
 * keeps the first parent it saw in originalParent. Ad events and layout updates are handed to
 * thread runners rather than run directly in these methods.
 */
package ads.internal;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class AdViewDelegate {
    public final AdManager controller;

    public AdViewDelegate(final AdManager controller) {
        this.controller = controller;
    }

    /**
     * Differs from loadUrlReplacing only in passing false, not true, as the second argument to
     * AdManager.loadUrl.
     */
    public void loadUrl(final String url) {
        controller.loadUrl(url, false);
    }

    public boolean isReady() {
        return controller.isReady();
    }

    public void loadUrlReplacing(final String url) {
        controller.loadUrl(url, true);
    }

    public AdSize2 getMaxSize() {
        return controller.getMaxSize();
    }

    public boolean isExpanded() {
        return controller.isExpanded();
    }

    /**
     * Prefers the activity context and falls back to the controller's general context when no
     * activity context is set.
     */
    public Context getContext() {
        final Context activityContext = controller.activityContext;
        return activityContext == null ? controller.context : activityContext;
    }

    public boolean isAdVisible() {
        return controller.isAdVisible();
    }

    public boolean isAdLoaded() {
        return controller.isAdLoaded();
    }

    /**
     * Returns the ad's size and offset in dp, or null when the root view cannot be found; width
     * and height are read separately and each becomes 0 when the view reference holds no view.
     */
    public AdPosition getAdPosition() {
        final ViewReference widthReference = controller.getAdContainer().viewReference;
        int width;
        if (widthReference.isPresent()) {
            width = widthReference.get().getWidth();
        } else {
            width = 0;
        }
        final ViewReference heightReference = controller.getAdContainer().viewReference;
        int height;
        if (heightReference.isPresent()) {
            height = heightReference.get().getHeight();
        } else {
            height = 0;
        }
        // Fall back to the controller's size while the ad view has none yet.
        if (width == 0 && height == 0) {
            width = controller.width;
            height = controller.height;
        }
        final int widthDp = controller.displayMetrics.pxToDp(width);
        final int heightDp = controller.displayMetrics.pxToDp(height);
        // adLocation stays {0, 0} when the reference is empty, so x then comes out as 0 and y as
        // pxToDp of minus the root's screen y.
        final int[] adLocation = new int[2];
        final ViewReference locationReference = controller.getAdContainer().viewReference;
        if (locationReference.isPresent()) {
            locationReference.get().getLocationOnScreen(adLocation);
        }
        final View rootView = controller.findRootView();
        if (rootView == null) {
            controller.logger.error("Could not find the activity's root view while determining ad position.");
            return null;
        }
        final int[] rootLocation = new int[2];
        rootView.getLocationOnScreen(rootLocation);
        // x is the absolute screen x, while y is relative to the root, so an ad at screen y 300 px
        // under a root at y 100 px gets y = pxToDp(200).
        final int x = controller.displayMetrics.pxToDp(adLocation[0]);
        // The vertical position is measured from the top of the root view.
        final int y = controller.displayMetrics.pxToDp(adLocation[1] - rootLocation[1]);
        return new AdPosition(new AdSize2(widthDp, heightDp), x, y);
    }

    /**
     * The largest expandable size is the root view's whole current width and height in dp; it is
     * null when no root view is found.
     */
    public AdSize2 getMaxExpandableSize() {
        final View rootView = controller.findRootView();
        if (rootView == null) {
            controller.logger.error("Could not find the activity's root view while determining max expandable size.");
            return null;
        }
        final int width = rootView.getWidth();
        final int height = rootView.getHeight();
        return new AdSize2(controller.displayMetrics.pxToDp(width), controller.displayMetrics.pxToDp(height));
    }

    public int getWidth() {
        return controller.width;
    }

    public int getHeight() {
        return controller.height;
    }

    public void addSdkEventListener(final SdkEventListener sdkEventListener) {
        controller.logger.debug("Add SDKEventListener %s", sdkEventListener);
        controller.sdkEventListeners.add(sdkEventListener);
    }

    public void onPause() {
        controller.lifecycleHandler.pause();
    }

    public void onResume() {
        controller.lifecycleHandler.resume();
    }

    /**
     * Clears adLayout.active before scheduling AdLayoutUpdateTask on the main thread with the
     * RUN_ASAP mode.
     */
    public void loadAd() {
        final AdLayout adLayout = controller.getAdContainer().adLayout;
        adLayout.active = false;
        adLayout.threadRunner.execute(new AdLayoutUpdateTask(adLayout), ThreadUtils.ExecutionMode.RUN_ASAP, ThreadUtils.ThreadTarget.MAIN_THREAD);
    }

    public void setExpanded(final boolean isExpanded) {
        controller.getAdContainer().adLayout.setExpanded(isExpanded, null);
    }

    /**
     * Delivery goes to a FireAdEventTask passed to ThreadUtils.execute instead of calling
     * listeners here.
     */
    public void fireAdEvent(final AdEvent event) {
        controller.logger.debug("Firing AdEvent of type %s", event.getType());
        ThreadUtils.execute(new FireAdEventTask(controller, event));
    }

    /**
     * The container is removed from its old parent before it is added, because an Android View can
     * have only one parent and addView throws otherwise. originalParent is set only on the first
     * move, so later moves keep the first parent recorded.
     */
    public void addToContainer(final ViewGroup container, final ViewGroup.LayoutParams layoutParams, final boolean isExpanded) {
        final ViewGroup parent = (ViewGroup) controller.getAdContainer().getParent();
        if (controller.originalParent == null) {
            controller.originalParent = parent;
        }
        if (parent != null) {
            parent.removeView(controller.getAdContainer());
        }
        // The container is set to fill with centred gravity, so its real size inside the new
        // parent follows the layoutParams passed in.
        controller.getAdContainer().setDimensions(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        container.addView(controller.getAdContainer(), layoutParams);
        controller.expandedInContainer = isExpanded;
        controller.setContainerAttached(true);
        // A view listener is installed only when the ad was placed as expanded.
        if (controller.expandedInContainer) {
            controller.getAdContainer().setListener(new AdManagerViewListener(controller));
        }
    }

    public void addLayoutListener(final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
        final FrameLayout adFrame = controller.adFrame;
        // Does nothing when adFrame is null, so a listener added then is never registered.
        if (adFrame != null) {
            controller.viewUtils.addOnGlobalLayoutListener(adFrame.getViewTreeObserver(), onGlobalLayoutListener);
        }
    }
}
