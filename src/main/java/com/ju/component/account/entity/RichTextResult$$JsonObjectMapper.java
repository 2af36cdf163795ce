/*
 * JSON mapper for RichTextResult, a type with no fields. parseField reads no key, so parse
 * consumes one object, skipping every value, and returns an empty instance; it returns null when
 * the input is not an object. serialize writes only the optional braces.
 */
package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.io.IOException;

@SuppressWarnings("unchecked") public final class RichTextResult$$JsonObjectMapper extends JsonMapper<RichTextResult> {

  @Override
  public RichTextResult parse(JsonParser jsonParser) throws IOException {
    RichTextResult instance = new RichTextResult();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips any nested object or array that parseField left unread.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(RichTextResult instance, String fieldName, JsonParser jsonParser) throws IOException {
  }

  @Override
  public void serialize(RichTextResult object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
