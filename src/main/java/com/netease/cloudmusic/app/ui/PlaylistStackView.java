/*
 * Draws a playlist cover stacked over a faded second cover and a translucent shadow card, all
 * right-aligned and vertically centred in a FrameLayout. The constructor reads the size and an
 * optional placeholder from attributes, then adds the shadow, back cover and front cover in that
 * order. loadCovers fetches both images, but only the front cover's arrival is reported to the
 * caller, and only when its URL differs from the one last reported.
 */
package com.netease.cloudmusic.app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.core.ExecutorSupplier;
import com.netease.cloudmusic.iot.AttrIdTable;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.utils.DisplayUtils;
import com.netease.cloudmusic.utils.ImageLoadUtils;

public class PlaylistStackView extends FrameLayout {
    /**
     * Front cover size in pixels; the other layers are scaled from it. Both values stay 0 when no
     * attributes are given.
     */
    private int width;
    private int height;
    private SimpleDraweeView backCover;
    private SimpleDraweeView frontCover;
    private View shadowView;
    private Drawable placeholder;
    private GradientDrawable shadowDrawable;
    private GradientDrawable placeholderDrawable;

    public static interface OnBitmapLoadedListener {
        void onBitmapLoaded(Bitmap bitmap);
    }

    public PlaylistStackView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaylistStackView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, AttrIdTable.PlaylistStackView, 0, 0);
            // Attribute index 1 gives the width and index 0 the height, each defaulting to 180
            // pixels when absent.
            width = a.getDimensionPixelSize(1, 180);
            height = a.getDimensionPixelSize(0, 180);
            // May be null, in which case layoutFrontCover keeps the view's default placeholder.
            placeholder = a.getDrawable(2);
            a.recycle();
        }

        frontCover = new SimpleDraweeView(context);
        backCover = new SimpleDraweeView(context);
        shadowView = new View(context);
        // 0x1affffff is white with a low alpha and is shared by the shadow card and the back cover
        // placeholder; both use 8dp corners.
        shadowDrawable = new GradientDrawable();
        shadowDrawable.setCornerRadius(DisplayUtils.dpToPx(8));
        shadowDrawable.setColor(0x1affffff);

        placeholderDrawable = new GradientDrawable();
        placeholderDrawable.setCornerRadius(DisplayUtils.dpToPx(8));
        placeholderDrawable.setColor(0x1affffff);

        // Order matters: FrameLayout draws children in the order they were added, so this sequence
        // puts the shadow at the bottom and the front cover on top.
        layoutShadow();
        layoutBackCover();
        layoutFrontCover();
    }

    private void layoutShadow() {
        // With the default width of 180 pixels, the shadow is 135 pixels wide, the back cover 156
        // (0.87 × 180 = 156.6, truncated) and the front cover 180.
        LayoutParams params = new LayoutParams((int) (width * 0.75d), (int) (height * 0.75d));
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        shadowView.setBackground(shadowDrawable);
        addView(shadowView, params);
    }

    private void layoutBackCover() {
        LayoutParams params = new LayoutParams((int) (width * 0.87d), (int) (height * 0.87d));
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

        // 圆角
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(DisplayUtils.dpToPx(8));
        backCover.getHierarchy().setRoundingParams(roundingParams);
        backCover.getHierarchy().setPlaceholderImage(placeholderDrawable);


        // All layers are right-aligned, so this margin and the 10dp on the front cover leave the
        // back cover's right edge 6dp past the front cover's edge, and the shadow's edge another
        // 4dp past the back cover's.
        params.rightMargin = DisplayUtils.dpToPx(4);
        addView(backCover, params);
    }

    private void layoutFrontCover() {
        LayoutParams params = new LayoutParams(width, height);
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        // 圆角
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(DisplayUtils.dpToPx(12));
        frontCover.getHierarchy().setRoundingParams(roundingParams);
        if (placeholder != null) {
            frontCover.getHierarchy().setPlaceholderImage(placeholder);
        }
        params.rightMargin = DisplayUtils.dpToPx(10);
        addView(frontCover, params);

        backCover.postInvalidate();
    }

    public void loadCovers(String frontCoverUrl, String backCoverUrl, final OnBitmapLoadedListener listener) {
        // 使用ImageLoadUtils.loadImage2(View, String, ImageRequestContext)来加载图片
        ImageLoadUtils.loadImage2(frontCover, frontCoverUrl, new ImageLoadUtils.ImageRequestContext(getContext()) {
            @Override
            public void onSafeFinalBitmapSet(Bitmap bitmap, PlatformBitmapFactory bitmapFactory, ExecutorSupplier executorSupplier) {
                // R.id.al1 holds the last front URL already reported. A repeat of that URL skips
                // the listener, while a null or empty tag never does. Example: loading "a" twice
                // fires the listener once, and loading "b" next fires it again.
                Object tag = frontCover.getTag(R.id.al1);
                if (tag != null && !TextUtils.isEmpty((String) tag) && ((String) tag).equals(frontCoverUrl)) {
                    return;
                } else {
                    frontCover.setTag(R.id.al1, frontCoverUrl);
                    // The listener may be null; the tag is still updated.
                    if (listener != null) {
                        listener.onBitmapLoaded(bitmap);
                    }
                }
            }
        });
        ImageLoadUtils.loadImage2(backCover, backCoverUrl, new ImageLoadUtils.ImageRequestContext(getContext()) {
            @Override
            public void onSafeFinalBitmapSet(Bitmap bitmap, PlatformBitmapFactory bitmapFactory, ExecutorSupplier executorSupplier) {
                // The back cover drops to 30 percent opacity once its bitmap is set; until then
                // its placeholder shows at full alpha.
                backCover.setAlpha(0.3f);
            }
        });
    }
}
