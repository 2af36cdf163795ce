/*
 * Holds the description of an upload target: bucket, object key and token, plus an optional file
 * id, credentials, endpoint and channel. fromJson builds one from a JSON node and throws
 * JSONException when a required field is missing. UploadDao stores a subset of these fields by
 * file path.
 */
package com.netease.cloudmusic.core.upload;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传对象
 */
public class UploadObject {

    private String bucketName;
    private String objectKey;
    private String token;
    private long fileId;
    private String md5;
    private String context;

    private String endpoint;
    private String accessKeyId;
    private String secretAccessKey;
    private int channel;
    private String bizType;

    private String objectId;
    private String outerUrl;

    public UploadObject() {
    }

    /**
     * Joins bucket and key with a slash, so bucket b and key k give b/k; returns null if either is
     * empty.
     */
    public String getPath() {
        if (!TextUtils.isEmpty(bucketName) && !TextUtils.isEmpty(objectKey)) {
            return bucketName + "/" + objectKey;
        }
        return null;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getSecretAccessKey() {
        return secretAccessKey;
    }

    public String getBucketName() {
        return bucketName;
    }

    public int getChannel() {
        return channel;
    }

    public String getBizType() {
        return bizType;
    }

    public String getContext() {
        return context;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public long getFileId() {
        return fileId;
    }

    public String getMd5() {
        return md5;
    }

    public String getObjectKey() {
        return objectKey;
    }

    /**
     * Returns the same value as getObjectKey.
     */
    public String getObjectName() {
        return objectKey;
    }

    public String getToken() {
        return token;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public void setSecretAccessKey(String secretAccessKey) {
        this.secretAccessKey = secretAccessKey;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setOuterUrl(String outerUrl) {
        this.outerUrl = outerUrl;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public static UploadObject fromJson(JSONObject node) throws JSONException {
        UploadObject uploadObject = new UploadObject();
        // bucket and token are read with getString, which throws JSONException when the key is
        // absent.
        uploadObject.setBucketName(node.getString("bucket"));
        // objectKey wins over key when both are present; with neither, objectKey stays null and
        // the check below throws.
        if (!node.isNull("objectKey") || !node.isNull("key")) {
            if (node.isNull("objectKey")) {
                uploadObject.setObjectKey(node.getString("key"));
            } else {
                uploadObject.setObjectKey(node.getString("objectKey"));
            }
        }
        uploadObject.setToken(node.getString("token"));
        if (uploadObject.getBucketName() == null ||
                uploadObject.getObjectKey() == null ||
                uploadObject.getToken() == null) {
            throw new JSONException("UploadObject not valid!");
        }
        // resourceId takes priority. docId is read as a string and parsed, so a non-numeric docId
        // throws NumberFormatException instead of JSONException. With neither key present, fileId
        // stays 0.
        if (!node.isNull("resourceId")) {
            uploadObject.setFileId(node.getLong("resourceId"));
        } else if (!node.isNull("docId")) {
            long fileId = Long.parseLong(node.getString("docId"));
            uploadObject.setFileId(fileId);
        }

        if (!node.isNull("accessKeyId")) {
            uploadObject.setAccessKeyId(node.getString("accessKeyId"));
        }

        if (!node.isNull("secretAccessKey")) {
            uploadObject.setSecretAccessKey(node.getString("secretAccessKey"));
        }

        if (!node.isNull("endpoint")) {
            uploadObject.setEndpoint(node.getString("endpoint"));
        }

        // channel defaults to 1, and channel 3 also requires accessKeyId, secretAccessKey and
        // endpoint.
        uploadObject.setChannel(node.optInt("channel", 1));
        if (uploadObject.getChannel() == 3 &&
                (uploadObject.getAccessKeyId() == null ||
                        uploadObject.getSecretAccessKey() == null ||
                        uploadObject.getEndpoint() == null)) {
            throw new JSONException("UploadObject not valid!");
        }

        if (!node.isNull("objectId")) {
            uploadObject.setObjectId( node.optString("objectId"));
        }

        // outerUrl is preferred; downloadUrl is used only when outerUrl is null or missing.
        if (!node.isNull("outerUrl") || !node.isNull("downloadUrl")) {
            if (node.isNull("outerUrl")) {
                uploadObject.setOuterUrl(node.optString("downloadUrl"));
            } else {
                uploadObject.setOuterUrl(node.optString("outerUrl"));
            }
        }
        return uploadObject;
    }

}
