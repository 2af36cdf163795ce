/*
 * Holds a user's detailed profile: login and device names, contact data, identity document,
 * birthday, avatar and verification flags. Every field except birthdayExt is private and has a
 * getter but no setter, so no method of the class changes it after its initial value. The JSON
 * mapper reads and writes birthdayExt alone.
 */
package com.ju.component.account.entity;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class CustomerInfoDetail implements Serializable {

    private static final long serialVersionUID = -6679567481064214478L;

    private String loginName;
    /**
     * Kept as a long here, while AccountSecretEntity stores customerId as a String.
     */
    private long customerId;
    private String deviceName;
    private String name;
    /**
     * Starts at -1 instead of the int default 0, and getSex returns it as is.
     */
    private int sex = -1;
    private String email;
    private String address;
    private String zipCode;
    private long idType;//  证件类型
    private String idNumber;// 证件号码
    private String phone;
    private String mobilePhone;
    //生日
    private long birthday;
    /**
     * The only public field, and the only one the mapper reads or writes.
     */
    public String birthdayExt;
    //昵称
    private String nickName;
    //头像id
    private String customerPicId;
    //头像地址
    private String customerPicUrl;

    /**
     * 是否启用子账号登录
     */
    private Boolean isUseSubPin = true;

    /**
     * emailChecked and mobilePhoneChecked are ints that start at 0 and have getters only.
     */
    private int emailChecked;
    private int mobilePhoneChecked;

    /**
     * Boxed but initialized to 0, so getRegistType returns 0 rather than null on a new instance.
     */
    private Integer registType = 0;


    public Integer getRegistType() {
        return registType;
    }


    public int getSex() {
        return sex;
    }

    /**
     * Exposes isUseSubPin, which starts as true; the getter name drops the is prefix of the field.
     */
    public Boolean getUseSubPin() {
        return isUseSubPin;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getAddress() {
        return address;
    }

    public long getBirthday() {
        return birthday;
    }

    public String getCustomerPicId() {
        return customerPicId;
    }

    public String getCustomerPicUrl() {
        return customerPicUrl;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getEmail() {
        return email;
    }

    public int getEmailChecked() {
        return emailChecked;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public long getIdType() {
        return idType;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public int getMobilePhoneChecked() {
        return mobilePhoneChecked;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public String toString() {
        // Lists every field, including the private ones the mapper ignores. birthdayExt is printed
        // without quotes, unlike the other strings.
        return "CustomerInfoDetail{" +
                "loginName='" + loginName + '\'' +
                ", customerId=" + customerId +
                ", deviceName='" + deviceName + '\'' +
                ", name='" + name + '\'' +
                ", sex=" + sex +
                ", email='" + email + '\'' +
                ", address='" + address + '\'' +
                ", zipCode='" + zipCode + '\'' +
                ", idType=" + idType +
                ", idNumber='" + idNumber + '\'' +
                ", phone='" + phone + '\'' +
                ", mobilePhone='" + mobilePhone + '\'' +
                ", birthday=" + birthday +
                ", birthdayExt=" + birthdayExt +
                ", nickName='" + nickName + '\'' +
                ", customerPicId='" + customerPicId + '\'' +
                ", customerPicUrl='" + customerPicUrl + '\'' +
                ", isUseSubPin=" + isUseSubPin +
                ", emailChecked=" + emailChecked +
                ", mobilePhoneChecked=" + mobilePhoneChecked +
                ", registType=" + registType +
                '}';
    }
}
