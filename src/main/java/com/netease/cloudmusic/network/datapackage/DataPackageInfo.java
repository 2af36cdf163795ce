/*
 * Holds the result of a data-package query: operator type, status, expiry time, phone number and
 * package name. In debug builds, the status and type getters can report a test package type
 * instead of the stored values. This happens when DataPackageProxy.getTestPackageType() returns
 * something other than -1. toJson writes the raw stored fields, so those debug overrides never
 * reach the serialized form.
 */
package com.netease.cloudmusic.network.datapackage;

import com.netease.cloudmusic.utils.DebugUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求流量包信息接口的时候，封装返回的数据
 */
public class DataPackageInfo {

    private int spType;
    private int status;
    private long expireTime;
    private String cellphone;
    private String packageName;

    /**
     * Package-private constructor that sets only type and status, leaving expiry at 0 and phone
     * and package name null.
     */
    DataPackageInfo(int spType, int status) {
        this.spType = spType;
        this.status = status;
    }

    public String getCellphone() {
        return cellphone;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * @see #setStatus(int)
     */
    @DataPackageProxy.Status
    public int getStatus() {
        //debug模式下, 修改了SpType的时候, 状态码也伪装为有效
        if (DebugUtils.isDebuggable() && DataPackageProxy.getTestPackageType() != -1) {
            // With a test type active in a debug build, status 12 is reported whatever is stored,
            // and ReplaceHostManager's convertStatus maps 12 to 1.
            return 12;
        } else {
            return status;
        }
    }

    public int getSpType() {
        // Outside debug builds the stored type is always returned; in debug, a test type other
        // than -1 replaces it.
        if (DebugUtils.isDebuggable()) {
            int testPkg = DataPackageProxy.getTestPackageType();
            if (testPkg != -1) {
                return testPkg;
            }
        }

        return spType;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setStatus(@DataPackageProxy.Status int status) {
        this.status = status;
    }

    public void setSpType(int spType) {
        this.spType = spType;
    }


    /**
     * Serializes the stored fields, not the getter results. org.json drops a key whose value is
     * null, so a null phone or package name is simply absent. On JSONException, whatever was
     * already put is still returned.
     */
    String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", status);
            jsonObject.put("spType", spType);
            jsonObject.put("expireTime", expireTime);
            jsonObject.put("cellphone", cellphone);
            jsonObject.put("packageName", packageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    public DataPackageInfo(int spType, @DataPackageProxy.Status int status, long expireTime, String cellphone, String packageName) {
        this.spType = spType;
        this.status = status;
        this.expireTime = expireTime;
        this.cellphone = cellphone;
        this.packageName = packageName;
    }
}
