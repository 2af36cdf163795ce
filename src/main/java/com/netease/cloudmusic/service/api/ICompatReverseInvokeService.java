/*
 * Callback contract that compatibility code uses to call back into the host app. It covers login
 * and profile jumps, activity-track launches, common error handling, network and anonymous-login
 * checks, loading dialogs, toasts, relogin and data-package refreshes. noCookieIntercept is the
 * only method declared to throw, and it throws an IOException.
 */
package com.netease.cloudmusic.service.api;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;

/**
 *
 * 兼容代码会去反向调用完成功能实现
 */

public interface ICompatReverseInvokeService {
    void jumpToLogin(Context context, Intent intent);

    void launchProfile(Context context, String userId);

    void disposeCommonError(Throwable e, Context context);

    boolean isNoNetworkException(Throwable throwable);

    Dialog createPageLoadingDialog(Context context);

    void launchActivityTrack(Context context, String mLocalActivityTrack);

    boolean isAnonymousLogin();

    void launchActivityTrack(Context context,String mLocalActivityTrack, boolean isStartFromHomePageActivity);

    void noCookieIntercept(String tag) throws IOException;

    void showToast(int resId);

    void showToast(String text);

    void gotoReLogin(Context context, int errorCode);

    void fetchDataPackage();
}
