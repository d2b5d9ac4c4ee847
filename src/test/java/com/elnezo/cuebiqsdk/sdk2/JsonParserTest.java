/*
 * Plain JUnit tests for a Gson-based parser that turns track requests into JSON and back, wrapping
 * each result in a QTry Success or Failure. Each category item is written with a subtype tag and a
 * body, and Both nests a location and an event. Dates are written as UTC text with milliseconds,
 * so a round trip gives an equal object. An unknown subtype gives a GenericError carrying Gson's
 * JsonParseException. A last test checks which categories yield a location.
 */
package com.elnezo.cuebiqsdk.sdk2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;
import com.elnezo.cuebiqsdk.model.raw.TrackRequestRaw;
import com.elnezo.cuebiqsdk.sdk2.models.Category;
import com.elnezo.cuebiqsdk.sdk2.models.InfoKt;
import com.google.gson.JsonParseException;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

public class JsonParserTest {
    private final JsonParser parser = new JsonParser();
    /**
     * The 123 ms part checks that milliseconds survive the round trip.
     */
    private final Date at = new Date(1_700_000_000_123L);
    private final Category.Location location = new Category.Location(45.46, 9.19, at);
    private final Category.Event event = new Category.Event("level_opened", at);

    @Test
    public void datesAndCategoriesSurviveARoundTrip() {
        TrackRequestRaw raw = new TrackRequestRaw(
                Arrays.asList(location, event, new Category.Both(location, event)), 3, at);
        String json = ((QTry.Success<String>) parser.fromObjectToJson(raw, TrackRequestRaw.class)).getValue();

        // UTC whatever the machine's zone
        assertTrue(json, json.contains("\"sentAt\":\"2023-11-14T22:13:20.123Z\""));
        // Both is written with the "both" subtype, and its body holds the location as a nested
        // object.
        assertTrue(json, json.contains("{\"subtype\":\"both\",\"body\":{\"location\":{"));
        // Parsing the JSON gives an object equal to the original, which covers the categories and
        // the date together.
        assertEquals(new QTry.Success<>(raw), parser.fromJsonToObject(json, TrackRequestRaw.class));
    }

    @Test
    public void anUnknownSubtypeFails() {
        // "visit" is not a known subtype, so reading the item fails.
        String json = "{\"items\":[{\"subtype\":\"visit\",\"body\":{}}],\"settingsVersion\":1,"
                + "\"sentAt\":\"2023-11-14T22:13:20.123Z\"}";
        ElnezoError error = ((QTry.Failure<ElnezoError>) parser.fromJsonToObject(json, TrackRequestRaw.class)).getError();
        assertTrue(((ElnezoError.GenericError) error).getException() instanceof JsonParseException);
    }

    @Test
    public void locationComesFromLocationAndBothOnly() {
        // Location and Both give the location; an Event gives null.
        assertEquals(location, InfoKt.getLocation(location));
        assertEquals(location, InfoKt.getLocation(new Category.Both(location, event)));
        assertNull(InfoKt.getLocation(event));
    }
}
