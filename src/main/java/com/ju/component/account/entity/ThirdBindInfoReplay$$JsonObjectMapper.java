package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.io.IOException;

public final class ThirdBindInfoReplay$$JsonObjectMapper extends JsonMapper<ThirdBindInfoReplay> {
  /**
   * Mapper for the BaseReply part, looked up once when this class loads and shared by every call.
   */
  private static final JsonMapper<BaseReply> baseReplyMapper = LoganSquare.mapperFor(BaseReply.class);

  @Override
  public ThirdBindInfoReplay parse(JsonParser jsonParser) throws IOException {
    ThirdBindInfoReplay instance = new ThirdBindInfoReplay();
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
  public void parseField(ThirdBindInfoReplay instance, String fieldName, JsonParser jsonParser) throws IOException {
    baseReplyMapper.parseField(instance, fieldName, jsonParser);
  }

  @Override
  public void serialize(ThirdBindInfoReplay object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    baseReplyMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
