/*
 * JSON mapper for BaseReply whose parseField reads no keys. parse returns an instance holding only
 * defaults, and serialize writes no pairs, producing an empty object when writeStartAndEnd is
 * true. SignonReplyInfo's mapper delegates to both methods.
 */
package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.io.IOException;

@SuppressWarnings("unchecked") public final class BaseReply$$JsonObjectMapper extends JsonMapper<BaseReply> {

  @Override
  public BaseReply parse(JsonParser jsonParser) throws IOException {
    BaseReply instance = new BaseReply();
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
      // Every value is skipped here because parseField consumed none, which keeps the parser
      // aligned on the next key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(BaseReply instance, String fieldName, JsonParser jsonParser) throws IOException {
  }

  @Override
  public void serialize(BaseReply object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
