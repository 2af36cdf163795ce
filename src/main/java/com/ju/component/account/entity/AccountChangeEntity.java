/*
 * Holds four string values of an account change record. Its mapper in this package reads and
 * writes them under the same JSON key names.
 */
package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class AccountChangeEntity implements Serializable {
    public String platFormId;
    public String subscriberId;
    public String customerCode;
    public String loginTime;

    /**
     * Lists all four fields and prints null for unset ones.
     */
    @Override
    public String toString() {
        return "AccountChangeEntity{" +
                "platFormId='" + platFormId + '\'' +
                ", subscriberId='" + subscriberId + '\'' +
                ", customerCode='" + customerCode + '\'' +
                ", loginTime='" + loginTime + '\'' +
                '}';
    }
}
