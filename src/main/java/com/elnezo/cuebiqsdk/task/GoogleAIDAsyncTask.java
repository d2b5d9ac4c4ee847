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
        try {
            com.google.android.gms.ads.identifier.AdvertisingIdClient.Info gInfo =
                AdvertisingIdClient.getAdvertisingIdInfo(params[0]);

            String gAID = gInfo.getId();
            boolean gIsOptOut = gInfo.isLimitAdTrackingEnabled();
            ElnezoSDKImpl.log("GoogleTask -> GoogleAID: " + gAID + " isOptOut: " + gIsOptOut);
            return new GoogleAIDInfo(gAID, gIsOptOut);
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
