package ads.internal;

import android.content.res.Resources;

import java.util.HashSet;
import java.util.Set;

/**
 * The device's scale and the state shared by every DisplayMetricsHelper.
 */
public final class Scaling {
    public static final Calculator calculator = new Calculator();

    private Scaling() {
    }

    public static class Calculator {
        /**
         * Activity class names the app must declare for ads to show.
         */
        public final Set<String> requiredActivities = new HashSet<>();

        public volatile boolean activitiesVerified;

        /**
         * Pixels per dp of the device's screen.
         */
        public float getScale() {
            return Resources.getSystem().getDisplayMetrics().density;
        }

        public int dpToPx(final int dp) {
            return Math.round(dp * getScale());
        }

        public double scaleValue(final double valueToScale) {
            return valueToScale * getScale();
        }

        /**
         * The factor that fits an out-sized ad into the view whole, keeping its aspect.
         */
        public double computeRatio(final int outWidth, final int outHeight, final int viewWidth, final int viewHeight) {
            return Math.min((double) viewWidth / outWidth, (double) viewHeight / outHeight);
        }

        public void applyNetworkConfig(final NetworkInfoHolder holder, final ConfigSnapshot config) {
            config.networkType = holder.networkType;
        }
    }
}
