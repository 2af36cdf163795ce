/*
 * LoganSquare-mapped order status whose public fields are filled from JSON, with four boolean
 * helpers that PayStatusPoller uses to classify a reply. resultCode starts at -1, so a bean
 * without a parsed code is never result-ok.
 */
package com.ju.component.rights.gamesdk.entity;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class PayStatusBean implements Serializable {
    public int resultCode = -1;
    public int orderStatus;
    public String errorCode;
    public String tradeStatusDesc;
    public String errorDesc;

    public boolean isPaySuccess() {
        // Only resultCode 1 vetoes success; resultCode -1 with orderStatus 5 still returns true,
        // which is why PayStatusPoller checks isResultOk first.
        if (1 == resultCode) return false;
        return 2 == orderStatus || 5 == orderStatus;
    }

    public boolean isClosed() {
        return 4 == orderStatus;
    }

    public boolean isResultOk() {
        return resultCode == 0;
    }

    public boolean isWaiting() {
        return 1 == orderStatus;
    }

    @Override
    public String toString() {
        return "{ resultCode:" + resultCode +
                ",orderStatus:" + orderStatus +
                ",tradeStatusDesc:" + tradeStatusDesc +
                ",errorCode:" + errorCode +
                ",errordesc:" + errorDesc +
                '}';
    }
}
