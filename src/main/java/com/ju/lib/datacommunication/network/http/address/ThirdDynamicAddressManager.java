/*
 * Builds and signs the request to the dynamic-address service, checks the signature on its reply,
 * and keeps a JSON copy of each accepted reply in one cache file under the given directory.
 * fetchRemoteAddresses collects the non-empty parameters, signs them with the secret key, sends a
 * GET, and saves the parsed result when its code is 0. readCachedAddresses loads that file back.
 * The address lists are saved as received, before the caller decrypts them.
 */
package com.ju.lib.datacommunication.network.http.address;

import android.text.TextUtils;

import com.ju.lib.datacommunication.network.http.HttpManager;
import com.ju.lib.datacommunication.network.http.core.HiResponse;
import com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey;
import com.ju.lib.datacommunication.network.http.utils.HttpLog;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * 动态域名数据管理类
 */
class ThirdDynamicAddressManager {

    protected String filePath;

    protected String clientId;

    protected String clientSecret;

    private DynamicAddressParam param = null;

    public ThirdDynamicAddressManager(String filePath, String clientId, String clientSecret, DynamicAddressParam param) {
        // The caller passes a directory and the fixed file name is appended here, so "/data/x"
        // becomes "/data/x/THIRD_ADDRESS.json".
        this.filePath = filePath + "/THIRD_ADDRESS.json";
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.param = param;
    }

    /**
     * Only non-empty values are added, so absent fields are left out of both the query and the
     * signed parameters. param must not be null.
     */
    private void addCommonParams(Map<String, String> params, DynamicAddressParam param) {
        if (!TextUtils.isEmpty(param.getAppVersion())) {
            params.put("appVersion", param.getAppVersion());
        }
        if (!TextUtils.isEmpty(param.getAppKey())) {
            params.put("refAppKey", param.getAppKey());
        }
        if (!TextUtils.isEmpty(param.getDeviceId())) {
            params.put("deviceId", param.getDeviceId());
        }
        if (!TextUtils.isEmpty(param.version)) {
            params.put("version", param.version);
        }
        // Always added, in whole seconds (milliseconds / 1000).
        params.put("timeStamp", "" + System.currentTimeMillis() / 1000);
        if (!TextUtils.isEmpty(param.format)) {
            params.put("format", param.format);
        }
        if (!TextUtils.isEmpty(param.languageId)) {
            params.put("languageId", param.languageId);
        }
        if (!TextUtils.isEmpty(param.sourceType)) {
            params.put("sourceType", param.sourceType);
        }
    }

    /**
     * Returns null when param is null, the HTTP call is not successful, the body is missing, or
     * the signature check fails. Otherwise it returns the parsed response, whose code the caller
     * must still check. Exceptions from execute propagate to the caller.
     */
    public ThirdAddressResponse fetchRemoteAddresses() throws Exception {
        Map<String, String> params = new HashMap<>();
        ThirdAddressResponse response = null;
        if (param == null) {
            HttpLog.info("ThirdDynamicAddressManager", "mDynamicAddressParam is null");
            return null;
        }
        addCommonParams(params, param);
        String signature = HiCloudKey.createSign(params, param.getSecretKey());
        HiResponse hiResponse = HttpManager.getApi().get()
                .setUrl("https://bas-dynhost.example/pubdatasvc/getAppServiceListV2")
                .addQueries(params)
                .addHeader("appKey", param.getAppKey())
                .addHeader("X-sign-For", signature)
                .execute();

        if (hiResponse != null && hiResponse.isSuccessful()) {
            if (hiResponse.getBody() != null) {
                String text = hiResponse.getBody().string();
                // The server's signature is taken out of the body and the remaining JSON is signed
                // locally; both values must be non-empty and equal for the reply to be accepted.
                String signatureServer = AppKeySignTool.getJsonFieldValue(text, "signatureServer");
                String text2 = AppKeySignTool.removeJsonField(text, "signatureServer");
                String sin = HiCloudKey.verifySign(text2, param.getSecretKey());
                if (TextUtils.isEmpty(signatureServer) || TextUtils.isEmpty(sin)) {
                    HttpLog.info("ThirdDynamicAddressManager", "signatureServer is empty or sin is empty");
                    return response;
                }
                if (!signatureServer.equals(sin)) {
                    HttpLog.info("ThirdDynamicAddressManager", "check sign error");
                    return response;
                }
                //网络成功仅表示网络通信成功，真实的业务结果是解析后的ThirdAddressResponse对象
                response = ThirdAddressResponse.parse(text);
                // Parsing uses the full body, including signatureServer, and only replies with
                // code 0 are cached.
                if (response != null && response.code == 0) {
                    // A failed write is only logged, so the fresh response is still returned and
                    // used in memory.
                    try {
                        HttpLog.info("ThirdDynamicAddressManager", "filepath:" + this.filePath);
                        saveAddresses(response);
                    } catch (Exception e) {
                        HttpLog.info("ThirdDynamicAddressManager", "save file fail:" + e);
                    }
                }
            }
        }
        return response;
    }

    /**
     * A missing file throws FileNotFoundException rather than returning null, and an empty file
     * returns null; the caller treats both as a cache miss.
     */
    public ThirdAddressResponse readCachedAddresses() throws Exception {
        if (!DynamicAddressTools.fileExists(filePath)) {
            throw new FileNotFoundException("file not found");
        } else {
            String json = DynamicAddressTools.readFromFile2(filePath);
            ThirdAddressResponse response = null;
            if (json != null && !"".equals(json)) {
                response = ThirdAddressResponse.parse(json);
            }
            HttpLog.info("ThirdDynamicAddressManager", "read from file success");
            return response;
        }
    }

    /**
     * Overwrites the single cache file; write errors propagate to the caller.
     */
    public void saveAddresses(ThirdAddressResponse response) throws Exception {
        String json = ThirdAddressResponse.toJson(response);
        DynamicAddressTools.saveToFile(json, filePath);
        HttpLog.info("ThirdDynamicAddressManager", "save file success");
    }
}
