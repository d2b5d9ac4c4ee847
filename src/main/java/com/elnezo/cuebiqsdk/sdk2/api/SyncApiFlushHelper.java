package com.elnezo.cuebiqsdk.sdk2.api;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;
import com.elnezo.cuebiqsdk.kotlinfeat.QTryKt;
import com.elnezo.cuebiqsdk.model.config.Settings;
import com.elnezo.cuebiqsdk.model.raw.FlushResponseRaw;
import com.elnezo.cuebiqsdk.model.raw.TrackRequestRaw;
import com.elnezo.cuebiqsdk.model.wrapper.ServerResponseV2;
import com.elnezo.cuebiqsdk.model.wrapper.TrackRequest;
import com.elnezo.cuebiqsdk.sdk2.ElnezoPreference;
import com.elnezo.cuebiqsdk.sdk2.JsonParser;
import com.elnezo.cuebiqsdk.sdk2.api.requests.ElnezoRequest;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * [SyncApiFlushHelper], with SYNC implementation, helps calling the flush API
 *
 * <p>
 *
 * It has, as dependencies [jsonParser] to convert objects to json and vice versa, the
 * [preferenceManager] to save the new settings of the server, and the [restClient] which
 * has the responsability to perform the calls
 */
public final class SyncApiFlushHelper {

    /**
     * Stores the server settings JSON under KeysString.SETTINGS.
     */
    public final ElnezoPreference preferenceManager;

    public final JsonParser jsonParser;

    public final SyncRestClient restClient;

    /**
     * Default constructor
     *
     * @param restClient to perform the call
     * @param jsonParser to parse objects to json and viceversa
     * @param preferenceManager to save new settings
     */
    public SyncApiFlushHelper(
        SyncRestClient restClient,
        JsonParser jsonParser,
        ElnezoPreference preferenceManager) {
        super();
        if (restClient == null) {
            Intrinsics.checkNotNullParameter(restClient, "restClient");
        }
        if (jsonParser == null) {
            Intrinsics.checkNotNullParameter(jsonParser, "jsonParser");
        }
        if (preferenceManager == null) {
            Intrinsics.checkNotNullParameter(preferenceManager, "preferenceManager");
        }
        this.restClient = restClient;
        this.jsonParser = jsonParser;
        this.preferenceManager = preferenceManager;
    }

    /**
     * Creates the request to send
     *
     * @return the request
     */
    public final QTry<ElnezoRequest, ElnezoError> createFlushRequest(
        TrackRequest trackRequest) {
        if (trackRequest == null) {
            Intrinsics.checkNotNullParameter(trackRequest, "trackRequest");
        }

        // Serializes the raw form of the track request first; a JSON failure short-circuits, so no
        // request is built without a body.
        return jsonParser.fromObjectToJson(TrackRequestRaw
            .fromTrackRequestToRaw(trackRequest), TrackRequestRaw.class)
            .map(JsonToFlushRequest.INSTANCE);
    }

    /**
     * Executes the flush call with the request given, which should hold the track request inside
     *
     * @param request to perform the flush with
     *
     * @return the server response or an error
     */
    public final QTry<ServerResponseV2, ElnezoError> executeFlush(ElnezoRequest request) {
        if (request == null) {
            Intrinsics.checkNotNullParameter(request, "request");
        }

        // Only a parsed FlushResponseRaw reaches the model conversion; HTTP, body and parse
        // failures pass through as errors.
        return restClient.executeSyncCall(request, FlushResponseRaw.class)
            .map(FlushResponseToModel.INSTANCE);
    }

    /**
     * If a new [Settings] object is present inside [ServerResponseV2], it gets converted to json
     * and saved into storage
     *
     * @param serverResponseV2 to interact on
     */
    public final void updateSettingsIfPresent(ServerResponseV2 serverResponseV2) {
        // Null settings become a failure and nothing is saved; that error, like a JSON failure, is
        // dropped, so this method leaves the stored settings untouched.
        if (serverResponseV2 == null) {
            Intrinsics.checkNotNullParameter(serverResponseV2, "serverResponseV2");
        }

        (QTryKt.filterNotNull(
            QTry.Companion.succeeded(serverResponseV2.getSettings()),
            new ElnezoError.GenericError(new ElnezoException("Try parsing null object to json")))
            .flatMap(new SettingsToJson())).onSuccess(new SettingsJsonSaver());
    }

    /**
     * Inner, not static, because it uses the outer jsonParser; a new instance is made per call.
     */
    private final class SettingsToJson extends Lambda<QTry<? extends String, ElnezoError>>
                                       implements Function1<Settings, QTry<? extends String, ElnezoError>> {


        @Override
        public final QTry<String, ElnezoError> invoke(Settings it) {

            if (it == null) {
                Intrinsics.checkNotNullParameter(it, "it");
            }

            return jsonParser.fromObjectToJson(it, Settings.class);
        }

        SettingsToJson() {
            super(1);
        }
    }

    /**
     * Raw Function1, so onSuccess reaches it through the Object overload below.
     */
    private final class SettingsJsonSaver extends Lambda implements Function1 {


        public final void invoke(String it) {

            if (it == null) {
                Intrinsics.checkNotNullParameter(it, "it");
            }
            preferenceManager.saveString(ElnezoPreference.KeysString.SETTINGS, it);
        }

        /**
         * Bridge for the raw interface: casts to String, saves, returns Unit; a non-String
         * argument throws ClassCastException.
         */
        @Override
        public Object invoke(Object o) {
            invoke((String) o);
            return Unit.INSTANCE;
        }

        SettingsJsonSaver() {
            super(1);
        }
    }
}
