/*
 * Callbacks for an ad's load result and its expand and collapse changes.
 */
package ads.internal;

public interface AdListener {
    void onAdLoaded(Ad ad, AdResponse response);

    void onAdFailedToLoad(Ad ad, AdError error);

    void onAdExpanded(Ad ad);

    void onAdCollapsed(Ad ad);
}
