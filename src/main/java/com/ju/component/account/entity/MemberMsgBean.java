/*
 * Holds a device ID, customer ID, mode and mode value as private strings with no accessors.
 * toString is the only member that exposes them.
 */
package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class MemberMsgBean {

    private String deviceId;
    private String customerId;
    private String mode;
    private String modeValue;


    /**
     * Prints all four fields, with null ones shown as null.
     */
    @Override
    public String toString() {
        return "MsgContentBean{" +
                "deviceId='" + deviceId + '\'' +
                ", customerId='" + customerId + '\'' +
                ", mode='" + mode + '\'' +
                ", modeValue='" + modeValue + '\'' +
                '}';
    }
}
