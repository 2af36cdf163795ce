/*
 * JSON mapper for CustomerInfoDetailResponse. Both of that class's fields are private without
 * setters, and parseField handles no key. parse therefore skips the whole object and returns an
 * instance whose customerInfoDetail is null and whose code is Integer.MIN_VALUE. serialize writes
 * no pairs.
 */
package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.io.IOException;

@SuppressWarnings("unchecked") public final class CustomerInfoDetailResponse$$JsonObjectMapper extends JsonMapper<CustomerInfoDetailResponse> {
  private static final JsonMapper<CustomerInfoDetail> customerInfoDetailMapper = LoganSquare.mapperFor(CustomerInfoDetail.class);

  @Override
  public CustomerInfoDetailResponse parse(JsonParser jsonParser) throws IOException {
    CustomerInfoDetailResponse instance = new CustomerInfoDetailResponse();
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
      // Each value is skipped whole because parseField leaves the parser on it.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(CustomerInfoDetailResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
  }

  @Override
  public void serialize(CustomerInfoDetailResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
