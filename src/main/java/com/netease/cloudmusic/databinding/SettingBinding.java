/*
 * Caches the views of one setting row, each looked up once in the constructor so callers reach
 * them directly; the binding has no variables or observables, so each hook returns false or does
 * nothing.
 */
package com.netease.cloudmusic.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.cloudmusic.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Binds layout setting: each field is the view with the id of its name (null where the layout has none); no bound variables.
 */
public class SettingBinding extends ViewDataBinding {
  @NonNull
  public final View container;

  @NonNull
  public final View clickArea;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  /**
   * Marked nullable, unlike most fields here, so callers check it before use.
   */
  @Nullable
  public final TextView caption;

  @Nullable
  public final TextView subtitle;

  /**
   * A separate field from subtitle: it is bound to its own id, R.id.subTitle, which differs only
   * in case.
   */
  @NonNull
  public final TextView subTitle;

  @NonNull
  public final SimpleDraweeView cover;

  public SettingBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Zero observable fields, so the base class registers no listeners for this binding.
    super(bindingComponent, root, 0);
    this.container = root.findViewById(R.id.container);
    this.clickArea = root.findViewById(R.id.clickArea);
    this.icon = root.findViewById(R.id.icon);
    this.title = root.findViewById(R.id.title);
    this.caption = root.findViewById(R.id.caption);
    this.subtitle = root.findViewById(R.id.subtitle);
    this.subTitle = root.findViewById(R.id.subTitle);
    this.cover = root.findViewById(R.id.cover);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object value) {
    // Returns false for every variable id, since the layout declares none to set.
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
