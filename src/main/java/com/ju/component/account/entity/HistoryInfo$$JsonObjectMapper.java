/*
 * Converts one login history record, HistoryInfo, to and from JSON. It includes two lists:
 * vipNames as strings, and benifitList as BenifitInfo objects parsed by that class's mapper. parse
 * walks the keys of an object, and parseField fills the eleven string fields directly. Each list
 * key is read by looping to its END_ARRAY, which leaves the parser where the skipChildren in parse
 * finds nothing to skip. serialize writes non-null strings, and writes each non-null list as an
 * array of its non-null elements.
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

@SuppressWarnings("unchecked") public final class HistoryInfo$$JsonObjectMapper extends JsonMapper<HistoryInfo> {
  /**
   * Shared by parseField and serialize for each benifitList element.
   */
  private static final JsonMapper<BenifitInfo> benifitInfoMapper = LoganSquare.mapperFor(BenifitInfo.class);

  @Override
  public HistoryInfo parse(JsonParser jsonParser) throws IOException {
    HistoryInfo instance = new HistoryInfo();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // HistoryResponse calls this once per loginList element. A JSON null element lands here and
    // becomes a null entry in that list.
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
  public void parseField(HistoryInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("platFormId".equals(fieldName)) {
      instance.platFormId = jsonParser.getValueAsString(null);
      return;
    }
    if ("platFormName".equals(fieldName)) {
      instance.platFormName = jsonParser.getValueAsString(null);
      return;
    }
    if ("loginName".equals(fieldName)) {
      instance.loginName = jsonParser.getValueAsString(null);
      return;
    }
    if ("nickName".equals(fieldName)) {
      instance.nickName = jsonParser.getValueAsString(null);
      return;
    }
    if ("profileUrl".equals(fieldName)) {
      instance.profileUrl = jsonParser.getValueAsString(null);
      return;
    }
    if ("customerCode".equals(fieldName)) {
      instance.customerCode = jsonParser.getValueAsString(null);
      return;
    }
    if ("subscriberId".equals(fieldName)) {
      instance.subscriberId = jsonParser.getValueAsString(null);
      return;
    }
    if ("vipNames".equals(fieldName)) {
      // Only an array builds a list. A JSON null, a string or an object sets vipNames to null, and
      // serialize then omits the key. An object value is afterwards skipped whole by skipChildren
      // in parse.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> collection = new ArrayList<String>();
        // An empty array [] gives an empty list, not null, and is written back as [].
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // Each element is added as given, so a JSON null element becomes a null entry:
          // ["a",null] gives a list of size 2.
          collection.add(jsonParser.getValueAsString(null));
        }
        instance.vipNames = collection;
      } else {
        instance.vipNames = null;
      }
      return;
    }
    if ("lastLoginFlag".equals(fieldName)) {
      instance.lastLoginFlag = jsonParser.getValueAsString(null);
      return;
    }
    if ("lastLoginTime".equals(fieldName)) {
      instance.lastLoginTime = jsonParser.getValueAsString(null);
      return;
    }
    if ("loginTime".equals(fieldName)) {
      instance.loginTime = jsonParser.getValueAsString(null);
      return;
    }
    if ("mobilePhone".equals(fieldName)) {
      instance.mobilePhone = jsonParser.getValueAsString(null);
      return;
    }
    if ("benifitList".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<BenifitInfo> collection = new ArrayList<BenifitInfo>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // The element mapper returns null for any element that is not an object, and that null
          // is kept as an entry. After an object element the parser sits on its END_OBJECT, so
          // nextToken moves to the next element.
          collection.add(benifitInfoMapper.parse(jsonParser));
        }
        instance.benifitList = collection;
      } else {
        instance.benifitList = null;
      }
      return;
    }
  }

  @Override
  public void serialize(HistoryInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.platFormId != null) {
      jsonGenerator.writeStringField("platFormId", object.platFormId);
    }
    if (object.platFormName != null) {
      jsonGenerator.writeStringField("platFormName", object.platFormName);
    }
    if (object.loginName != null) {
      jsonGenerator.writeStringField("loginName", object.loginName);
    }
    if (object.nickName != null) {
      jsonGenerator.writeStringField("nickName", object.nickName);
    }
    if (object.profileUrl != null) {
      jsonGenerator.writeStringField("profileUrl", object.profileUrl);
    }
    if (object.customerCode != null) {
      jsonGenerator.writeStringField("customerCode", object.customerCode);
    }
    if (object.subscriberId != null) {
      jsonGenerator.writeStringField("subscriberId", object.subscriberId);
    }
    // The list is read once into a local, and null elements are skipped. A parsed ["a",null,"b"]
    // is written as ["a","b"], so a round trip can shorten the list.
    final List<String> vipNamesValue = object.vipNames;
    if (vipNamesValue != null) {
      jsonGenerator.writeFieldName("vipNames");
      jsonGenerator.writeStartArray();
      for (String element : vipNamesValue) {
        if (element != null) {
          jsonGenerator.writeString(element);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.lastLoginFlag != null) {
      jsonGenerator.writeStringField("lastLoginFlag", object.lastLoginFlag);
    }
    if (object.lastLoginTime != null) {
      jsonGenerator.writeStringField("lastLoginTime", object.lastLoginTime);
    }
    if (object.loginTime != null) {
      jsonGenerator.writeStringField("loginTime", object.loginTime);
    }
    if (object.mobilePhone != null) {
      jsonGenerator.writeStringField("mobilePhone", object.mobilePhone);
    }
    // benifitList is handled the same way. Each non-null entry is written as a full object by
    // BenifitInfo's mapper, and null entries drop out of the output.
    final List<BenifitInfo> benifitListValue = object.benifitList;
    if (benifitListValue != null) {
      jsonGenerator.writeFieldName("benifitList");
      jsonGenerator.writeStartArray();
      for (BenifitInfo element : benifitListValue) {
        if (element != null) {
          benifitInfoMapper.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
