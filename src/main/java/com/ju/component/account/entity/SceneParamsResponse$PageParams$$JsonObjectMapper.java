/*
 * Maps SceneParamsResponse.PageParams, a holder of one string value, to and from JSON. parse reads
 * one object, keeps only the value key and skips any other key whole. serialize writes value only
 * when it is non-null. The outer SceneParamsResponse mapper calls parse once per array element and
 * calls serialize with writeStartAndEnd true for each non-null element.
 */
package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.io.IOException;

@SuppressWarnings("unchecked") public final class SceneParamsResponse$PageParams$$JsonObjectMapper extends JsonMapper<SceneParamsResponse.PageParams> {

  @Override
  public SceneParamsResponse.PageParams parse(JsonParser jsonParser) throws IOException {
    SceneParamsResponse.PageParams instance = new SceneParamsResponse.PageParams();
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
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(SceneParamsResponse.PageParams instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("value".equals(fieldName)) {
      // A numeric or boolean value is stored as its text, while null or an object stores null.
      instance.value = jsonParser.getValueAsString(null);
      return;
    }
  }

  @Override
  public void serialize(SceneParamsResponse.PageParams object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.value != null) {
      jsonGenerator.writeStringField("value", object.value);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
