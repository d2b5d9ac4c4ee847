/*
 * Holds the Context an ad is built with, fixed once constructed.
 */
package ads.internal;

import android.content.Context;

public class AdConfig {
    public final Context context;

    public AdConfig(final Context context) {
        this.context = context;
    }
}
