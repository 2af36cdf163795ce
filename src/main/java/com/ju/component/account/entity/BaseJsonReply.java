/*
 * Base for replies that carry an integer code; HistoryResponse, PollPolicyResult and SecurityInfo
 * extend it.
 */
package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class BaseJsonReply implements Serializable {
    private static final long serialVersionUID = -668915723368441599L;

    /**
     * 默认错误码
     */
    public int code = Integer.MIN_VALUE;
}
