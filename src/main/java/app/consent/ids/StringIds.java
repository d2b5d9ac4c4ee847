/*
 * Exposes the promo string resource id as a plain constant.
 */
package app.consent.ids;

import net.quataro.bubblelevel.R;

public final class StringIds {
    public static final int promo_pro_url = R.string.promo_pro_url;
}
