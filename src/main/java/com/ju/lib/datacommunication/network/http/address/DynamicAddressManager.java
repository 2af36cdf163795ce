/*
 * Fetches the signed table of domain addresses from the server and keeps a copy of it in
 * ADDRESS.json under the given directory. requestAddress adds the common query parameters, signs
 * them and parses the XML reply. It saves any reply with result code 0 before returning it, and
 * loadFromFile reads that saved copy back. The saved copy holds addresses exactly as received, so
 * callers decrypt them after either method.
 */
package com.ju.lib.datacommunication.network.http.address;

import com.ju.lib.datacommunication.network.http.HttpManager;
import com.ju.lib.datacommunication.network.http.core.HiResponse;
import com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey;
import com.ju.lib.datacommunication.network.http.core.signature.XmlSignature;
import com.ju.lib.datacommunication.network.http.utils.HttpLog;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class DynamicAddressManager {
    private String filePath;
    private String appVersion;
    private String deviceId;

    public DynamicAddressManager(final String dir, final String appVersionName , final String deviceId) {
        // The file name is fixed, so one directory holds one saved table.
        filePath = dir + "/ADDRESS.json";
        appVersion = appVersionName;
        this.deviceId = deviceId;
    }

    private void saveToFile(AddressResponse addressResponse) throws Exception {
        String dest = AddressResponse.toJson(addressResponse);
        DynamicAddressTools.saveToFile(dest, filePath);
        HttpLog.info("DynamicAddressManager", "save file success");
    }

    private void addCommonParams(Map<String, String> param) {
        param.put("appVersion", "" + appVersion);
        param.put("refAppKey", "<REF_APP_KEY>");
        param.put("version", "7.4");
        // This value is in seconds since the epoch, unlike the millisecond clock used for the
        // table's timestamp.
        param.put("timeStamp", "" + System.currentTimeMillis() / 1000);
        param.put("format", "0");
        param.put("languageId", "0");
        param.put("sourceType", "1");
        param.put("deviceId", deviceId);
    }

    public AddressResponse requestAddress(final String domainVersion) throws Exception {
        Map<String, String> para = new HashMap<String, String>();
        para.put("domainVersion", domainVersion);
        addCommonParams(para);
        // The signature is computed over para before the sign query itself is added, so sign is
        // not among the signed values.
        HiResponse hiResponse = HttpManager.getApi().get()
                .setUrl("http://api.example/pds/getAppPlatformDomainList").addQueries(para)
                .addQuery("sign", HiCloudKey.getSign(para, HiCloudKey.getSignKey())).sign(new XmlSignature()).execute();
        AddressResponse response = null;
        if (hiResponse != null && hiResponse.isSuccessful() && hiResponse.body() != null) {
            String body = hiResponse.body().string();
            response = AddressResponse.parseXml(body);
            if (response != null && response.resultCode == 0) {
                try {
                    HttpLog.info("DynamicAddressManager", "filepath:" + filePath);
                    // A failed save is only logged; the fetched response is still returned and
                    // used.
                    saveToFile(response);
                } catch (Exception e) {
                    HttpLog.info("DynamicAddressManager", "save file fail:" + e);
                }
            }
        }
        // The result is null when the HTTP call fails or has no body; otherwise it is the parsed
        // reply, whatever its resultCode.
        return response;
    }

    public AddressResponse loadFromFile() throws Exception {
        AddressResponse response = null;
        // A missing file is reported as an exception, while an empty file yields null; the caller
        // treats both as a reason to fetch from the server.
        if (!DynamicAddressTools.fileExists(filePath)) {
            throw new FileNotFoundException("file not found");
        }
        String content = DynamicAddressTools.readFromFile2(filePath);
        if (content != null && !"".equals(content)) {
            response = AddressResponse.parse(content);
        }
        HttpLog.info("DynamicAddressManager", "read from file success");
        return response;
    }
}
