/*
 * Error branch of CacheStorage's load filter: whatever string it receives, it builds a
 * GenericError wrapping an IOException that says the file is empty.
 */
package com.elnezo.cuebiqsdk.sdk2.storage;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.io.IOException;

public final class EmptyFileErrorFactory extends Lambda<ElnezoError.GenericError> implements Function1<String, ElnezoError.GenericError> {
   public static final EmptyFileErrorFactory INSTANCE = new EmptyFileErrorFactory();
   
   public EmptyFileErrorFactory() {
      super(1);
   }
   
   @Override
   public final ElnezoError.GenericError invoke(String it) {
      return new ElnezoError.GenericError(new IOException("Empty file"));
   }
}
