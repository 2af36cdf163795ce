/*
 * Serializable type with no fields, holding only the empty nested class RichContentsEntity.
 */
package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class RichTextResult implements Serializable {


    public static class RichContentsEntity {

    }
}
