/*
 * Writes values of a sealed hierarchy as a JSON object holding a subtype key and a body, and reads
 * such objects back by looking the key up in subtypeMap. Gson calls serialize and deserialize,
 * which hand off to the private helpers, while the body itself is written and read through Gson's
 * context. A value round-trips only if its getSubtype() returns a key present in the map, e.g.
 * {"subtype":"event","body":{…}} reads back as Category.Event.
 */
package com.elnezo.cuebiqsdk.sdk2.models.serializer

import com.elnezo.cuebiqsdk.sdk2.models.Category
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import kotlin.reflect.KClass

class SealedSerializer<T : JsonSerializable>(
    val subtypeMap: Map<String, KClass<out T>>
) : JsonSerializer<T>, JsonDeserializer<T> {

    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): T {
        return deserializeWithSubtype(json, context, subtypeMap)
    }

    override fun serialize(serializable: T?, type: Type?, context: JsonSerializationContext?): JsonElement {
        return serializeWithSubtype(serializable, context, serializable?.getSubtype())
    }

    // Reads the subtype key and deserializes the body as the class registered for it
    private fun <R> deserializeWithSubtype(
        json: JsonElement,
        context: JsonDeserializationContext?,
        map: Map<String, KClass<*>>
    ): R {
        // Any non-object element fails this cast with a ClassCastException rather than a
        // JsonParseException.
        val jsonObject = json as JsonObject
        val subtypeKey = jsonObject[subtypeProperty]?.asString ?: throw JsonParseException("No subtype key found")
        // An unregistered key fails here, including one produced by getSubtype() that is absent
        // from the map.
        val subtypeClass = map[subtypeKey] ?: throw JsonParseException("No type found for key: $subtypeKey")
        val bodyObject = jsonObject[bodyProperty]
        // R is inferred from the caller, so the cast from the concrete class is unchecked.
        return (context ?: throw JsonParseException("No context found")).deserialize(bodyObject, subtypeClass.java)
    }

    // Wraps the serialized value in an object holding its subtype key and body
    private fun <R> serializeWithSubtype(serializable: R?, context: JsonSerializationContext?, subtype: String?): JsonElement {
        val jsonObject = JsonObject()
        // Added first, so the key comes before the body in the written object.
        jsonObject.addProperty(subtypeProperty, subtype)
        val serialized = (context ?: throw JsonParseException("No context found")).serialize(serializable)
        jsonObject.add(bodyProperty, serialized)

        return jsonObject
    }

    companion object {
        const val subtypeProperty = "subtype"
        const val bodyProperty = "body"
        @Suppress("RedundantVisibilityModifier")
        public fun forCategory(): SealedSerializer<Category> = SealedSerializer(mapOf(
            "location" to Category.Location::class,
            "event" to Category.Event::class,
            "both" to Category.Both::class
        ))
    }
}
