/*
 * Implements the compatibility callbacks by delegating to app utilities. Error handling and auth
 * checks go to ErrorHandler and HttpCodeException, toasts go to DialogUtils, relogin goes to the
 * login service, and the data-package refresh runs on a background thread. noCookieIntercept
 * throws when the anonymous login check fails. When the check passes, it trims recent play history
 * and notifies the application of a user id change. Login, profile and activity-track launches
 * have empty bodies.
 */
package com.netease.cloudmusic.service.impl;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.common.ThreadUtils;
import com.netease.cloudmusic.core.ErrorHandler;
import com.netease.cloudmusic.DialogUtils;
import com.netease.cloudmusic.network.datapackage.DataPackageProxy;
import com.netease.cloudmusic.network.exception.CMNetworkIOException;
import com.netease.cloudmusic.network.exception.HttpCodeException;
import com.netease.cloudmusic.network.utils.NetLog;
import com.netease.cloudmusic.service.api.ICompatReverseInvokeService;
import com.netease.cloudmusic.service.api.ILoginService;
import com.netease.cloudmusic.ui.PageLoadingDialog;
import com.netease.cloudmusic.appground.AppGroundManager3;
import com.netease.cloudmusic.audio.auth.LoginApi;
import com.netease.cloudmusic.recentplay.manager.LocalPlayHistoryManager;

public class CompatReverseInvokeServiceImpl implements ICompatReverseInvokeService {

    @Override
    public void jumpToLogin(Context context, Intent intent) {

    }

    @Override
    public void launchProfile(Context context, String userId) {

    }

    @Override
    public void disposeCommonError(Throwable e, Context context) {
        ErrorHandler.handleError(e, context);
    }

    @Override
    public boolean isNoNetworkException(Throwable throwable) {
        // Treats a throwable as a no-network error exactly when HttpCodeException's offline
        // auth-error test accepts it.
        return HttpCodeException.isAuthErrorOffline(throwable);
    }

    @Override
    public Dialog createPageLoadingDialog(Context context) {
        return new PageLoadingDialog(context);
    }

    @Override
    public void launchActivityTrack(Context context, String mLocalActivityTrack) {

    }

    @Override
    public boolean isAnonymousLogin() {
        // The answer comes from whether ErrorHandler reports the music cookie as present.
        return ErrorHandler.hasMusicACookie();
    }

    @Override
    public void launchActivityTrack(Context context,String mLocalActivityTrack, boolean isStartFromHomePageActivity) {

    }

    @Override
    public void noCookieIntercept(String tag) throws CMNetworkIOException {
        // Gate for cookie-dependent requests: when the anonymous login check fails, it logs the
        // tag and thread id and throws, so the caller's request stops here.
        if (!LoginApi.checkAnonLogin()) {
            NetLog.debugWithTag("ReentrantLock-Cookie",
                    "----------------NOT Loaded Cookie--------------:" +
                            tag + "， thread:" +Thread.currentThread().getId())
            ;

            // CMNetworkIOException narrows the interface's IOException declaration and wraps an
            // HttpCodeException with code 1.
            throw new CMNetworkIOException(new HttpCodeException(1,"cookie init error"));
        }else {
            NetLog.debugWithTag("ReentrantLock-Cookie",
                    "----------------Loaded Cookie--------------:" +
                            tag + "， thread:" +Thread.currentThread().getId()
                    );
            // These run on every call that passes the gate: prune the recent-play list, then
            // notify the application with false.
            LocalPlayHistoryManager.getInstance().trimRecentMusics();
            NeteaseMusicApplication.getInstance().multiProcessUserIdChanged(false);
        }
    }

    @Override
    public void showToast(int resId) {
        DialogUtils.showToastById(resId);
    }

    @Override
    public void showToast(String text) {
        DialogUtils.showToast(text);
    }

    @Override
    public void gotoReLogin(Context context, int errorCode) {
        // Hands the activity returned by AppGroundManager3, not the given context, to the login
        // service's pre-logout handling.
        ServiceFacade.get(ILoginService.class).handlePreLogout(AppGroundManager3.getCurrentActivity());
    }

    @Override
    public void fetchDataPackage() {
        // Submitted to ThreadUtils so the caller returns without waiting for
        // DataPackageProxy.fetchStatus.
        ThreadUtils.submitRunnable(new Runnable() {
            @Override
            public void run() {
                DataPackageProxy.fetchStatus();
            }
        });
    }
}
