/*
 * Builds the device-info JSON string that ad requests carry, and sends ad monitoring requests.
 * buildAdDevInfo starts from MusicRepository.buildDevInfo and adds device identifiers, IPs,
 * location, OAID, caller extras, user agent, teen mode, two package version codes and a VIP flag.
 * getDevInfo and getAdExtInfo wrap it. sendMonitor sends that info with the ad data through
 * applyDns, while sendConversionMonitor requests a caller-supplied URL and reports success as a
 * boolean. The class holds no state of its own.
 */
package com.netease.cloudmusic.module.ad;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;

import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.loading.VipLoadingManager;
import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.LocationProvider;
import com.netease.cloudmusic.meta.OuterData;
import com.netease.cloudmusic.network.NetworkManager;
import com.netease.cloudmusic.network.RequestFactory;
import com.netease.cloudmusic.network.dns.IPv4ForcedDns;
import com.netease.cloudmusic.network.exception.NetworkException;
import com.netease.cloudmusic.network.request.ApiRequest;
import com.netease.cloudmusic.network.request.result.ResponseWrapper;
import com.netease.cloudmusic.network.utils.ClientIpHolder;
import com.netease.cloudmusic.module.ad.oaid.OaidManager;
import com.netease.cloudmusic.relay.api.MusicRepository;
import com.netease.cloudmusic.session2.SessionManager;
import com.netease.cloudmusic.utils.AppPrefs;
import com.netease.cloudmusic.utils.DeviceInfoUtils;
import com.netease.cloudmusic.utils.IotLogger;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.cloudmusic.utils.StringUtils;
import com.netease.cloudmusic.youthmode.YouthModeLock;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdApi {
    /**
     * Sets the request's DNS resolver to a new IPv4ForcedDns instance and returns what
     * setDnsResolver returns, so callers can keep chaining.
     */
    public static ApiRequest applyDns(ApiRequest request) {
        return request.setDnsResolver(IPv4ForcedDns.create());
    }

    /**
     * 向监测服务器发送监测请求
     *
     * @param isClick 是否为点击监测
     */
    public static void sendMonitor(@Nullable String adData, boolean isClick) throws IOException, JSONException {
        // Device info is rebuilt on every call, so a JSONException from buildAdDevInfo propagates
        // before any request is sent.
        HashMap<String, String> params = new HashMap<>();
        params.put("dev_info", getDevInfo());
        params.put("ad_data", adData);
        ApiRequest apiRequest = RequestFactory.createParamsUrlRequest(isClick ? "ad/monitor/click" : "ad/monitor/impress", params);
        JSONObject ret = applyDns(apiRequest)
                .executeForJson();
        // Only a body code other than 200 is handed to checkHttpCode; getInt throws JSONException
        // when the body has no numeric code.
        if (ret.getInt("code") != 200) {
            reportErrorCode(ret.getInt("code"));
        }
    }

    private static void reportErrorCode(int code) {
        ApiRequest.checkHttpCode(code, null);
    }

    @NonNull
    public static String getDevInfo() throws JSONException {
        return buildAdDevInfo(false, null, null);
    }

    @Nullable
    static String buildAdDevInfo(boolean logUsage, @Nullable OuterData outerData, @Nullable Map<String, String> extraParams) throws JSONException {
        // The base string is parsed back into a JSONObject, so a malformed base surfaces to the
        // caller as JSONException.
        String devInfo = MusicRepository.buildDevInfo(logUsage, outerData);
        JSONObject devInfoJson = new JSONObject(devInfo);
        String imei = DeviceInfoUtils.getImei(NeteaseMusicApplication.getInstance());

        if (StringUtils.isEmpty(imei)) {
            // imei为空时填入"null"
            imei = "null";
        }
        devInfoJson.put("mobilename", NeteaseMusicUtils.getMobileName());
        putNetworkIp(devInfoJson);
        devInfoJson.put("imei", imei);
        devInfoJson.put("android_id", DeviceInfoUtils.getDeviceId2());
        devInfoJson.put("manufacturer", NeteaseMusicUtils.getManufacturer());
        devInfoJson.put("lbs", getLocationJson());
        devInfoJson.put("opensdkVer", 621086720);
        // getOaid can start an asynchronous fetch inside OaidManager and returns only what is
        // cached at that moment, so the key is written only when a non-empty value is already
        // available; the value written comes from the second call.
        if (!TextUtils.isEmpty(OaidManager.getInstance().getOaid(NeteaseMusicApplication.getInstance()))) {
            devInfoJson.put("oaid", OaidManager.getInstance().getOaid(NeteaseMusicApplication.getInstance()));
        }
        // The caller's map is modified, because newAgent is added to it. Extras are copied after
        // the keys above, so an extra named imei, lbs or oaid replaces that value. Entries with an
        // empty key or value are skipped.
        if (extraParams != null) {
            extraParams.put("newAgent", AdManager.getUserAgent());// add new agent
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    devInfoJson.put(key, value);
                }
            }
        }
        // Written after the extras, so useragent, teenMode, the version codes and vipRight cannot
        // be overridden by an extra with the same name.
        devInfoJson.put("useragent", AdManager.getUserAgent());
        devInfoJson.put("teenMode", YouthModeLock.isYouthModeOn());
        putAppVersionCodes(devInfoJson);
        putVipRight(devInfoJson);
        IotLogger.recordDebug("Adexjson", String.format("adexjson: %s", devInfoJson.toString()));
        return devInfoJson.toString();
    }

    /** The ad device info that ad requests send as adExtJson; "" when it cannot be built. */
    @NonNull
    public static String getAdExtInfo() {
        try {
            String info = buildAdDevInfo(false, null, null);
            return info == null ? "" : info;
        } catch (JSONException e) {
            return "";
        }
    }

    private static void putAppVersionCodes(@NonNull JSONObject json) {
        Function<String, String> getVersionCodeFromPkg = pkg -> {
            try {
                PackageInfo info = ApplicationWrapper.getInstance().getPackageManager().getPackageInfo(pkg, 0);
                return String.valueOf(info.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        };
        final String versionCodeOfHms = getVersionCodeFromPkg.apply("com.huawei.hwid");
        final String versionCodeOfAG = getVersionCodeFromPkg.apply("com.huawei.appmarket");

        try {
            // A null version code leaves the key absent, because JSONObject.put with a null value
            // removes the mapping.
            json.put("verCodeOfHms", versionCodeOfHms);
            json.put("verCodeOfAG", versionCodeOfAG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void putVipRight(@NonNull JSONObject json) {
        boolean isVip = SessionManager.getInstance().isTvWhateverVip2();

        // vipRight is added only when the session reports VIP and the loading info has type 0;
        // otherwise the key is left out rather than set to false.
        if (isVip && VipLoadingManager.getInstance().getLoadingInfo().type == 0) {
            try {
                json.put("vipRight", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @NonNull
    private static String getLocationJson() throws JSONException {
        // The returned array must hold at least two entries, index 0 latitude and 1 longitude. The
        // object is stored in lbs as a JSON string, with 30.5 written as "30.5".
        double[] locations = ServiceFacade.get(LocationProvider.class).getLastKnowLocations();
        JSONObject lbsLocation = new JSONObject();
        lbsLocation.put("latitude", String.valueOf(locations[0]));
        lbsLocation.put("longitude", String.valueOf(locations[1]));
        return lbsLocation.toString();
    }

    /**
     * 请求广告转化监测链接，链接为空时直接视为成功
     *
     * @param conversionUrl 转化请求链
     */
    public static boolean sendConversionMonitor(@Nullable String conversionUrl) {
        NeteaseMusicUtils.debugLog("AdApiUtils", "monitorConversionRequest  " + conversionUrl);
        // An empty URL or the literal text "null" counts as success without sending a request, so
        // an AdScheduledTask with such content completes at once.
        if (TextUtils.isEmpty(conversionUrl) || "null".equals(conversionUrl)) {
            return true;
        }

        int statusCode = 0;
        ResponseWrapper response = null;
        try {
            response = RequestFactory.createParamRequest(conversionUrl, AdManager.getUserAgent())
                    .setConnectTimeout(1000 * 5)
                    .setReadTimeout(1000 * 5)
                    .execute3();
            statusCode = response.getStatusCode();
        } catch (IOException e) {
            e.printStackTrace();
            NeteaseMusicUtils.debugLog("AdApiUtils", "monitorConversionRequest fail " + conversionUrl + ", IOException: " + e.toString());
            return false;
        } catch (NetworkException e) {
            e.printStackTrace();
            NeteaseMusicUtils.debugLog("AdApiUtils", "monitorConversionRequest fail " + conversionUrl + ", CloudMusicHttpException: " + e.toString());
            return false;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            NeteaseMusicUtils.debugLog("AdApiUtils", "monitorConversionRequest fail " + conversionUrl + ", IllegalArgumentException: " + e.toString());
        } finally {
            // 确保Response的resources能够被及时释放
            if (response != null) {
                response.close();
            }
        }

        // Both 200 and a 302 redirect count as a successful conversion; any other code, such as
        // 404, returns false.
        if (statusCode == 302 || statusCode == 200) {
            NeteaseMusicUtils.debugLog("AdApiUtils", "monitorConversionRequest success, code : " + statusCode + ", url: " + conversionUrl);
            return true;
        }

        NeteaseMusicUtils.debugLog("AdApiUtils", "monitorConversionRequest fail , code: " + statusCode + ", url: " + conversionUrl);
        return false;
    }

    /**
     * Prefers the IPs from an initialised NetworkManager config and falls back to ClientIpHolder
     * only when that config is missing. When the config is missing and the holder has no address,
     * no ip keys are written.
     */
    private static void putNetworkIp(@Nullable JSONObject devInfoJson) throws JSONException {
        if (devInfoJson == null) {
            return;
        }

        String ipv4;
        String ipv6;

        boolean notInitWithConfig = NetworkManager.getInstance() == null || NetworkManager.getInstance().getConfig() == null;
        ClientIpHolder clientIpHolder = ClientIpHolder.INSTANCE;
        boolean noIpInHolder = TextUtils.isEmpty(clientIpHolder.getIpV4()) && TextUtils.isEmpty(clientIpHolder.getIpV6());

        if (notInitWithConfig && noIpInHolder) {
            return;
        }

        if (notInitWithConfig) {
            ipv4 = clientIpHolder.getIpV4();
            ipv6 = clientIpHolder.getIpV6();
        } else {
            ipv4 = NetworkManager.getInstance().getConfig().getClientIpv4();
            ipv6 = NetworkManager.getInstance().getConfig().getClientIpv6();
        }

        // Config values are written even when empty, and a null value leaves that key absent.
        devInfoJson.put("ipv4", ipv4);
        devInfoJson.put("ipv6", ipv6);
        IotLogger.recordDebug("NetworkConfig", "ipv4: " + ipv4 + "; ipv6: " + ipv6);
    }
}
