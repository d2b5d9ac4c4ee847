/*
 * Wraps the JSON of a serialized TrackRequestRaw, as built by
 * SyncApiFlushHelper.createFlushRequest, into a POST ElnezoRequest.
 */
package com.elnezo.cuebiqsdk.sdk2.api;

import com.elnezo.cuebiqsdk.sdk2.api.requests.ElnezoRequest;
import com.elnezo.cuebiqsdk.sdk2.api.requests.RequestType;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class JsonToFlushRequest extends Lambda<ElnezoRequest> implements Function1<String, ElnezoRequest> {
   public static final JsonToFlushRequest INSTANCE = new JsonToFlushRequest();

   public JsonToFlushRequest() {
      super(1);
   }

   @Override
   public final ElnezoRequest invoke(String it) {
      if (it == null) {
         Intrinsics.checkNotNullParameter(it, "it");
      }

      // The string is used unchanged as the POST body, and every flush goes to the same fixed
      // path.
      return new ElnezoRequest("/bea/50400", new RequestType.Post(it));
   }
}
