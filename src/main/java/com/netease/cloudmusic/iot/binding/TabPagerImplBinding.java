/*
 * Concrete data binding for the tab and pager layout, with no variables or expressions to
 * evaluate. The public constructor maps the inflated hierarchy into an array of five slots using
 * the static ID table. It passes slots 2 to 4 to the parent as the root view, tab layout and view
 * pager, and wraps slot 1 in a ButtonItemBinding when that slot is present. The dirty flag only
 * records whether a rebind is pending: invalidateAll sets it and requests a rebind, and
 * executeBindings clears it.
 */
package com.netease.cloudmusic.iot.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.cloudmusic.tv.R;

public class TabPagerImplBinding extends SourceListLayoutBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes;

  @Nullable
  private static final SparseIntArray viewsWithIds;
  static  {
    includes = null;
    viewsWithIds = new SparseIntArray();
    // Maps each view ID to its index in the bindings array that mapBindings fills, so the view
    // with ID ahx lands in slot 2.
    viewsWithIds.put(R.id.ahx, 2);
    viewsWithIds.put(R.id.akd, 3);
    viewsWithIds.put(R.id.arp, 4);
  }

  /**
   * Starts with all bits set, and any non-zero value means bindings are pending.
   */
  private long mDirtyFlags = -1L;

  @Nullable
  private final ButtonItemBinding mboundView1;

  @NonNull
  private final ConstraintLayout mboundView0;

  public TabPagerImplBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, (mapBindings(bindingComponent, root, 5, includes, viewsWithIds)));
  }

  private TabPagerImplBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (View) bindings[2], (com.netease.cloudmusic.app.MusicTVTabLayout) bindings[3], (androidx.leanback.tab.LeanbackViewPager) bindings[4]);
    // Slot 1 may be empty, in which case mboundView1 stays null rather than failing.
    this.mboundView1 = (bindings[1] != null) ? ButtonItemBinding.bind((View) bindings[1]) : null;
    this.mboundView0 = (ConstraintLayout) bindings[0];
    // Clears the tag that mapBindings read from the root view, then setRootTag stores this binding
    // on root so it can be retrieved from the view later.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Marks everything dirty so the first pass runs once a rebind happens.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // Every read and write of mDirtyFlags is guarded by this object's lock, keeping the flag
    // consistent between invalidateAll, hasPendingBindings and executeBindings.
    synchronized(this) {
      mDirtyFlags = 1L;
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
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // With nothing to bind, executing only resets the flag, so hasPendingBindings reports false
      // until the next invalidateAll.
      mDirtyFlags = 0;
    }
  }
}
