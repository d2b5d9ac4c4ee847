package com.elnezo.cuebiqsdk.sdk2.api;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import okhttp3.Response;

/**
 * Keeps the server status: a 404 reply becomes a NetworkError with code 404 and the status
 * message. The reply is closed, since its body is never read.
 */
public final class UnsuccessfulToNetworkError extends Lambda<ElnezoError.NetworkError>
        implements Function1<Response, ElnezoError.NetworkError> {
   public static final UnsuccessfulToNetworkError INSTANCE = new UnsuccessfulToNetworkError();

   @Override
   public final ElnezoError.NetworkError invoke(Response it) {
      it.close();
      return new ElnezoError.NetworkError(new ElnezoException(it.code(), it.message()));
   }

   public UnsuccessfulToNetworkError() {
      super(1);
   }
}
