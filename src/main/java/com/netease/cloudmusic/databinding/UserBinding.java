/*
 * Caches the views of the user panel, each found once from the root, so callers fill them in
 * directly; with no variables or observables declared, every data binding hook returns false or
 * does nothing.
 */
package com.netease.cloudmusic.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.cloudmusic.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Binds layout user: each field is the view with the id of its name; no bound variables.
 */
public class UserBinding extends ViewDataBinding {
  @NonNull
  public final TextView header;

  @NonNull
  public final SimpleDraweeView avatar;

  @NonNull
  public final TextView userName;

  /**
   * Typed as a plain View, so callers can only change generic properties such as visibility
   * without a cast.
   */
  @NonNull
  public final View iconBlackVip;

  @NonNull
  public final TextView userTip;

  @NonNull
  public final TextView logoutBtn;

  public UserBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    this.header = root.findViewById(R.id.header);
    this.avatar = root.findViewById(R.id.avatar);
    this.userName = root.findViewById(R.id.userName);
    this.iconBlackVip = root.findViewById(R.id.iconBlackVip);
    this.userTip = root.findViewById(R.id.userTip);
    this.logoutBtn = root.findViewById(R.id.logoutBtn);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object value) {
    // No variable is accepted, so the answer is false for every id.
    return false;
  }

  @Override
  public boolean hasPendingBindings() {
    // Nothing is ever marked dirty, so there is never pending work to flush.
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
