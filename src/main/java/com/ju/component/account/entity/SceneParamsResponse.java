/*
 * Reply holding an array of PageParams, each wrapping one string. The array is null when the JSON
 * had no array under pageParams.
 */
package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class SceneParamsResponse implements Serializable {

    public PageParams[] pageParams;

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
    public static class PageParams implements Serializable {
        public String value;
    }
}
