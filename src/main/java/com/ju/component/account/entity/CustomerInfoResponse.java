/*
 * Wraps a CustomerInfoDetailResponse behind a getter. There is no setter, so the getter returns
 * null on a new instance or one built by its JSON mapper.
 */
package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class CustomerInfoResponse implements Serializable {

    private static final long serialVersionUID = 1178772609636579151L;

    private CustomerInfoDetailResponse customerInfoDetailResponse;

    public CustomerInfoDetailResponse getCustomerInfoDetailResponse() {
        return customerInfoDetailResponse;
    }
}
