/*
 * Jackson deserializer that reads a JSON token's text and turns it into a Boolean, accepting both
 * capitalized and lowercase spellings.
 */
package com.jalvifen.api.converter;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

public class CustomBooleanDeserializer extends JsonDeserializer<Boolean> {
    @Override
    public Boolean deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException, JsonProcessingException {
        String boolString = jsonParser.getText();
        // Null text maps to true, and exactly "True" or "true" also give true. Every other text,
        // such as "TRUE", "1" or "yes", falls through to false, so bad input never throws here.
        return boolString == null ? true :
                boolString.equals("True") ? true :
                        boolString.equals("False") ? false :
                                boolString.equals("true") ? true :
                                        boolString.equals("false") ? false :
                                                false;
    }
}
