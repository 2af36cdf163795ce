/*
 * Data-binding implementation for a screen with a FrameLayout root, an included status panel, a
 * vertical grid and an overlay view. The constructor maps the view tree once into an array using
 * the indices in sViewsWithIds, hands the typed views to the superclass, then marks everything
 * dirty and asks for a rebind. There are no variables to bind, so executeBindings only clears
 * mDirtyFlags, and hasPendingBindings reports true until that happens.
 */
package com.netease.cloudmusic.iot.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.cloudmusic.app.ui.MusicVerticalGridView;
import com.netease.cloudmusic.tv.R;

public class MusicVerticalGridBindingImpl extends MusicVerticalGridBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    /**
     * Starts at -1 so every bit reads dirty before the constructor's invalidateAll sets it to 1; 0
     * means nothing is pending.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        // Each ID maps to its slot in the array built by mapBindings. Slot 0 holds the root
        // FrameLayout, which is why four slots are requested and these indices start at 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.playerPanel, 1);
        sViewsWithIds.put(R.id.listView, 2);
        sViewsWithIds.put(R.id.gridOverlay, 3);
    }

    public MusicVerticalGridBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    /**
     * The included status panel in slot 1 is bound only if mapBindings found it; otherwise the
     * superclass receives null for it.
     */
    private MusicVerticalGridBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[0]
            , (View) bindings[3]
            , (MusicVerticalGridView) bindings[2]
            , bindings[1] != null ? LayoutStatusPanelBinding.bind((View) bindings[1]) : null
            );
        this.frameLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
            return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // No variables are bound here; only the dirty state is cleared.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
