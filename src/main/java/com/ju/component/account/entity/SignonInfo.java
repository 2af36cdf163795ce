/*
 * Plain holder with public fields and no JSON annotation. It carries a token, numeric subscriber
 * and customer identifiers, a login name, a refresh token and two expiry values.
 */
package com.ju.component.account.entity;

/**
 * 内容：登录基本成功信息返回
 */
public class SignonInfo {

    public int reply = 3;
    public String token;
    public int subscriberId;
    public int customerId;
    public int tokenExpireTime;
    public String loginName;
    public String refreshToken;
    public int refreshTokenExpiredTime;
    /**
     * Prints all eight fields.
     */
    @Override
    public String toString() {
        return "SignonInfo{" +
                "reply=" + reply +
                ", token='" + token + '\'' +
                ", subscriberId=" + subscriberId +
                ", customerId=" + customerId +
                ", tokenExpireTime=" + tokenExpireTime +
                ", loginName='" + loginName + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", refreshTokenExpiredTime=" + refreshTokenExpiredTime +
                '}';
    }
}
