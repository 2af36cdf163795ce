/*
 * Holds a private status, timestamp, enabled flag and count, with defaults -1, -1, true and 0. No
 * method of the class reads or sets them.
 */
package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class CustomerInfo implements Serializable {

    private static final long serialVersionUID = 2759840608831110798L;

    private int status = -1;

    private long timestamp = -1;
    private Boolean enabled = true;
    private Integer count = 0;

}
