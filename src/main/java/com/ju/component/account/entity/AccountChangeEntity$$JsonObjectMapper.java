/*
 * Converts AccountChangeEntity to and from JSON using Jackson streaming tokens for LoganSquare.
 * parse positions the parser on an object, then for each key moves to its value, hands the pair to
 * parseField, and calls skipChildren so that a nested object or array under a key parseField
 * ignores is passed over whole. parseField copies the four string keys, and a JSON null or a
 * non-scalar value becomes a null field. serialize writes only non-null fields, so a null field
 * round-trips as an absent key.
 */
package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.io.IOException;

@SuppressWarnings("unchecked") public final class AccountChangeEntity$$JsonObjectMapper extends JsonMapper<AccountChangeEntity> {

  @Override
  public AccountChangeEntity parse(JsonParser jsonParser) throws IOException {
    AccountChangeEntity instance = new AccountChangeEntity();
    // A parser that has not been advanced yet has no current token, so one step is taken to reach
    // the first token of the input.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object, such as a JSON null or an array, yields null. skipChildren
    // first consumes an array, so the caller's parser ends up past it.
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
  public void parseField(AccountChangeEntity instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("platFormId".equals(fieldName)) {
      instance.platFormId = jsonParser.getValueAsString(null);
      return;
    }
    if ("subscriberId".equals(fieldName)) {
      instance.subscriberId = jsonParser.getValueAsString(null);
      return;
    }
    if ("customerCode".equals(fieldName)) {
      instance.customerCode = jsonParser.getValueAsString(null);
      return;
    }
    if ("loginTime".equals(fieldName)) {
      instance.loginTime = jsonParser.getValueAsString(null);
      return;
    }
  }

  @Override
  public void serialize(AccountChangeEntity object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false writes only the key/value pairs, which lets a caller embed them in an object
    // it opened itself.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.platFormId != null) {
      jsonGenerator.writeStringField("platFormId", object.platFormId);
    }
    if (object.subscriberId != null) {
      jsonGenerator.writeStringField("subscriberId", object.subscriberId);
    }
    if (object.customerCode != null) {
      jsonGenerator.writeStringField("customerCode", object.customerCode);
    }
    if (object.loginTime != null) {
      jsonGenerator.writeStringField("loginTime", object.loginTime);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
