/*
 * Application subclass that supplies the consent manager instance as its delegate and reports that
 * GDPR consent is required.
 */
package net.quataro.bubblelevel;

import app.consent.AnalyticsConsentManager;
import app.consent.BaseApp;

public class LevelApplication extends BaseApp {
    @Override
    public BaseApp.AppDelegate createDelegate() {
        return AnalyticsConsentManager.getInstance(getApplicationContext());
    }

    @Override
    public boolean isGdprRequired() {
        return true;
    }
}
