/*
 * Maps HistoryResponse, a BaseJsonReply subclass, to and from JSON. It handles its own loginList
 * key and hands everything else to the BaseJsonReply mapper. parseField reads loginList as an
 * array of HistoryInfo objects and falls through to the parent mapper for any other key; the
 * parent stores code and ignores the rest. serialize writes loginList first and then lets the
 * parent mapper add code inside the same object.
 */
package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked") public final class HistoryResponse$$JsonObjectMapper extends JsonMapper<HistoryResponse> {
  private static final JsonMapper<BaseJsonReply> baseJsonReplyMapper = LoganSquare.mapperFor(BaseJsonReply.class);
  private static final JsonMapper<HistoryInfo> historyInfoMapper = LoganSquare.mapperFor(HistoryInfo.class);

  @Override
  public HistoryResponse parse(JsonParser jsonParser) throws IOException {
    HistoryResponse instance = new HistoryResponse();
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
  public void parseField(HistoryResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("loginList".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<HistoryInfo> collection = new ArrayList<HistoryInfo>();
        // Each element goes through the HistoryInfo mapper. A null or non-object element is stored
        // as null, and an empty array yields an empty list.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection.add(historyInfoMapper.parse(jsonParser));
        }
        instance.loginList = collection;
      } else {
        instance.loginList = null;
      }
      return;
    }
    // Reached for every key except loginList, so code is read by the parent's rules. An unknown
    // key is left for skipChildren in parse.
    baseJsonReplyMapper.parseField(instance, fieldName, jsonParser);
  }

  @Override
  public void serialize(HistoryResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    final List<HistoryInfo> loginListValue = object.loginList;
    if (loginListValue != null) {
      jsonGenerator.writeFieldName("loginList");
      jsonGenerator.writeStartArray();
      for (HistoryInfo element : loginListValue) {
        if (element != null) {
          historyInfoMapper.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    // false keeps the parent mapper from opening a second object, so code is written as a sibling
    // of loginList.
    baseJsonReplyMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
