/*
 * Jackson deserializer that reads a date written as "/Date(...)/" text and builds a java.util.Date
 * from the milliseconds inside it.
 */
package com.jalvifen.api.converter;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.util.Date;

public class CustomDateDeserializer extends JsonDeserializer<Date> {
    @Override
    public Date deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        // Takes the 13 millisecond digits out of a "/Date(...)/" value
        Long millis = Long.parseLong(jp.getText().substring(6, 19));
        // For "/Date(1400000000000)/" this keeps indices 6 to 18 and yields 1400000000000 ms.
        // Anything after the thirteenth digit is dropped, and text shorter than 19 characters
        // throws StringIndexOutOfBoundsException.
        return new Date(millis);
    }
}
