/*
 * Walks a view tree depth-first from a container and calls markRoot on each RootMarkable found,
 * without searching inside one, so a RootMarkable nested in another is not reached.
 */
package com.netease.cloudmusic.impress.view;

import android.view.View;
import android.view.ViewGroup;

import com.netease.cloudmusic.impress.RootMarkable;

public class RootMarker {

    private void markRootRecursive(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof RootMarkable) {
            ((RootMarkable)view).markRoot();
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup)view;
            for (int i = 0; i < group.getChildCount(); i++) {
                markRootRecursive(group.getChildAt(i));
            }
        }
    }

    public void markRoots(View container) {
        markRootRecursive(container);
    }
}
