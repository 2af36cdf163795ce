/*
 * Holds one linked sign-in account: the setters fill identity, token and expiry fields, and
 * toJsonString turns the account into the small JSON record that BindingStore keeps in shared
 * preferences and later parses back.
 */
package com.netease.cloudmusic.login.binding;

import org.json.JSONException;
import org.json.JSONObject;

public class BindedAccount {

    private String openId;
    private String unionId;
    private String accessToken;
    private String refreshToken;

    private String nickname;
    private String accountName;
    private boolean hasPassword;

    //数据存在SP里 type是不需要序列化存入SP的
    private int type;
    private long expireTime;
    private String jsonStr;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    /**
     * Writes only expireTime and jsonStr, and every other field is rebuilt from jsonStr when the
     * record is read back, so a value set here but absent from jsonStr is lost. For example, after
     * setNickname("a") the output holds no nickname. A null jsonStr leaves that key out, and
     * parsing the record later then fails.
     */
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("expireTime", expireTime);
            jsonObject.put("jsonStr", jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

}
