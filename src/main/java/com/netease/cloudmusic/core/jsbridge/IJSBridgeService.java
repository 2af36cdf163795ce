/*
 * Contract a JS bridge host implements to show or hide a loading toast for a fragment, with or
 * without a context, and to report the app name; each toggle returns a boolean.
 */
package com.netease.cloudmusic.core.jsbridge;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.netease.cloudmusic.INoProguard;

public interface IJSBridgeService extends INoProguard{

    boolean toastShowLoading(Fragment fragment);

    boolean toastHideLoading(Fragment fragment);

    boolean toastShowLoading(Fragment fragment, Context context);

    boolean toastHideLoading(Fragment fragment, Context context);

    String getAppName();

}
