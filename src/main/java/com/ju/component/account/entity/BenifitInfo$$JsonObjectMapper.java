/*
 * Converts BenifitInfo to and from JSON; all five of its fields are strings. parse accepts only an
 * object and walks its keys through parseField. HistoryInfo's mapper calls parse once per element
 * of benifitList, so an element that is not an object becomes a null list entry.
 */
package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.io.IOException;

@SuppressWarnings("unchecked") public final class BenifitInfo$$JsonObjectMapper extends JsonMapper<BenifitInfo> {

  @Override
  public BenifitInfo parse(JsonParser jsonParser) throws IOException {
    BenifitInfo instance = new BenifitInfo();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // For a null array element the current token is VALUE_NULL. skipChildren does nothing for a
    // scalar, and null is returned.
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
  public void parseField(BenifitInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("vipName".equals(fieldName)) {
      instance.vipName = jsonParser.getValueAsString(null);
      return;
    }
    if ("expireDays".equals(fieldName)) {
      // expireDays is kept as text. getValueAsString converts scalars to their text, so a numeric
      // value such as 30 is stored as "30".
      instance.expireDays = jsonParser.getValueAsString(null);
      return;
    }
    if ("vipCode".equals(fieldName)) {
      instance.vipCode = jsonParser.getValueAsString(null);
      return;
    }
    if ("vipType".equals(fieldName)) {
      instance.vipType = jsonParser.getValueAsString(null);
      return;
    }
    if ("productId".equals(fieldName)) {
      instance.productId = jsonParser.getValueAsString(null);
      return;
    }
  }

  @Override
  public void serialize(BenifitInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null fields are left out, so an object parsed without a key is written without it too.
    if (object.vipName != null) {
      jsonGenerator.writeStringField("vipName", object.vipName);
    }
    if (object.expireDays != null) {
      jsonGenerator.writeStringField("expireDays", object.expireDays);
    }
    if (object.vipCode != null) {
      jsonGenerator.writeStringField("vipCode", object.vipCode);
    }
    if (object.vipType != null) {
      jsonGenerator.writeStringField("vipType", object.vipType);
    }
    if (object.productId != null) {
      jsonGenerator.writeStringField("productId", object.productId);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
