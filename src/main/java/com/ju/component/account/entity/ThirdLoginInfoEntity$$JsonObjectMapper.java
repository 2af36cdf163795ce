/*
 * Maps ThirdLoginInfoEntity, a type with no data fields: parse accepts one JSON object and skips
 * every member, and serialize writes at most an empty object.
 */
package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.io.IOException;

public final class ThirdLoginInfoEntity$$JsonObjectMapper extends JsonMapper<ThirdLoginInfoEntity> {

  @Override
  public ThirdLoginInfoEntity parse(JsonParser jsonParser) throws IOException {
    ThirdLoginInfoEntity instance = new ThirdLoginInfoEntity();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Input that is not an object yields null instead of an instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      // parseField reads nothing, so skipChildren below discards each value and any JSON object
      // gives an empty instance.
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  /**
   * Every field name is ignored.
   */
  @Override
  public void parseField(ThirdLoginInfoEntity instance, String fieldName, JsonParser jsonParser) throws IOException {
  }

  @Override
  public void serialize(ThirdLoginInfoEntity object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With writeStartAndEnd true the output is "{}"; with false nothing at all is written.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
