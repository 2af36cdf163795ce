/*
 * Carries a token, account identifiers, a reply string and error fields. All of them are public so
 * that the JSON mapper can set them directly.
 */
package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

/**
 *  用于保存用户信息的对象
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class AccountSecretEntity implements Serializable {
    public String token;
    public boolean valid;
    public String customerId;
    public String reply;
    public String subscriberId;
    public String name;
    public int validTime;
    public String errCode;
    public String errDesc;
    public long loginTime;
    /**
     * The mapper has no key for this field and toString leaves it out, so it only holds a value
     * set in code.
     */
    public boolean changed;

    /**
     * Omits valid and changed.
     */
    @Override
    public String toString() {
        return "AccountSecretEntity{" +
                "token='" + token + '\'' +
                ", customerId='" + customerId + '\'' +
                ", reply='" + reply + '\'' +
                ", subscriberId='" + subscriberId + '\'' +
                ", name='" + name + '\'' +
                ", validTime=" + validTime +
                ", errCode='" + errCode + '\'' +
                ", errDesc='" + errDesc + '\'' +
                ", loginTime=" + loginTime +
                '}';
    }

}
