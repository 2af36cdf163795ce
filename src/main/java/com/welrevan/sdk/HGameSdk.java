/*
 * Exposes a single eagerly created instance whose public methods forward to the GameSdk singleton,
 * adding only null checks on the context and on listeners. init passes the app credentials, then
 * initialises GameSdk with the context and orientation. login delegates to checkPayPermission,
 * logout to release, pay to getPayUrl, and showFloatWindow to toLoginPage. Callers should go by
 * the delegated call rather than the method name.
 */
package com.welrevan.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ju.api.base.ICallback;
import com.ju.component.rights.gamesdk.GameSdk;
import com.ju.component.rights.gamesdk.api.IGameActionListener;
import com.ju.component.rights.gamesdk.entity.PayParamsInfo;

/**
 * 盒子操作统一入口
 */
public class HGameSdk {

    private static final HGameSdk INSTANCE = new HGameSdk();


    private HGameSdk() {

    }

    public static HGameSdk getInstance() {
        return INSTANCE;
    }

    /**
     * 检查支付权限
     */
    public void login(ICallback callback) {
        // Only forwards to checkPayPermission; the raw ICallback leaves the result type unchecked.
        GameSdk.getInstance().checkPayPermission(callback);
    }

    /**
     * 游戏登出
     */
    public void logout() {
        GameSdk.getInstance().release();
    }

    /**
     * 获取支付信息
     */
    public void pay(PayParamsInfo payParamsInfo, ICallback callback) {
        GameSdk.getInstance().getPayUrl(payParamsInfo, callback);
    }

    /**
     * 获取当前用户信息
     */
    public void queryUserInfo(ICallback callback) {
        GameSdk.getInstance().getUserInfo(callback);
    }

    public void init(Context context, String appId, String appKey, String appSecret, String appChannel, int orientation) {
        // A null context only logs and returns, so setAppInfo is not called either and this call
        // leaves GameSdk untouched.
        if (context == null) {
            Log.i("HGameSdk", "context is null");
            return;
        }
        // Credentials are passed first, and init then receives the context and orientation; every
        // non-null call keeps this order.
        GameSdk.getInstance().setAppInfo(appId, appKey, appSecret, appChannel);
        GameSdk.getInstance().init(context, orientation);
    }

    /**
     * 是否已经登录
     */
    public boolean isLoggedIn() {
        return GameSdk.getInstance().isLogin();
    }

    /**
     * 添加游戏行为监听器
     */
    public void addGameActionListener(IGameActionListener gameActionListener) {
        // Null listeners are ignored rather than passed to GameSdk.
        if(gameActionListener!=null){
            GameSdk.getInstance().registerListener(gameActionListener);
        }
    }
    /**
     * 拉起浮窗
     */
    public void showFloatWindow(Activity activity, int gravity) {
        // Delegates to toLoginPage with the activity and gravity, despite this method's name.
        GameSdk.getInstance().toLoginPage(activity, gravity);
    }

    /**
     *  移除游戏行为监听器
     */
    public void removeGameActionListener(IGameActionListener gameActionListener) {
        // Null listeners are ignored here as well, matching addGameActionListener.
        if(gameActionListener!=null){
            GameSdk.getInstance().unregisterListener(gameActionListener);
        }
    }
}
