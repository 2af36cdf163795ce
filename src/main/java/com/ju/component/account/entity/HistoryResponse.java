/*
 * Login history reply made of the inherited code plus a list of HistoryInfo records. The list is
 * null when the reply had no array under loginList.
 */
package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;
import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class HistoryResponse extends BaseJsonReply implements Serializable {

    /**
     loginList
     */
    public List<HistoryInfo> loginList;

    /**
     * Prints only loginList, not the inherited code.
     */
    @Override
    public String toString() {
        return "HistoryResponse{" +
                "loginList=" + loginList +
                '}';
    }
}
