package com.elnezo.cuebiqsdk.gdpr;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the advertising id and its opt-out flag, so that a later lookup can answer from here.
 */
public class GDPRSharedPref {
    private static final String GOOGLE_ADV_ID = "google_adv_id";
    private static final String GAID_DISABLED = "gaid_disabled";

    public final SharedPreferences preferences;

    public GDPRSharedPref(Context context) {
        this.preferences = context.getSharedPreferences("elnezo_sdk_gdpr", Context.MODE_PRIVATE);
    }

    /**
     * Null until an id was saved.
     */
    public String retrieveGoogleAdvID() {
        return preferences.getString(GOOGLE_ADV_ID, null);
    }

    public boolean isGAIDDisabled() {
        return preferences.getBoolean(GAID_DISABLED, false);
    }

    public void saveGoogleAdvID(String id, boolean disabled) {
        preferences.edit().putString(GOOGLE_ADV_ID, id).putBoolean(GAID_DISABLED, disabled).apply();
    }
}
