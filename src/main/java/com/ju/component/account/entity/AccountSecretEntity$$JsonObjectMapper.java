/*
 * Reads and writes AccountSecretEntity, the object nested under customerInfo in
 * AccountCustomerInfo JSON. parse loops over the keys of one object, parseField copies ten known
 * keys into the public fields, and serialize writes them back. The changed field has no key, so it
 * is neither read nor written, and a parsed instance has it false.
 */
package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.io.IOException;

@SuppressWarnings("unchecked") public final class AccountSecretEntity$$JsonObjectMapper extends JsonMapper<AccountSecretEntity> {

  @Override
  public AccountSecretEntity parse(JsonParser jsonParser) throws IOException {
    AccountSecretEntity instance = new AccountSecretEntity();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Returning null for a non-object value lets AccountCustomerInfo's mapper store a null
    // customerInfo when that key holds null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips a nested object or array under a key parseField left unread, so the loop's next
      // token is the following key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(AccountSecretEntity instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("token".equals(fieldName)) {
      instance.token = jsonParser.getValueAsString(null);
      return;
    }
    if ("valid".equals(fieldName)) {
      // A JSON null or a string other than true reads as false, and a non-zero number reads as
      // true.
      instance.valid = jsonParser.getValueAsBoolean();
      return;
    }
    if ("customerId".equals(fieldName)) {
      instance.customerId = jsonParser.getValueAsString(null);
      return;
    }
    if ("reply".equals(fieldName)) {
      instance.reply = jsonParser.getValueAsString(null);
      return;
    }
    if ("subscriberId".equals(fieldName)) {
      instance.subscriberId = jsonParser.getValueAsString(null);
      return;
    }
    if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
      return;
    }
    if ("validTime".equals(fieldName)) {
      // validTime is read as an int and loginTime as a long. Both fall back to 0 when the value is
      // null or not numeric.
      instance.validTime = jsonParser.getValueAsInt();
      return;
    }
    if ("errCode".equals(fieldName)) {
      instance.errCode = jsonParser.getValueAsString(null);
      return;
    }
    if ("errDesc".equals(fieldName)) {
      instance.errDesc = jsonParser.getValueAsString(null);
      return;
    }
    if ("loginTime".equals(fieldName)) {
      instance.loginTime = jsonParser.getValueAsLong();
      return;
    }
  }

  @Override
  public void serialize(AccountSecretEntity object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.token != null) {
      jsonGenerator.writeStringField("token", object.token);
    }
    // valid and the two numeric fields are primitives and always written, so an object with
    // nothing set still produces valid false, validTime 0 and loginTime 0.
    jsonGenerator.writeBooleanField("valid", object.valid);
    if (object.customerId != null) {
      jsonGenerator.writeStringField("customerId", object.customerId);
    }
    if (object.reply != null) {
      jsonGenerator.writeStringField("reply", object.reply);
    }
    if (object.subscriberId != null) {
      jsonGenerator.writeStringField("subscriberId", object.subscriberId);
    }
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    jsonGenerator.writeNumberField("validTime", object.validTime);
    if (object.errCode != null) {
      jsonGenerator.writeStringField("errCode", object.errCode);
    }
    if (object.errDesc != null) {
      jsonGenerator.writeStringField("errDesc", object.errDesc);
    }
    jsonGenerator.writeNumberField("loginTime", object.loginTime);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
