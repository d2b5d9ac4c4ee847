/*
 * Reads a response body into a String inside a QTry, the step in SyncRestClient.executeSyncCall
 * between the null-body check and JSON parsing; read failures become a NetworkError via
 * BodyExceptionToNetworkError.
 */
package com.elnezo.cuebiqsdk.sdk2.api;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import okhttp3.ResponseBody;

public final class BodyToString extends Lambda<QTry<? extends String, ElnezoError>>
        implements Function1<ResponseBody, QTry<? extends String, ElnezoError>> {
   public static final BodyToString INSTANCE = new BodyToString();

   @Override
   public final QTry<String, ElnezoError> invoke(final ResponseBody it) {
      if (it == null) {
         Intrinsics.checkNotNullParameter(it, "it");
      }

      return QTry.Companion.catching(new Function0<String>() {
         @Override
         public final String invoke() {
            try {
               // string() consumes the body, so it can be read only once.
               return it.string();
            } catch (Throwable thrown) {
               // rethrow is declared to return RuntimeException only so this line can be written
               // as a throw; it never returns.
               throw rethrow(thrown);
            }
         }

         // Passes the checked exceptions of string() on unchanged
         @SuppressWarnings("unchecked")
         private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
         }
      }, BodyExceptionToNetworkError.INSTANCE);
   }

   public BodyToString() {
      super(1);
   }
}
