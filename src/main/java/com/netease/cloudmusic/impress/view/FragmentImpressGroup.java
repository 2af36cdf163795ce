/*
 * Collects the FragmentImpressBinder views inside a fragment's view tree and pushes the fragment
 * name and visibility to them. attachViews and attachViewsWithName walk the tree to register
 * binders, detachViews walks it to unregister them, and show records the latest visibility and
 * sends it to each registered binder. Because register replays the recorded visibility once show
 * has run, binders found after show still start in the current state.
 */
package com.netease.cloudmusic.impress.view;

import android.view.View;
import android.view.ViewGroup;

import com.netease.cloudmusic.impress.FragmentImpressBinder;
import com.netease.cloudmusic.impress.ImpressLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FragmentImpressGroup {

    protected List<FragmentImpressBinder> children = new ArrayList<>();
    private boolean shown = false;
    private boolean visibleFlag = false;
    private String fragmentName;

    private void traverseViews(View view, boolean isAttach) {
        if (view == null) {
            return;
        }
        // A binder ends the descent, so binders nested inside another binder are never visited.
        if (view instanceof FragmentImpressBinder) {
            FragmentImpressBinder binder = (FragmentImpressBinder)view;
            if (isAttach) {
                register(binder);
            } else {
                unregister(binder);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup)view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                traverseViews(viewGroup.getChildAt(i), isAttach);
            }
        }
    }

    public void register(FragmentImpressBinder view) {
        if (!children.contains(view)) {
            children.add(view);
            // Receives the name from the last attachViewsWithName, or null if that has not run.
            view.bindFragment(fragmentName);
            if (shown) {
                view.update(visibleFlag);
            }
        }
    }

    public void unregister(FragmentImpressBinder view) {
        // Only drops the binder from the list; it gets no update call.
        children.remove(view);
    }

    public void show(boolean visible) {
        ImpressLog.logDebug("Fragment->" + FragmentImpressGroup.class.getSimpleName() + ", show->" + visible);
        shown = true;
        visibleFlag = visible;
        Iterator<FragmentImpressBinder> iterator = children.iterator();
        while (iterator.hasNext()) {
            FragmentImpressBinder bind = iterator.next();
            bind.update(visible);
        }
    }

    public void attachViews(View container) {
        traverseViews(container, true);
    }

    public void attachViewsWithName(View container, String fragmentName) {
        this.fragmentName = fragmentName;
        traverseViews(container, true);
    }

    public void detachViews(View container) {
        traverseViews(container, false);
    }

}
