/*
 * Abstract base with two data-free subclasses, Enabled and Disabled, each exposing a shared
 * INSTANCE so callers can compare or branch on those singletons.
 */
package com.elnezo.cuebiqsdk.sdk2.models;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class Collection {
   
   public Collection() {
   }
   
   /**
    * Overload taking Kotlin's DefaultConstructorMarker. Both subclasses call it with null, and it
    * behaves like the no-argument constructor.
    */
   public Collection(DefaultConstructorMarker marker) {
   }
   
   public static final class Enabled extends com.elnezo.cuebiqsdk.sdk2.models.Collection {
      
      public static final com.elnezo.cuebiqsdk.sdk2.models.Collection.Enabled INSTANCE = new com.elnezo.cuebiqsdk.sdk2.models.Collection.Enabled();
      
      public Enabled() {
         super(null);
      }
   }
   
   public static final class Disabled extends com.elnezo.cuebiqsdk.sdk2.models.Collection {
      
      public static final com.elnezo.cuebiqsdk.sdk2.models.Collection.Disabled INSTANCE = new com.elnezo.cuebiqsdk.sdk2.models.Collection.Disabled();
      
      public Disabled() {
         super(null);
      }
   }
}
