package com.netease.cloudmusic.network.datapackage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;

import androidx.annotation.IntDef;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.network.ApiClient;
import com.netease.cloudmusic.network.NetworkManager;
import com.netease.cloudmusic.network.utils.NetLog;
import com.netease.cloudmusic.network.utils.NetworkConstants;
import com.netease.cloudmusic.utils.CommonPreferenceUtils;

import org.json.JSONObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The carrier data package ("free flow") of this device: its operator type (0 telecom package, 1
 * unicom package, 2 mobile package, 3 telecom card, 4 unicom card, -1 none), its status, and the
 * carrier proxy the requests go through while it is in use. The state is kept in preferences, read
 * from the server's sp/flow/status/v2 and shared with the app's other processes by broadcast.
 */
public class DataPackageProxy {

    /** 0 not subscribed, 1 used before, 2 unsubscribed but not expired, 11 trial, 12 in use, 21/22 over the limit. */
    @IntDef({0, 1, 2, 11, 12, 21, 22})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }

    /** Told when the status changed, with message 6. */
    public interface MessageListener {
        void onMessage(Message msg);
    }

    public static volatile MessageListener listener;

    private static final String KEY_INFO = "dataPackageInfo";
    private static final String KEY_PROXY = "dataPackageProxy";
    private static final String KEY_PROXY_5G = "dataPackageProxy5G";
    private static final String KEY_AUTH = "dataPackageAuth";
    private static final String KEY_TEST_TYPE = "dataPackageTestType";
    private static final String KEY_WEBVIEW_PROXY_CLOSED = "webViewProxyClosed";

    private static volatile DataPackageInfo info;

    private static SharedPreferences prefs() {
        return CommonPreferenceUtils.getPreferences(NetworkConstants.configAuthority, true);
    }

    private static DataPackageInfo info() {
        DataPackageInfo current = info;
        if (current == null) {
            current = new DataPackageInfo(-1, 0);
            String json = prefs().getString(KEY_INFO, null);
            if (json != null) {
                JSONObject o = parse(json);
                current = new DataPackageInfo(o.optInt("spType", -1), o.optInt("status"), o.optLong("expireTime"),
                        o.optString("cellphone", null), o.optString("packageName", null));
            }
            info = current;
        }
        return current;
    }

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (org.json.JSONException e) {
            return new JSONObject();
        }
    }

    public static int getOperatorType() {
        return info().getSpType();
    }

    @Status
    public static int getStatusType() {
        return info().getStatus();
    }

    /** The carrier whose package is in use, null when none is. */
    public static String getOperatorName() {
        if (!isProxyAvailable()) {
            return null;
        }
        switch (getOperatorType()) {
            case 0:
            case 3:
                return "telecom";
            case 1:
            case 4:
                return "unicom";
            case 2:
                return "mobile";
            default:
                return null;
        }
    }

    /** The operator type while the package is in use, else -1. */
    public static int getProxyType() {
        return isProxyAvailable() ? getOperatorType() : -1;
    }

    public static boolean isTelecom() {
        int type = getOperatorType();
        return type == 0 || type == 3;
    }

    public static boolean isUnicom() {
        int type = getOperatorType();
        return type == 1 || type == 4;
    }

    public static boolean hasRedWhiteGoldCard() {
        int type = getOperatorType();
        return (type == 3 || type == 4) && isProxyAvailable();
    }

    /** Whether the package is in use or on trial. */
    public static boolean isProxyAvailable() {
        int status = getStatusType();
        return getOperatorType() >= 0 && (status == 11 || status == 12);
    }

    /** Whether the carrier proxy is known, so requests can go through it. */
    public static boolean isProxyActive() {
        return isProxyAvailable() && prefs().getString(KEY_PROXY, null) != null;
    }

    public static boolean isProxyConnected() {
        return isProxyActive() && prefs().getString(KEY_AUTH, null) != null;
    }

    public static void updateProxy(int type, String proxy, String proxy5G) {
        NetLog.debugWithTag("DataPackageProxy", "updateProxy type:" + type + ", proxy:" + proxy);
        prefs().edit().putString(KEY_PROXY, proxy).putString(KEY_PROXY_5G, proxy5G).apply();
        if (type != -1 && type != info().getSpType()) {
            info().setSpType(type);
            save(true);
        }
    }

    public static void updateAuth(String auth) {
        prefs().edit().putString(KEY_AUTH, auth).apply();
    }

    /** Takes the status another process sent, without sending it on again. */
    public static void setStatusQuietly(@Status int status, int type, String cellphone) {
        DataPackageInfo current = info();
        current.setStatus(status);
        current.setSpType(type);
        current.setCellphone(cellphone);
        save(false);
    }

    private static void save(boolean notify) {
        prefs().edit().putString(KEY_INFO, info().toJson()).apply();
        MessageListener l = listener;
        if (notify && l != null) {
            l.onMessage(Message.obtain(null, 6));
        }
    }

    /** Sends the status to the app's other processes. */
    public static void notifyListeners() {
        DataPackageInfo current = info();
        ApplicationWrapper app = ApplicationWrapper.getInstance();
        app.sendBroadcast(new Intent("com.netease.cloudmusic.action.UPDATE_DATA_PACKAGE_STATUS")
                .putExtra("status", current.getStatus())
                .putExtra("type", current.getSpType())
                .putExtra("cellphone", current.getCellphone())
                .putExtra("process", app.getProcess()), "com.netease.cloudmusic.permission.DATA_PACKAGE");
    }

    public static boolean isCacheNotExist() {
        return !prefs().contains(KEY_INFO);
    }

    public static void refreshIfNotExist() {
        if (isCacheNotExist()) {
            fetchStatus();
        }
    }

    /**
     * Asks the server for the package status (sp/flow/status/v2); an answer with code 200 and its
     * data replaces the stored status.
     */
    public static void fetchStatus() {
        String url = ApiClient.getInstance().getConfig().getDefaultUrl() + "sp/flow/status/v2";
        try (Response response = NetworkManager.getInstance().getOkHttpClient()
                .newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            JSONObject json = parse(body != null ? body.string() : "");
            JSONObject data = json.optJSONObject("data");
            if (json.optInt("code") == 200 && data != null) {
                info = new DataPackageInfo(data.optInt("spType", -1), data.optInt("status"), data.optLong("expireTime"),
                        data.optString("cellphone", null), data.optString("packageName", null));
                save(true);
            }
        } catch (java.io.IOException e) {
            NetLog.logException(e);
        }
    }

    public static int getTestPackageType() {
        return prefs().getInt(KEY_TEST_TYPE, -1);
    }

    public static void setTestPackageType(int type) {
        prefs().edit().putInt(KEY_TEST_TYPE, type).apply();
    }

    public static boolean isWebViewProxyClosed() {
        return prefs().getBoolean(KEY_WEBVIEW_PROXY_CLOSED, false);
    }

    public static void setWebViewProxyClosed(boolean closed) {
        prefs().edit().putBoolean(KEY_WEBVIEW_PROXY_CLOSED, closed).apply();
    }
}
