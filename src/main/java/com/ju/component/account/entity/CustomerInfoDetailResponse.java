/*
 * Pairs a CustomerInfoDetail with a code that defaults to Integer.MIN_VALUE. Both are read-only
 * through getters, and getCustomerInfoDetail returns null on a new instance.
 */
package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class CustomerInfoDetailResponse implements Serializable {

    private static final long serialVersionUID = -624904727784533902L;

    private CustomerInfoDetail customerInfoDetail;
    private int code = Integer.MIN_VALUE;

    public CustomerInfoDetail getCustomerInfoDetail() {
        return customerInfoDetail;
    }

    public int getCode() {
        return code;
    }
}
