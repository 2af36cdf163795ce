/*
 * Serializable type with no instance fields, so its JSON form is an empty object.
 */
package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

/**
 * 通用登录保存的信息
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class LoginInfoEntity implements Serializable {

    private static final long serialVersionUID = 7473176303669655713L;


}
