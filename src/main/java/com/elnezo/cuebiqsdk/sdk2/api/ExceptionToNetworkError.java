/*
 * Maps an exception thrown while executing an HTTP call into a NetworkError;
 * SyncRestClient.executeSyncCall passes it to catching around the OkHttp execute call.
 */
package com.elnezo.cuebiqsdk.sdk2.api;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.net.HttpURLConnection;

public final class ExceptionToNetworkError extends Lambda<ElnezoError.NetworkError>
        implements Function1<Exception, ElnezoError.NetworkError> {
   public static final ExceptionToNetworkError INSTANCE = new ExceptionToNetworkError();

   public ExceptionToNetworkError() {
      super(1);
   }

   @Override
   public final ElnezoError.NetworkError invoke(Exception it) {
      if (it == null) {
         Intrinsics.checkNotNullParameter(it, "it");
      }

      // Any exception, not only a timeout, gets code HTTP_CLIENT_TIMEOUT (408) and keeps just its
      // message.
      return new ElnezoError.NetworkError(new ElnezoException(HttpURLConnection.HTTP_CLIENT_TIMEOUT, it.getMessage()));
   }
}
