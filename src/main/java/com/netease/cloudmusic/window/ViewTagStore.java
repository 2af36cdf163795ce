/*
 * Singleton ActivityObserver that maps each window's decor view to the activity or dialog owning
 * it. It registers with ClickTracker when first obtained. On each activity creation or dialog show
 * it tags the decor view, and getTag answers later lookups. The map holds views as weak keys and
 * tags through WeakReference, so neither side is held alive.
 */
package com.netease.cloudmusic.window;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.netease.cloudmusic.reportcore.click.ClickTracker;
import com.netease.cloudmusic.report.holder.ActivityObserver;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class ViewTagStore extends ActivityObserver {

    public static ViewTagStore getInstance() {
        return SingletonHolder.instance;
    }

    private void register() {
        ClickTracker.getInstance().registerObserver(this);
    }

    /**
     * The holder class initialises on the first getInstance() call, which creates the instance and
     * registers it with ClickTracker exactly once.
     */
    private static class SingletonHolder {
        static final ViewTagStore instance = new ViewTagStore();

        static {
            instance.register();
        }
    }

    private final WeakHashMap<View, WeakReference<Object>> viewTags = new WeakHashMap<>();


    @Override
    public void onActivityCreated(Activity activity) {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        View pageView = window.getDecorView();

        if (pageView == null) {
            return;
        }

        // Tags the decor view with the activity; onDialogShow does the same with the dialog.
        setTag(pageView, activity);

    }

    @Override
    public void onDialogShow(Activity activity, Dialog dialog) {

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        View pageView = window.getDecorView();

        if (pageView == null) {
            return;
        }

        setTag(pageView, dialog);

    }

    /**
     * 给view设置tag，可以通过 {@link #getTag(View)} 方法取到tag
     *
     * @param view 要设置tag的view
     * @param tag  view指向的tag，以弱引用保存
     */
    public void setTag(View view, Object tag) {

        if (view == null) {
            return;
        }
        // A second call for the same view replaces the earlier tag.
        viewTags.put(view, new WeakReference<>(tag));
    }


    /**
     * 获取关联的tag
     *
     * @return {@link #setTag(View, Object)}中与当前view关联的tag
     */
    public Object getTag(View view) {
        if (view == null) {
            return null;
        }

        try {
            WeakReference<Object> ref = viewTags.get(view);

            // Returns null both for a view never tagged and for a tag that has been garbage
            // collected.
            return ref == null ? null : ref.get();
        } catch (ArrayIndexOutOfBoundsException e) {
            // The replacement exception carries the mixed hash and its masked value, but not the
            // original as its cause. The mask (1 << 31) - 1 wraps to 0x7FFFFFFF and clears the
            // sign bit, so a hash of -5 masks to 2147483643.
            StringBuilder builder = new StringBuilder();
            int hash = mixHash(view.hashCode());
            builder.append("hash = ").append(hash)
                    .append(", masked = ").append((hash & ((1 << 31) - 1)))
                    .append(", ").append(e.getMessage());
            throw new ArrayIndexOutOfBoundsException(builder.toString());
        }
    }

    /**
     * Scrambles the view's hashCode through shifts, xors and adds. It is used only to build the
     * diagnostic message above.
     */
    private static int mixHash(int h) {
        h += (h << 15) ^ 0xffffcd7d;
        h ^= h >>> 10;
        h += h << 3;
        h ^= h >>> 6;
        h += (h << 2) + (h << 14);
        return h ^ (h >>> 16);
    }

    /**
     * Private, so the singleton holder is the only place an instance is created.
     */
    private ViewTagStore() {

    }
}
