/*
 * Describes one entry in a login history list: platform, login name, profile data, identifiers,
 * VIP labels, login flags and times, phone number and benefit list. Times and the last-login flag
 * are kept as strings exactly as received. Both lists are null when the JSON lacked them or held a
 * non-array value.
 */
package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;
import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class HistoryInfo implements Serializable {

    private static final long serialVersionUID = 5793958554337099535L;
    /**
     平台ID
     */
    public String platFormId;

    /**
     平台名称
     */
    public String platFormName;

    /**
     * Filled from the loginName key of each history element.
     */
    public String loginName;

    /**
     昵称
     */
    public String nickName;

    /**
     头像地址
     */
    public String profileUrl;

    /**
     用户标识
     */
    public String customerCode;

    /**
     用户ID
     */
    public String subscriberId;

    /**
     历史用户VIP标签值
     */
    public List<String> vipNames;

    /**
     是否最近一次登录记录
     */
    public String lastLoginFlag;

    /**
     最后登录时间
     */
    public String lastLoginTime;

    /**
     登录时间
     */
    public String loginTime;

    /**
     手机号
     */
    public String mobilePhone;
    /**
     开通福利VIP列表
     */
    public List<BenifitInfo> benifitList;

    /**
     * Prints both collections through their own toString, so each BenifitInfo appears in its own
     * format.
     */
    @Override
    public String toString() {
        return "HistoryInfo{" +
                "platFormId='" + platFormId + '\'' +
                ", platFormName='" + platFormName + '\'' +
                ", loginName='" + loginName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", profileUrl='" + profileUrl + '\'' +
                ", customerCode='" + customerCode + '\'' +
                ", subscriberId='" + subscriberId + '\'' +
                ", vipNames=" + vipNames +
                ", lastLoginFlag='" + lastLoginFlag + '\'' +
                ", lastLoginTime='" + lastLoginTime + '\'' +
                ", loginTime='" + loginTime + '\'' +
                ", mobilePhone='" + mobilePhone + '\'' +
                ", benifitList=" + benifitList +
                '}';
    }
}
