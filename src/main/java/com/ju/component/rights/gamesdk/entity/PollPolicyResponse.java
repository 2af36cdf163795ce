/*
 * LoganSquare JSON wrapper exposing one public pollPolicy field of type PollPolicyReply for nested
 * parsing.
 */
package com.ju.component.rights.gamesdk.entity;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class PollPolicyResponse implements Serializable {
    public PollPolicyReply pollPolicy;
}
