/*
 * Pulls the body out of a successful response in SyncRestClient's chain; body() may return null,
 * which the following filterNotNull turns into an "empty body" GenericError.
 */
package com.elnezo.cuebiqsdk.sdk2.api;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import okhttp3.Response;
import okhttp3.ResponseBody;

public final class ResponseToBody extends Lambda<ResponseBody> implements Function1<Response, ResponseBody> {
   public static final ResponseToBody INSTANCE = new ResponseToBody();

   @Override
   public final ResponseBody invoke(Response it) {
      return it.body();
   }

   public ResponseToBody() {
      super(1);
   }
}
