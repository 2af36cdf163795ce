/*
 * JSON mapper for SignonReplyInfo that handles no keys of its own. parseField forwards each key to
 * the BaseReply mapper's parseField, and serialize calls that mapper with writeStartAndEnd false.
 * Because the BaseReply mapper reads and writes nothing, parse returns an instance with default
 * values and serialize emits only the optional braces.
 */
package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.io.IOException;

@SuppressWarnings("unchecked") public final class SignonReplyInfo$$JsonObjectMapper extends JsonMapper<SignonReplyInfo> {
  private static final JsonMapper<BaseReply> baseReplyMapper = LoganSquare.mapperFor(BaseReply.class);

  @Override
  public SignonReplyInfo parse(JsonParser jsonParser) throws IOException {
    SignonReplyInfo instance = new SignonReplyInfo();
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
  public void parseField(SignonReplyInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Because of this delegation, any key added to the BaseReply mapping would also be read for
    // this subclass without change here.
    baseReplyMapper.parseField(instance, fieldName, jsonParser);
  }

  @Override
  public void serialize(SignonReplyInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    baseReplyMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
