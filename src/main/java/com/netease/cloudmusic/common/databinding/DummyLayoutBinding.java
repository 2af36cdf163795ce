/*
 * Data binding for a layout with no variables or observable fields: construction marks it dirty
 * and schedules a rebind, and the rebind only clears the flag, so no view is ever written.
 */
package com.netease.cloudmusic.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Data binding for layout dummy_layout, which binds no variables. The whole dirty state is the single
 * flag bit 0x1.
 */
public class DummyLayoutBinding extends ViewDataBinding {
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x1 before
     * any caller can see it.
     */
    private long mDirtyFlags = -1L;

    public DummyLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false means no observed field change ever marks this binding dirty again.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
