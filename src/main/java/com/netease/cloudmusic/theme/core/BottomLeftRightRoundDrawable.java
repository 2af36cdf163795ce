/*
 * Round-clips a wrapped drawable at its bottom two corners only, and gives it a constant state
 * that rebuilds an equal drawable from the wrapped drawable's own constant state and the same
 * radius.
 */
package com.netease.cloudmusic.theme.core;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@SuppressLint("RestrictedApi")
public class BottomLeftRightRoundDrawable extends BaseRoundDrawable {
    public BottomLeftRightRoundDrawable(Drawable drawable) {
        super(drawable);
    }

    public BottomLeftRightRoundDrawable(Drawable drawable, int radius) {
        super(drawable, radius);
    }

    @NonNull
    @Override
    float[] getRadius(int radius) {
        // The first four values (top-left, top-right) are 0, so the top corners stay square.
        return new float[]{0, 0, 0, 0, radius, radius, radius, radius};
    }

    private MyConstantState mMyConstantState;

    @Nullable
    @Override
    public ConstantState getConstantState() {
        if (mMyConstantState == null) {
            // Created lazily and reused for this instance.
            mMyConstantState = new MyConstantState();
        }
        return mMyConstantState;
    }

    class MyConstantState extends ConstantState {

        @Override
        public Drawable newDrawable() {
            // Clones the wrapped drawable through its constant state, so the copy does not share
            // it with this instance.
            return new BottomLeftRightRoundDrawable(getWrappedDrawable().getConstantState().newDrawable(), getRadius());
        }

        @Override
        public int getChangingConfigurations() {
            return 0;
        }
    }
}
