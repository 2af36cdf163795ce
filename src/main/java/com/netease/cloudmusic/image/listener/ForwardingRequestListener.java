/*
 * Request listener that reports each load failure or success first to the base listener and then
 * to a second RequestListener. That second listener is called without a null check, so it must be
 * non-null by the time a load finishes.
 */
package com.netease.cloudmusic.image.listener;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.image.loader.BaseRequestListener;
import com.netease.cloudmusic.image.loader.ImageLoadListener;
import com.netease.cloudmusic.image.loader.ImageRequest;

/**
 * 转发 {@link BaseRequestListener} 到 {@link RequestListener}
 */
public class ForwardingRequestListener extends BaseRequestListener {

    private final RequestListener listener;

    public ForwardingRequestListener(RequestListener listener, @NonNull ImageLoadListener loadListener) {
        super(loadListener);
        this.listener = listener;
    }

    @Override
    public void onLoadFailed(ImageRequest request, Throwable throwable) {
        // Base handling runs first, so the ImageLoadListener hears the result before the forwarded
        // listener.
        super.onLoadFailed(request, throwable);
        listener.onLoadFailed(request, throwable);
    }

    @Override
    public void onLoadSuccess(ImageRequest request, Drawable drawable) {
        super.onLoadSuccess(request, drawable);
        listener.onLoadSuccess(request, drawable);
    }
}
