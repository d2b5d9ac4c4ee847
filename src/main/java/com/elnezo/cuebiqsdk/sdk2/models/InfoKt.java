/*
 * Extracts the Location part of a Category: a Location returns itself, a Both yields its
 * getLocation(), and any other category, including null, gives null.
 */
package com.elnezo.cuebiqsdk.sdk2.models;

public final class InfoKt {
   
   public static final Category.Location getLocation(Category category) {
      Category.Location location;
      if(category instanceof Category.Location) {
         location = (Category.Location)category;
      } else if(category instanceof Category.Both) {
         location = ((Category.Both)category).getLocation();
      } else {
         location = null;
      }
      
      return location;
   }
}
