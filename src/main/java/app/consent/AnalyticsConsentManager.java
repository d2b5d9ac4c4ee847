/*
 * Asks whether analytics may be collected, with an accept and a decline button, and stores the
 * answer as a boolean in its own preferences file. getInstance makes one instance for the process,
 * and BaseApp uses hasConsentChoice to decide whether to show the dialog.
 */
package app.consent;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import net.quataro.bubblelevel.R;

/**
 * Asks whether usage analytics may be collected and keeps the answer.
 */
public final class AnalyticsConsentManager implements BaseApp.AppDelegate {
    public static final String PREFS = "consent";
    public static final String KEY_CONSENT = "analytics_consent";
    private static AnalyticsConsentManager instance;
    public final SharedPreferences preferences;

    private AnalyticsConsentManager(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized AnalyticsConsentManager getInstance(Context context) {
        if (instance == null) {
            // The application context, so an instance kept for the whole process holds no
            // activity.
            instance = new AnalyticsConsentManager(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public boolean hasConsentChoice() {
        // Uses contains, so a stored refusal counts as a choice just as consent does.
        return preferences.contains(KEY_CONSENT);
    }

    @Override
    public void showConsentDialog(Activity activity, Runnable onChosen) {
        // Closing the dialog without pressing either button stores nothing, so the choice is still
        // missing.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.consent_title)
                .setMessage(R.string.consent_message)
                .setPositiveButton(R.string.consent_accept, (dialog, which) -> record(true, onChosen))
                .setNegativeButton(R.string.consent_decline, (dialog, which) -> record(false, onChosen))
                .show();
    }

    private void record(boolean consent, Runnable onChosen) {
        // apply updates memory at once, so hasConsentChoice already sees the answer when onChosen
        // runs.
        preferences.edit().putBoolean(KEY_CONSENT, consent).apply();
        if (onChosen != null) {
            onChosen.run();
        }
    }
}
