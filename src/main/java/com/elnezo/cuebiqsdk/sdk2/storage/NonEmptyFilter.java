/*
 * Predicate for CacheStorage's load: true only for strings of length one or more, so an empty read
 * fails the filter.
 */
package com.elnezo.cuebiqsdk.sdk2.storage;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class NonEmptyFilter extends Lambda implements Function1 {
   public static final NonEmptyFilter INSTANCE = new NonEmptyFilter();
   
   public NonEmptyFilter() {
      super(1);
   }
   
   public final boolean invoke(String it) {
      return it.length() > 0;
   }
   
   @Override
   public Object invoke(Object value) {
      return invoke((String) value);
   }
}
