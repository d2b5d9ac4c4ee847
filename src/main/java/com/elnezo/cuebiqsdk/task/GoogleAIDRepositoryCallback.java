package com.elnezo.cuebiqsdk.task;

import com.elnezo.cuebiqsdk.model.wrapper.GoogleAIDInfo;

/**
 * Hears the advertising id that GoogleAIDRepository found, from its cache or a new lookup.
 */
public interface GoogleAIDRepositoryCallback {
    void onSuccess(GoogleAIDInfo googleAIDInfo);

    void onError();
}
