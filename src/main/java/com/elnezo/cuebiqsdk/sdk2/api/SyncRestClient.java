package com.elnezo.cuebiqsdk.sdk2.api;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;
import com.elnezo.cuebiqsdk.kotlinfeat.QTryKt;
import com.elnezo.cuebiqsdk.sdk2.JsonParser;
import com.elnezo.cuebiqsdk.sdk2.api.requests.ElnezoRequest;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * [SyncRestClient] is a helper class which perfoms the calls and converts them to the form needed,
 * both for request and response
 *
 * <p>
 *
 * It has, as dependencies [client] which knows how to perform the calls, and [parser] to convert
 * objects to string and vice versa
 */
public final class SyncRestClient {

    public final OkHttpClient client;

    public final JsonParser parser;

    /**
     * Default constructor
     *
     * @param client: the library in charge to execute the calls
     * @param parser: to parse objects into string and viceversa
     */
    public SyncRestClient(OkHttpClient client, JsonParser parser) {
        super();
        if (client == null) {
            Intrinsics.checkNotNullParameter(client, "client");
        }
        if (parser == null) {
            Intrinsics.checkNotNullParameter(parser, "parser");
        }
        this.client = client;
        this.parser = parser;
    }

    /**
     * Takes [request] to execute and [classType] representing the class of the expected response
     * object (which is different from the communication object). It executes the call, and if
     * successful, it converts the response into string and then into the [classType]
     *
     * @param request to execute
     * @param classType of the response to get
     *
     * @return the response object in [classType] or an error
     */
    public final <RawObject> QTry<RawObject, ElnezoError> executeSyncCall(
        ElnezoRequest request,
        Class<RawObject> classType) {
        if (request == null) {
            Intrinsics.checkNotNullParameter(request, "request");
        }
        if (classType == null) {
            Intrinsics.checkNotNullParameter(classType, "classType");
        }

        // Order matters: exceptions while calling become 408 errors, non-2xx responses become
        // errors with their own code before the body is touched, a null body becomes "empty body",
        // and only then is the body read and parsed.
        return QTryKt.filterNotNull(QTry.Companion
            .catching(new CallExecutor(request),
                ExceptionToNetworkError.INSTANCE)
            .filter(IsSuccessful.INSTANCE, UnsuccessfulToNetworkError.INSTANCE)
            .map(ResponseToBody.INSTANCE),
                new ElnezoError.GenericError(new ElnezoException("empty body"))
            )
            .flatMap(BodyToString.INSTANCE)
            .flatMap(new JsonToObject<RawObject>(classType));
    }

    /**
     * Inner because it uses the outer client; execute() blocks the calling thread until a response
     * or a failure.
     */
    private final class CallExecutor extends Lambda<Response> implements Function0<Response> {

        private final ElnezoRequest request;

        @Override
        public final Response invoke() {
            try {
                return client.newCall(request.buildRequest()).execute();
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        // Passes the checked exceptions of execute() on unchanged
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The erased generic cast throws the original exception without wrapping, so the error
            // mapper sees its real type.
            throw (T) thrown;
        }

        CallExecutor(ElnezoRequest callRequest) {
            super(0);
            request = callRequest;
        }
    }

    /**
     * Inner because it uses the outer parser; classType carries the target type that erasure would
     * otherwise lose.
     */
    private final class JsonToObject<RawObject> extends Lambda<QTry<? extends RawObject, ElnezoError>>
            implements Function1<String, QTry<? extends RawObject, ElnezoError>> {

        private final Class<RawObject> classType;

        @Override
        public final QTry<RawObject, ElnezoError> invoke(String it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            return parser.fromJsonToObject(it, classType);
        }

        JsonToObject(Class<RawObject> type) {
            super(1);
            classType = type;
        }
    }
}
