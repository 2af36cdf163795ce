/*
 * Holds direct references to the title and list views of an inflated account list layout, so
 * callers reach them without searching the view tree again; every data binding hook is a no-op or
 * answers false, because the layout declares nothing to bind.
 */
package com.netease.cloudmusic.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.cloudmusic.R;
import org.renrevo.android.nova.widget.NovaRecyclerView;

/**
 * Binds layout list_account: each field is the view with the id of its name; no bound variables.
 */
public class ListAccountBinding extends ViewDataBinding {
  @NonNull
  public final TextView title;

  @NonNull
  public final NovaRecyclerView list;

  public ListAccountBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The 0 is the count of observable fields the base class tracks; with none, onFieldChange has
    // nothing to report.
    super(bindingComponent, root, 0);
    this.title = root.findViewById(R.id.title);
    this.list = root.findViewById(R.id.list);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object value) {
    return false;
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }

  @Override
  public void invalidateAll() {
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
  }
}
