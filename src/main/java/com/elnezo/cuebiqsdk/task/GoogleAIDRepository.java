/*
 * Supplies the advertising ID to a GoogleAIDRepositoryCallback, either from GDPRSharedPref or by
 * launching GoogleAIDAsyncTask. retrieveGoogleAIDFromCacheIfExist is the cache-first entry point
 * and falls back to retrieveGoogleAID. That method wraps the caller's callback so a fetched ID is
 * handed to GDPRManager before the caller sees it.
 */
package com.elnezo.cuebiqsdk.task;

import android.content.Context;

import com.elnezo.cuebiqsdk.ElnezoSDKImpl;
import com.elnezo.cuebiqsdk.gdpr.GDPRManager;
import com.elnezo.cuebiqsdk.gdpr.GDPRSharedPref;
import com.elnezo.cuebiqsdk.model.wrapper.GoogleAIDInfo;

/**
 * Retrieve google AID Repository
 */
public class GoogleAIDRepository {
    public final Context context;
    public final GDPRManager gdprManager;
    public final GDPRSharedPref preferences;

    public GoogleAIDRepository(GDPRManager gdprManager, Context context,
        GDPRSharedPref preferences) {
        this.gdprManager = gdprManager;
        this.context = context;
        this.preferences = preferences;
    }

    public void retrieveGoogleAID(GoogleAIDRepositoryCallback repositoryCallback) {
        GoogleAIDCallback callback = new GoogleAIDCallback() {
            @Override
            public void onSuccess(GoogleAIDInfo googleAIDInfo) {
                ElnezoSDKImpl.log("google AID call success: " + googleAIDInfo.getId());
                // Only the fetched path reaches gdprManager; a cached ID goes straight to the
                // caller.
                GoogleAIDRepository.this.gdprManager.handleGoogleAIDInfo(googleAIDInfo);
                repositoryCallback.onSuccess(googleAIDInfo);
            }

            @Override
            public void onError() {
                ElnezoSDKImpl.log("google AID call error");
                repositoryCallback.onError();
            }
        };
        GoogleAIDAsyncTask googleTask = new GoogleAIDAsyncTask(callback);
        // execute is asynchronous, so this method returns before either callback method runs.
        googleTask.execute(new Context[] {this.context});
    }

    public void retrieveGoogleAIDFromCacheIfExist(GoogleAIDRepositoryCallback repositoryCallback) {
        // Null and empty stored IDs both count as absent and trigger a fetch. A present ID answers
        // synchronously, paired with the stored isGAIDDisabled flag as its second value.
        if (this.preferences.retrieveGoogleAdvID() != null && !"".equals(this.preferences.retrieveGoogleAdvID())) {
            ElnezoSDKImpl.log("google AID already saved: " + this.preferences.retrieveGoogleAdvID());
            GoogleAIDInfo googleAIDInfo = new GoogleAIDInfo(this.preferences.retrieveGoogleAdvID(), this.preferences.isGAIDDisabled());
            repositoryCallback.onSuccess(googleAIDInfo);
        } else {
            this.retrieveGoogleAID(repositoryCallback);
        }

    }
}
