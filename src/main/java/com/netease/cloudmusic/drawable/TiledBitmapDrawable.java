/*
 * Fills its bounds from a single bitmap without scaling it. The bitmap is drawn right-aligned at
 * its own size, and any space to its left is filled with narrow strips cut from the bitmap's left
 * edge, flipped and unflipped in turn. Any space below is filled with bands stretched from the
 * bitmap's bottom row. All positions are measured from the canvas origin, so only the width and
 * height of the bounds matter. An optional color filter on the shared paint tints every part.
 */
package com.netease.cloudmusic.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

/**
 * 将 main bitmap 靠右绘制，左侧空白用镜像交替的窄条平铺，下方空白用 bitmap 最后一行像素纵向填充
 */

public class TiledBitmapDrawable extends Drawable {

    private static final int tileGap = NeteaseMusicUtils.dpToPx(5);

    private TiledBitmapState constantState;
    private BitmapDrawable bitmapDrawable;
    private Rect edgeRect = new Rect(), tileRect = new Rect();

    private boolean tinted;

    public TiledBitmapDrawable(Bitmap mainBitmap) {
        bitmapDrawable = new BitmapDrawable(ApplicationWrapper.getInstance().getResources(), mainBitmap);
        // The inner drawable's bounds stay fixed at its natural size at the origin; draw moves the
        // canvas instead of changing them.
        bitmapDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight());
    }

    public TiledBitmapDrawable(Bitmap mainBitmap, boolean tinted) {
        this(mainBitmap);
        setTinted(tinted);
    }

    public void setTinted(boolean tinted) {
        this.tinted = tinted;

        // The filter sits on the inner drawable's paint, which the bottom bands also use, so the
        // tint covers them too.
        bitmapDrawable.getPaint().setColorFilter(tinted ? new PorterDuffColorFilter(0x19000000, PorterDuff.Mode.SRC_ATOP) : null);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        int intrinsicWidth = bitmapDrawable.getIntrinsicWidth();
        int intrinsicHeight = bitmapDrawable.getIntrinsicHeight();

        int viewWidth = getBounds().width();
        int viewHeight = getBounds().height();

        int blankWidth;

        if (intrinsicWidth >= viewWidth) {
            canvas.save();
            // When the bitmap is wider than the view, shifting left by the overflow keeps its
            // right edge on the view's right edge and pushes the left part off the canvas.
            canvas.translate(viewWidth - intrinsicWidth, 0);
            bitmapDrawable.draw(canvas);
            canvas.restore();
        } else {
            blankWidth = viewWidth - intrinsicWidth;

            canvas.save();
            canvas.translate(blankWidth, 0);
            bitmapDrawable.draw(canvas);
            canvas.restore();


            // Example: a 300px bitmap in a 500px view leaves 200px blank, and the strips are 50px
            // wide, so four are drawn. A bitmap under 6px wide gives 0, which skips the loop below
            // and leaves the gap empty.
            int patchWidth = (int) (intrinsicWidth / 6f);
            tileRect.set(0, 0, patchWidth, intrinsicHeight);

            int checkPoint = canvas.save();

            canvas.translate(blankWidth, 0);

            boolean flipHorizontal = true;

            // Mirrored strips are drawn just left of the origin through the -1 x scale, with the
            // clip applied in that flipped space, and the origin then moves left. Plain strips
            // move first and then draw at the new origin. Each seam therefore joins matching
            // columns, and the last strip may run past the left edge.
            while (blankWidth > 0 && patchWidth > 0) {
                if (flipHorizontal) {
                    canvas.save();
                    canvas.scale(-1, 1);
                    canvas.clipRect(tileRect);
                    bitmapDrawable.draw(canvas);
                    canvas.restore();

                    canvas.translate(-patchWidth, 0);
                } else {
                    canvas.translate(-patchWidth, 0);

                    canvas.save();
                    canvas.clipRect(tileRect);
                    bitmapDrawable.draw(canvas);
                    canvas.restore();
                }

                blankWidth -= patchWidth;
                flipHorizontal = !flipHorizontal;
            }

            canvas.restoreToCount(checkPoint);

        }

        Bitmap mainBitmap = bitmapDrawable.getBitmap();

        edgeRect.set(0, mainBitmap.getHeight() - 1, mainBitmap.getWidth(), mainBitmap.getHeight());
        // 用最后一行像素按固定间距向下填充剩余高度
        while (intrinsicHeight < viewHeight) {
            tileRect.set(0, intrinsicHeight, viewWidth, intrinsicHeight + tileGap);
            canvas.drawBitmap(mainBitmap, edgeRect, tileRect, bitmapDrawable.getPaint());
            intrinsicHeight += tileGap;
        }
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Nullable
    @Override
    public ConstantState getConstantState() {
        if (constantState == null) {
            constantState = new TiledBitmapState();
        }
        return constantState;
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmapDrawable.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmapDrawable.getIntrinsicWidth();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
    }

    class TiledBitmapState extends ConstantState {

        @Override
        public int getChangingConfigurations() {
            return 0;
        }

        @NonNull
        @Override
        public Drawable newDrawable() {
            return new TiledBitmapDrawable(bitmapDrawable.getBitmap(), tinted);
        }
    }
}
