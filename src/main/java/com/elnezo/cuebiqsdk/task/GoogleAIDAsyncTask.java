/*
 * Fetches the device's Google advertising ID and limit-ad-tracking flag off the main thread and
 * reports the outcome to a GoogleAIDCallback. doInBackground queries AdvertisingIdClient with the
 * first Context passed to execute. onPostExecute then runs on the main thread and turns a null
 * result into onError and anything else into onSuccess.
 */
package com.elnezo.cuebiqsdk.task;

import android.content.Context;
import android.os.AsyncTask;

import com.elnezo.cuebiqsdk.ElnezoSDKImpl;
import com.elnezo.cuebiqsdk.model.wrapper.GoogleAIDInfo;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

/**
 * AsyncTack to retrieve google AID
 */

public class GoogleAIDAsyncTask extends AsyncTask <Context, Void, GoogleAIDInfo> {

    public GoogleAIDCallback callback;

    public GoogleAIDAsyncTask(GoogleAIDCallback callback) {
        this.callback = callback;
    }

    @Override
    public GoogleAIDInfo doInBackground(Context... params) {
        // IO and Play Services failures are printed and fall through to return null, which is the
        // only signal onPostExecute gets of a failure.
        try {
            com.google.android.gms.ads.identifier.AdvertisingIdClient.Info info =
                AdvertisingIdClient.getAdvertisingIdInfo(params[0]);

            String advertisingId = info.getId();
            boolean limitAdTracking = info.isLimitAdTrackingEnabled();
            ElnezoSDKImpl.log("GoogleTask -> GoogleAID: " + advertisingId + " isOptOut: " + limitAdTracking);
            return new GoogleAIDInfo(advertisingId, limitAdTracking);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onPostExecute(GoogleAIDInfo googleAIDInfo) {
        super.onPostExecute(googleAIDInfo);

        if (googleAIDInfo == null)
            callback.onError();
        else
            callback.onSuccess(googleAIDInfo);

    }

}
