/*
 * Serializable holder for a single result code, read and set through a getter and setter.
 */
package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class ThirdLoginResult implements Serializable {

    private static final long serialVersionUID = 5348538265104186135L;

    /**
     * Starts at Integer.MIN_VALUE until setResultCode is called, which keeps an unset code apart
     * from a code of 0.
     */
    private int resultCode = Integer.MIN_VALUE;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
