/*
 * Holds a user's profile fields together with a nested AccountSecretEntity that carries the token,
 * identifiers and reply. The JSON mapper reads and writes the public fields directly and reaches
 * the five private fields through accessors. Accessors that read from customerInfo test the field
 * itself and return "" or 0 when it is null or the value is empty, so they never create the nested
 * object. getCustomerInfo instead creates one on first call and keeps it.
 */
package com.ju.component.account.entity;

import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

/**
 * 用户信息
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class AccountCustomerInfo implements Serializable {

    private static final long serialVersionUID = 2435778660357285309L;

    /**
     * Defaults to -1. The mapper keeps that value only when the sourceType key is absent; any
     * present value, even null, replaces it.
     */
    public int sourceType = -1;
    public String sessionKey;
    public String deviceId;
    public String thumbUrl;
    public String title;
    public String description;
    public String region;
    public String qrCode;
    public int status;
    public long createTime;
    public long expireTime;
    public String remark;
    public String ext;
    /** Birthday in epoch milliseconds (the user info bundle's UserBirthday). */
    public long birthdayTimeStamp;
    /**
     * enabled starts as true and level as 0. Both are boxed, so a parsed JSON null stores null and
     * the key is then left out of serialized output.
     */
    public Boolean enabled = true;
    public Integer level = 0;

    public boolean checked;

    /** Account details copied from the detail reply. */
    public boolean detailLoaded;
    public String address;
    public String birthdayExt;
    public long birthday;
    public String customerPicId;
    public String deviceName;
    public String email;
    public int emailChecked;
    public String idNumber;
    public long idType;
    public Integer registType;
    public String loginName;
    public String phone;
    public int sex;
    public Boolean useSubPin;
    public String zipCode;

    /**
     * Private, so it is reached only through getCustomerInfo and setCustomerInfo. A null here is
     * allowed and is what the other getters test for.
     */
    private AccountSecretEntity customerInfo;
    private String nickName;// 用户自定义昵称
    private String headerUrl;// 用户自定义头像
    private int mobilePhoneChecked;
    private String mobilePhone;

    public static class RefreshType {
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }


    /**
     * For example, a null customerInfo and a customerId of null or "" all give "", so callers
     * always receive a non-null string.
     */
    public String getCustomerId() {
        if (null == customerInfo) return "";

        String customerId = customerInfo.customerId;
        if (TextUtils.isEmpty(customerId)) return "";

        return customerId;
    }

    /**
     * Lazily creates and stores an empty AccountSecretEntity, so the result is never null. Calling
     * it, as the mapper's serialize does, turns a null customerInfo into an empty one. After that,
     * getToken and the like still return "" because the new object's strings are null.
     */
    public AccountSecretEntity getCustomerInfo() {

        if (customerInfo == null) {
            customerInfo = new AccountSecretEntity();
        }
        return customerInfo;
    }


    /**
     * TextUtils.isEmpty treats null and "" alike, so both come back as "".
     */
    public String getHeaderUrl() {
        if (!TextUtils.isEmpty(headerUrl)) return headerUrl;

        return "";
    }

    public String getName() {
        if (null == customerInfo) return "";

        String name = customerInfo.name;
        if (TextUtils.isEmpty(name)) return "";

        return name;

    }

    /**
     * Returns 0 when there is no customerInfo, the same value an unset loginTime holds.
     */
    public long getLoginTime() {
        if (null == customerInfo) return 0;
        return customerInfo.loginTime;
    }

    public String getMobilePhone() {
        if (!TextUtils.isEmpty(mobilePhone)) return mobilePhone;

        return "";
    }

    public int getMobilePhoneChecked() {
        return mobilePhoneChecked;
    }

    public String getNickName() {
        if (!TextUtils.isEmpty(nickName)) return nickName;

        return "";
    }

    public String getReply() {
        if (null == customerInfo) return "";

        String reply = customerInfo.reply;
        if (TextUtils.isEmpty(reply)) return "";

        return reply;
    }

    public String getSubscriberId() {
        if (null == customerInfo) return "";

        String subscriberId = customerInfo.subscriberId;
        if (TextUtils.isEmpty(subscriberId)) return "";

        return subscriberId;
    }

    @Override
    public String toString() {
        // Prints only customerInfo and the four other private fields, not the public ones.
        // customerInfo appears through its own toString.
        return "AccountCustomerInfo{" +
                "customerInfo=" + customerInfo +
                ", nickName='" + nickName + '\'' +
                ", headerUrl='" + headerUrl + '\'' +
                ", mobilePhoneChecked=" + mobilePhoneChecked +
                ", mobilePhone='" + mobilePhone + '\'' +
                '}';
    }




    public String getToken() {
        if (null == customerInfo) return "";

        String token = customerInfo.token;
        if (TextUtils.isEmpty(token)) return "";

        return token;
    }

    /**
     * Accepts null, which the mapper passes when the customerInfo value is not a JSON object.
     */
    public void setCustomerInfo(AccountSecretEntity customerInfo) {
        this.customerInfo = customerInfo;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setMobilePhoneChecked(int mobilePhoneChecked) {
        this.mobilePhoneChecked = mobilePhoneChecked;
    }
}
