/*
 * Maps CustomerInfoDetail to JSON using only its public birthdayExt string. The other fields are
 * private with getters alone and are not touched. parse skips every other key, including nested
 * objects. serialize writes birthdayExt only when it is non-null, so an instance with it unset
 * writes no pairs.
 */
package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.io.IOException;

@SuppressWarnings("unchecked") public final class CustomerInfoDetail$$JsonObjectMapper extends JsonMapper<CustomerInfoDetail> {

  @Override
  public CustomerInfoDetail parse(JsonParser jsonParser) throws IOException {
    CustomerInfoDetail instance = new CustomerInfoDetail();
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
  public void parseField(CustomerInfoDetail instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("birthdayExt".equals(fieldName)) {
      // A numeric birthdayExt arrives as its text, while a JSON null or an object stores null.
      instance.birthdayExt = jsonParser.getValueAsString(null);
      return;
    }
  }

  @Override
  public void serialize(CustomerInfoDetail object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.birthdayExt != null) {
      jsonGenerator.writeStringField("birthdayExt", object.birthdayExt);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
