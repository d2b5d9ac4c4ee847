/*
 * String checks shared by the ad code, such as ViewabilityJavascriptFetchTask.
 */
package ads.internal;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isNullOrEmpty(final String value) {
        return value == null || value.isEmpty();
    }
}
