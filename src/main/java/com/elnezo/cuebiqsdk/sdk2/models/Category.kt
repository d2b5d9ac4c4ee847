/*
 * Models three kinds of tracked item: a location fix, a named event, and a pair that holds one of
 * each. The pair has no timestamp of its own and carries time only through its two parts.
 */
package com.elnezo.cuebiqsdk.sdk2.models

import com.elnezo.cuebiqsdk.sdk2.models.serializer.JsonSerializable
import java.util.Date

/** One tracked item; each subtype's key is the one SealedSerializer.forCategory() maps. */
sealed class Category : JsonSerializable {
    data class Location(val latitude: Double, val longitude: Double, val timestamp: Date) : Category() {
        override fun getSubtype() = "location"
    }

    data class Event(val name: String, val timestamp: Date) : Category() {
        override fun getSubtype() = "event"
    }

    data class Both(val location: Location, val event: Event) : Category() {
        override fun getSubtype() = "both"
    }
}
