/*
 * Implemented by view holders that want to know when their view is attached to or detached from
 * the window.
 */
package org.renrevo.android.nova.typebind;

public interface ViewAttachListener {
    void onViewAttachedToWindow();

    void onViewDetachedFromWindow();
}
