package com.elnezo.cuebiqsdk.sdk2

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError
import com.elnezo.cuebiqsdk.kotlinfeat.QTry
import com.elnezo.cuebiqsdk.sdk2.models.Category
import com.elnezo.cuebiqsdk.sdk2.models.serializer.DateSerializer
import com.elnezo.cuebiqsdk.sdk2.models.serializer.SealedSerializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import java.util.Date

/** JSON for the SDK's models: dates as UTC text, categories as subtype and body. */
class JsonParser {
    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(Date::class.java, DateSerializer())
        .registerTypeAdapter(Category::class.java, SealedSerializer.forCategory())
        .create()

    fun <T> fromObjectToJson(value: T, type: Class<T>): QTry<String, ElnezoError> =
        QTry.catching { gson.toJson(value, type) }

    /** Empty or blank JSON, which Gson reads as null, is an error too. */
    fun <T : Any> fromJsonToObject(json: String, type: Class<T>): QTry<T, ElnezoError> =
        QTry.catching { gson.fromJson(json, type) ?: throw JsonParseException("Empty JSON") }
}
