package app.consent;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The application: makes the delegate that asks for and records the user's consent, and asks the
 * first screen shown for it where consent is required and not yet given or refused.
 */
public abstract class BaseApp extends Application implements Application.ActivityLifecycleCallbacks {
    public static AppDelegate delegate;

    public abstract AppDelegate createDelegate();

    public abstract boolean isGdprRequired();

    @Override
    public void onCreate() {
        super.onCreate();
        delegate = createDelegate();
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        unregisterActivityLifecycleCallbacks(this);
        if (isGdprRequired() && !delegate.hasConsentChoice()) {
            delegate.showConsentDialog(activity, null);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public interface AppDelegate {
        boolean hasConsentChoice();

        /**
         * Asks for consent; onChosen, when given, runs once the user has chosen.
         */
        void showConsentDialog(Activity activity, Runnable onChosen);
    }
}
