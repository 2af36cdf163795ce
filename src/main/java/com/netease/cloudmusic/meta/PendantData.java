/*
 * Parses and holds a user's avatar pendant data: an id, static and dynamic image URLs, a page URL,
 * a status and a try permission. fromJson can first unwrap a code/data envelope. It then reads the
 * pendant fields from a nested "pendantData" object and the other values from the same level,
 * creating the instance only when at least one of those four keys is present. isValid judges the
 * result by status alone.
 */
package com.netease.cloudmusic.meta;

import java.io.Serializable;

import org.json.JSONObject;

public class PendantData implements Serializable{

    private static final long serialVersionUID = -7138819589270224332L;

    /**头像挂件ID**/
    private long id;
    /**头像挂件图片链接**/
    private String imageUrl;
    /**头像挂件动态图片链接**/
    private String imageDynamicUrl;
    /**头像挂件页面链接**/
    private String pendantpageUrl;
    /**
     * Stays 0 when the response has no status key, which makes isValid return false.
     */
    private int status;
    /**是否有试戴权限**/
    private boolean hasTryPermission;
    /**用户ID**/
    private long userId;

    /**
     * Reads json directly, with no code/data envelope to unwrap.
     */
    public static PendantData fromJson(JSONObject json){
        return fromJson(json, false);
    }
    //没有做任何数据有效性判断,判断请使用 {@link #isValid()}
    public static PendantData fromJson(JSONObject json, boolean checkCode){
        if(json == null){
            return null;
        }
        PendantData pendantData = null;
        // optInt gives 0 for a missing code, so any response without code 200 returns null.
        // Otherwise parsing continues on the "data" object, and null is returned if that is
        // missing.
        if(checkCode){
            int code = json.optInt("code");
            if(code != 200){
                return null;
            }
            json = json.optJSONObject("data");
            if(json == null){
                return null;
            }
        }

        if(!json.isNull("pendantData")){
            pendantData = new PendantData();
            JSONObject tempJson = json.optJSONObject("pendantData");

            if(!tempJson.isNull("id")){
                pendantData.setId(tempJson.optLong("id"));
            }
            if(!tempJson.isNull("imageUrl")){
                pendantData.setImageUrl(tempJson.optString("imageUrl"));
            }
            // The dynamic image URL is read from the key "imageAndroidUrl", not from a key
            // matching the field name.
            if(!tempJson.isNull("imageAndroidUrl")){
                pendantData.setImageDynamicUrl(tempJson.optString("imageAndroidUrl"));
            }
        }

        // status, pendantpageUrl and hasTryPermission sit beside pendantData, not inside it, and
        // each creates the instance if no earlier key did. For example, {"status":1} alone gives
        // an object with status 1, id 0 and null URLs.
        if(!json.isNull("status")){
            if(pendantData == null){
                pendantData = new PendantData();
            }
            pendantData.setStatus(json.optInt("status"));
        }

        if(!json.isNull("pendantpageUrl")){
            if(pendantData == null){
                pendantData = new PendantData();
            }
            pendantData.setPendantpageUrl(json.optString("pendantpageUrl"));
        }

        if(!json.isNull("hasTryPermission")){
            if(pendantData == null){
                pendantData = new PendantData();
            }
            pendantData.setHasTryPermission(json.optBoolean("hasTryPermission"));
        }
        // Null when none of pendantData, status, pendantpageUrl or hasTryPermission is present;
        // userId is never set by this parser.
        return pendantData;
    }

    public long getId() {
        return id;
    }

    public String getImageDynamicUrl() {
        return imageDynamicUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPendantpageUrl() {
        return pendantpageUrl;
    }

    public int getStatus() {
        return status;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isHasTryPermission() {
        return hasTryPermission;
    }

    /**
     * True for any non-zero status, including negative values.
     */
    public boolean isValid(){
        return status != 0;
    }

    public void setHasTryPermission(boolean hasTryPermission) {
        this.hasTryPermission = hasTryPermission;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImageDynamicUrl(String imageDynamicUrl) {
        this.imageDynamicUrl = imageDynamicUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPendantpageUrl(String pendantpageUrl) {
        this.pendantpageUrl = pendantpageUrl;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // userId is left out of this string.
        return "PendantData{" +
                "id=" + id +
                ", imageUrl='" + imageUrl + '\'' +
                ", imageDynamicUrl='" + imageDynamicUrl + '\'' +
                ", pendantpageUrl='" + pendantpageUrl + '\'' +
                ", status=" + status +
                ", hasTryPermission=" + hasTryPermission +
                '}';
    }
}
