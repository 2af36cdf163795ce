/*
 * Converts ThirdBindInfoReplay to and from JSON through LoganSquare's JsonMapper contract on
 * Jackson streaming. parse walks one JSON object and hands each field name, with the parser
 * positioned on its value, to parseField. parseField fills the eight reply fields and passes any
 * other name to the BaseReply mapper, so inherited fields are read as well. serialize writes the
 * non-null strings and expireIn, then has the BaseReply mapper add its own fields inside the same
 * object.
 */
package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.io.IOException;

public final class ThirdBindInfoReplay$$JsonObjectMapper extends JsonMapper<ThirdBindInfoReplay> {
  /**
   * Mapper for the superclass, shared by all calls; parseField and serialize delegate to it so
   * BaseReply's fields are read and written along with these.
   */
  private static final JsonMapper<BaseReply> baseReplyMapper = LoganSquare.mapperFor(BaseReply.class);

  @Override
  public ThirdBindInfoReplay parse(JsonParser jsonParser) throws IOException {
    ThirdBindInfoReplay instance = new ThirdBindInfoReplay();
    // A fresh parser has no current token yet, so it is advanced once; the START_OBJECT check
    // below then looks at the first real token.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Input that is not an object, such as a JSON null or an array, is skipped whole and yields
    // null rather than an empty instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // The loop stands on a FIELD_NAME; this moves to its value, so parseField reads the value
      // token directly.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Consumes any nested object or array the field handler did not read, leaving the parser
      // just before the next field name or END_OBJECT.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ThirdBindInfoReplay instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("thirdUserId".equals(fieldName)) {
      // getValueAsString(null) yields null for a JSON null, so an explicit null clears the field.
      instance.thirdUserId = jsonParser.getValueAsString(null);
      return;
    }
    if ("thirdAccessToken".equals(fieldName)) {
      instance.thirdAccessToken = jsonParser.getValueAsString(null);
      return;
    }
    if ("openId".equals(fieldName)) {
      instance.openId = jsonParser.getValueAsString(null);
      return;
    }
    if ("vuSession".equals(fieldName)) {
      instance.vuSession = jsonParser.getValueAsString(null);
      return;
    }
    if ("deviceId".equals(fieldName)) {
      instance.deviceId = jsonParser.getValueAsString(null);
      return;
    }
    if ("expireIn".equals(fieldName)) {
      // getValueAsLong also converts numeric text, so "3600" gives 3600; a value it cannot convert
      // gives 0.
      instance.expireIn = jsonParser.getValueAsLong();
      return;
    }
    if ("thirdNickName".equals(fieldName)) {
      instance.thirdNickName = jsonParser.getValueAsString(null);
      return;
    }
    if ("thirdUserProfile".equals(fieldName)) {
      instance.thirdUserProfile = jsonParser.getValueAsString(null);
      return;
    }
    // Any name not matched above goes to the BaseReply mapper, which decides whether it belongs to
    // the superclass.
    baseReplyMapper.parseField(instance, fieldName, jsonParser);
  }

  @Override
  public void serialize(ThirdBindInfoReplay object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.thirdUserId != null) {
      jsonGenerator.writeStringField("thirdUserId", object.thirdUserId);
    }
    if (object.thirdAccessToken != null) {
      jsonGenerator.writeStringField("thirdAccessToken", object.thirdAccessToken);
    }
    if (object.openId != null) {
      jsonGenerator.writeStringField("openId", object.openId);
    }
    if (object.vuSession != null) {
      jsonGenerator.writeStringField("vuSession", object.vuSession);
    }
    if (object.deviceId != null) {
      jsonGenerator.writeStringField("deviceId", object.deviceId);
    }
    // expireIn is a primitive, so it is always written, as 0 when never set.
    jsonGenerator.writeNumberField("expireIn", object.expireIn);
    if (object.thirdNickName != null) {
      jsonGenerator.writeStringField("thirdNickName", object.thirdNickName);
    }
    if (object.thirdUserProfile != null) {
      jsonGenerator.writeStringField("thirdUserProfile", object.thirdUserProfile);
    }
    // false tells the BaseReply mapper not to open its own object, so its fields land in the
    // object opened above.
    baseReplyMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
