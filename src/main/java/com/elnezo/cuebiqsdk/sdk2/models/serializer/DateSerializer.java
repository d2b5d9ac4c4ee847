/*
 * Gson adapter that writes a Date as a UTC timestamp string and reads such a string back into Date
 * or one of its java.sql subclasses. One formatter, fixed to UTC in the constructor, serves both
 * directions, so a string produced by serialize parses back in deserialize.
 */
package com.elnezo.cuebiqsdk.sdk2.models.serializer;

import com.elnezo.cuebiqsdk.sdk2.extension.TimeExtensionKt;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Type;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Serializer
 */

public final class DateSerializer implements JsonDeserializer<Date>, JsonSerializer<Date> {
	/**
	 * The trailing Z is a literal, not a zone pattern. The UTC zone set in the constructor makes
	 * it accurate; for example, epoch 0 formats as 1970-01-01T00:00:00.000Z.
	 */
	public final SimpleDateFormat formatter =
			new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
	
	public DateSerializer() {
		formatter.setTimeZone(TimeExtensionKt.getUTC());
	}
	
	@Override
	public Date deserialize(JsonElement jsonElement, Type type,
			JsonDeserializationContext context)
	{
		Date date = null;
		// A JSON object, array or JsonNull leaves dateText null, which ends in the
		// JsonParseException below.
		JsonPrimitive primitive = jsonElement instanceof JsonPrimitive ?
				(JsonPrimitive) jsonElement : null;
		String dateText = primitive != null ?
				primitive.getAsString() :
				null;
		
		Date result;
		try {
			result = dateText != null ?
					formatter.parse(dateText) :
					null;
		} catch (ParseException e) {
			// the parse failure propagates unchanged, without being declared
			throw sneakyThrow(e);
		}
		if(result != null) {
			// The parsed instant is rewrapped to match the requested type exactly. A subclass not
			// listed here raises IllegalArgumentException.
			if(Intrinsics.areEqual(type, Date.class)) {
				date = result;
			} else if (Intrinsics.areEqual(type, java.sql.Date.class)) {
				date = new java.sql.Date(result.getTime());
			} else if (Intrinsics.areEqual(type, Time.class)) {
				date = new Time(result.getTime());
			} else if (Intrinsics.areEqual(type, Timestamp.class)) {
				date = new Timestamp(result.getTime());
			} else {
				throw new IllegalArgumentException(
						"The type of Date is not correct: " + type);
			}
		}
		if(date != null) {
			return date;
		} else {
			throw new JsonParseException("Failed to parsing Date object");
		}
	}
	
	@Override
	public JsonElement serialize(Date src,
			Type type,
			JsonSerializationContext context)
	{
		JsonElement result;
		// A null Date becomes JsonNull instead of a string.
		String formatted = src != null ? formatter.format(src) : null;
		if (formatted != null) {
			result = new JsonPrimitive(formatted);
		} else {
			result = JsonNull.INSTANCE;
		}
		
		return result;
	}
	
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
