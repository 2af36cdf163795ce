/*
 * Wraps one Fresco DraweeHolder that loads an image by URL and paints it through a Matrix set by a
 * subclass. loadImage creates the holder on the first call, attaches it, and routes the
 * final-image callback into onDrawableLoaded along with the image's size. That size is kept in
 * mWidth and mHeight, and draw waits until it is known. The owning decorator forwards
 * attach/detach, size changes and draw to this holder, which also starts and stops any animated
 * image.
 */
package com.netease.cloudmusic.ui;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeHolder;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.service.api.IImageService;

public abstract class LiveDecoratorHolder {

    @NonNull
    private final AvatarDecorator mDecorator;

    @Nullable
    private DraweeHolder mHolder;
    @Nullable
    private Animatable mAnimatable;

    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Created once on the first load and reused, so every later controller reports to the same
     * callback.
     */
    private IImageService.NormalControllerListener mListener;

    /**
     * Pixel size of the last final image, kept so layout can be recomputed without a new load.
     */
    private int mWidth;
    private int mHeight;

    public LiveDecoratorHolder(@NonNull AvatarDecorator decorator) {
        this.mDecorator = decorator;
    }

    private GenericDraweeHierarchy createDraweeHierarchy() {
        // FIT_XY fills the drawable's bounds exactly, and a fade duration of 0 shows the image at
        // once. The subclass matrix is then the only thing that decides the on-screen size.
        return new GenericDraweeHierarchyBuilder(mDecorator.getResources())
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                .setFadeDuration(0)
                .build();
    }

    protected abstract void onDrawableLoaded(@Nullable Drawable drawable, Matrix drawMatrix, int realWidth, int realHeight);

    public boolean verifyDrawable(@NonNull Drawable who) {
        return mHolder != null && who == mHolder.getTopLevelDrawable();
    }

    public void attachOrDetach(boolean attach) {
        if (mHolder != null) {
            if (attach) {
                mHolder.onAttach();
                if (mAnimatable != null) {
                    mAnimatable.start();
                }
            } else {
                mHolder.onDetach();
                if (mAnimatable != null) {
                    mAnimatable.stop();
                }
            }
        }
    }

    public void draw(Canvas canvas) {
        if (mHolder != null) {
            Drawable drawable = mHolder.getTopLevelDrawable();
            if (drawable == null) {
                return;
            }
            // Nothing is drawn until a final image has reported its size.
            if (mWidth <= 0 || mHeight <= 0) {
                return;
            }
            // Empty bounds mean layout has not been applied to this drawable, so the matrix is
            // rebuilt and the bounds are set to the image size before painting.
            if (drawable.getBounds().width() <= 0 || drawable.getBounds().height() <= 0) {
                onDrawableLoaded(drawable, mDrawMatrix, mWidth, mHeight);
                drawable.setBounds(0, 0, mWidth, mHeight);
            }
            // Save and restore keep the matrix from affecting later drawing on the shared canvas.
            canvas.save();
            canvas.concat(mDrawMatrix);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (mHolder != null) {
            // Uses the stored image size, not the new view size. Only the subclass's reads of the
            // host's measured size pick up the change.
            onDrawableLoaded(mHolder.getTopLevelDrawable(), mDrawMatrix, mWidth, mHeight);
        }
    }

    public void loadImage(String imageUrl) {
        if (mHolder == null) {
            mHolder = DraweeHolder.create(createDraweeHierarchy(), mDecorator.getContext());
            // Attached right away, so a new holder starts loading without waiting for an attach
            // call.
            mHolder.onAttach();
        }
        if (mListener == null) {
            mListener = new IImageService.NormalControllerListener() {
                @Override
                public void onFinalImageSet(Animatable anim, int imageWidth, int imageHeight) {
                    // Stops any earlier animation before the new one takes over, so only one runs
                    // at a time.
                    if (mAnimatable != null) {
                        mAnimatable.stop();
                    }
                    if (anim != null) {
                        anim.start();
                    }
                    mAnimatable = anim;

                    onDrawableLoaded(mHolder.getTopLevelDrawable(), mDrawMatrix, imageWidth, imageHeight);
                    // Stored after the callback, so onDrawableLoaded gets the size as arguments,
                    // not from these fields.
                    mWidth = imageWidth;
                    mHeight = imageHeight;
                }
            };
        }
        mHolder.setController(((IImageService) ServiceFacade.get("image")).obtainController(imageUrl, false, mListener));
    }
}
