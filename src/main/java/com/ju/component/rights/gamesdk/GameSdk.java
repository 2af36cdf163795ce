/*
 * Process-wide entry point for a game's login, pay permission, pay URLs and listener notices. init
 * stores the application context and success code in GameSdkUtils, sets up HttpManager and
 * registers two listeners with AccountInfoManager. After that, login status changes lead to
 * onAuthResult, account info changes lead to onStart, and notifyPayResult sends onStatusChanged to
 * every registered IGameActionListener. Most pay calls first require GameSdkUtils.payEnabled,
 * which checkPayPermission sets, and a logged-in user. Network work runs on TaskExecutor and
 * answers through ICallback, and state is shared through GameSdkUtils statics, so setAppInfo
 * belongs before init and checkPayPermission before the pay calls.
 */
package com.ju.component.rights.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.hisense.hitv.hicloud.bean.base.PermissionInfo;
import com.ju.api.base.ICallback;
import com.ju.component.account.api.listen.IAccountInfoChangeListener;
import com.ju.component.account.api.listen.IUserLoginStatusChangeListener;
import com.ju.component.account.task.TaskExecutor;
import com.ju.component.account.entity.AccountCustomerInfo;
import com.ju.component.account.entity.AccountSecretEntity;
import com.ju.component.account.manager.AccountInfoManager;
import com.ju.component.rights.gamesdk.api.IGameActionListener;
import com.ju.component.rights.gamesdk.entity.PayParamsInfo;
import com.ju.component.rights.gamesdk.entity.PayStatusBean;
import com.ju.component.rights.gamesdk.entity.UsrEntrust;
import com.ju.component.rights.gamesdk.net.SdkRequestClient;
import com.ju.component.rights.gamesdk.service.PayStatusPoller;
import com.ju.component.rights.gamesdk.util.GameSdkUtils;
import com.ju.component.rights.gamesdk.util.LogUtils2;
import com.ju.lib.datacommunication.network.http.HttpManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameSdk {

    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static GameSdk instance = new GameSdk();

    /**
     * Static and copy-on-write, so the notify loops can iterate while other threads register or
     * unregister listeners, without a ConcurrentModificationException.
     */
    private static final List<IGameActionListener> listeners
            = new CopyOnWriteArrayList<IGameActionListener>();

    /**
     * Main-thread handler that RealNameCheckTask uses to start its activity or service from a
     * background thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set on init's first call even when init then returns early for a null context or a missing
     * account package, so later init calls do nothing until release clears it.
     */
    private boolean initialized;

    private PayStatusPoller serviceController;

    /**
     * Account detail changes notify listeners through onStart; secret changes are ignored.
     */
    private IAccountInfoChangeListener accountInfoListener = new IAccountInfoChangeListener() {
        @Override
        public void onAccountInfoChanged(AccountCustomerInfo accountCustomerInfo) {
            notifyDetailInfoReady();
        }

        @Override
        public void onSecretInfoChanged(AccountSecretEntity secret, int code) {

        }
    };

    private IUserLoginStatusChangeListener loginStatusListener = new IUserLoginStatusChangeListener(){
        @Override
        public void onUserLoginStatusChanged(AccountSecretEntity secret, int code) {
            // Code 1 goes through onLoginSuccess, which may load limit params before notifying.
            // Code 2 resets signVersion to "1" and clears commonInfo, both read later by
            // RealNameCheckTask, and notifies no one. Any other code sends onAuthResult at once.
            if (code == 1) {
                onLoginSuccess();
            } else if (code == 2) {
                GameSdkUtils.signVersion = "1";
                GameSdkUtils.commonInfo = null;
            } else {
                notifyTokenReady();
            }
        }

    };


    public static GameSdk getInstance() {
        return instance;
    }

    /**
     * Acts only on an entrust that has a non-empty outParentTradeNo and status 4, for which it
     * calls queryPayStatus with no callback. queryPayStatus still applies its payEnabled and login
     * checks. Exceptions are printed, not rethrown.
     */
    final void processEntrust(UsrEntrust userEntrust) {
        try {
            if (userEntrust != null &&
                    !TextUtils.isEmpty(userEntrust.getOutParentTradeNo())) {
                int currentStatus = userEntrust.getStatus();
                if (4 == currentStatus) {
                    queryPayStatus(userEntrust.getOutParentTradeNo(), null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Server path used when successCode is 200. On the executor it builds the type-17 parameter
     * map from info, signs it with GameSdkUtils.signParams, and asks SdkRequestClient for a short
     * URL. A null info fails with code 1000.
     */
    private void getPayUrlFromServer(final PayParamsInfo info, final ICallback callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (info == null) {
                    if (callback != null) {
                        callback.onFailure(1000, "paramsInfo error");
                    }

                    return;
                }

                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("type", "17");
                paramsMap.put("productName", info.goodsName);
                paramsMap.put("body", info.body);
                paramsMap.put("totalFee", info.goodsPrice);
                paramsMap.put("thirdAppCallBack", info.notifyUrl);
                paramsMap.put("outTradeNo", info.tradeNum);
                // accessToken and customerId are read when the task runs, so they reflect the
                // account at that moment, not at the time of the getPayUrl call.
                paramsMap.put("accessToken", AccountInfoManager.getInstance().getSecretToken());
                paramsMap.put("productCode", "game");
                paramsMap.put("customerId", AccountInfoManager.getInstance().getCustomerId());
                paramsMap.put("packageName", GameSdkUtils.getPackageName());
                // Each request gets a new random UUID as its sid.
                paramsMap.put("sid", UUID.randomUUID().toString());
                paramsMap.put("deviceId", GameSdkUtils.getDeviceId());
                HashMap<String, String> resultMap = GameSdkUtils.signParams(paramsMap);

                String url = SdkRequestClient.getInstance().genShortUrlForm(resultMap);
                // An empty URL reports failure 1000 and stops; when callback is null, nothing is
                // reported on either outcome.
                if (TextUtils.isEmpty(url)) {
                    if (callback != null) {
                        callback.onFailure(1000, "url get error");
                        return;
                    }
                }

                if (callback != null) {
                    callback.onSuccess(url);
                }
            }
        });
    }

    /**
     * Gateway path used for any successCode other than 200. On the executor it turns info into a
     * parameter map, signs it, and sends the "Json" entry of the signed map to genShortUrl. A null
     * map from buildPayParams fails with code 1000.
     */
    private void getPayUrlFromGateway(final PayParamsInfo info, final ICallback callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LogUtils2.logInfo("getPayUrl paramsInfo is ", info);
                HashMap<String, String> originMap = GameSdkUtils.buildPayParams(info);
                if (originMap == null) {
                    if (callback != null) {
                        callback.onFailure(1000, "paramsInfo error");
                    }

                    return;
                }

                Map<String, String> resultMap = GameSdkUtils.buildSignedParams(originMap);

                // Success needs a signed map with a non-empty "Json" entry; otherwise the else
                // branch reports 1000, and there the callback is not null-checked because
                // getPayUrl only reaches this path with a non-null callback.
                if (resultMap != null && !TextUtils.isEmpty(resultMap.get("Json"))) {
                    String js = resultMap.get("Json");
                    String url = SdkRequestClient.getInstance().genShortUrl(js);
                    if (TextUtils.isEmpty(url)) {
                        if (callback != null) {
                            callback.onFailure(1000, "url get error");
                            return;
                        }
                    }

                    if (callback != null) {
                        callback.onSuccess(url);
                    }
                } else {
                    callback.onFailure(1000,"get url fail resultMap is null");
                }

            }
        });
    }


    /**
     * For each listener, posts onAuthResult to the listener's own handler when it has one, and
     * otherwise calls it on the current thread. An exception from a direct call ends the loop and
     * is only logged.
     */
    private void notifyTokenReady() {
        try {

            LogUtils2.logDebug("notifyTokenReadyCallback, listenerList size : ", listeners.size());
            for (final IGameActionListener listener : listeners) {
                if (null != listener) {
                    if (null != listener.getHandler()) {
                        listener.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // isLoggedIn is read when the posted runnable runs, not when it
                                // was posted.
                                listener.onAuthResult(GameSdkUtils.isLoggedIn());
                            }
                        });
                    } else {
                        listener.onAuthResult(GameSdkUtils.isLoggedIn());
                    }

                }

            }

        } catch (Exception e) {
            LogUtils2.logError(e, "notifyTokenInfoReadyCallback has exception e:");
        }
    }

    /**
     * Same dispatch as notifyTokenReady, but it calls onStart.
     */
    private void notifyDetailInfoReady() {
        try {
            LogUtils2.logDebug("notifyDetailInfoReadyCallback, listenerList size : ", listeners.size());
            for (final IGameActionListener listener : listeners) {
                if (null != listener) {

                    if (null != listener.getHandler()) {
                        listener.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onStart();
                            }
                        });
                    } else {
                        listener.onStart();
                    }
                }

            }

        } catch (Exception e) {
            LogUtils2.logError(e, "notifyDetailInfoReadyCallback has exception e:");
        }
    }


    /**
     * With successCode 200 the game limit params load first, and once they have loaded the
     * real-name check runs. Listeners hear of the login only after that load succeeds or fails, so
     * onAuthResult follows either outcome.
     */
    private void onLoginSuccess() {
        // Any success code other than 200 notifies listeners at once, without loading limit params
        // or running the real-name check.
        if (GameSdkUtils.successCode == 200) {
            SdkRequestClient.getInstance().loadGameParams(new ICallback<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    // The Boolean result is not examined, so a false value still runs the check
                    // below.
                    onLimitParamsLoaded(data);
                }

                public void onLimitParamsLoaded(Boolean data) {
                    // commonInfo and signVersion are loaded now: the real-name check runs on them
                    RealNameCheckTask realNameCheck = new RealNameCheckTask();
                    // No callback is set on the task, so its outcomes take effect only through the
                    // activity or service it starts.
                    realNameCheck.gameSdk = GameSdk.this;
                    TaskExecutor.getInstance().execute(realNameCheck);
                    // The check runs on the executor, so this notice can reach listeners before
                    // the check has finished.
                    notifyTokenReady();
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    LogUtils2.logDebug("initLimitParams error ", errorMsg);
                    notifyTokenReady();
                }
            });
        } else {
            notifyTokenReady();
        }
    }

    /**
     * Sets 10-second connect and read timeouts and a DNS cache folder named "dns" under the app
     * cache dir, keyed with the device id. Nothing is configured while appContext is null.
     */
    private void initHttpManager() {
        if (null != GameSdkUtils.appContext) {
            HttpManager.initWithConfig(HttpManager.getConfig()
                    .connectTimeout(10000L)
                    .readTimeout(10000L)
                    .dnsConfig(false,
                            GameSdkUtils.getDeviceId(),
                            new File(GameSdkUtils.appContext.getCacheDir(), "dns")));
        }
    }

    /**
     * Same dispatch pattern, delivering the given pay result through onStatusChanged; it can be
     * called from any thread.
     */
    public void notifyPayResult(final int result) {
        try {
            LogUtils2.logDebug("notifyPayResultCallback, listenerList size : ", listeners.size());
            for (final IGameActionListener listener : listeners) {
                if (null != listener) {
                    if (null != listener.getHandler()) {
                        listener.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onStatusChanged(result);
                            }
                        });
                    } else {
                        listener.onStatusChanged(result);
                    }

                }

            }

        } catch (Exception e) {
            LogUtils2.logError(e, "notifyPayResultCallback has exception e:");
        }
    }

    /**
     * Requires payEnabled. Without the account package it opens that package's market page. When
     * the user is already logged in it shows a toast saying so. Otherwise it launches the sign-on
     * intent, passing appId and channelCode under the "AppKey" and "AppSecret" extras.
     */
    public void toLoginPage(Activity activity, int requestCode) {
        if (!GameSdkUtils.payEnabled) {
            LogUtils2.logDebug("toLoginPage no permission");
            return;
        }

        if (GameSdkUtils.isPackageInstalled("com.hisense.hitv.hicloud.account")) {
            boolean isLogin = isLogin();

            if (!isLogin) {
                Intent intent = new Intent("com.hisense.hitv.hicloud.account.SIGNON");
                Bundle bundle = new Bundle();
                bundle.putString("AppKey", GameSdkUtils.appId);
                bundle.putString("AppSecret", GameSdkUtils.channelCode);
                bundle.putBoolean("isShowHistory", true);
                intent.putExtras(bundle);

                if (null != activity) {
                    // A requestCode above 0 uses startActivityForResult so the caller gets
                    // onActivityResult; 0 or a negative code starts the activity without a result.
                    // A null activity launches nothing.
                    if (requestCode > 0) {
                        activity.startActivityForResult(intent, requestCode);
                    } else {
                        activity.startActivity(intent);
                    }
                }

            } else {
                Toast.makeText(GameSdkUtils.appContext,
                        "账号已登录，请勿重复操作！",Toast.LENGTH_LONG).show();
            }
        } else {
            GameSdkUtils.openMarketDetail(activity, "com.hisense.hitv.hicloud.account");
        }
    }

    public void init(Context context, int code) {
        LogUtils2.logDebug("init hasInit is ", initialized, " type is ", code);
        if (initialized) {
            return;
        }

        // The flag is set before the checks, so an init that fails on a null context or a missing
        // package still blocks retries until release.
        initialized = true;
        if (context == null) {
            LogUtils2.logDebug("init context is null");
            return;
        }

        GameSdkUtils.appContext = context.getApplicationContext();
        if (!GameSdkUtils.isPackageInstalled("com.hisense.hitv.hicloud.account")) {
            LogUtils2.logDebug("init account apk is null");
            return;
        }



        // successCode later chooses the paths: 200 turns on limit-param loading and the server pay
        // URL, and it refuses payType 3.
        GameSdkUtils.successCode = code;

        initHttpManager();
        // Both listeners are registered before AccountInfoManager.init, so a status change raised
        // during init can reach them.
        AccountInfoManager.getInstance().registerAccountInfoListener(accountInfoListener);
        AccountInfoManager.getInstance().registerLoginStatusListener(loginStatusListener);
        // Passes the values stored by setAppInfo; if setAppInfo has not run yet, whatever
        // GameSdkUtils already held is used.
        AccountInfoManager.getInstance().setAppKeySecret(GameSdkUtils.appId, GameSdkUtils.channelCode);
        AccountInfoManager.getInstance().init(GameSdkUtils.appContext);
    }


    /**
     * Once payEnabled is true it succeeds at once on the calling thread. Otherwise it checks on
     * the executor, sets payEnabled when the answer carries no error info, and queries the poll
     * policy whatever the outcome.
     */
    public void checkPayPermission(final ICallback callback) {
        if (!GameSdkUtils.payEnabled) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    PermissionInfo info = SdkRequestClient.getInstance().checkPayPermission();
                    if (info != null && info.getErrorInfo() == null) {
                        GameSdkUtils.payEnabled = true;
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(1001, "payPermission check error");
                        }
                    }

                    SdkRequestClient.getInstance().queryPollPolicy();
                }
            });
        } else {
            if (callback != null) {
                callback.onSuccess(true);
            }
        }
    }

    /**
     * synchronized, together with the contains check, adds each listener only once; null is
     * ignored.
     */
    public synchronized void registerListener(IGameActionListener listener) {
        LogUtils2.logDebug("register size is ", listeners.size());
        if (null != listener) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Checks payEnabled, login and a non-empty outTradeNo in that order. It then calls
     * setPayStatus on the executor and treats resultCode 0 as success, anything else or a null
     * answer as failure 1001.
     */
    public void queryPayStatus(final String outTradeNo, final ICallback callback) {
        if (!GameSdkUtils.payEnabled) {
            if (callback != null) {
                callback.onFailure(1000, "permission error");
            }

            return;
        }

        if (!isLogin()) {
            // When the user is not logged in, a toast asks the user to log in and the callback is
            // not invoked.
            Toast.makeText(GameSdkUtils.appContext, "请先登录账号", Toast.LENGTH_LONG).show();
            return;
        }

        if (TextUtils.isEmpty(outTradeNo)) {
            if (callback != null) {
                callback.onFailure(1000, "outTradeNo error");
            }

            return;
        }

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                PayStatusBean statusBean = SdkRequestClient.getInstance().setPayStatus(outTradeNo);

                if (statusBean != null && statusBean.resultCode == 0) {
                    if (callback != null) {
                        callback.onSuccess(true);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(1001, "reset error");
                    }
                }
            }
        });

    }

    /**
     * Stores the four values in GameSdkUtils statics; init reads appId and channelCode, and
     * productCode is required later for payType 3.
     */
    public void setAppInfo(final String appId, final String channelCode, final String appKey, String productCode) {
        LogUtils2.logDebug("setAppInfo appKey ", appId);
        GameSdkUtils.appId = appId;
        GameSdkUtils.channelCode = channelCode;
        GameSdkUtils.appKey = appKey;
        GameSdkUtils.productCode = productCode;
    }

    /**
     * Requires login, then starts the poller only when serviceController is not null.
     */
    public void startAntiAddiction() {
        if (!isLogin()) {
            Toast.makeText(GameSdkUtils.appContext, "请先登录账号", Toast.LENGTH_LONG).show();
            return;
        }

        if (null != serviceController) {
            serviceController.start();
        }
    }


    /**
     * Requires only payEnabled, not login. On the executor it reads the token, name and customer
     * id, and places the account secret under "SubscriberId", all in one Bundle.
     */
    public void getUserInfo(final ICallback callback) {
        if (!GameSdkUtils.payEnabled) {
            if (callback != null) {
                callback.onFailure(1000, "permission error");
            }

            return;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (null != callback) {
                    Bundle infoBundle = new Bundle();
                    infoBundle.putString("Token", AccountInfoManager.getInstance().getSecretToken());
                    infoBundle.putString("Name", AccountInfoManager.getInstance().getCustomerName());
                    infoBundle.putString("CustomerId", AccountInfoManager.getInstance().getCustomerId());
                    infoBundle.putString("SubscriberId", AccountInfoManager.getInstance().getAccountSecret());
                    callback.onSuccess(infoBundle);
                }
            }
        });
    }

    /**
     * synchronized; a null listener or one not registered is ignored.
     */
    public synchronized void unregisterListener(IGameActionListener listener) {
        LogUtils2.logDebug("unregister size is ", listeners.size());
        if (null != listener) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Guards run in order: pay permission, login, non-null paramsInfo and callback, then the two
     * payType 3 rules. Only after all of them does it choose the URL path.
     */
    public void getPayUrl(PayParamsInfo paramsInfo, final ICallback callback) {

        if (!GameSdkUtils.payEnabled) {
            if (callback != null) {
                callback.onFailure(1000, "permission error");
            }

            return;
        }

        if (!isLogin()) {
            Toast.makeText(GameSdkUtils.appContext, "请先登录账号", Toast.LENGTH_LONG).show();
            return;
        }

        // A null callback cannot be told of the error, so it is only logged.
        if (paramsInfo == null || callback == null) {

            if (callback != null) {
                callback.onFailure(1000, "paramsInfo is error");
            } else {
                LogUtils2.logDebug("getPayUrl callback is null");
            }

            return;
        }

        // payType 3 is refused with a toast when successCode is 200. With any other code, payType
        // 3 still needs a productCode from setAppInfo.
        if (GameSdkUtils.successCode == 200 && paramsInfo.payType == 3) {
            Toast.makeText(GameSdkUtils.appContext, "防沉迷模式不支持自动续费", Toast.LENGTH_LONG).show();
            return;
        }

        if (paramsInfo.payType == 3 && TextUtils.isEmpty(GameSdkUtils.productCode)) {
            Toast.makeText(GameSdkUtils.appContext, "自动续费功能需要productCode", Toast.LENGTH_LONG).show();
            return;
        }

        // For example, successCode 200 with payType 1 takes the server path, and successCode 0
        // with payType 1 takes the gateway path.
        if (GameSdkUtils.successCode == 200) {
            getPayUrlFromServer(paramsInfo, callback);
        } else {
            getPayUrlFromGateway(paramsInfo, callback);
        }
    }

    /**
     * Clears initialized and unregisters both account listeners, swallowing any exception. The
     * static game listener list and the GameSdkUtils state are kept, and the next init registers
     * the listeners again.
     */
    public void release() {
        initialized = false;
        try {
            if (accountInfoListener != null) {
                AccountInfoManager.getInstance().unregisterAccountInfoListener(accountInfoListener);
            }

            if (loginStatusListener != null) {
                AccountInfoManager.getInstance().unregisterLoginStatusListener(loginStatusListener);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Delegates to GameSdkUtils.isLoggedIn, the same check that every guard above uses.
     */
    public boolean isLogin() {
        return GameSdkUtils.isLoggedIn();
    }
}
