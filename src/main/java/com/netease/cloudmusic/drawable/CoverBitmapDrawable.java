/*
 * Draws one bitmap scaled to cover its bounds with its aspect ratio kept, cropping whatever
 * overflows, and can paint a theme mask color over it. onBoundsChange works out the visible part
 * of the bitmap into cropRect, and draw stretches that part onto the bounds, so draw depends on a
 * bounds change having run first.
 */
package com.netease.cloudmusic.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cloudmusic.skin.ThemeManager;

/**
 * 按比例缩放 bitmap 铺满 bounds，可选叠加主题遮罩色
 */

public class CoverBitmapDrawable extends Drawable {

    private CoverBitmapState constantState;
    private Bitmap bitmap;
    private Rect cropRect = new Rect();
    private boolean showMask;
    private int maskIndex = -1;

    public CoverBitmapDrawable(Bitmap mainBitmap, boolean showMask) {
        this.showMask = showMask;
        this.bitmap = mainBitmap;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        int viewWidth = getBounds().width();
        int viewHeight = getBounds().height();

        float scale;
        float heightOffset = 0;
        float widthOffset = 0;
        // Cross-multiplied ratio test, true when the bitmap is relatively wider than the view:
        // height then sets the scale and the extra width is cut evenly from both sides; otherwise
        // width sets the scale and the extra height is cut.
        if (bitmapWidth * viewHeight > viewWidth * bitmapHeight) {
            scale = viewHeight / (float) bitmapHeight;
            widthOffset = (viewWidth - bitmapWidth * scale) * 0.5f;
        } else {
            scale = viewWidth / (float) bitmapWidth;
            heightOffset = (viewHeight - bitmapHeight * scale) * 0.5f;
        }

        // Example: a 100x200 bitmap in a 100x100 view takes the else branch with scale 1 and
        // heightOffset -50, so top is 50*2 = 100 and the crop is rows 100 to 200; vertical
        // cropping keeps the bottom of the bitmap.
        cropRect.set((int) (-widthOffset / scale), (int) (-heightOffset / scale) * 2, (int) (bitmapWidth + widthOffset / scale), bitmapHeight);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, cropRect, getBounds(), null);

        if (showMask) {
            canvas.drawColor(ThemeManager.getInstance().getBgMaskDrawable(maskIndex).getColor());
        }
    }

    @Override
    public void setAlpha(int alpha) {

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
            constantState = new CoverBitmapState();
        }
        return constantState;
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    class CoverBitmapState extends ConstantState {

        @Override
        public int getChangingConfigurations() {
            return 0;
        }

        @NonNull
        @Override
        public Drawable newDrawable() {
            // Copies share the bitmap and take showMask as it is when this runs.
            return new CoverBitmapDrawable(bitmap, showMask);
        }
    }
}
