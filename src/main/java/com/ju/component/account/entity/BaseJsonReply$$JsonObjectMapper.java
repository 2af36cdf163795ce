/*
 * Maps the single code key of BaseJsonReply. HistoryResponse's mapper also uses it: it calls
 * parseField for keys it does not handle itself, and calls serialize with writeStartAndEnd false,
 * so code is read and written inside the subclass's object.
 */
package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.io.IOException;

@SuppressWarnings("unchecked") public final class BaseJsonReply$$JsonObjectMapper extends JsonMapper<BaseJsonReply> {

  @Override
  public BaseJsonReply parse(JsonParser jsonParser) throws IOException {
    BaseJsonReply instance = new BaseJsonReply();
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
  public void parseField(BaseJsonReply instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("code".equals(fieldName)) {
      // A JSON null or non-numeric text reads as 0, replacing the Integer.MIN_VALUE default.
      instance.code = jsonParser.getValueAsInt();
      return;
    }
  }

  @Override
  public void serialize(BaseJsonReply object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Always written, so a reply that never received a code serializes it as -2147483648.
    jsonGenerator.writeNumberField("code", object.code);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
