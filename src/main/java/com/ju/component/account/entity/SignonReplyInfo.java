/*
 * Subclass of BaseReply with no fields of its own; SignonReplyInfo's JSON mapper handles it.
 */
package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * 内容：登录基本失败信息返回
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class SignonReplyInfo extends BaseReply {

    private static final long serialVersionUID = -7343772129184299509L;
}
