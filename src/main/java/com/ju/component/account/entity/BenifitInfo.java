/*
 * Describes one VIP benefit entry with five string fields. HistoryInfo lists these entries under
 * benifitList.
 */
package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)

public class BenifitInfo implements Serializable {

    private static final long serialVersionUID = -340409035108460643L;
    public String vipName;
    public String expireDays;
    public String vipCode;
    public String vipType;
    public String productId;

    /**
     * Prints all five fields, with null ones shown as the text null.
     */
    @Override
    public String toString() {
        return "BenifitInfo{" +
                "vipName='" + vipName + '\'' +
                ", expireDays='" + expireDays + '\'' +
                ", vipCode='" + vipCode + '\'' +
                ", vipType='" + vipType + '\'' +
                ", productId='" + productId + '\'' +
                '}';
    }
}
