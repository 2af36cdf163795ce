/*
 * Shows a placeholder drawable until an image loaded by URL or tag arrives, then draws that image
 * in its place. Both children share this drawable's bounds, alpha and color filter, and mDelegate
 * is the callback attached to each so they can invalidate through it. load clears the old content,
 * asks ImageLoader for the new image, and on success installs it as mContent, optionally resizing
 * this drawable for FIT_CENTER. getRootCallback climbs the callback chain from a nested drawable
 * toward its hosting View.
 */
package com.netease.cloudmusic.ui.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.graphics.drawable.DrawableWrapper;

import com.facebook.drawee.drawable.ScaleTypeDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.netease.cloudmusic.utils.StringUtils;
import com.netease.cloudmusic.image.loader.ImageLoadListener;
import com.netease.cloudmusic.image.loader.ImageLoadListener2;
import com.netease.cloudmusic.image.loader.ImageLoader;
import com.netease.cloudmusic.image.loader.ImageRequest2;

import lib.common.io.util.close.Closeables;

import java.io.Closeable;

public class PlaceholderDrawable extends Drawable {
    /**
     * This callback is installed on both children. Alpha and the color filter are read back from
     * it, so a child attached later starts with the values last set here. getRootCallback also
     * recognises it to reach this host.
     */
    private final DrawableDelegate mDelegate = new DrawableDelegate(this);

    private Drawable mPlaceholder;
    private Drawable mContent;
    /**
     * Only FIT_CENTER is checked, in load, where it resizes this drawable's width to match the
     * image's aspect ratio.
     */
    private ScalingUtils.ScaleType mScaleType;

    // Walks up the callback chain (at most 20 steps) until a View is reached,
    // notifying multi-icon hosts along the way that their content changed.
    public static Callback getRootCallback(Drawable placeholder) {
        Callback callback = placeholder.getCallback();
        int i = 0;
        // The loop runs up to 20 times. A callback that is neither a delegate, a wrapper nor a
        // View is returned unchanged once the limit runs out, and null is returned if the chain
        // ends.
        while (callback != null && i < 20) {
            i++;
            if (callback instanceof DrawableDelegate) {
                DrawableDelegate delegate = (DrawableDelegate) callback;
                Drawable host = delegate.getHost();
                if (host instanceof CommonMultiIconDrawable) {
                    ((CommonMultiIconDrawable) host).contentChanged();
                }
                callback = delegate.getCallback();
            }

            if (callback instanceof DrawableWrapper) {
                callback = ((DrawableWrapper) callback).getCallback();
            }
            if (callback instanceof View) {
                break;
            }
        }
        return callback;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Loaded content takes priority; the placeholder shows only while no content is set,
        // including after a failed load.
        if (mContent != null) {
            mContent.draw(canvas);
        } else if (mPlaceholder != null) {
            mPlaceholder.draw(canvas);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        // The intrinsic size mirrors the current bounds, so it is 0 until bounds are set.
        return getBounds().height();
    }

    @Override
    public int getIntrinsicWidth() {
        return getBounds().width();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    public void load(Context context, String url) {
        load(context, url, "", false, null);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (mContent != null) {
            mContent.setBounds(bounds);
        }
        if (mPlaceholder != null) {
            mPlaceholder.setBounds(bounds);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (mContent != null) {
            mContent.setAlpha(alpha);
        }
        if (mPlaceholder != null) {
            mPlaceholder.setAlpha(alpha);
        }
        mDelegate.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        if (mContent != null) {
            mContent.setColorFilter(colorFilter);
        }
        if (mPlaceholder != null) {
            mPlaceholder.setColorFilter(colorFilter);
        }
        mDelegate.setColorFilter(colorFilter);
    }

    public void setPlaceholder(Drawable placeholder) {
        // The placeholder is copied through its constant state and mutated, so alpha and filter
        // changes made here don't alter other drawables sharing that state. The placeholder passed
        // in must provide a constant state.
        mPlaceholder = placeholder.getConstantState().newDrawable().mutate();
        mPlaceholder.setCallback(mDelegate);
        mPlaceholder.setBounds(getBounds());
        mPlaceholder.setColorFilter(mDelegate.getColorFilter());
        mPlaceholder.setAlpha(mDelegate.getAlpha());
    }

    public void setScaleType(ScalingUtils.ScaleType scaleType) {
        mScaleType = scaleType;
    }

    public void load(Context context, String url, ImageLoadListener listener) {
        load(context, url, "", false, listener);
    }

    public void load(Context context, String url, String tag, boolean is9Patch, ImageLoadListener listener) {
        // Each load drops the previous content, closing it first when it is Closeable, so the
        // placeholder shows until the new image arrives.
        if (mContent != null && mContent instanceof Closeable) {
            Closeables.closeQuietly((Closeable) mContent);
        }
        mContent = null;
        // When both url and tag are empty no request is made and the placeholder stays.
        if (StringUtils.isNotEmpty(url) || StringUtils.isNotEmpty(tag)) {
            ImageLoadListener2 listener2 = new ImageLoadListener2(context) {
                @Override
                public void onLoadSuccess(ImageRequest2 request, Drawable drawable) {
                    // Nine-patch images are used as delivered; all others are stretched to fill
                    // the bounds.
                    if (is9Patch) {
                        mContent = drawable;
                    } else {
                        mContent = new ScaleTypeDrawable(drawable, ScalingUtils.ScaleType.FIT_XY);
                        if (mScaleType == ScalingUtils.ScaleType.FIT_CENTER) {
                            int height = getBounds().height();
                            // The current height is kept and the width is scaled by the image's
                            // aspect ratio: a height of 100 with a 200x400 image gives 100/400*200
                            // = 50. setBounds also pushes the new bounds to both children through
                            // onBoundsChange.
                            int width = (int) (((float) height / mContent.getIntrinsicHeight()) * mContent.getIntrinsicWidth());
                            setBounds(0, 0, width, height);
                        }
                    }
                    // The new content is attached and synced with the current bounds, alpha and
                    // filter before the redraw.
                    mContent.setCallback(mDelegate);
                    mContent.setBounds(getBounds());
                    mContent.setAlpha(mDelegate.getAlpha());
                    mContent.setColorFilter(mDelegate.getColorFilter());
                    invalidateSelf();
                    if (listener != null) {
                        // The caller receives the unwrapped drawable, not the scaled wrapper kept
                        // in mContent.
                        listener.onLoadSuccess(request, drawable);
                    }
                }

                @Override
                public void onLoadFailed(ImageRequest2 request, Throwable e) {
                    if (listener != null) {
                        listener.onLoadFailed(request, e);
                    }
                }
            };
            // The request type differs for nine-patch images, and listener2 above handles the
            // result.
            ImageLoader.getInstance().load(
                    ImageRequest2.create(is9Patch ? 4 : 1)
                            .url(url)
                            .tag(tag)
                            .listener(listener2));
        }
    }
}
