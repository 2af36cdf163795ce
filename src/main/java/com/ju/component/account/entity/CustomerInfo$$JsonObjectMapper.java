/*
 * JSON mapper for CustomerInfo, whose four fields are private and have no accessors, so parseField
 * reads nothing. parse consumes a whole object and returns a fresh instance with its defaults.
 * serialize emits no key/value pairs.
 */
package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.io.IOException;

@SuppressWarnings("unchecked") public final class CustomerInfo$$JsonObjectMapper extends JsonMapper<CustomerInfo> {

  @Override
  public CustomerInfo parse(JsonParser jsonParser) throws IOException {
    CustomerInfo instance = new CustomerInfo();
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
      // Skips each value in full, since parseField never advances the parser.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(CustomerInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
  }

  @Override
  public void serialize(CustomerInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
