package com.elnezo.cuebiqsdk.sdk2.models.serializer

/** A subtype of a sealed type, written by SealedSerializer under the key [getSubtype] gives. */
interface JsonSerializable {
    fun getSubtype(): String
}
