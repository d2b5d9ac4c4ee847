/*
 * Maps a parsed echo reply to the IpAddress model; SyncApiEchoHelper.executeCall applies it with
 * map to the result of SyncRestClient.executeSyncCall.
 */
package com.elnezo.cuebiqsdk.sdk2.api;

import com.elnezo.cuebiqsdk.model.raw.EchoResponse;
import com.elnezo.cuebiqsdk.sdk2.models.IpAddress;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class EchoResponseToIpAddress extends Lambda<IpAddress> implements Function1<EchoResponse, IpAddress> {
   public static final EchoResponseToIpAddress INSTANCE = new EchoResponseToIpAddress();

   public EchoResponseToIpAddress() {
      super(1);
   }

   @Override
   public final IpAddress invoke(EchoResponse ipAddressRaw) {
      if (ipAddressRaw == null) {
         Intrinsics.checkNotNullParameter(ipAddressRaw, "ipAddressRaw");
      }

      // The conversion itself lives in EchoResponse.fromRawToModel; this function only adapts it
      // to Function1.
      return ipAddressRaw.fromRawToModel();
   }
}
