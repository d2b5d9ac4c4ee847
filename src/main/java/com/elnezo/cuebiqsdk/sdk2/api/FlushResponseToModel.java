/*
 * Converts the parsed flush reply into ServerResponseV2 via rawToModel;
 * SyncApiFlushHelper.executeFlush maps with it, and its updateSettingsIfPresent later saves any
 * settings the result carries.
 */
package com.elnezo.cuebiqsdk.sdk2.api;

import com.elnezo.cuebiqsdk.model.raw.FlushResponseRaw;
import com.elnezo.cuebiqsdk.model.wrapper.ServerResponseV2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class FlushResponseToModel extends Lambda<ServerResponseV2>
        implements Function1<FlushResponseRaw, ServerResponseV2> {
   public static final FlushResponseToModel INSTANCE = new FlushResponseToModel();

   public FlushResponseToModel() {
      // Arity 1 is the argument count the Kotlin Lambda base reports for invoke.
      super(1);
   }

   @Override
   public final ServerResponseV2 invoke(FlushResponseRaw flushResponseRaw) {
      if (flushResponseRaw == null) {
         Intrinsics.checkNotNullParameter(flushResponseRaw, "flushResponseRaw");
      }

      return flushResponseRaw.rawToModel();
   }
}
