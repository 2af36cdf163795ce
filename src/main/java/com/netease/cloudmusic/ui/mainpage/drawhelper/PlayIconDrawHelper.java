/*
 * Draws a themed play icon over a target view, either centred or tucked into the bottom-right
 * corner with padding. Instances are made only through the Builder, whose style, gravity and
 * padding are copied once in the constructor. The icon drawable is created immediately from the
 * style and re-created only when setStyle changes it. Each onDraw re-applies the theme before
 * drawing, so theme changes show without rebuilding the drawable.
 */
package com.netease.cloudmusic.ui.mainpage.drawhelper;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;

import com.netease.cloudmusic.theme.ui.ThemedIconView;

public class PlayIconDrawHelper extends BaseDrawHelper {
    private int mStyle;
    private ThemedIconView.ThemedIconDrawable mIconDrawable;
    /**
     * Holds the icon's intrinsic size with its origin at 0,0. It is read for positioning and
     * returned by getRect.
     */
    private final Rect mRect;
    private int mGravity;
    private int mIconPadding = 0;

    private PlayIconDrawHelper(Builder builder) {
        super(builder.targetView);
        mRect = new Rect();
        mStyle = builder.style;
        mGravity = builder.gravity;
        mIconPadding = builder.padding;
        initIconDrawable();
    }

    private void initIconDrawable() {
        // The early return stops the constructor and setStyle from replacing an existing drawable;
        // setStyle nulls the field first to force a rebuild.
        if (mIconDrawable != null) {
            return;
        }
        ThemedIconView.ThemedIconDrawable iconDrawable = ThemedIconView.create(mStyle);
        final int width = iconDrawable.getIntrinsicWidth();
        final int height = iconDrawable.getIntrinsicHeight();
        mRect.set(0, 0, width, height);

        iconDrawable.setDefaultIcon(getContext());
        iconDrawable.setBounds(0,0, width, height);
        mIconDrawable = iconDrawable;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public Rect getRect() {
        return mRect;
    }

    public int getIconArea() {
        // The padding counts on both sides. For example, a 24 px icon with padding 4 gives 24 + 8
        // = 32.
        return mRect.height() + (mIconPadding << 1);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();

        // The theme is re-applied on every frame, so the icon follows the current theme without
        // the cache being cleared.
        onThemeReset();
        // Only the exact BOTTOM|RIGHT combination gets the corner layout. Any other gravity,
        // including the Builder's default 0, is centred.
        if (mGravity == (Gravity.BOTTOM | Gravity.RIGHT)) {
            // Example: a 100x100 view with a 24 px icon and padding 4 translates to 100 - 24 - 4 =
            // 72 on both axes.
            canvas.translate(getWidth() - mRect.width() - mIconPadding, getHeight() - mRect.height() - mIconPadding);
            mIconDrawable.draw(canvas);
            canvas.restore();
        }else {
            // Centring uses float halves, so an odd leftover such as (101 - 24) / 2 = 38.5 is kept
            // rather than truncated.
            canvas.translate((getWidth() - mRect.width()) / 2f, (getHeight() - mRect.height())/ 2f);
            mIconDrawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void onThemeReset() {
        if (mIconDrawable != null) {
            mIconDrawable.applyTheme();
        }
    }

    @Override
    public void setGravity(int mGravity) {
        if (this.mGravity != mGravity) {
            this.mGravity = mGravity;
        }
    }

    public void setPadding(int mIconPadding) {
        this.mIconPadding = mIconPadding;
    }

    public void setStyle(int mStyle) {
        // The drawable is rebuilt only on a real style change, and the rect size is recomputed
        // with it.
        if(this.mStyle != mStyle) {
            this.mStyle = mStyle;
            mIconDrawable = null;
            initIconDrawable();
        }
    }

    public static final class Builder{
        /**
         * Fields not set on the Builder keep Java defaults: style 0, gravity 0 (centred) and
         * padding 0.
         */
        private int style;
        private int gravity;
        private int padding;
        private View targetView;

        public PlayIconDrawHelper build(){
            return new PlayIconDrawHelper(this);
        }

        public Builder style(int style){
            this.style = style;
            return this;
        }

        public Builder padding(int padding){
            this.padding = padding;
            return  this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder targetView(View targetView){
            this.targetView = targetView;
            return this;
        }
    }

}
