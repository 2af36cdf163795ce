/*
 * Tracks how much of a view shows inside its nearest ListView or RecyclerView ancestor, and calls
 * a callback once the view has stayed visible beyond a threshold for a delay. init registers a
 * scroll listener and a one-shot layout listener on that ancestor. Both listeners call
 * updateVisibility, which computes visibleRatio and posts a delayed message when the active state
 * flips. The handler fires the callback only if a notification is still pending and the ratio then
 * exceeds the threshold. onViewDetached undoes the registration once the view leaves its scroll
 * parent.
 */
package com.netease.cloudmusic.utils;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

public class ScrollAwareViewHelper {
    /**
     * This map is shared by every instance; resetConfigs replaces it, but helpers that already ran
     * init keep the threshold and delay they copied at that time.
     */
    private static Map<Integer, ScrollConfig> configMap = AdImpressUtils.parseAdImpressConfigs();
    private View view;
    private boolean needsInit = true;
    private boolean active = false;
    private boolean pendingNotify = false;
    private float visibleRatio;
    private float threshold = 0.5f;
    private int delay = 400;
    private int type;
    private ScrollConfig customConfig;
    /**
     * A Handler built without a Looper argument binds to the looper of the thread that creates the
     * helper, so callbacks run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // pendingNotify is cleared only after a successful check, so one inactive-to-active
            // flip yields at most one callback; a check that fails on the ratio leaves it set for
            // a later message.
            if (active && pendingNotify && visibleRatio > threshold) {
                if (callback != null) {
                    callback.onTriggered();
                }
                pendingNotify = false;
            }
        }
    };
    private Callback2 callback;
    private ViewGroup registeredParent;
    private ViewTreeObserver.OnScrollChangedListener scrollListener;

    public ScrollAwareViewHelper(View view) {
        this.view = view;
    }

    private void resetState() {
        handler.removeMessages(0);
        pendingNotify = false;
        active = false;
        visibleRatio = 0;
    }

    private void updateVisibility(ViewGroup parent) {
        // offset is the view's top measured from the scroll parent's top edge. For example, with a
        // view height of 100 and a parent height of 500, offsets 0 to 400 are fully visible, -30
        // gives 1 + (-30/100) = 0.7, and 450 gives (500 - 450) / 100 = 0.5.
        int offset = computeOffset(parent, view);
        boolean visibilityChanged = true;
        visibleRatio = 1;
        if (offset >= 0 && offset <= parent.getHeight() - view.getHeight()) {
            // 全部可见
            visibleRatio = 1;
            visibilityChanged = setActive(true);
        } else if (offset < 0 && offset > -view.getHeight()) {
            // 最上面被截断一部分
            visibleRatio = 1 + ((float) offset) / view.getHeight();
            // The return value is ignored here, so partial visibility always reaches
            // scheduleNotify; the hasMessages check there keeps the queue to one message.
            setActive(true);
        } else if (offset > parent.getHeight() - view.getHeight() && offset < parent.getHeight()) {
            // 最下面被截断一部分
            visibleRatio = (float) (parent.getHeight() - offset) / view.getHeight();
            setActive(true);
        } else {
            // 不满足条件的都进入这里
            visibleRatio = 0;
            visibilityChanged = setActive(false);
        }
        if (visibilityChanged) {
            scheduleNotify();
        }
    }

    private int getDelay() {
        if (customConfig != null) {
            return customConfig.delay;
        }
        // Lookup order is the custom config, then the entry for type, then the entry under -10000,
        // then the 400 ms default.
        ScrollConfig config = configMap.get(type);
        if (config == null) {
            config = configMap.get(-10000);
        }
        return config == null ? 400 : config.delay;
    }

    private float getThreshold() {
        if (customConfig != null) {
            return customConfig.threshold;
        }
        ScrollConfig config = configMap.get(type);
        if (config == null) {
            config = configMap.get(-10000);
        }
        return config == null ? 0.5f : config.threshold;
    }

    private ViewGroup findScrollParent(View child) {
        if (child == null) {
            return null;
        }
        View parent = child.getParent() instanceof View ? (View) child.getParent() : null;
        if (parent instanceof ListView || parent instanceof RecyclerView) {
            return (ViewGroup) parent;
        }
        return findScrollParent(parent);
    }

    private int computeOffset(View parent, View v) {
        if (v == null) {
            return 0;
        }
        int result = v.getTop();
        ViewParent temp = v.getParent();
        // Sums getTop for each ancestor below parent; the parent's own top is never added.
        while (temp != null && temp != parent) {
            if (!(temp instanceof View)) {
                break;
            }
            result += ((View) temp).getTop();
            temp = temp.getParent();
        }
        if (parent != temp) {
            // parent was not among the ancestors, so this sentinel falls into the invisible branch
            // of updateVisibility.
            return Integer.MAX_VALUE;
        }
        return result;
    }

    /**
     * The scroll listener stays registered until the view leaves its scroll parent, while the layout
     * listener removes itself after one pass. Threshold and delay are read only here, so setType and setCustomConfig must come
     * before init.
     */
    private void registerScrollListeners() {
        final ViewGroup scrollParent = findScrollParent(view);
        if (scrollParent != null) {
            scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    updateVisibility(scrollParent);
                }
            };
            registeredParent = scrollParent;
            scrollParent.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
            scrollParent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    updateVisibility(scrollParent);
                    scrollParent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }
        threshold = getThreshold();
        delay = getDelay();
    }

    public static void resetConfigs() {
        configMap = AdImpressUtils.parseAdImpressConfigs();
    }

    private void scheduleNotify() {
        if (active) {
            if (!handler.hasMessages(0)) {
                // Only one delayed message is queued at a time, so further scroll events while it
                // waits do not push the notification later.
                handler.sendEmptyMessageDelayed(0, delay);
            }
        } else {
            resetState();
        }
    }

    private boolean setActive(boolean isActive) {
        if (active == isActive) {
            return false;
        }
        // Any flip marks a notification as pending; when the flip is to inactive, scheduleNotify
        // clears it again through resetState.
        pendingNotify = true;
        active = isActive;
        return true;
    }

    public boolean isViewVisibleEnough() {
        ViewGroup parent = findScrollParent(view);
        if (parent == null) {
            return false;
        }
        // This recomputes visibility, so as a side effect it can queue or cancel a notification.
        updateVisibility(parent);
        // The comparison is strict, so a ratio exactly equal to the threshold does not count.
        return visibleRatio > threshold;
    }

    public void init() {
        if (needsInit) {
            registerScrollListeners();
            needsInit = false;
        }
    }

    public void stop() {
        resetState();
    }

    public void refresh() {
        if (!isViewVisibleEnough()) {
            resetState();
        }
    }

    public void onViewDetached() {
        ViewGroup parent = findScrollParent(view);
        if (parent == null) {
            needsInit = true;
            if (scrollListener != null) {
                registeredParent.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
                scrollListener = null;
                registeredParent = null;
            }
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 自定义当前使用的配置，会覆盖掉{@link ScrollAwareViewHelper#setType(int)}的配置。
     *
     * @param threshold 显示比例的阈值
     * @param delay     最小停留时间，单位为毫秒
     */
    public void setCustomConfig(float threshold, int delay) {
        this.customConfig = new ScrollConfig(0, threshold, delay);
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    public interface Callback2 {
        void onTriggered();
    }
}
