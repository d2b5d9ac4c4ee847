/*
 * Answers scale and pixel/dp questions through a nested helper, which hands almost every call to
 * the shared Scaling.calculator, so all instances read and change the same state. The helper can
 * also check once whether the app package declares every required activity, and it caches the
 * outcome on that shared calculator.
 */
package ads.internal;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.util.HashSet;

/**
 * DisplayMetricsHelper provides the scaling for pixel to dp and converting between the two.
 */
public class DisplayMetricsHelper {

    public final DeviceCapabilities helper = new DeviceCapabilities();

    /**
     * Retrieves the scaling based by the underlying helper.
     *
     * @return The scale for the device
     */
    public float getScale() {
        return helper.getScale();
    }

    public int dpToPx(final int dp) {
        return helper.dpToPx(dp);
    }

    public int pxToDp(final int px) {
        return helper.pxToDp(px);
    }

    public static class DeviceCapabilities {

        /**
         * Checks whether the package declares all required activities. The result is cached;
         * if the check cannot be performed it is treated as passed.
         */
        public boolean hasAllActivities(final Context context) {
            final Scaling.Calculator calculator = Scaling.calculator;
            boolean result = true;
            // The package is inspected only while activitiesVerified is false: after a pass the
            // method returns true at once, but after a failed check the flag stays false and the
            // next call inspects the package again.
            if (!calculator.activitiesVerified) {
                final HashSet<String> activityNames = new HashSet<>();
                try {
                    final String packageCodePath = context.getPackageCodePath();
                    // A null package info or a null activities array makes this throw
                    // NullPointerException, which the catch below handles.
                    final ActivityInfo[] activities = context.getPackageManager()
                            .getPackageArchiveInfo(packageCodePath, PackageManager.GET_ACTIVITIES).activities;
                    for (final ActivityInfo info : activities) {
                        activityNames.add(info.name);
                    }
                    // Passes only when every required name is present, and extra declared
                    // activities don't matter, so {A,B,C} against required {A,B} is true.
                    calculator.activitiesVerified = activityNames.containsAll(calculator.requiredActivities);
                    result = calculator.activitiesVerified;
                } catch (Exception e) {
                    // Any failure during the check counts as a pass: the flag is set so it won't
                    // be retried, and the result stays true.
                    calculator.activitiesVerified = true;
                }
            }
            return result;
        }

        public double computeRatio(final int outWidth, final int outHeight, final int viewWidth,
                                   final int viewHeight) {
            return Scaling.calculator.computeRatio(outWidth, outHeight, viewWidth, viewHeight);
        }

        public int dpToPx(final int dp) {
            return Scaling.calculator.dpToPx(dp);
        }

        public int pxToDp(final int px) {
            // Unlike dpToPx, this is computed here by dividing by the scale and truncating toward
            // zero, so with scale 2.0, 5 px gives 2 dp.
            return (int) (px / Scaling.calculator.getScale());
        }

        public double scaleValue(final double valueToScale) {
            return Scaling.calculator.scaleValue(valueToScale);
        }

        public float getScale() {
            return Scaling.calculator.getScale();
        }

        public void applyNetworkConfig(final NetworkInfoHolder holder, final ConfigSnapshot config) {
            Scaling.calculator.applyNetworkConfig(holder, config);
        }
    }
}
