/*
 * Fires a subclass callback once, just before the next draw of a bound view. attach adds this
 * object as a pre-draw listener on the view's tree observer and as an attach-state listener on the
 * view, guarded by the registered flag. The first pre-draw, or the view leaving its window, runs
 * detach, which removes both listeners and clears the flag, so attach must run again to re-arm the
 * trigger.
 */
package com.netease.cloudmusic.impress;

import android.view.View;
import android.view.ViewTreeObserver;

public abstract class PreDrawTrigger implements
    ViewTreeObserver.OnPreDrawListener,
    View.OnAttachStateChangeListener {

    private View view;
    /**
     * Keeps repeated attach calls from adding either listener twice; only detach clears it.
     */
    private boolean registered;
    private ViewTreeObserver observer;

    public void attach() {
        if (view == null) {
            return;
        }
        if (!registered) {
            registered = true;
            observer = view.getViewTreeObserver();
            observer.addOnPreDrawListener(this);
            view.addOnAttachStateChangeListener(this);
        }
    }

    public void bindView(View view) {
        if (this.view != null && this.view != view) {
            detach();
        }
        this.view = view;
        attach();
    }

    public void detach() {
        if (view == null) {
            return;
        }
        registered = false;
        // A tree observer that is no longer alive throws when used, so removal falls back to the
        // view's current observer.
        if (observer != null && observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
        } else {
            view.getViewTreeObserver()
                .removeOnPreDrawListener(this);
        }
        observer = null;
        view.removeOnAttachStateChangeListener(this);
    }

    @Override
    public boolean onPreDraw() {
        // Detaching before the callback limits the trigger to one firing per attach, and lets
        // onTriggered call attach to arm it again.
        detach();
        onTriggered();
        return true;
    }

    public abstract void onTriggered();

    @Override
    public void onViewAttachedToWindow(View v) {
        // keep the observer of the window the view is attached to
        observer = v.getViewTreeObserver();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        detach();
    }
}
