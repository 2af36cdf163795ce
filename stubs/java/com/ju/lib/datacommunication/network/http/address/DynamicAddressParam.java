// Stand-in for the partner HTTP library's dynamic address request settings (not served).
package com.ju.lib.datacommunication.network.http.address;

public class DynamicAddressParam {
    public String version;
    public String format;
    public String languageId;
    public String sourceType;
    private String appVersion;
    private String appKey;
    private String deviceId;
    private String secretKey;

    public String getAppVersion() { return appVersion; }
    public String getAppKey() { return appKey; }
    public String getDeviceId() { return deviceId; }
    public String getSecretKey() { return secretKey; }
}
