/*
 * Robolectric tests of an advertising-ID repository. When Play services is installed, it asks it
 * through an AsyncTask, reports through a callback and stores the ID in the GDPR preferences.
 * Without Play services it answers from that stored ID. AsyncTasks run inline on the calling
 * thread, and idling the main looper delivers the result. The callback collects successes in a
 * list and counts errors.
 */
package com.elnezo.cuebiqsdk.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.elnezo.cuebiqsdk.gdpr.GDPRManager;
import com.elnezo.cuebiqsdk.gdpr.GDPRSharedPref;
import com.elnezo.cuebiqsdk.model.wrapper.GoogleAIDInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class GoogleAIDRepositoryTest {
    /**
     * The package whose installation decides whether the repository asks Play services.
     */
    private static final String PLAY_SERVICES = "com.google.android.gms";
    private final Application context = RuntimeEnvironment.getApplication();
    private final GDPRSharedPref preferences = new GDPRSharedPref(context);
    private final GoogleAIDRepository repository =
            new GoogleAIDRepository(new GDPRManager(preferences), context, preferences);
    private final List<GoogleAIDInfo> found = new ArrayList<>();
    private int errors;
    private final GoogleAIDRepositoryCallback callback = new GoogleAIDRepositoryCallback() {
        @Override
        public void onSuccess(GoogleAIDInfo googleAIDInfo) {
            found.add(googleAIDInfo);
        }

        @Override
        public void onError() {
            errors++;
        }
    };

    @Before
    public void runTasksInPlace() {
        // Runs AsyncTask background work on the calling thread, so only the main-looper step is
        // left.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void theFirstLookupAsksPlayServicesAndTheNextOneTheCache() {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = PLAY_SERVICES;
        shadowOf(context.getPackageManager()).installPackage(playServices);
        // The test sets this flag and expects the returned info to be marked opt-out.
        context.getSharedPreferences("advertising_id", Context.MODE_PRIVATE)
                .edit().putBoolean("limit_ad_tracking", true).commit();

        repository.retrieveGoogleAIDFromCacheIfExist(callback);
        // Idling delivers the callback that the task posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, found.size());
        String id = found.get(0).getId();
        assertTrue(found.get(0).isOptOut());
        // The ID found is also saved, which lets the later lookup answer from the cache.
        assertEquals(id, preferences.retrieveGoogleAdvID());

        // Without Play services only the cache can answer, and at once
        shadowOf(context.getPackageManager()).removePackage(PLAY_SERVICES);
        repository.retrieveGoogleAIDFromCacheIfExist(callback);
        // The cached answer has the same ID and the opt-out flag, and onError has still not been
        // called.
        assertEquals(new GoogleAIDInfo(id, true), found.get(1));
        assertEquals(0, errors);
    }

    @Test
    public void aFailedLookupCallsOnError() {
        // With no Play services and nothing cached, the lookup reports one error, stores no ID and
        // does not mark the ID as disabled.
        repository.retrieveGoogleAIDFromCacheIfExist(callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, errors);
        assertTrue(found.isEmpty());
        assertNull(preferences.retrieveGoogleAdvID());
        assertFalse(preferences.isGAIDDisabled());
    }
}
