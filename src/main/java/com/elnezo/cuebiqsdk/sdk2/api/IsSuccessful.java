/*
 * Predicate that SyncRestClient.executeSyncCall passes to filter; responses failing it go to
 * UnsuccessfulToNetworkError.
 */
package com.elnezo.cuebiqsdk.sdk2.api;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import okhttp3.Response;

public final class IsSuccessful extends Lambda implements Function1 {
   public static final IsSuccessful INSTANCE = new IsSuccessful();

   @Override
   public Object invoke(Object o) {
      // Raw bridge that casts the argument and boxes the boolean, so a non-Response argument
      // throws ClassCastException.
      return invoke((Response) o);
   }

   public final boolean invoke(Response it) {
      Intrinsics.checkParameterIsNotNull(it, "it");
      return it.isSuccessful();
   }

   public IsSuccessful() {
      super(1);
   }
}
