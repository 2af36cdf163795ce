/*
 * Base activity that carries a navigation path, the "refer", from one page to the next through the
 * "referDirty" intent extra. onCreate and onNewIntent read the incoming path. If the page's simple
 * class name is in FlowPathManager.excludedRefers (isWhiteListPage), the page also keeps a node of
 * its own (mNodeDirty) that later clicks can update. getReferDirty builds the outgoing path, and
 * startActivityForResult writes it into the next intent and then resets the node. The same pages
 * also send start and end view events, and every page can store a scene object in its intent.
 */
package com.netease.cloudmusic.base2;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.netease.cloudmusic.common.framework2.base.FrameworkBaseActivity;
import com.netease.cloudmusic.experiment.MockParams;
import com.netease.cloudmusic.network.utils.PageIdHolder;
import com.netease.cloudmusic.utils.AppUtils;
import com.netease.cloudmusic.utils.StringUtils;
import com.netease.cloudmusic.utils.flowpath.FlowPathManager;
import com.netease.cloudmusic.utils.flowpath.FlowPathProvider;
import com.netease.cloudmusic.utils.flowpath.ReferScmPair;
import com.netease.cloudmusic.utils.scene.SceneHolder;
import com.netease.cloudmusic.utils.scene.SceneWrapper;

import java.io.Serializable;

public abstract class PageReferActivity extends FrameworkBaseActivity implements FlowPathProvider, SceneHolder {
    /**
     * Outgoing path set by refreshReferDirty; when it is not blank, getReferDirty returns it as is
     * and ignores mRefer and the node.
     */
    protected String mReferDirty;
    protected String mRefer;
    /**
     * Node for this page, created only for white-list pages. It stays null otherwise, which is why
     * resetReferDirty and refreshNodeDirty check for null.
     */
    protected ReferScmPair mNodeDirty;
    /**
     * Set in onCreate before initRefer runs, because initReferDirty reads it.
     */
    protected boolean isWhiteListPage;

    public abstract String getPage();

    /**
     * Debug-only marker: turns off the translucent status bar and paints the status bar a fixed
     * colour, so mock mode is visible.
     */
    private void enterMockMode() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(0xff00ff00);
    }

    private void initRefer(Intent intent) {
        // Reads the path the previous page wrote in its own startActivityForResult; it is null
        // when the extra is absent.
        mRefer = intent.getStringExtra("referDirty");
        initReferDirty();
    }

    private void initReferDirty() {
        if (isWhiteListPage) {
            // A fresh node holding this page's spm and resource "0" is created on every initRefer,
            // so onNewIntent replaces any clicked resource.
            mNodeDirty = new ReferScmPair(getPageSpm(), "0");
            mReferDirty = null;
        }
    }

    private void resetReferDirty() {
        if (isWhiteListPage && null != mNodeDirty) {
            // Puts the node back to the page's own spm and "0" and drops the override, so the next
            // launch does not carry the last clicked resource.
            mNodeDirty.setReferAndScm(getPageSpm(), "0");
            mReferDirty = null;
        }
    }

    public void refreshRefer(String pageRefer){
        mRefer = pageRefer;
    }

    public void refreshReferDirty(String referDirty){
        mReferDirty = referDirty;
    }


    /**
     * Records a clicked resource in the node and sends an auto-click event; on non-white-list
     * pages it does nothing.
     */
    public void refreshNodeDirty(String page, String resource){
        if (isWhiteListPage && null != mNodeDirty) {
            mNodeDirty.setReferAndScm(page, resource);
            FlowPathManager.sendAutoClick(this, page, resource);
        }
    }

    private String getPageSpm(){
        return FlowPathManager.buildSpm(getPage());
    }

    @Override
    public String getRefer() {
        return mRefer;
    }

    @Override
    public String getReferDirty() {
        // Order of preference: the explicit override first, then the incoming path (with this node
        // added for white-list pages), then the node alone, else null.
        if (StringUtils.isNotBlank(mReferDirty)) {
            return mReferDirty;
        }
        if (StringUtils.isNotBlank(mRefer)) {
            if (isWhiteListPage) {
                String tempRefer = mRefer;
                // 抹掉头部
                if (mRefer.split("\\|").length ==
                        FlowPathManager.getMaxPathLength()) {
                    tempRefer = tempRefer.substring(tempRefer.indexOf("|") + 1);
                }
                // The node is joined through its string form; on white-list pages onCreate has
                // already created it.
                return tempRefer + "|" + mNodeDirty;
            } else {
                return mRefer;
            }
        } else if (isWhiteListPage) {
            // With no incoming path, the outgoing path is just this page's node.
            return String.valueOf(mNodeDirty);
        }
        return null;
    }

    @Override
    public String getUUID() {
        // Built from the start time, so the start and end view events of one visit share the same
        // id.
        return String.valueOf(getActivityStartTime());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initRefer so the node is created for white-list pages.
        isWhiteListPage = FlowPathManager.excludedRefers.contains(this.getClass().getSimpleName());
        initRefer(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initRefer(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (AppUtils.isDebuggable() && MockParams.INSTANCE.hasMockParams(this)) {
            enterMockMode();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The path is computed before the reset, so the started page receives the currently
        // clicked node.
        intent.putExtra("referDirty", getReferDirty());
        resetReferDirty();
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void logViewEnd() {
        super.logViewEnd();
        if (isWhiteListPage) {
            // The elapsed value is divided by 1000 twice, which turns nanoseconds into
            // milliseconds.
            FlowPathManager.sendAutoView("end", (System.nanoTime() - getActivityStartTime()) / 1000 / 1000, null, getPageSpm(), getUUID());
        }
    }

    @Override
    protected void logViewStart() {
        super.logViewStart();
        // Set for every page, not only white-list ones.
        PageIdHolder.currentPageId = getClass().getSimpleName();
        if (isWhiteListPage) {
            // String.valueOf turns a missing path into the text "null".
            FlowPathManager.sendAutoView("start", 0L, String.valueOf(mRefer), getPageSpm(), getUUID());
        }
    }

    @Nullable
    @Override
    public SceneWrapper getScene() {
        Intent intent = getIntent();
        if (null == intent){
            return null;
        }
        // Reads back what setScene stored; a missing value or a value of another type gives null.
        Serializable value = intent.getSerializableExtra("scene_wrapper_key");
        if (!(value instanceof SceneWrapper)){
            return null;
        }
        return (SceneWrapper) value;
    }

    @Override
    public void setScene(@Nullable SceneWrapper scene) {
        Intent intent = getIntent();
        if (null == intent){
            // If there is no intent yet, a new one is set so the scene can still be stored.
            intent = new Intent();
            setIntent(intent);
        }
        intent.putExtra("scene_wrapper_key", scene);
    }
}
