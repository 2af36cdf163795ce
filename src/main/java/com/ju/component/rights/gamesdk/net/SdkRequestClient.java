/*
 * A singleton HTTP client for the game SDK that calls the payment, profile, layout and short-URL
 * services. It builds request parameters from account and device data, signs them, and parses the
 * replies into entity objects. Most methods block the calling thread. loadGameParams and
 * queryPollPolicy instead run on ThreadManager and report through a callback or by writing
 * GameSdkUtils static fields and PrefsStore. Failures are caught and printed, and the methods then
 * return an empty bean, null or an empty string rather than throwing. buildCommonParams,
 * signParams and getBody are the shared pieces that the request methods combine.
 */
package com.ju.component.rights.gamesdk.net;

import android.text.TextUtils;

import com.hisense.hitv.hicloud.util.DeviceUtils;
import com.ju.api.base.ICallback;
import com.ju.component.account.manager.AccountInfoManager;
import com.ju.component.account.thread.ThreadManager;
import com.ju.component.rights.gamesdk.entity.CheckInfo;
import com.ju.component.rights.gamesdk.entity.EntrustResponse;
import com.ju.component.rights.gamesdk.entity.PayParamsInfo;
import com.ju.component.rights.gamesdk.entity.PayStatusBean;
import com.ju.component.rights.gamesdk.entity.PayStatusResponse;
import com.ju.component.rights.gamesdk.entity.PermissionCheckResult;
import com.ju.component.rights.gamesdk.entity.PollPolicyResponse;
import com.ju.component.rights.gamesdk.entity.RealInfo;
import com.ju.component.rights.gamesdk.entity.ReportInfo;
import com.ju.component.rights.gamesdk.entity.RestTimeInfo;
import com.ju.component.rights.gamesdk.entity.RichTextInfo;
import com.ju.component.rights.gamesdk.entity.SdkSceneResponse;
import com.ju.component.rights.gamesdk.entity.UserEntrusts;
import com.ju.component.rights.gamesdk.entity.UserEntrustsBean;
import com.ju.component.rights.gamesdk.entity.UsrEntrust;
import com.ju.component.rights.gamesdk.util.GameSdkUtils;
import com.ju.component.rights.gamesdk.util.LogUtils2;
import com.ju.component.rights.gamesdk.util.PermissionCheckParser;
import com.ju.component.rights.gamesdk.util.PrefsStore;
import com.ju.lib.datacommunication.network.http.HttpManager;
import com.ju.lib.datacommunication.network.http.builder.GetBuilder;
import com.ju.lib.datacommunication.network.http.core.HiResponse;
import com.ju.lib.datacommunication.network.http.core.HttpException;
import com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey;
import com.ju.lib.datacommunication.network.http.core.signature.JsonSignature;
import com.ju.lib.datacommunication.network.http.core.signature.XmlSignature;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkRequestClient {

    /**
     * Created eagerly. The private constructor leaves getInstance as the only way to reach it.
     */
    private static SdkRequestClient instance = new SdkRequestClient();

    private SdkRequestClient() {
    }

    public static SdkRequestClient getInstance() {
        return instance;
    }

    /**
     * Performs a signed GET. The caller's map is changed in place by signParams, which adds the
     * common fields and "sign". Returns "" on a non-success status or on any exception, and
     * callers treat an empty body as failure.
     */
    private String getBody(HashMap<String, String> params, String url) {
        String body = "";
        try {
            HiResponse response = HttpManager.getApi().get().setUrl(url)
                    .addQueries(signParams(params))
                    .sign(JsonSignature.createDefault()).execute();
            if (response.isSuccessful()) {
                body = response.body().string();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * Sorts keys alphabetically and joins the non-empty pairs as key=value with "&", skipping null
     * or empty values and doing no URL encoding. Example: {b:"2", a:"1", c:""} gives "a=1&b=2". An
     * empty map gives "".
     */
    public static String buildQueryString(Map<String, String> params) {
        StringBuffer sb = new StringBuffer();
        List<String> keyList = new ArrayList<>(params.keySet());
        Collections.sort(keyList);
        for (int i = 0; i < keyList.size(); i++) {
            String key = keyList.get(i);
            String value = params.get(key);
            if (!TextUtils.isEmpty(value)) {
                sb.append((sb.length() == 0 ? "" : "&") + key + "=" + value);
            }
        }
        return sb.toString();
    }

    /**
     * Queries entrusted-pay info for a product. It uses its own parameter set with timeStamp in
     * seconds, whereas buildCommonParams uses milliseconds. The map signature is sent as the
     * X-Sign-For param and the access token again as H-T.
     */
    public EntrustResponse queryEntrustPayInfo(PayParamsInfo payParamsInfo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("productNo", payParamsInfo.productNo);
        params.put("accessToken", AccountInfoManager.getInstance().getSecretToken());
        params.put("packageName", GameSdkUtils.getPackageName());
        params.put("productCode", GameSdkUtils.productCode);
        params.put("relationFlag", payParamsInfo.relationFlag);
        params.put("sourceType", "1");
        params.put("format", "1");
        params.put("version", "SmartTV4.0: 1.0");
        params.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The signature covers only the entries put above. Anything added to params after this
        // call is not part of its input.
        String sign = HiCloudKey.getMapSign(params);
        // Returned even on failure with response left unset, so callers get a non-null object
        // whose response field may be null.
        EntrustResponse entrustResponse = new EntrustResponse();
        GetBuilder getBuilder = HttpManager.getApi().get()
                .setUrl("https://api-pay.service.example/entrustpay/query_entrustpay_info")
                .addQueries(params);
        getBuilder.addParam("X-Sign-For", sign);
        getBuilder.addParam("H-T", params.get("accessToken"));
        try {
            HiResponse response = getBuilder.execute();
            // The body is read before the status check, so it is consumed even on an error status.
            String body = response.body().string();
            if (response.isSuccessful()) {
                // Expects
                // {"response":{"resultCode":..,"userEntrusts":{"usrEntrust":[{payPlatform,status,outParentTradeNo}]}}}.
                // If any level is absent, the exception is caught below and
                // entrustResponse.response stays unset.
                JSONObject jsonObject = new JSONObject(body).optJSONObject("response");
                UserEntrustsBean userEntrustsBean = new UserEntrustsBean();
                userEntrustsBean.resultCode = jsonObject.optInt("resultCode");
                JSONObject entrustPayInfo = jsonObject.optJSONObject("userEntrusts");
                List<UsrEntrust> usrEntrusts = new ArrayList<>();
                JSONArray entrustPayArray = entrustPayInfo.optJSONArray("usrEntrust");
                int size = entrustPayArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject userJo = entrustPayArray.getJSONObject(i);
                    UsrEntrust entrust = new UsrEntrust();
                    entrust.setPayPlatform(userJo.optInt("payPlatform"));
                    entrust.setStatus(userJo.optInt("status"));
                    entrust.setOutParentTradeNo(userJo.optString("outParentTradeNo"));
                    usrEntrusts.add(entrust);
                }
                UserEntrusts userEntrusts = new UserEntrusts();
                userEntrusts.usrEntrusts = usrEntrusts;
                userEntrustsBean.userEntrusts = userEntrusts;
                entrustResponse.response = userEntrustsBean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils2.logInfo("EntrustResponse is ", entrustResponse);
        return entrustResponse;
    }

    /**
     * Posts a form asking the server to change the order's status (orderStatusNeed2Change "1") for
     * the given trade number. signParams adds the common fields and "sign". On any failure it
     * returns a PayStatusBean with default field values.
     */
    public PayStatusBean setPayStatus(String tradeNo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("outTradeNo", tradeNo);
        params.put("orderStatusNeed2Change", "1");
        PayStatusBean payStatusBean = new PayStatusBean();
        try {
            // Computed from the two order fields alone, before signParams adds the common fields
            // to the same map.
            String sign = HiCloudKey.getMapSign(params);
            HiResponse response = HttpManager.getApi().postForm()
                    .setContent("application/x-www-form-urlencoded")
                    .addFormParams(signParams(params))
                    .addParam("X-Sign-For", sign)
                    .setUrl("https://api-pay.service.example/payorder/query/setPayStatus")
                    .sign(JsonSignature.createDefault())
                    .execute();
            if (response.isSuccessful()) {
                String body = response.body().string();
                JSONObject jsonObject = new JSONObject(body).optJSONObject("response");
                payStatusBean.resultCode = jsonObject.optInt("resultCode");
                payStatusBean.orderStatus = jsonObject.optInt("orderStatus");
                payStatusBean.tradeStatusDesc = jsonObject.optString("tradeStatusDesc");
                // These two use getString, so a missing key throws JSONException into the catch
                // below. The three fields set above keep their parsed values.
                payStatusBean.errorCode = jsonObject.getString("errorCode");
                payStatusBean.errorDesc = jsonObject.getString("errordesc");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils2.logInfo("PayStatusBean is ", payStatusBean);
        return payStatusBean;
    }

    /**
     * Asks whether an entrusted payment for the order has been paid, sending outParentTradeNo as
     * subTradeNo. Returns null when the body is empty, Gson fails, or the reply has no payStatus.
     */
    public PayStatusBean queryEntrustPaidStatus(String outTradeNo, String outParentTradeNo) {
        HashMap<String, String> params = buildCommonParams();
        params.put("outTradeNo", outTradeNo);
        params.put("subTradeNo", outParentTradeNo);
        String body = getBody(params, "https://api-pay.service.example/payorder/query/queryEntrustPaid");
        PayStatusBean payStatusBean = null;
        if (!TextUtils.isEmpty(body)) {
            PayStatusResponse response = null;
            try {
                response = new Gson().fromJson(body, PayStatusResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response != null) {
                payStatusBean = response.payStatus;
            }
        }
        LogUtils2.logInfo("autoTradeStatusQuery PayStatusBean is ", payStatusBean);
        return payStatusBean;
    }

    /**
     * Reports game login or logout behaviour. The CheckInfo is serialized to JSON, the text is
     * signed with getStringSign, and the signature is sent in the X-Sign-For header. Returns the
     * parsed ReportInfo, or null when the body is empty or cannot be parsed.
     */
    public ReportInfo reportGameBehavior(CheckInfo checkInfo) {
        String body = "";
        String s = new Gson().toJson(checkInfo);
        String sign = HiCloudKey.getStringSign(s);
        try {
            HiResponse response = HttpManager.getApi().postString()
                    .setUrl("https://api-vipgw-launcher.service.example/vip/1.0/profile/game/behavior/loginout")
                    .setBodyText(s)
                    .addHeader("X-Sign-For", sign)
                    .setContent("application/json")
                    .sign(JsonSignature.createDefault())
                    .execute();
            if (response.isSuccessful()) {
                body = response.body().string();
            }
        } catch (HttpException e) {
            e.printStackTrace();
        }
        LogUtils2.logInfo("reportGameAction is ", body);
        if (!TextUtils.isEmpty(body)) {
            try {
                return new Gson().fromJson(body, ReportInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    //追加公共参数并签名，带md5key时使用md5签名
    protected HashMap<String, String> signParams(HashMap<String, String> params) {
        // Changes and returns the same map. The common fields overwrite caller keys of the same
        // name, and then version "7.5" and sourceType "1" override any earlier values. With an
        // md5key it removes that key and sets sign = md5(sorted query + key); checkPayPermission
        // takes this path. Otherwise it signs the query with HiCloudKey's sign key. "sign" is put
        // last, so it is never part of its own input.
        params.putAll(buildCommonParams());
        params.put("version", "7.5");
        params.put("sourceType", "1");
        String keyM5d = params.get("md5key");
        if (!TextUtils.isEmpty(keyM5d)) {
            params.remove("md5key");
            params.put("sign", GameSdkUtils.md5(buildQueryString(params) + keyM5d));
        } else {
            params.put("sign", HiCloudKey.sign(buildQueryString(params), HiCloudKey.getSignKey()));
        }
        return params;
    }

    //权益配置系统的配置信息
    public void loadGameParams(final ICallback<Boolean> listener) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("sceneCode", "TV_GAME_PREVENT_COMMON, tvgame_common");
                String body = "";
                try {
                    HiResponse response = HttpManager.getApi().get()
                            .setUrl("https://layout-launcher.service.example/api/v1.1.0/layoutApi/secondParams")
                            .addQueries(params)
                            .sign(JsonSignature.createDefault())
                            .addHeader("X-sign_For", HiCloudKey.getMapSign(params))
                            .execute();
                    if (response.isSuccessful()) {
                        body = response.body().string();
                    }
                } catch (HttpException e) {
                    e.printStackTrace();
                }
                LogUtils2.logInfo("initGameParams is ", body);
                if (!TextUtils.isEmpty(body)) {
                    SdkSceneResponse response = null;
                    try {
                        response = new Gson().fromJson(body, SdkSceneResponse.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Success needs code 0. onSuccess(TRUE) fires even if no page name matched and
                    // nothing was stored.
                    if (response != null && response.code == 0) {
                        SdkSceneResponse.PageParams[] pageParamses = response.pageParams;
                        if (pageParamses != null) {
                            for (SdkSceneResponse.PageParams pageParams : pageParamses) {
                                if (pageParams != null) {
                                    if ("TV_GAME_PREVENT_COMMON".equals(pageParams.pageName)) {
                                        GameSdkUtils.commonInfo = pageParams.commonInfo;
                                    } else if ("tvgame_common".equals(pageParams.pageName)) {
                                        SdkSceneResponse.RealNameAuth realNameAuth = pageParams.realNameAuth;
                                        // signVersion is overwritten only by a non-empty name, so
                                        // the earlier value is kept otherwise.
                                        if (realNameAuth != null && !TextUtils.isEmpty(realNameAuth.name)) {
                                            GameSdkUtils.signVersion = (pageParams.realNameAuth.name);
                                        }
                                    }
                                }
                            }
                        }
                        if (listener != null) {
                            listener.onSuccess(Boolean.TRUE);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailure(1002, "data is error");
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure(1001, "network error");
                    }
                }
            }
        });
    }

    /**
     * Sends the caller's params as given, without common fields, and signs those same params for
     * the header. Returns the parsed RichTextInfo, or null on an empty body or a parse failure.
     */
    public RichTextInfo getRichText(HashMap<String, String> params) {
        String body = "";
        try {
            HiResponse response = HttpManager.getApi().get()
                    .setUrl("https://layout-launcher.service.example/api/v1.1.0/layoutApi/getRichText")
                    .addQueries(params)
                    .sign(JsonSignature.createDefault())
                    .addHeader("X-sign_For", HiCloudKey.getMapSign(params))
                    .execute();
            if (response.isSuccessful()) {
                body = response.body().string();
            }
        } catch (HttpException e) {
            e.printStackTrace();
        }
        LogUtils2.logInfo("getRichText is ", body);
        if (!TextUtils.isEmpty(body)) {
            try {
                return new Gson().fromJson(body, RichTextInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Posts strParam as a raw JSON body and returns the reply's "data" field. The result is null
     * on HttpException, a missing body, a non-success status or bad JSON. It is "" when "data" is
     * absent, because optString is used.
     */
    public String genShortUrl(String strParam) {
        String url = null;
        try {
            HiResponse response = HttpManager.getApi().postString()
                    .setContent("application/json")
                    .setBodyText(strParam)
                    .setUrl("https://portal-qrconvert.service.example/qrConvert/genShortUrl")
                    .sign(JsonSignature.createDefault())
                    .execute();
            if (response != null && response.body() != null) {
                String body = response.body().string();
                if (response.isSuccessful()) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(body);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonObject != null) {
                        url = jsonObject.optString("data");
                    }
                }
            }
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * The form-encoded form of genShortUrl: same endpoint, same "data" extraction and the same
     * null and "" outcomes.
     */
    public String genShortUrlForm(HashMap<String, String> params) {
        String url = null;
        try {
            HiResponse response = HttpManager.getApi().postForm()
                    .setContent("application/x-www-form-urlencoded")
                    .addFormParams(params)
                    .setUrl("https://portal-qrconvert.service.example/qrConvert/genShortUrl")
                    .sign(JsonSignature.createDefault())
                    .execute();
            if (response != null && response.body() != null) {
                String body = response.body().string();
                if (response.isSuccessful()) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(body);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonObject != null) {
                        url = jsonObject.optString("data");
                    }
                }
            }
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Fetches the polling policy on a worker thread with the common params. The three values are
     * stored in PrefsStore only when interval > 0. A missing policy or a zero or negative interval
     * leaves the values stored earlier untouched.
     */
    public void queryPollPolicy() {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = buildCommonParams();
                String body = "";
                try {
                    HiResponse response = HttpManager.getApi().get()
                            .setUrl("https://api-pay.service.example/payorder/query/getPollPolicy")
                            .addQueries(params)
                            .sign(JsonSignature.createDefault())
                            .addHeader("X-sign_For", HiCloudKey.getMapSign(params))
                            .execute();
                    if (response.isSuccessful()) {
                        body = response.body().string();
                    }
                } catch (HttpException e) {
                    e.printStackTrace();
                }
                LogUtils2.logInfo("pollPolicyQuery is ", body);
                if (!TextUtils.isEmpty(body)) {
                    PollPolicyResponse response = null;
                    try {
                        response = new Gson().fromJson(body, PollPolicyResponse.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (response != null && response.pollPolicy != null) {
                        int interval = response.pollPolicy.getInterval();
                        int maxTimes = response.pollPolicy.getMaxTimes();
                        int maxDuration = response.pollPolicy.getMaxDuration();
                        if (interval > 0) {
                            PrefsStore.putInt2("interval", maxTimes);
                            PrefsStore.putInt2("delay", interval);
                            PrefsStore.putInt2("maxTimes", maxDuration);
                        }
                    }
                }
            }
        });
    }

    /**
     * Looks up the user's real-name info with customerId and access token, sending only the map
     * signature header. Returns the first RealBean in the list, or null when the body is empty,
     * unparsable or has no entries.
     */
    public RealInfo.RealBean getRealInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("customerId", AccountInfoManager.getInstance().getCustomerId());
        params.put("accessToken", AccountInfoManager.getInstance().getSecretToken());
        String body = "";
        try {
            HiResponse response = HttpManager.getApi().get()
                    .setUrl("https://api-vipgw-launcher.service.example/vip/1.0/profile/real/info")
                    .addQueries(params)
                    .addHeader("X-sign_For", HiCloudKey.getMapSign(params))
                    .execute();
            if (response.isSuccessful()) {
                body = response.body().string();
            }
        } catch (HttpException e) {
            e.printStackTrace();
        }
        LogUtils2.logInfo("getRealInfo is ", body);
        RealInfo realInfo = null;
        if (!TextUtils.isEmpty(body)) {
            try {
                realInfo = new Gson().fromJson(body, RealInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        RealInfo.RealBean realBean = null;
        if (realInfo != null && realInfo.getRealBeans() != null && realInfo.getRealBeans().size() > 0) {
            realBean = realInfo.getRealBeans().get(0);
        }
        return realBean;
    }

    /**
     * Queries the user's statistics for the "preventGame" scene. Returns the ExtInfo of the first
     * RestTimeBean. The result is null when the request fails, the list is empty, or that bean or
     * its ExtInfo is null.
     */
    public RestTimeInfo.RestTimeBean.ExtInfo getLeftTime() {
        HashMap<String, String> params = new HashMap<>();
        params.put("sceneCode", "preventGame");
        params.put("deviceId", GameSdkUtils.getDeviceId());
        params.put("customerId", AccountInfoManager.getInstance().getCustomerId());
        params.put("subscriberId", AccountInfoManager.getInstance().getAccountSecret());
        params.put("accessToken", AccountInfoManager.getInstance().getSecretToken());
        String body = "";
        try {
            HiResponse response = HttpManager.getApi().get()
                    .setUrl("https://vip-launcher.service.example/api/v1.0/vipUserApi/userStatisticInfo")
                    .addQueries(params)
                    .sign(JsonSignature.createDefault())
                    .addHeader("X-sign_For", HiCloudKey.getMapSign(params))
                    .execute();
            if (response.isSuccessful()) {
                body = response.body().string();
            }
        } catch (HttpException e) {
            e.printStackTrace();
        }
        LogUtils2.logInfo("getLeftTime is ", body);
        RestTimeInfo restTimeInfo = null;
        if (!TextUtils.isEmpty(body)) {
            try {
                restTimeInfo = new Gson().fromJson(body, RestTimeInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        RestTimeInfo.RestTimeBean.ExtInfo extInfo = null;
        if (restTimeInfo != null && restTimeInfo.getRestTimeBeans() != null && restTimeInfo.getRestTimeBeans().size() > 0) {
            RestTimeInfo.RestTimeBean restTimeBean = restTimeInfo.getRestTimeBeans().get(0);
            if (restTimeBean != null && restTimeBean.getExtInfo() != null) {
                extInfo = restTimeBean.getExtInfo();
            }
        }
        return extInfo;
    }

    /**
     * Same flow as queryEntrustPaidStatus with outTradeNo only. Returns null on an empty body, a
     * parse failure or a missing payStatus.
     */
    public com.ju.component.rights.gamesdk.entity.PayStatusBean queryPayStatus(String tradeNo) {
        HashMap<String, String> params = buildCommonParams();
        params.put("outTradeNo", tradeNo);
        String body = getBody(params, "https://api-pay.service.example/payorder/query/queryPayStatus");
        PayStatusBean payStatusBean = null;
        if (!TextUtils.isEmpty(body)) {
            PayStatusResponse response = null;
            try {
                response = new Gson().fromJson(body, PayStatusResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response != null) {
                payStatusBean = response.payStatus;
            }
        }
        LogUtils2.logInfo("tradeStatusQuery PayStatusBean is ", payStatusBean);
        return payStatusBean;
    }

    public PermissionCheckResult checkPayPermission() {
        HashMap<String, String> params = new HashMap<>();
        // signParams removes md5key and uses it for the md5 branch, so md5(packageName + appKey)
        // acts as the signing key and is not sent. signParams also overwrites packageName's
        // neighbours with the common fields.
        params.put("md5key", GameSdkUtils.md5(GameSdkUtils.getPackageName() + GameSdkUtils.appKey));
        params.put("packageName", GameSdkUtils.getPackageName());
        String body = "";
        try {
            HiResponse response = HttpManager.getApi().get()
                    .setUrl("https://api-pay.service.example/pay/pay_permission_check")
                    .addQueries(signParams(params))
                    .sign(new XmlSignature())
                    .execute();
            if (response.isSuccessful()) {
                body = response.body().string();
            }
        } catch (HttpException e) {
            e.printStackTrace();
        }
        // Gets "" when the request failed or returned a non-success status; what that yields is up
        // to PermissionCheckParser.
        PermissionCheckResult result = PermissionCheckParser.parsePermissionResult(body);
        LogUtils2.logInfo("PermissionCheckResult is ", result);
        return result;
    }

    /**
     * Builds a new map on each call, so callers can add to it freely. Holds device and account
     * identity, app version data and fixed values, with timeStamp in milliseconds.
     */
    public HashMap<String, String> buildCommonParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", GameSdkUtils.getDeviceId());
        params.put("customerId", AccountInfoManager.getInstance().getCustomerId());
        params.put("subscriberId", AccountInfoManager.getInstance().getAccountSecret());
        params.put("accessToken", AccountInfoManager.getInstance().getSecretToken());
        params.put("mac", DeviceUtils.getMacAddress(GameSdkUtils.appContext));
        params.put("languageId", "0");
        params.put("appPackageName", GameSdkUtils.getPackageName());
        params.put("appVersionCode", GameSdkUtils.getVersionCode());
        params.put("appVersionName", GameSdkUtils.getVersionName());
        params.put("license", "1015");
        params.put("deviceExt", GameSdkUtils.getDeviceModel());
        params.put("appVersion", "10.102.135");
        params.put("timeStamp", String.valueOf(System.currentTimeMillis()));
        return params;
    }
}
