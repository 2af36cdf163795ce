/*
 * Supplies app-specific answers to the JS bridge: the app name from string resources, and control
 * of the loading toast. The fragment-only toast overloads return false. The overloads that also
 * take a Context delegate to JSBridgeServiceDefaults and pass this service along.
 */
package com.netease.cloudmusic.service.impl;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.core.jsbridge.IJSBridgeService;
import com.netease.cloudmusic.core.jsbridge.JSBridgeServiceDefaults;
import com.netease.cloudmusic.ResourceIds;

public class JsBridgeImpl implements IJSBridgeService {

    @Override
    public String getAppName() {
        return ApplicationWrapper.getInstance().getString(ResourceIds.app_name);
    }

    @Override
    public boolean toastShowLoading(Fragment fragment) {
        return false;
    }

    @Override
    public boolean toastHideLoading(Fragment fragment) {
        return false;
    }

    @Override
    public boolean toastHideLoading(Fragment fragment, Context context) {
        return JSBridgeServiceDefaults.hideToastLoading(this, fragment, context);
    }

    @Override
    public boolean toastShowLoading(Fragment fragment, Context context) {
        return JSBridgeServiceDefaults.showToastLoading(this, fragment, context);
    }
}
