/*
 * Converts SceneParamsResponse to and from JSON. Its single key, pageParams, holds an array of
 * PageParams objects that their own mapper reads and writes. parseField gathers the elements into
 * a growable list and then copies it into a fixed array, since the element count is unknown until
 * END_ARRAY. serialize writes that array back and drops null elements.
 */
package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.io.IOException;
import java.util.ArrayList;
import com.ju.component.account.entity.SceneParamsResponse.PageParams;

@SuppressWarnings("unchecked") public final class SceneParamsResponse$$JsonObjectMapper extends JsonMapper<SceneParamsResponse> {
  private static final JsonMapper<SceneParamsResponse.PageParams> pageParamsMapper = LoganSquare.mapperFor(SceneParamsResponse.PageParams.class);

  @Override
  public SceneParamsResponse parse(JsonParser jsonParser) throws IOException {
    SceneParamsResponse instance = new SceneParamsResponse();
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
  public void parseField(SceneParamsResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("pageParams".equals(fieldName)) {
      // A JSON null or any non-array value sets pageParams to null, so serialize omits the key. An
      // empty array gives a zero-length array and is written back as [].
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<PageParams> collection = new ArrayList<PageParams>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // A non-object element, such as null, becomes a null slot. For example
          // [{"value":"a"},null] yields an array of length 2 whose second entry is null.
          collection.add(pageParamsMapper.parse(jsonParser));
        }
        instance.pageParams = collection.toArray(new PageParams[0]);
      } else {
        instance.pageParams = null;
      }
      return;
    }
  }

  @Override
  public void serialize(SceneParamsResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    final PageParams[] pageParamsValue = object.pageParams;
    if (pageParamsValue != null) {
      jsonGenerator.writeFieldName("pageParams");
      jsonGenerator.writeStartArray();
      // Null slots are skipped here, so that length-2 array is written with one element.
      for (PageParams element : pageParamsValue) {
        if (element != null) {
          pageParamsMapper.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
