/*
 * Mutable record of one entrust entry with a payPlatform, a status and an outParentTradeNo.
 * payPlatform can be set but has no getter, so it only surfaces through toString, which builds its
 * text with a StringBuffer.
 */
package com.ju.component.rights.gamesdk.entity;

public class UsrEntrust {
    private int payPlatform;
    private int status;
    private String outParentTradeNo;

    public String getOutParentTradeNo() {
        return outParentTradeNo;
    }

    public int getStatus() {
        return status;
    }

    public void setOutParentTradeNo(String outParentTradeNo) {
        this.outParentTradeNo = outParentTradeNo;
    }

    public void setPayPlatform(int payPlatform) {
        this.payPlatform = payPlatform;
    }


    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return new StringBuffer("UsrEntrust{").append("payPlatform:").append(payPlatform).append(", status:").append(status).append(", outParentTradeNo:").append(outParentTradeNo).append('}').toString();
    }
}
