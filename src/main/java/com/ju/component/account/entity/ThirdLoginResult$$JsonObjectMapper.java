/*
 * Maps ThirdLoginResult to and from JSON without touching any member. parse accepts one JSON
 * object, skips every field through the empty parseField, and returns a new instance whose
 * resultCode keeps its Integer.MIN_VALUE start value. serialize writes only the enclosing braces,
 * and only when writeStartAndEnd is true.
 */
package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.io.IOException;

public final class ThirdLoginResult$$JsonObjectMapper extends JsonMapper<ThirdLoginResult> {
  private static final JsonMapper<LoginInfoEntity> loginInfoEntityMapper = LoganSquare.mapperFor(LoginInfoEntity.class);
  private static final JsonMapper<ThirdLoginInfoEntity> thirdLoginInfoEntityMapper = LoganSquare.mapperFor(ThirdLoginInfoEntity.class);

  @Override
  public ThirdLoginResult parse(JsonParser jsonParser) throws IOException {
    ThirdLoginResult instance = new ThirdLoginResult();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Input that is not an object yields null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      // parseField does nothing, so a resultCode key in the input leaves the instance unchanged.
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ThirdLoginResult instance, String fieldName, JsonParser jsonParser) throws IOException {
  }

  @Override
  public void serialize(ThirdLoginResult object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Writes "{}" when writeStartAndEnd is true and nothing when it is false.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
