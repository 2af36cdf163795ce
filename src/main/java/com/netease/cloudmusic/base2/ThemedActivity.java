package com.netease.cloudmusic.base2;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.netease.cloudmusic.core.CloudMusicReceiver;
import com.netease.cloudmusic.core.listener.NetworkStateListener;
import com.netease.cloudmusic.utils.SessionUtilsKt;

/**
 * The base of the app's screens: window background and status bar, tool bar hooks, recreation on
 * the recreate and theme broadcasts, network changes and messages to the play service.
 */
public abstract class ThemedActivity extends PageReferActivity {

    private final RecreateHelper recreateHelper = new RecreateHelper(this);

    /**
     * Kept in a field, since the receiver holds its listeners weakly.
     */
    private final NetworkStateListener networkStateListener = new NetworkStateListener() {
        @Override
        public void onReceiveNetworkState(int availableProfile, int networkProfile, NetworkInfo info) {
            onNetworkChange(networkProfile != 0);
        }
    };

    /**
     * The play type of what this page plays (the player pages override it); 0 for a page that
     * plays nothing.
     */
    public int getPlayType() {
        return 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (needApplyCurrentTheme()) {
            applyStatusBarCurrentTheme();
        }
        recreateHelper.registerReceivers();
        CloudMusicReceiver.getInstance().registerNetworkStateReceiver(networkStateListener);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (needToolBar()) {
            initToolBar();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        recreateHelper.onHostResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        recreateHelper.onHostPause();
    }

    @Override
    protected void onDestroy() {
        CloudMusicReceiver.getInstance().unregisterNetworkStateReceiver(networkStateListener);
        recreateHelper.unregisterReceivers();
        super.onDestroy();
    }

    @Override
    public String getPage() {
        return getClass().getSimpleName();
    }

    public String getSemanticPageName() {
        return getPage();
    }

    /**
     * Whether the current theme is applied to the status bar when the page is created.
     */
    protected boolean needApplyCurrentTheme() {
        return true;
    }

    public void applyStatusBarCurrentTheme() {
        transparentNavigationAndStatusBar(false, true);
    }

    /**
     * Lays the content under the status bar (and, for full screen, under the navigation bar too)
     * and makes the bars it covers transparent.
     */
    protected void transparentNavigationAndStatusBar(boolean fullScreen, boolean translucentStatusbar) {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (translucentStatusbar) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        if (fullScreen) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    protected void setWindowBackground() {
        getWindow().setBackgroundDrawable(getWindowBackgroundDrawable());
    }

    protected Drawable getWindowBackgroundDrawable() {
        return null;
    }

    protected boolean needToolBar() {
        return true;
    }

    protected void initToolBar() {
    }

    protected Drawable getToolbarBg() {
        return null;
    }

    protected boolean isToolbarOnImage() {
        return false;
    }

    protected void setToolbarBackIcon(Toolbar toolBar, boolean forImage) {
    }

    protected void onIconLongClick() {
    }

    protected void onNetworkChange(boolean isAvailable) {
    }

    /**
     * Whether a pending recreate of the given type ("umg", "theme", "cloudGame", "current") runs.
     */
    public boolean checkNeedRecreate(String recreateType) {
        return true;
    }

    public void sendMessageToService(int what, int arg1, int arg2, Object obj) {
        SessionUtilsKt.sendServiceMessage(what, arg1, arg2, obj);
    }
}
