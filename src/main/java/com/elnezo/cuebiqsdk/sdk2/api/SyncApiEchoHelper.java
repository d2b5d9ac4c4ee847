package com.elnezo.cuebiqsdk.sdk2.api;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;
import com.elnezo.cuebiqsdk.model.raw.EchoResponse;
import com.elnezo.cuebiqsdk.sdk2.api.requests.ElnezoRequest;
import com.elnezo.cuebiqsdk.sdk2.api.requests.RequestType;
import com.elnezo.cuebiqsdk.sdk2.models.IpAddress;

import kotlin.jvm.internal.Intrinsics;

/**
 * [SyncApiEchoHelper], with SYNC implementation, helps calling the echo API
 *
 * <p>
 *
 * It has, as a dependency [restClient], which has the responsability to perform the calls
 */
public final class SyncApiEchoHelper {

    /**
     * Shared client that runs the call and parses the JSON body; this helper only maps the result.
     */
    public final SyncRestClient restClient;

    /**
     * Default constructor
     *
     * @param restClient to perform the call
     */
    public SyncApiEchoHelper(SyncRestClient restClient) {
        super();
        if (restClient == null) {
            Intrinsics.checkNotNullParameter(restClient, "restClient");
        }
        this.restClient = restClient;
    }

    /**
     * Runs the echo call synchronously on the calling thread and maps a parsed EchoResponse to
     * IpAddress; network or parse failures come back as a failed QTry.
     */
    public final QTry<IpAddress, ElnezoError> executeCall(ElnezoRequest echoRequest) {
        if (echoRequest == null) {
            Intrinsics.checkNotNullParameter(echoRequest, "echoRequest");
        }
        return restClient.executeSyncCall(echoRequest, EchoResponse.class)
                .map(EchoResponseToIpAddress.INSTANCE);
    }

    /**
     * Creates the echo request to send
     *
     * @return the echo request
     */
    public final QTry<ElnezoRequest, ElnezoError> createEchoRequest() {
        // Builds a GET with no body; nothing here can fail, so the result is always a success.
        return QTry.Companion.succeeded(new ElnezoRequest("/bea/echo", new RequestType.Get()));
    }
}
