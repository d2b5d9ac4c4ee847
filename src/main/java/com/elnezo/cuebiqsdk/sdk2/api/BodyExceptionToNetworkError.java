/*
 * Turns a failure raised while reading a response body into a NetworkError, so BodyToString
 * reports body read failures with the same error type as call failures.
 */
package com.elnezo.cuebiqsdk.sdk2.api;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.net.HttpURLConnection;

public final class BodyExceptionToNetworkError extends Lambda<ElnezoError.NetworkError>
        implements Function1<Exception, ElnezoError.NetworkError> {
   public static final BodyExceptionToNetworkError INSTANCE = new BodyExceptionToNetworkError();

   @Override
   public final ElnezoError.NetworkError invoke(Exception it) {
      if (it == null) {
         Intrinsics.checkNotNullParameter(it, "it");
      }

      // Every exception gets code HTTP_CLIENT_TIMEOUT (408) and keeps only its message.
      return new ElnezoError.NetworkError(new ElnezoException(HttpURLConnection.HTTP_CLIENT_TIMEOUT, it.getMessage()));
   }

   public BodyExceptionToNetworkError() {
      super(1);
   }
}
