/*
 * Reads and writes a single string of content, each call reporting failure as an ElnezoError.
 */
package com.elnezo.cuebiqsdk.sdk2.storage;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;

import kotlin.Unit;

public interface Storage {
   
   QTry<String, ElnezoError> read();
   
   QTry<Unit, ElnezoError> write(String content);
}
