/*
 * Models one secondary action attached to an ad; its kind is one of the integer codes in Type.
 * parseAdSubAction builds an instance from JSON, reading both URLs from the keys that end in V2.
 * parseOrpheus is a separate static helper that pulls the usable target out of a scheme-style link
 * string. Nothing here checks that subActionType matches a Type code.
 */
package com.netease.cloudmusic.meta;

import android.net.Uri;

import com.netease.cloudmusic.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告的子动作
 */
public class AdSubAction implements Serializable {


    private static final long serialVersionUID = -5366575642812591807L;

    /**
     * Integer codes for subActionType; the private constructor stops the holder from being
     * instantiated. No code 4 is defined, so a value of 4 read from JSON matches none of these
     * constants.
     */
    public static class Type {
        public static final int VIDEO = 0;
        public static final int INFO = 1;
        public static final int DOWNLOAD = 2;
        public static final int PHONE = 3; // 打电话
        public static final int CLIENT_INFO = 5; // APP信息
        public static final int VOTE = 6;

        private Type(){

        }
    }
    /**
     * 子action的类型，取值见 {@link Type}
     */
    private int subActionType;
    /**
     * 子动作所用Url
     */
    private String subActionUrl;
    /**
     * 包名
     */
    private String pkgName;
    /**
     * 文件的MD5
     */
    private String md5;
    /**
     * 安装包大小
     */
    private long size;
    /**
     * 目标Url
     */
    private String targetUrl;
    /**
     * 产品名称
     *
     */
    private String productName;

    /**
     * 动作描述
     */
    private String actionContent;


    public String getActionContent() {
        return actionContent;
    }

    public String getMd5() {
        return md5;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getProductName() {
        return productName;
    }

    public long getSize() {
        return size;
    }

    public int getSubActionType() {
        return subActionType;
    }

    public String getSubActionUrl() {
        return subActionUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setActionContent(String actionContent) {
        this.actionContent = actionContent;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSubActionType(int subActionType) {
        this.subActionType = subActionType;
    }

    public void setSubActionUrl(String subActionUrl) {
        this.subActionUrl = subActionUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    /**
     * Unlike AdSponsor.parseAdSponsor, this uses the strict getters. A key present with the wrong
     * type, such as subActionType "abc", throws JSONException instead of falling back to a
     * default. Absent or null keys are skipped and keep the field's default. The URLs come only
     * from subActionUrlV2 and targetUrlV2.
     */
    public static AdSubAction parseAdSubAction(JSONObject jsonObject) throws JSONException{
        AdSubAction subAction = new AdSubAction();
        if (!jsonObject.isNull("subActionType")) {
            subAction.setSubActionType(jsonObject.getInt("subActionType"));
        }
        if (!jsonObject.isNull("subActionUrlV2")) {
            subAction.setSubActionUrl(jsonObject.getString("subActionUrlV2"));
        }
        if (!jsonObject.isNull("pkgName")) {
            subAction.setPkgName(jsonObject.getString("pkgName"));
        }
        if (!jsonObject.isNull("md5")) {
            subAction.setMd5(jsonObject.getString("md5"));
        }
        if (!jsonObject.isNull("size")) {
            subAction.setSize(jsonObject.getLong("size"));
        }
        if (!jsonObject.isNull("targetUrlV2")) {
            subAction.setTargetUrl(jsonObject.getString("targetUrlV2"));
        }
        if (!jsonObject.isNull("productName")) {
            subAction.setProductName(jsonObject.getString("productName"));
        }
        if (!jsonObject.isNull("actionContent")) {
            subAction.setActionContent(jsonObject.getString("actionContent"));
        }
        return subAction;
    }

    public static String parseOrpheus(String orpheus) {
        if (StringUtils.isBlank(orpheus)) {
            return null;
        }
        Uri uri = Uri.parse(orpheus);
        String type = uri.getHost();

        if (StringUtils.isBlank(type)) {
            return null;
        }

        if (type.equals("openurl")) {
            // getQueryParameter returns the decoded value, or null when url is missing, so such a
            // link also yields null.
            return uri.getQueryParameter("url");
        } else if (type.equals("tel")) {
            // A tel link needs at least one path segment; with none, get(0) throws.
            return uri.getPathSegments().get(0);
        } else if (type.equals("app")) {
            return uri.getQueryParameter("url");
        }

        return "";
    }
}
