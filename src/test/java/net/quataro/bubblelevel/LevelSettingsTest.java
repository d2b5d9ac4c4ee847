/*
 * Tests the settings screen reached from the level screen's menu. They cover the angle
 * preference's summary and how the chosen unit changes the level label, and the analytics consent
 * dialog shown at start and from the support entry. They also cover the promo entry's view intent
 * and the legal entries, each of which loads a page in a web-view activity whose back key walks
 * the history. openSettings clicks the menu item, builds the settings activity from the intent
 * that click started, and returns its fragment, which every test starts from.
 */
package net.quataro.bubblelevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.consent.AnalyticsConsentManager;

@RunWith(RobolectricTestRunner.class)
public class LevelSettingsTest {

    LevelSettings.SettingsFragment openSettings() {
        LevelActivity level = Robolectric.buildActivity(LevelActivity.class).setup().get();
        shadowOf(level).clickMenuItem(R.id.settings);
        Intent started = shadowOf(level).getNextStartedActivity();
        // Confirms that the menu item starts the settings activity, then builds that activity from
        // that same intent.
        assertEquals(LevelSettings.class.getName(), started.getComponent().getClassName());
        LevelSettings settings = Robolectric.buildActivity(LevelSettings.class, started).setup().get();
        // The settings fragment sits in the content view, not in a layout container.
        return (LevelSettings.SettingsFragment) settings.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
    }

    @Test
    public void theAngleSummaryAndTheLevelLabelFollowTheChosenMode() {
        LevelSettings.SettingsFragment fragment = openSettings();
        ListPreference angle = fragment.findPreference("pref_angle");
        assertEquals("Degrees", angle.getSummary());
        // The summary changes as soon as the value is set.
        angle.setValue("PERCENT");
        assertEquals("Percent slope", angle.getSummary());

        // The level activity needs an accelerometer, added the same way the screen test adds it.
        shadowOf(LevelScreenTest.sensors()).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(
                android.hardware.Sensor.TYPE_ACCELEROMETER));
        LevelActivity level = Robolectric.buildActivity(LevelActivity.class).setup().get();
        level.levelView.surfaceCreated(level.levelView.getHolder());
        // The unit chosen above carries over to a new level screen, so an edge reading is labelled
        // as a percent slope.
        LevelScreenTest.tilt(-1f, 9.8f, 0f);
        assertEquals("-10.2 %", level.label.getText().toString());
    }

    @Test
    public void theConsentDialogAsksAtStartAndFromSupportAndKeepsTheChoice() {
        LevelSettings.SettingsFragment fragment = openSettings();
        AnalyticsConsentManager consent = AnalyticsConsentManager.getInstance(fragment.getActivity());
        // Asked on the first screen, since the app requires consent and none is recorded.
        AlertDialog atStart = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        // Declining stores false; reading with a default of true shows the key was actually
        // written.
        atStart.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(consent.preferences.getBoolean(AnalyticsConsentManager.KEY_CONSENT, true));

        // The support entry asks again; accepting stores true, read with a default of false for
        // the same reason.
        fragment.findPreference("pref_support").performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(consent.preferences.getBoolean(AnalyticsConsentManager.KEY_CONSENT, false));
    }

    @Test
    public void thePromoEntryViewsThePromoUrl() {
        LevelSettings.SettingsFragment fragment = openSettings();
        fragment.findPreference("pref_promo").performClick();
        Intent intent = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The URL comes from the app's promo string resource.
        assertEquals(fragment.getString(R.string.promo_pro_url), intent.getDataString());
    }

    @Test
    public void eachLegalEntryOpensItsPageAndBackWalksThePages() {
        LevelSettings.SettingsFragment fragment = openSettings();
        PreferenceScreen screen = fragment.getPreferenceScreen();
        String[] pages = {"https://legal.example/privacy", "https://legal.example/privacy#partners",
                "https://legal.example/terms"};
        for (int i = 0; i < pages.length; i++) {
            // The legal entries are the last three on the screen, in the order of the expected
            // pages.
            Preference entry = screen.getPreference(screen.getPreferenceCount() - pages.length + i);
            entry.performClick();
            Intent intent = shadowOf(fragment.getActivity()).getNextStartedActivity();
            // Each started intent builds the text activity, whose web view must have loaded the
            // matching page.
            LevelText text = Robolectric.buildActivity(LevelText.class, intent).setup().get();
            assertEquals(pages[i], shadowOf(text.webView).getLastLoadedUrl());
        }

        // An intent with the app's own scheme and host TOS opens the terms page, as the back step
        // below shows.
        LevelText text = Robolectric.buildActivity(LevelText.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("bubblelevel://TOS"))).setup().get();
        // The page loaded, then a link followed on it.
        shadowOf(text.webView).pushEntryToHistory(shadowOf(text.webView).getLastLoadedUrl());
        shadowOf(text.webView).pushEntryToHistory("https://legal.example/privacy");
        // Back with history moves to the previous entry and keeps the activity open; back on the
        // first entry finishes it.
        text.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("https://legal.example/terms", text.webView.getUrl());
        assertFalse(text.isFinishing());
        text.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(text.isFinishing());

        LevelText unknown = Robolectric.buildActivity(LevelText.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("bubblelevel://elsewhere"))).setup().get();
        // An unknown host loads no page.
        assertNull(shadowOf(unknown.webView).getLastLoadedUrl());
        // Its action bar shows Up, and Up closes it.
        assertTrue((unknown.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(unknown).clickMenuItem(android.R.id.home);
        assertTrue(unknown.isFinishing());
    }
}
