/*
 * Maps AccountCustomerInfo to and from JSON, including the nested customerInfo object, which the
 * AccountSecretEntity mapper handles. parse walks the keys of one JSON object and passes each
 * value to parseField, which matches the key against a fixed chain of names; skipChildren skips
 * unknown keys whole. Public fields are assigned directly. customerInfo, nickName, headerUrl,
 * mobilePhoneChecked and mobilePhone are private, so they go through the entity's setters and
 * getters. serialize always writes primitive fields, and writes strings and boxed values only when
 * the value it reads is not null.
 */
package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.io.IOException;

@SuppressWarnings("unchecked") public final class AccountCustomerInfo$$JsonObjectMapper extends JsonMapper<AccountCustomerInfo> {
  /**
   * Looked up once when the class loads and shared by parseField and serialize for the nested
   * customerInfo value.
   */
  private static final JsonMapper<AccountSecretEntity> accountSecretEntityMapper = LoganSquare.mapperFor(AccountSecretEntity.class);

  @Override
  public AccountCustomerInfo parse(JsonParser jsonParser) throws IOException {
    AccountCustomerInfo instance = new AccountCustomerInfo();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Input that is not an object, for example a top-level JSON null, produces null instead of an
    // instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Needed for keys that parseField does not read: if their value is an object or array, this
      // jumps to its closing token, so the next nextToken lands on the following key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(AccountCustomerInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("sourceType".equals(fieldName)) {
      // getValueAsInt parses numeric text and falls back to 0. For example "sourceType":"7" gives
      // 7, but "sourceType":null gives 0 and overwrites the entity's -1 default; only a missing
      // key leaves -1.
      instance.sourceType = jsonParser.getValueAsInt();
      return;
    }
    if ("sessionKey".equals(fieldName)) {
      instance.sessionKey = jsonParser.getValueAsString(null);
      return;
    }
    if ("deviceId".equals(fieldName)) {
      instance.deviceId = jsonParser.getValueAsString(null);
      return;
    }
    if ("thumbUrl".equals(fieldName)) {
      instance.thumbUrl = jsonParser.getValueAsString(null);
      return;
    }
    if ("title".equals(fieldName)) {
      instance.title = jsonParser.getValueAsString(null);
      return;
    }
    if ("description".equals(fieldName)) {
      instance.description = jsonParser.getValueAsString(null);
      return;
    }
    if ("region".equals(fieldName)) {
      instance.region = jsonParser.getValueAsString(null);
      return;
    }
    if ("qrCode".equals(fieldName)) {
      instance.qrCode = jsonParser.getValueAsString(null);
      return;
    }
    if ("status".equals(fieldName)) {
      instance.status = jsonParser.getValueAsInt();
      return;
    }
    if ("createTime".equals(fieldName)) {
      // getValueAsLong likewise falls back to 0 for a null or non-numeric value. That applies to
      // every long read here.
      instance.createTime = jsonParser.getValueAsLong();
      return;
    }
    if ("expireTime".equals(fieldName)) {
      instance.expireTime = jsonParser.getValueAsLong();
      return;
    }
    if ("remark".equals(fieldName)) {
      instance.remark = jsonParser.getValueAsString(null);
      return;
    }
    if ("ext".equals(fieldName)) {
      instance.ext = jsonParser.getValueAsString(null);
      return;
    }
    if ("birthdayTimeStamp".equals(fieldName)) {
      instance.birthdayTimeStamp = jsonParser.getValueAsLong();
      return;
    }
    if ("enabled".equals(fieldName)) {
      // Boxed fields check for VALUE_NULL first, so a JSON null is stored as null instead of being
      // read as false. enabled loses its true default only when the key is present.
      instance.enabled = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Boolean.valueOf(jsonParser.getValueAsBoolean());
      return;
    }
    if ("level".equals(fieldName)) {
      // A JSON null sets level to null, which serialize then omits; a missing key keeps the
      // default 0.
      instance.level = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Integer.valueOf(jsonParser.getValueAsInt());
      return;
    }
    if ("checked".equals(fieldName)) {
      // Unlike enabled, checked is a primitive, so a JSON null here reads as false.
      instance.checked = jsonParser.getValueAsBoolean();
      return;
    }
    if ("detailLoaded".equals(fieldName)) {
      instance.detailLoaded = jsonParser.getValueAsBoolean();
      return;
    }
    if ("address".equals(fieldName)) {
      instance.address = jsonParser.getValueAsString(null);
      return;
    }
    if ("birthdayExt".equals(fieldName)) {
      instance.birthdayExt = jsonParser.getValueAsString(null);
      return;
    }
    if ("birthday".equals(fieldName)) {
      instance.birthday = jsonParser.getValueAsLong();
      return;
    }
    if ("customerPicId".equals(fieldName)) {
      instance.customerPicId = jsonParser.getValueAsString(null);
      return;
    }
    if ("deviceName".equals(fieldName)) {
      instance.deviceName = jsonParser.getValueAsString(null);
      return;
    }
    if ("email".equals(fieldName)) {
      instance.email = jsonParser.getValueAsString(null);
      return;
    }
    if ("emailChecked".equals(fieldName)) {
      instance.emailChecked = jsonParser.getValueAsInt();
      return;
    }
    if ("idNumber".equals(fieldName)) {
      instance.idNumber = jsonParser.getValueAsString(null);
      return;
    }
    if ("idType".equals(fieldName)) {
      instance.idType = jsonParser.getValueAsLong();
      return;
    }
    if ("registType".equals(fieldName)) {
      instance.registType = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Integer.valueOf(jsonParser.getValueAsInt());
      return;
    }
    if ("loginName".equals(fieldName)) {
      instance.loginName = jsonParser.getValueAsString(null);
      return;
    }
    if ("phone".equals(fieldName)) {
      instance.phone = jsonParser.getValueAsString(null);
      return;
    }
    if ("sex".equals(fieldName)) {
      instance.sex = jsonParser.getValueAsInt();
      return;
    }
    if ("useSubPin".equals(fieldName)) {
      instance.useSubPin = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Boolean.valueOf(jsonParser.getValueAsBoolean());
      return;
    }
    if ("zipCode".equals(fieldName)) {
      instance.zipCode = jsonParser.getValueAsString(null);
      return;
    }
    if ("customerInfo".equals(fieldName)) {
      // For an object value, the nested parse stops on the inner END_OBJECT, so the skipChildren
      // in parse has nothing left to skip. For a JSON null, the nested parse returns null and
      // setCustomerInfo stores it; the entity's getter replaces that null with an empty
      // AccountSecretEntity on its next call.
      instance.setCustomerInfo(accountSecretEntityMapper.parse(jsonParser));
      return;
    }
    if ("nickName".equals(fieldName)) {
      instance.setNickName(jsonParser.getValueAsString(null));
      return;
    }
    if ("headerUrl".equals(fieldName)) {
      instance.setHeaderUrl(jsonParser.getValueAsString(null));
      return;
    }
    if ("mobilePhoneChecked".equals(fieldName)) {
      instance.setMobilePhoneChecked(jsonParser.getValueAsInt());
      return;
    }
    if ("mobilePhone".equals(fieldName)) {
      instance.setMobilePhone(jsonParser.getValueAsString(null));
      return;
    }
  }

  @Override
  public void serialize(AccountCustomerInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Primitive fields have no null state, so sourceType is written even when it still holds the
    // -1 default.
    jsonGenerator.writeNumberField("sourceType", object.sourceType);
    if (object.sessionKey != null) {
      jsonGenerator.writeStringField("sessionKey", object.sessionKey);
    }
    if (object.deviceId != null) {
      jsonGenerator.writeStringField("deviceId", object.deviceId);
    }
    if (object.thumbUrl != null) {
      jsonGenerator.writeStringField("thumbUrl", object.thumbUrl);
    }
    if (object.title != null) {
      jsonGenerator.writeStringField("title", object.title);
    }
    if (object.description != null) {
      jsonGenerator.writeStringField("description", object.description);
    }
    if (object.region != null) {
      jsonGenerator.writeStringField("region", object.region);
    }
    if (object.qrCode != null) {
      jsonGenerator.writeStringField("qrCode", object.qrCode);
    }
    jsonGenerator.writeNumberField("status", object.status);
    // createTime and expireTime are longs and are always written; an unset one appears as 0.
    jsonGenerator.writeNumberField("createTime", object.createTime);
    jsonGenerator.writeNumberField("expireTime", object.expireTime);
    if (object.remark != null) {
      jsonGenerator.writeStringField("remark", object.remark);
    }
    if (object.ext != null) {
      jsonGenerator.writeStringField("ext", object.ext);
    }
    jsonGenerator.writeNumberField("birthdayTimeStamp", object.birthdayTimeStamp);
    // enabled is written only when non-null. With its default true, the key is present in the
    // output unless a parsed JSON null cleared it.
    if (object.enabled != null) {
      jsonGenerator.writeBooleanField("enabled", object.enabled);
    }
    if (object.level != null) {
      jsonGenerator.writeNumberField("level", object.level);
    }
    jsonGenerator.writeBooleanField("checked", object.checked);
    jsonGenerator.writeBooleanField("detailLoaded", object.detailLoaded);
    if (object.address != null) {
      jsonGenerator.writeStringField("address", object.address);
    }
    if (object.birthdayExt != null) {
      jsonGenerator.writeStringField("birthdayExt", object.birthdayExt);
    }
    jsonGenerator.writeNumberField("birthday", object.birthday);
    if (object.customerPicId != null) {
      jsonGenerator.writeStringField("customerPicId", object.customerPicId);
    }
    if (object.deviceName != null) {
      jsonGenerator.writeStringField("deviceName", object.deviceName);
    }
    if (object.email != null) {
      jsonGenerator.writeStringField("email", object.email);
    }
    jsonGenerator.writeNumberField("emailChecked", object.emailChecked);
    if (object.idNumber != null) {
      jsonGenerator.writeStringField("idNumber", object.idNumber);
    }
    jsonGenerator.writeNumberField("idType", object.idType);
    if (object.registType != null) {
      jsonGenerator.writeNumberField("registType", object.registType);
    }
    if (object.loginName != null) {
      jsonGenerator.writeStringField("loginName", object.loginName);
    }
    if (object.phone != null) {
      jsonGenerator.writeStringField("phone", object.phone);
    }
    jsonGenerator.writeNumberField("sex", object.sex);
    if (object.useSubPin != null) {
      jsonGenerator.writeBooleanField("useSubPin", object.useSubPin);
    }
    if (object.zipCode != null) {
      jsonGenerator.writeStringField("zipCode", object.zipCode);
    }
    // getCustomerInfo never returns null because it creates an empty AccountSecretEntity when none
    // is set. This branch therefore always runs, and serializing also attaches that empty object
    // to the entity being written.
    if (object.getCustomerInfo() != null) {
      jsonGenerator.writeFieldName("customerInfo");
      accountSecretEntityMapper.serialize(object.getCustomerInfo(), jsonGenerator, true);
    }
    // getNickName, getHeaderUrl and getMobilePhone return "" in place of null or empty values, so
    // these three keys are always written, as "" when unset. Parsing that output stores "" back
    // into the private fields.
    if (object.getNickName() != null) {
      jsonGenerator.writeStringField("nickName", object.getNickName());
    }
    if (object.getHeaderUrl() != null) {
      jsonGenerator.writeStringField("headerUrl", object.getHeaderUrl());
    }
    // mobilePhoneChecked is a primitive read through its getter and is always written, as 0 when
    // never set.
    jsonGenerator.writeNumberField("mobilePhoneChecked", object.getMobilePhoneChecked());
    if (object.getMobilePhone() != null) {
      jsonGenerator.writeStringField("mobilePhone", object.getMobilePhone());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
