/*
 * Static helpers for the game SDK's payment and device setup: global configuration fields set by
 * the host app, lazily cached package, version, device id and model lookups, and builders that
 * turn a PayParamsInfo or a plain map into sorted, signed request parameters. buildPayParams
 * validates an order and assembles its parameter map. signParams or buildSignedParams then add a
 * sign, computed either as an MD5 with a shared key or through RsaSigner. appContext must be
 * assigned before use, since several lookups dereference it without a null check.
 */
package com.ju.component.rights.gamesdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.hisense.hitv.hicloud.util.DeviceUtil;
import com.ju.api.base.ICallback;
import com.ju.component.account.manager.AccountInfoManager;
import com.ju.component.account.task.TaskExecutor;
import com.ju.component.rights.gamesdk.entity.PayParamsInfo;
import com.ju.component.rights.gamesdk.entity.SdkSceneResponse;
import com.ju.component.rights.gamesdk.net.SdkRequestClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 描述: Sdk工具.
 */
public class GameSdkUtils {
    /**
     * Application context shared with PrefsStore and ReportHelper; getDeviceId is the only method
     * here that checks it for null.
     */
    public static Context appContext;
    public static String appFlavor;
    public static String appId;
    /**
     * Only checked for presence in isPayInfoMissing; an empty value makes buildPayParams reject
     * every order.
     */
    public static String appKey;
    public static String channelCode;
    /**
     * When non-empty, replaces the context's own package name wherever getPackageName is used,
     * including the version lookups and the process match in isAppInBackground.
     */
    public static String customPackageName;
    /**
     * Lazily filled caches where empty means not loaded yet, so a failed lookup is simply retried
     * on the next call.
     */
    private static String cachedVersionCode;
    private static String cachedVersionName;
    private static String cachedPackageName;
    private static String cachedDeviceModel;
    /**
     * Sent twice by buildPayParams, as productCode and as productType.
     */
    public static String productCode;
    public static String deviceId;
    public static int successCode = 200;
    public static PayParamsInfo payParams;
    public static SdkSceneResponse.CommonInfo commonInfo;
    public static String signVersion = "1";
    public static boolean payEnabled = false;

    /**
     * Returns customPackageName when set, otherwise the context's package name, read once and then
     * cached.
     */
    public static String getPackageName() {
        if (!TextUtils.isEmpty(customPackageName)) {
            return customPackageName;
        }
        if (TextUtils.isEmpty(cachedPackageName)) {
            cachedPackageName = appContext.getPackageName();
        }
        return cachedPackageName;
    }

    /**
     * 将map参数按key排序并合成url，不进行url编码
     *
     * @param params params
     * @return string
     */
    public static String buildQueryString(Map<String, String> params) {
        StringBuffer buffer = new StringBuffer();
        // Keys are sorted so the result does not depend on HashMap iteration order, and empty
        // values are skipped: {b=2, a=1, c=} gives a=1&b=2, with no URL encoding.
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = params.get(key);
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            buffer.append((buffer.length() == 0 ? "" : "&") + key + "=" + value);
        }
        return buffer.toString();
    }

    /**
     * Returns null at the first failed check: auto-pay fields, then required fields, then trade
     * number length, then price format; otherwise returns the flat parameter map for the payment
     * request.
     */
    public static HashMap<String, String> buildPayParams(PayParamsInfo paramsInfo) {
        if (paramsInfo == null) {
            return null;
        }

        // payType 3 marks an auto-renewing order, which additionally needs productNo,
        // productAvailDays, planId and autoPayParam.
        if(paramsInfo.payType == 3 && isAutoPayParamsInvalid(paramsInfo)) {
            //自动续费时参数不全
            LogUtils2.logDebug("paramsInfo is error", paramsInfo);
            return null;
        }
        // Must run before the price regex below, because it guarantees goodsPrice is non-empty
        // before matches is called on it.
        if (isPayInfoMissing(paramsInfo)) {
            LogUtils2.logDebug("paramsInfo is error", paramsInfo);
            return null;
        }

        if (!TextUtils.isEmpty(paramsInfo.tradeNum) && paramsInfo.tradeNum.length() > 32) {
            LogUtils2.logDebug("getPayUrl tradeNum is error");
            return null;
        }
        // Allows 1 to 10 integer digits with an optional 1 or 2 digit fraction: 12.5 and 100 pass,
        // while 12.345, .5 and -3 fail.
        if ( !paramsInfo.goodsPrice.matches("[0-9]{1,10}(\\.[0-9]{1,2})?$")) {
            LogUtils2.logDebug("getPayUrl goodsPrice is error");
            return null;
        }
        // Common parameters are copied first, so the order fields put afterwards replace any entry
        // with the same key.
        Map<String, String> paydata = SdkRequestClient.getInstance().buildCommonParams();

        HashMap<String, String> urlParams = new HashMap<>();

        urlParams.putAll(paydata);
        urlParams.put("totalFee", paramsInfo.goodsPrice); // 价格
        urlParams.put("orderId", paramsInfo.tradeNum); // 商户唯一订单号，长度最小为1最大为32
        urlParams.put("packageName", GameSdkUtils.getPackageName()); //游戏包名

        urlParams.put("thirdAppName", paramsInfo.appName);
        urlParams.put("thirdAppCallBack", paramsInfo.notifyUrl); //回调地址
        urlParams.put("productName", paramsInfo.goodsName); // 商品名称

        // Copies the common map's deviceExt entry, which is null when that entry is absent.
        urlParams.put("deviceMsg", paydata.get("deviceExt"));

        urlParams.put("productCode", productCode);

        urlParams.put("srcPackageName", GameSdkUtils.getPackageName());
        urlParams.put("productType", GameSdkUtils.productCode);
        urlParams.put("productNo", paramsInfo.productNo);
        urlParams.put("productAvailDays", paramsInfo.productAvailDays);
        urlParams.put("planId", paramsInfo.planId);

        urlParams.put("relationFlag", paramsInfo.relationFlag);
        urlParams.put("productId", ""); //商品ID
        urlParams.put("apiVersion", "");

        urlParams.put("sourceType", "-1");
        urlParams.put("sourceId", "-1");
        if (!TextUtils.isEmpty(paramsInfo.subTradeNo)) {
            urlParams.put("subTradeNo", paramsInfo.subTradeNo);
        }

        urlParams.put("status", String.valueOf(paramsInfo.status));
        urlParams.put("isAutoPay", (paramsInfo.payType == 3 ? "1" : "0"));
        urlParams.put("buyContent", "-1");
        // A fresh random UUID per call, so two maps built from the same order differ in sid.
        urlParams.put("sid", UUID.randomUUID().toString());
        urlParams.put("type", "3");
        return urlParams;
    }

    private static boolean isAutoPayParamsInvalid(PayParamsInfo paramsInfo) {
        if(paramsInfo == null) {
            return true;
        }

        return TextUtils.isEmpty(paramsInfo.productNo) || TextUtils.isEmpty(paramsInfo.productAvailDays)
                || TextUtils.isEmpty(paramsInfo.planId) || TextUtils.isEmpty(paramsInfo.autoPayParam);
    }

    /**
     * Also fails when the static appKey is empty, whatever the order contains.
     */
    private static boolean isPayInfoMissing(PayParamsInfo paramsInfo) {
        if (paramsInfo == null) {
            return true;
        }
        return TextUtils.isEmpty(paramsInfo.appName) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(paramsInfo.tradeNum)
                || TextUtils.isEmpty(paramsInfo.goodsName) || TextUtils.isEmpty(paramsInfo.goodsPrice);
    }

    /**
     * Adds a sign entry to params in place and returns the same map. With an md5key entry, the key
     * is removed first so it stays out of the query, and the sign is md5(query + key): {a=1,
     * md5key=k} signs the text a=1k. Without it, the sorted query is signed through RsaSigner, and
     * a signing failure stores a null sign.
     */
    public static HashMap<String, String> signParams(HashMap<String, String> params) {
        String key = params.get("md5key");
        if (!TextUtils.isEmpty(key)) {
            params.remove("md5key");
            String query = buildQueryString(params);
            query += key;
            String sign = md5(query);
            params.put("sign", sign);
        } else {
            String sign = null;
            try {
                sign = RsaSigner.encryptDigest(buildQueryString(params), RsaSigner.getPublicKey());
            } catch (Exception e) {
                e.printStackTrace();
            }
            params.put("sign", sign);
        }
        return params;
    }

    /**
     * Opens the market details page for the given id through an ACTION_VIEW intent; a null
     * activity is ignored.
     */
    public static void openMarketDetail(Activity context, String code) {
        if (context != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("himarket://details?id=" + code);
            intent.setData(uri);
            context.startActivity(intent);
        }
    }

    /**
     * 根据地址加载Bitmap
     */
    public static void loadImageAsync(final ICallback imageCallback, final String url) {

        // Download and decode run inside the executor task, and the callback is invoked from that
        // same task rather than from the caller's thread.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                InputStream inputStream = null;
                try {
                    final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    inputStream = connection.getInputStream();
                    // decodeStream returns null for data that is not a decodable image, which is
                    // reported as failure 1001, the same code as a network error.
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

                    if (imageCallback != null) {
                        if (bitmap != null) {
                            imageCallback.onSuccess(bitmap);
                        } else {
                            imageCallback.onFailure(1001, "load img is error");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (imageCallback != null) {
                        imageCallback.onFailure(1001, "load img is error");
                    }
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Any exception from the lookup, including the package-not-found case, is reported as not
     * installed.
     */
    public static boolean isPackageInstalled(String packageName) {
        try {
            appContext.getPackageManager().getPackageInfo(packageName, 16384);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null when the file does not exist. Otherwise it reads the whole file into memory in
     * 1 KB chunks and decodes it, so a non-image file also yields null. Read errors propagate as
     * IOException after the stream is closed.
     */
    public static Bitmap loadBitmap(String localPath) throws IOException {
        File file = new File(localPath);
        if(!file.exists()){
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        FileInputStream ins = new FileInputStream(file);
        try {
            int len = ins.read(data);
            while (len != -1) {
                bos.write(data, 0, len);
                len = ins.read(data);
            }
        } finally {
            ins.close();
        }
        byte[] bytes = bos.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * getVersionCode and getVersionName both fill both caches from one PackageInfo lookup, so
     * whichever runs first serves the other. The lookup uses getPackageName, so a
     * customPackageName yields that package's version, and a failed lookup returns null.
     */
    public static String getVersionCode() {
        if (TextUtils.isEmpty(cachedVersionCode)) {
            try {
                PackageInfo info = appContext.getPackageManager().getPackageInfo(getPackageName(), 16384);
                if (info != null) {
                    cachedVersionCode = String.valueOf(info.versionCode);
                    cachedVersionName = info.versionName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cachedVersionCode;
    }

    /**
     * 组合成url参数，并进行urlEncode编码
     *
     * @param mHashMap params
     * @return map
     */
    public static HashMap<String, String> buildSignedParams(Map<String, String> mHashMap) {
        // Returns two encodings of the same sorted parameters. URL holds key=URL-encoded-value
        // pairs plus an encoded sign, and Json holds the raw values plus the raw sign; the sign
        // covers the unencoded string. For {b=x y, a=} the signed text is a=1&b=x y and URL begins
        // a=1&b=x+y. A null map yields an empty URL and {}.
        HashMap<String, String> mMapUrl = new HashMap<String, String>();
        StringBuilder signParam = new StringBuilder();
        StringBuilder urlParams = new StringBuilder();

        JSONObject jsonObject = new JSONObject();

        if (mHashMap != null) {
            List<String> keys = new ArrayList<String>(mHashMap.keySet());
            Collections.sort(keys);

            String value;
            for (int i = 0; i < keys.size(); ++i) {
                String e = keys.get(i);
                value = mHashMap.get(e);
                // Empty or null values become 1, so every key appears in both outputs and in the
                // signed text.
                if (TextUtils.isEmpty(value)) {
                    value = "1";
                }

                if (!TextUtils.isEmpty(value)) {
                    String encodeValue = value;
                    try {
                        encodeValue = URLEncoder.encode(value, "UTF-8");
                        jsonObject.put(e, value);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    signParam.append(((signParam.length() > 0) ? "&" : "") + e + "=" + value);
                    urlParams.append(((urlParams.length() > 0) ? "&" : "") + e + "=" + encodeValue);
                }
            }

            try {
                // If signing throws, no sign is added to either output.
                String sign = RsaSigner.encryptDigest(signParam.toString(), RsaSigner.getPublicKey());
                jsonObject.put("sign", sign);
                value = URLEncoder.encode(sign, "UTF-8");
                if(value != null) {
                    urlParams.append("&").append("sign").append("=").append(value);
                }
            } catch (UnsupportedEncodingException e1) {

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mMapUrl.put("URL", urlParams.toString());
        mMapUrl.put("Json", jsonObject.toString());

        return mMapUrl;
    }

    /**
     * Lowercase hex MD5 of the UTF-8 bytes. Each byte is masked to 0..255 and padded to two
     * digits, so 0x0a becomes 0a and -1 becomes ff, giving 32 characters.
     */
    public static String md5(String s) {
        try {
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                int i = (int) b & 0xff;
                if (i < 0x10) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(i));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
    }

    /**
     * Loaded once from DeviceUtil; stays null while appContext is unset, and an empty result is
     * fetched again on the next call.
     */
    public static String getDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            if (appContext != null) {
                deviceId = DeviceUtil.getDeviceId(appContext);
            }
        }
        return deviceId;
    }


    /**
     * Above ECLAIR_MR1 it brings the home screen forward and then ends the process with
     * System.exit, so nothing after this call runs. On older levels it asks ActivityManager to
     * restart the package instead.
     */
    public static void restartApp() {
        int currentVersion = android.os.Build.VERSION.SDK_INT;
        Log.i("println", "currentVersion:" + currentVersion + " android.os.Build.VERSION_CODES.ECLAIR_MR1:" + android.os.Build.VERSION_CODES.ECLAIR_MR1);
        if (currentVersion > android.os.Build.VERSION_CODES.ECLAIR_MR1) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(startMain);
            System.exit(0);
        } else {
            ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            am.restartPackage(getPackageName());
        }

    }

    /**
     * 判断应用是否处于后台或锁屏状态
     *
     * @return 处于后台或锁屏返回true, 否则false.
     */
    public static boolean isAppInBackground() {
        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        KeyguardManager km = (KeyguardManager) appContext.getSystemService(Context.KEYGUARD_SERVICE);
        // Missing system services are treated as not in background.
        if (am == null || km == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        if (appProcesses == null || appProcesses.isEmpty()) {
            return false;
        }
        // Only the process whose name equals getPackageName is examined; if none matches, the
        // result is false.
        for (ActivityManager.RunningAppProcessInfo appInfo : appProcesses) {
            if (TextUtils.equals(appInfo.processName, getPackageName())) {
                // Any importance other than FOREGROUND or VISIBLE counts as background, and a
                // locked screen counts even for a foreground process.
                boolean inBack = appInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && appInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
                boolean isKeyBlock = km.inKeyguardRestrictedInputMode();
                if (inBack || isKeyBlock) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * True only when isSpecialCustomer returns a non-null TRUE; null counts as false.
     */
    public static boolean isLoggedIn() {
        return AccountInfoManager.getInstance().isSpecialCustomer() != null && AccountInfoManager.getInstance().isSpecialCustomer();
    }

    public static String getVersionName() {
        if (TextUtils.isEmpty(cachedVersionName)) {
            try {
                PackageInfo info = appContext.getPackageManager().getPackageInfo(getPackageName(), 16384);
                if (info != null) {
                    cachedVersionCode = String.valueOf(info.versionCode);
                    cachedVersionName = info.versionName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cachedVersionName;
    }

    /**
     * Takes the first non-empty of three system properties, in a fixed order. If all are empty,
     * nothing is cached and the lookup repeats on the next call.
     */
    public static String getDeviceModel() {
        if (TextUtils.isEmpty(cachedDeviceModel)) {
            cachedDeviceModel = DeviceUtil.getSystemProperty("ro.product.hisense.model");
            if (TextUtils.isEmpty(cachedDeviceModel)) {
                cachedDeviceModel = DeviceUtil.getSystemProperty("ro.build.product.name");
            }
            if (TextUtils.isEmpty(cachedDeviceModel)) {
                cachedDeviceModel = DeviceUtil.getSystemProperty("ro.product.series");
            }
        }
        return cachedDeviceModel;
    }
}
