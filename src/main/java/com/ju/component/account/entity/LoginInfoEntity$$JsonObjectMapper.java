/*
 * JSON mapper for LoginInfoEntity, which has no instance fields. parse requires an object, skips
 * every value in it and returns a new empty instance; any non-object input returns null. serialize
 * writes nothing but the braces, and only when writeStartAndEnd is true.
 */
package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.io.IOException;

@SuppressWarnings("unchecked") public final class LoginInfoEntity$$JsonObjectMapper extends JsonMapper<LoginInfoEntity> {

  @Override
  public LoginInfoEntity parse(JsonParser jsonParser) throws IOException {
    LoginInfoEntity instance = new LoginInfoEntity();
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
      // Keeps the key loop aligned by skipping nested objects and arrays that parseField left
      // unread.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(LoginInfoEntity instance, String fieldName, JsonParser jsonParser) throws IOException {
  }

  @Override
  public void serialize(LoginInfoEntity object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
