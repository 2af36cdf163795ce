/*
 * Adds string resultCode and resultMsg to ChcaDataReply through setters only; its toString
 * replaces the parent's, printing these two fields and not xmlData.
 */
package com.ju.component.rights.gamesdk.entity;

/**
 * Describe:  权限校验结果
 */
public class PermissionCheckResult extends ChcaDataReply {
    private String resultMsg;
    private String resultCode;

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    @Override
    public String toString() {
        return "PermissionCheckResult{" +
                "resultMsg='" + resultMsg + '\'' +
                ", resultCode='" + resultCode + '\'' +
                '}';
    }
}
