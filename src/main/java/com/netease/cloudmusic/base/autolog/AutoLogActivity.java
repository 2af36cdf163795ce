/*
 * Tracks a chain of page identifiers across activity launches and emits view start and end events
 * around each resume and pause. On create or on a new intent it reads the incoming chain from the
 * "auto_refer_dirty" extra, stores it as mAutoRefer, pushes it to AutoLogCenter and resets the
 * current node to this page's default mspm. When this activity launches another one, it appends
 * its own node to the chain, trimmed to the configured maximum, and puts the result into the
 * outgoing intent. All of these hooks do nothing unless isAutoActionOpen() returns true.
 */
package com.netease.cloudmusic.base.autolog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cloudmusic.impress.cell.PageLogProvider;
import com.netease.cloudmusic.bilog.BILog;
import com.netease.cloudmusic.report.scroll.ScrollFragmentActivity;

public abstract class AutoLogActivity extends ScrollFragmentActivity implements PageLogProvider {
    protected String mAutoNodeDirty;
    protected String mAutoReferDirty;
    protected String mAutoRefer;
    protected long mSessionStartTime;

    private void initAutoRefer(Intent intent) {
        mAutoRefer = intent.getStringExtra("auto_refer_dirty");
        AutoLogCenter.getInstance().setReferer(mAutoRefer);
        reset();
    }

    private void reset() {
        mAutoNodeDirty = AutoLogSender.buildMspm(getPageForLog());
        mAutoReferDirty = null;
    }

    public String getAutoRefer() {
        return mAutoRefer;
    }

    public String getAutoReferDirty() {
        // A value set through setAutoReferDirty wins outright. Otherwise the incoming chain is
        // trimmed and the current node appended. Example with maxCount 5 and "a|b|c|d|e": count is
        // 5, the loop runs once, start lands after "a|", so the result is "b|c|d|e|" plus the
        // node, again five nodes. With no incoming chain the result is only the current node.
        if (!TextUtils.isEmpty(mAutoReferDirty)) {
            return mAutoReferDirty;
        }

        String dirty = mAutoRefer;
        if (dirty != null) {
            int maxCount = AutoLogCenter.getInstance().getConfig().getMaxCount();
            String[] countArr = dirty.split("\\|");
            int count = countArr.length;
            // 节点数达到上限时去掉最前面的节点
            if (count >= maxCount) {
                int start = 0;
                for (int i = 0; i <= count - maxCount && dirty.indexOf("|", start) >= 0; i++) {
                    start = dirty.indexOf("|", start) + 1;
                }
                dirty = dirty.substring(start);
            }
        }

        dirty = dirty != null ? dirty + "|" + mAutoNodeDirty : mAutoNodeDirty;

        return dirty;
    }

    public String getAutoUUID() {
        return String.valueOf(mSessionStartTime);
    }

    protected void logAutoViewEnd() {
        // mSessionStartTime is a System.nanoTime() value from logAutoViewStart, so dividing by
        // 1,000,000 gives milliseconds; the same start value doubles as the UUID, so the start and
        // end events of one visit share it.
        long duration = (System.nanoTime() - mSessionStartTime) / 1000000;
        AutoLogSender.logEvent(getPageForLog(), "end", duration, mAutoRefer, getAutoUUID());
    }

    protected void logAutoViewStart() {
        mSessionStartTime = System.nanoTime();
        AutoLogSender.logEvent(getPageForLog(), "start", 0, mAutoRefer, getAutoUUID());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAutoActionOpen()) {
            initAutoRefer(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (isAutoActionOpen()) {
            initAutoRefer(intent);
        }
    }

    @Override
    protected void onPause() {
        if (isAutoActionOpen()) {
            logAutoViewEnd();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isAutoActionOpen()) {
            // The referer is pushed again on every resume because AutoLogCenter is shared and
            // another activity may have overwritten it.
            AutoLogCenter.getInstance().setReferer(mAutoRefer);
            logAutoViewStart();
        }
    }

    /**
     * Replaces the current node with a clicked element's mspm until the next reset.
     */
    public void refreshAutoClick(String mspm) {
        mAutoNodeDirty = mspm;
    }

    public void setAutoReferDirty(String dirty) {
        mAutoReferDirty = dirty;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        if (isAutoActionOpen()) {
            // The chain is built before reset(), so a clicked node or dirty override is sent once
            // with this launch and then cleared.
            intent.putExtra("auto_refer_dirty", getAutoReferDirty());
            reset();
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * 添加其他额外参数，通过BILog日志回传
     * */
    public void getActivityAutoAppendLogs(@NonNull BILog log) {

    }

    /**
     * 添加其他额外参数，通过bilog日志回传
     * @deprecated 请使用{@link #getActivityAutoAppendLogs(BILog)}
     * */
    @Deprecated
    public Object[] getActivityAutoAppendLogs() {
        return null;
    }

    @Override
    public abstract String getPageForLog();

    public abstract boolean isAutoActionOpen();
}
