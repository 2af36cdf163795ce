/*
 * Wraps a drawable so that only its top-left and top-right corners are rounded, through the radii
 * array returned by getRadius(int). MyConstantState lets the framework copy the drawable: it
 * copies the wrapped drawable and keeps the same radius.
 */
package com.netease.cloudmusic.theme.core;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@SuppressLint("RestrictedApi")
public class TopLeftRightRoundDrawable extends BaseRoundDrawable {

  public TopLeftRightRoundDrawable(Drawable d) {
    super(d);
  }

  public TopLeftRightRoundDrawable(Drawable d, int radius) {
    super(d, radius);
  }

  @Nullable
  @Override
  public ConstantState getConstantState() {
    // Created on first request, then reused for this instance.
    if (mMyConstantState == null) {
      mMyConstantState = new MyConstantState();
    }
    return mMyConstantState;
  }

  @Nullable
  private MyConstantState mMyConstantState;

  class MyConstantState extends ConstantState {

    @Override
    public int getChangingConfigurations() {
      return 0;
    }

    @NonNull
    @Override
    public Drawable newDrawable() {
      // Needs the wrapped drawable to return a non-null ConstantState; the copy gets the same
      // radius as this instance.
      Drawable drawable = getWrappedDrawable().getConstantState().newDrawable();
      return new TopLeftRightRoundDrawable(drawable, getRadius());
    }
  }

  @NonNull
  @Override
  float[] getRadius(int radius) {
    // Eight values as x/y pairs in Android's corner order: top-left, top-right, bottom-right,
    // bottom-left. For example, radius 12 gives {12,12,12,12,0,0,0,0}, so the bottom corners stay
    // square.
    float[] f = new float[8];
    f[0] = radius;
    f[1] = radius;
    f[2] = radius;
    f[3] = radius;
    f[4] = 0;
    f[5] = 0;
    f[6] = 0;
    f[7] = 0;
    return f;
  }
}
