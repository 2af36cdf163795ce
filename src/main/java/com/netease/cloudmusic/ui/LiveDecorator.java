/*
 * Draws live-status overlays on an avatar host: a background image scaled to about 1.33 times the
 * avatar circle's diameter and centred on the view, and a tag icon centred horizontally that
 * overlaps the lower edge of the circle. Each overlay lives in its own LiveDecoratorHolder,
 * created lazily by its load method. Size, attach, verify and draw calls are forwarded to
 * whichever holders exist, with the background handled before the tag. parseStyle fills mIconSize
 * and mTopOffset, which the tag holder reads each time it lays out its drawable, so a style parsed
 * later takes effect on the next layout.
 */
package com.netease.cloudmusic.ui;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cloudmusic.utils.NeteaseMusicUtils;

public class LiveDecorator extends AvatarDecorator {

    /**
     * Last status passed to setLiveStatus, one of the AvatarLiving values; it starts at None, so a
     * first call with None returns early.
     */
    private int mLiving = 0;

    @Nullable
    private LiveDecoratorHolder mTagHolder;
    @Nullable
    private LiveDecoratorHolder mBackgroundHolder;
    /**
     * Tag icon width after scaling and its vertical offset from the top of the avatar circle, both
     * set by parseStyle; they stay 0 until a listed style is parsed.
     */
    private float mIconSize;
    private float mTopOffset;

    public interface AvatarLiving {
        int None = 0;
        int Video = 1;
        int Listen = 2;
    }

    public static boolean isLiving(int living) {
        return living != AvatarLiving.None;
    }

    /**
     * Only liveStatus 1 counts as live, and then liveType picks the kind: (1, 1) gives Video, (1,
     * 2) gives Listen, while (0, 1) or (1, 3) give None.
     */
    public static int toAvatarLiving(int liveStatus, int liveType) {
        if (liveStatus != 1) {
            return AvatarLiving.None;
        }
        switch (liveType) {
            case 1:
                return AvatarLiving.Video;
            case 2:
                return AvatarLiving.Listen;
        }
        return AvatarLiving.None;
    }

    public LiveDecorator(AvatarImage host) {
        super(host);
    }

    @Override
    protected void updateNightTheme(boolean night) {

    }

    @Override
    protected void parseStyle(int avatarStyle) {
        // Twice the host radius, the avatar circle's diameter; each offset below is measured from
        // the circle's top.
        float imageRadius = mHost.getRadius() * 2;
        switch (avatarStyle) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 13:
            case 15:
            case 16:
                mIconSize = NeteaseMusicUtils.dpToPx(36.0F);
                // Places the icon's top one third of its own height above the circle's bottom. For
                // example, with radius 30 and dpToPx(36) returning 108, the offset is 60 - 36 =
                // 24.
                mTopOffset = imageRadius - mIconSize / 3 ;
                break;
            case 5:
            case 6:
                mIconSize = NeteaseMusicUtils.dpToPx(36.0F);
                mTopOffset = imageRadius - NeteaseMusicUtils.dpToPx(8.0F);
                break;
            case 7:
            case 8:
            case 9:
                mIconSize = NeteaseMusicUtils.dpToPx(24.0F);
                mTopOffset = imageRadius - mIconSize / 3 + NeteaseMusicUtils.dpToPx(2.0F);
                break;
            case 10:
                mIconSize = NeteaseMusicUtils.dpToPx(20.0F);
                mTopOffset = imageRadius - mIconSize / 3 + NeteaseMusicUtils.dpToPx(2.0F);
                break;
            case 11:
                mIconSize = NeteaseMusicUtils.dpToPx(10.0F);
                mTopOffset = imageRadius - mIconSize / 3 + NeteaseMusicUtils.dpToPx(2.0F);
                break;
            // Unlisted styles keep whatever size and offset were set before.
            default:
                break;
        }
    }

    @Override
    protected int getLevel() {
        return 102;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (mBackgroundHolder != null) {
            mBackgroundHolder.onSizeChanged(w, h, oldw, oldh);
        }
        if (mTagHolder != null) {
            mTagHolder.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    protected void attachOrDetach(boolean attachOrDetach) {
        if (mBackgroundHolder != null) {
            mBackgroundHolder.attachOrDetach(attachOrDetach);
        }
        if (mTagHolder != null) {
            mTagHolder.attachOrDetach(attachOrDetach);
        }
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        // Short-circuits, so the tag holder is asked only when the background does not own the
        // drawable.
        return (mBackgroundHolder != null && mBackgroundHolder.verifyDrawable(who))
                || (mTagHolder != null && mTagHolder.verifyDrawable(who));
    }

    @Override
    protected void draw(Canvas canvas) {
        // Background is painted first so the tag ends up on top of it.
        if (mBackgroundHolder != null) {
            mBackgroundHolder.draw(canvas);
        }
        if (mTagHolder != null) {
            mTagHolder.draw(canvas);
        }
    }

    @Override
    protected Rect getPadding(@NonNull Rect padding) {
        // A third of the radius, truncated: radius 30 gives 10.000001 and then 10 on every side.
        int minus = (int) (mHost.getRadius() * 0.33333337f);
        padding.set(minus, minus, minus, minus);
        return super.getPadding(padding);
    }

    /**
     * Stores a changed status and reloads the images. The tag holder is reloaded only when the
     * status becomes None, but the background holder is reloaded on every change.
     */
    void setLiveStatus(int living, boolean animation) {
        if (mLiving == living) {
            return;
        }
        mLiving = living;
        if (mLiving == AvatarLiving.None) {
            loadTagImage("");
        }
        loadBackgroundImage("");
    }

    private void loadBackgroundImage(String imageUrl) {
        if (mBackgroundHolder == null) {
            mBackgroundHolder = new LiveDecoratorHolder(this) {
                @Override
                protected void onDrawableLoaded(@Nullable Drawable drawable, Matrix matrix, int w, int h) {
                    if (drawable != null) {
                        drawable.setCallback(mHost);
                        drawable.setBounds(0, 0, w, h);

                        //算缩放比例和偏移量
                        float d = mHost.getRadius() * 2.6666667f;
                        float scale = d / w;

                        // Centres the scaled square on the host view. Bounds start at the origin,
                        // so translating after scaling moves the image's top-left corner to (dx,
                        // dy).
                        float dx = (mHost.getMeasuredWidth() - d) / 2F;
                        float dy = (mHost.getMeasuredHeight() - d) / 2F;

                        matrix.reset();
                        matrix.setScale(scale, scale);
                        matrix.postTranslate(dx, dy);
                    }
                    mHost.invalidate();
                }
            };
        }
        mBackgroundHolder.loadImage(imageUrl);
    }

    private void loadTagImage(String imageUrl) {
        if (mTagHolder == null) {
            mTagHolder = new LiveDecoratorHolder(this) {
                @Override
                protected void onDrawableLoaded(@Nullable Drawable drawable, Matrix matrix, int w, int h) {
                    if (drawable != null) {
                        drawable.setCallback(mHost);
                        drawable.setBounds(0, 0, w, h);

                        //算缩放比例和偏移量
                        float d = mHost.getRadius() * 2F;
                        // Scales the image width to exactly mIconSize. Height scales by the same
                        // factor, so the aspect ratio is kept.
                        float scale = mIconSize / w;

                        float dx = (mHost.getMeasuredWidth() - mIconSize) / 2F;
                        // The circle's top is half the spare height down. mTopOffset then moves
                        // the icon from there to its place below or across the circle's bottom.
                        float dy = (mHost.getMeasuredHeight() - d) / 2F + mTopOffset;

                        matrix.reset();
                        matrix.setScale(scale, scale);
                        matrix.postTranslate(dx, dy);
                    }
                    mHost.invalidate();
                }
            };
        }
        mTagHolder.loadImage(imageUrl);
    }

}
