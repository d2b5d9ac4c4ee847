/*
 * Settings screen. The activity hosts a preference fragment in place of its content view and
 * closes when the action bar's up button is pressed. The fragment inflates the preference list,
 * wires the support entry to the consent dialog and the promo entry to a browser intent, and keeps
 * the angle preference's summary in step with its stored value. The change listener is registered
 * in onStart and removed in onStop, and onResume refreshes the summary once so that it is correct
 * before any change arrives.
 */
package net.quataro.bubblelevel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.consent.BaseApp;
import app.consent.ids.StringIds;
import app.consent.settings.AngleMode;
import app.resource.ids.SettingsResId;

public class LevelSettings extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // android.R.id.content is the activity's root content container, so no layout resource is
        // needed to host the fragment.
        transaction.replace(android.R.id.content, new SettingsFragment());
        transaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(SettingsResId.settings, rootKey);
            findPreference("pref_support").setOnPreferenceClickListener(this::onSupportClick);
            findPreference("pref_promo").setOnPreferenceClickListener(this::onPromoClick);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            switch(key) {
                case "pref_angle":
                    // A missing value falls back to ANGLE. valueOf throws IllegalArgumentException
                    // if the stored string is not the name of an AngleMode constant.
                    AngleMode mode = AngleMode.valueOf(sharedPreferences.getString(key, AngleMode.ANGLE.name()));
                    findPreference("pref_angle").setSummary(mode.getLabel());
                    break;
            }
        }

        public boolean onSupportClick(Preference preference) {
            BaseApp.delegate.showConsentDialog(getActivity(), null);
            // Returning false marks the click as not consumed, so the preference's default click
            // handling still runs.
            return false;
        }

        public boolean onPromoClick(Preference preference) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(StringIds.promo_pro_url))));
            return false;
        }

        @Override
        public void onResume() {
            super.onResume();

            // Calls the listener directly with the angle key, so the summary is set from the
            // current stored value on each resume.
            onSharedPreferenceChanged(PreferenceManager.getDefaultSharedPreferences(getActivity()), "pref_angle");
        }

        @Override
        public void onStart() {
            super.onStart();

            PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onStop() {
            super.onStop();

            PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
        }
    }
}
