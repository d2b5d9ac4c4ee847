package com.elnezo.cuebiqsdk.sdk2.storage;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;

import i.k_2;

/**
 * Backing store for CacheStorage, which reads and writes the whole content as one string.
 */
public interface Storage {
   
   QTry<String, ElnezoError> read();
   
   QTry<k_2, ElnezoError> write(String content);
}
