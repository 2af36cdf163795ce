/*
 * Base class of SignonReplyInfo. It holds a private code that starts at Integer.MIN_VALUE and is
 * not part of its JSON mapping.
 */
package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class BaseReply implements Serializable {
    private static final long serialVersionUID = 9123949991449389134L;
    /**
     * 细分code
     */
    private int code = Integer.MIN_VALUE;
}
