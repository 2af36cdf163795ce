/*
 * Serializable type with no data fields, so its JSON form is always an empty object.
 */
package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class ThirdLoginInfoEntity implements Serializable {

    private static final long serialVersionUID = 1402850997359526544L;

}
