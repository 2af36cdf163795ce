/*
 * Shows an icon image through the image service and, once that icon's final image is set, loads a
 * second preview drawable from its own URL. While the view is selected and a preview is held in
 * mDecorator, onDraw paints the preview instead of the icon and starts it if it is animatable.
 * configureBounds turns the hierarchy's scale type, the preview's intrinsic size and the view size
 * into bounds and an optional draw matrix. setData starts the chain, mListener's final-image
 * callback starts the preview load, and onLoadSuccess stores the preview and recomputes bounds.
 * Releasing the icon, a failed preview load or new data closes the preview and drops it.
 */
package com.netease.cloudmusic.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.image.ImageInfo;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.iimage.IImage;
import com.netease.cloudmusic.image.animation.FrescoAnimatedWrapper;
import com.netease.cloudmusic.image.animation.BaseAnimatableWrapper;
import com.netease.cloudmusic.image.loader.ImageLoadListener2;
import com.netease.cloudmusic.image.loader.ImageLoader;
import com.netease.cloudmusic.image.loader.ImageRequest2;

import org.renrevo.android.novaimageloader.drawee.controller.NovaControllerListener;

public class PreviewDraweeView extends CommonSimpleDraweeView {
    /**
     * Null means the preview is drawn with no transform; otherwise it points at mMatrix.
     */
    private Matrix mDrawMatrix = null;
    private final RectF mTempSrc = new RectF();
    private final RectF mTempDst = new RectF();

    /**
     * Set on the first setFrame; until then configureBounds does nothing because the view size is
     * not known.
     */
    private boolean mHaveFrame = false;

    /**
     * Taken from the preview's intrinsic size, which can be zero or negative when the drawable has
     * no intrinsic size.
     */
    private int mDrawableWidth;
    private int mDrawableHeight;
    private BaseAnimatableWrapper mDecorator = null;
    private String mPreviewUrl;
    private String mIconMd5;
    private String mPreviewMd5;
    /**
     * The most recent preview request, kept so the next one can cancel it first.
     */
    private ImageRequest2 mLastRequest = null;

    /**
     * Bridges icon events to the preview: icon release closes the preview, and a final icon image
     * starts the preview load.
     */
    private NovaControllerListener mListener = new IImage.SafeImageListener(getContext()) {
        @Override
        public void onRelease(String id) {
            super.onRelease(id);

            PreviewDraweeView.this.onRelease();
        }

        @Override
        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
            super.onFinalImageSet(id, imageInfo, anim);

            onImageSet();
        }
    };

    public PreviewDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * One shared matrix reused by every scale branch, so mDrawMatrix always aliases this single
     * instance.
     */
    private Matrix mMatrix = new Matrix();

    private void configureBounds() {
        ScalingUtils.ScaleType type = getHierarchy().getActualImageScaleType();
        // Runs from both setFrame and onLoadSuccess, so whichever happens last computes the
        // bounds.
        if (!mHaveFrame || mDecorator == null) {
            return;
        }
        int dwidth = mDrawableWidth;
        int dheight = mDrawableHeight;

        int vwidth = getWidth();
        int vheight = getHeight();
        // True when each drawable dimension is either unknown (negative) or equal to the view's.
        boolean fits = (dwidth < 0 || vwidth == dwidth)
                && (dheight < 0 || vheight == dheight);

        // With no usable intrinsic size, or with FIT_XY, the preview is stretched to the whole
        // view and drawn without a matrix.
        if (dwidth <= 0 || dheight <= 0 || ScalingUtils.ScaleType.FIT_XY == type) {
            mDecorator.setBounds(0, 0, vwidth, vheight);
            mDrawMatrix = null;
        } else {
            mDecorator.setBounds(0, 0, dwidth, dheight);

            if (fits) {
                // The bitmap fits exactly, no transform needed.
                mDrawMatrix = null;
            } else if (ScalingUtils.ScaleType.CENTER == type) {
                // Center bitmap in view, no scaling.
                Matrix matrix = mMatrix;
                mDrawMatrix = matrix;

                // Example: a 100x60 preview in a 200x100 view is translated by (50, 20).
                matrix.setTranslate(Math.round((vwidth - dwidth) * 0.5f),
                        Math.round((vheight - dheight) * 0.5f));

            } else if (ScalingUtils.ScaleType.CENTER_CROP == type) {
                Matrix matrix = mMatrix;
                mDrawMatrix = matrix;

                float scale;
                float dx = 0, dy = 0;

                // Compares aspect ratios by cross-multiplying, so no division happens. Example: a
                // 400x200 preview in a 100x100 view gives scale 0.5 and dx = (100 - 200) / 2 =
                // -50, cropping 50 px on each side.
                if (dwidth * vheight > vwidth * dheight) {
                    scale = (float) vheight / (float) dheight;
                    dx = (vwidth - dwidth * scale) * 0.5f;
                } else {
                    scale = (float) vwidth / (float) dwidth;
                    dy = (vheight - dheight * scale) * 0.5f;
                }

                matrix.setScale(scale, scale);
                matrix.postTranslate(Math.round(dx), Math.round(dy));

            } else if (ScalingUtils.ScaleType.CENTER_INSIDE == type) {
                Matrix matrix = mMatrix;
                mDrawMatrix = matrix;

                float scale = 1.0f;
                // Only scales down, never up. Example: 400x200 in 100x100 gives scale 0.25, a
                // 100x50 image and dy = 25.
                if (dwidth > vwidth || dheight > vheight) {
                    scale = Math.min((float) vwidth / (float) dwidth, (float) vheight / (float) dheight);
                }

                float dx = Math.round((vwidth - dwidth * scale) * 0.5f);
                float dy = Math.round((vheight - dheight * scale) * 0.5f);

                matrix.setScale(scale, scale);
                matrix.postTranslate(dx, dy);

            } else {
                // Generate the required transform.
                mTempSrc.set(0, 0, dwidth, dheight);
                mTempDst.set(0, 0, vwidth, vheight);

                Matrix matrix = mMatrix;
                mDrawMatrix = matrix;
                // FIT_CENTER, FIT_START and FIT_END keep the aspect; every other scale type
                // stretches to fill the view regardless of aspect.
                Matrix.ScaleToFit stf = ScalingUtils.ScaleType.FIT_CENTER == type ? Matrix.ScaleToFit.CENTER
                        : ScalingUtils.ScaleType.FIT_START == type ? Matrix.ScaleToFit.START
                        : ScalingUtils.ScaleType.FIT_END == type ? Matrix.ScaleToFit.END
                        : Matrix.ScaleToFit.FILL;
                // Maps the preview's rectangle onto the view's rectangle with the chosen fit mode.
                matrix.setRectToRect(mTempSrc, mTempDst, stf);
            }
        }
    }

    private void onImageSet() {
        // Without a preview URL the view shows only the icon.
        if (TextUtils.isEmpty(mPreviewUrl)) {
            return;
        }

        // Every final icon image starts a new load, so any earlier preview request is cancelled
        // before a new one is issued.
        if (mLastRequest != null) {
            mLastRequest.cancel();
        }

        ImageRequest2 request = ImageRequest2.create(7)
                .url(mPreviewUrl)
                .md5(mPreviewMd5)
                .cache(false)
                .listener(new ImageLoadListener2(getContext()) {
                    @Override
                    public void onLoadFailed(ImageRequest2 request, Throwable e) {
                        PreviewDraweeView.this.onRelease();
                    }

                    @Override
                    public void onLoadSuccess(ImageRequest2 request, Drawable drawable) {
                        // The cast requires the loader to deliver a BaseAnimatableWrapper; any
                        // other Drawable type throws ClassCastException here.
                        mDecorator = (BaseAnimatableWrapper) drawable;
                        if (drawable instanceof FrescoAnimatedWrapper) {
                            ((FrescoAnimatedWrapper) drawable).setAutoStop(false);
                        }
                        // With this view as the callback, the preview's invalidations reach the
                        // view, and verifyDrawable accepts them.
                        mDecorator.setCallback(PreviewDraweeView.this);
                        mDrawableWidth = mDecorator.getIntrinsicWidth();
                        mDrawableHeight = mDecorator.getIntrinsicHeight();
                        // Copies the view's current color filter so the preview is tinted like the
                        // icon.
                        mDecorator.setColorFilter(getColorFilter());
                        // The bounds depend on the intrinsic size read just above, so they are
                        // recomputed before the redraw.
                        configureBounds();
                        invalidate();
                    }
                });
        ImageLoader.getInstance().load(request);
        mLastRequest = request;
    }

    /**
     * The callback is cleared before close so the closed drawable can no longer invalidate the
     * view; the null field makes onDraw fall back to the icon.
     */
    private void onRelease() {
        if (mDecorator != null) {
            mDecorator.setCallback(null);
            mDecorator.close();
            mDecorator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The preview is shown only while the view is selected; otherwise the normal image is
        // drawn.
        if (mDecorator == null || isSelected() == false) {
            super.onDraw(canvas);
            return;
        }
        // Starts the animation lazily on any draw that finds it stopped, so it restarts after
        // anything stops it.
        if (mDecorator instanceof Animatable && ((Animatable) mDecorator).isRunning() == false) {
            ((Animatable) mDecorator).start();
        }
        if (mDrawMatrix == null) {
            mDecorator.draw(canvas);
        } else {
            // Saving and restoring around the concat keeps the matrix from affecting later drawing
            // on the same canvas.
            final int saveCount = canvas.getSaveCount();
            canvas.save();
            if (mDrawMatrix != null) {
                canvas.concat(mDrawMatrix);
            }
            mDecorator.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        super.setColorFilter(cf);
        // Keeps the preview's filter in step with the icon's.
        if (mDecorator != null) {
            mDecorator.setColorFilter(cf);
        }
    }

    public void setData(String iconUrl, String iconMd5, String previewUrl, String previewMd5) {
        // Reloads only when either md5 changes; a new URL with the same md5 values is ignored.
        if (ObjectsCompat.equals(iconMd5, mIconMd5) == false ||
                ObjectsCompat.equals(previewMd5, mPreviewMd5) == false) {
            mIconMd5 = iconMd5;
            mPreviewMd5 = previewMd5;
            mPreviewUrl = previewUrl;
            // The old preview is dropped before the new icon load, and mListener then starts the
            // new preview load.
            onRelease();
            ServiceFacade.get(IImage.class).loadImage(this, iconUrl, mListener);
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // Marks that the view now has a size and recomputes the preview geometry for it.
        mHaveFrame = true;
        configureBounds();
        return changed;
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable dr) {
        // Without accepting mDecorator here, invalidations from the preview would not be accepted
        // by the view.
        return dr == mDecorator || super.verifyDrawable(dr);
    }

}
