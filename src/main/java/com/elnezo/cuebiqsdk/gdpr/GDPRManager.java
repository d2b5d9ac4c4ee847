package com.elnezo.cuebiqsdk.gdpr;

import com.elnezo.cuebiqsdk.model.wrapper.GoogleAIDInfo;

/**
 * Acts on what the SDK learns about the user's consent.
 */
public class GDPRManager {
    public final GDPRSharedPref preferences;

    public GDPRManager(GDPRSharedPref preferences) {
        this.preferences = preferences;
    }

    /**
     * A limited ad tracking flag disables the id; both are kept for the next cached lookup.
     */
    public void handleGoogleAIDInfo(GoogleAIDInfo googleAIDInfo) {
        preferences.saveGoogleAdvID(googleAIDInfo.getId(), googleAIDInfo.isOptOut());
    }
}
