/*
 * JSON mapper for MemberMsgBean. The bean's four string fields are private with no accessors, so
 * parseField reads no key. parse skips every value of one object and returns a bean with all
 * fields null. serialize writes no pairs.
 */
package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.io.IOException;

@SuppressWarnings("unchecked") public final class MemberMsgBean$$JsonObjectMapper extends JsonMapper<MemberMsgBean> {

  @Override
  public MemberMsgBean parse(JsonParser jsonParser) throws IOException {
    MemberMsgBean instance = new MemberMsgBean();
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
      // Consumes nested values that parseField did not read.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(MemberMsgBean instance, String fieldName, JsonParser jsonParser) throws IOException {
  }

  @Override
  public void serialize(MemberMsgBean object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
