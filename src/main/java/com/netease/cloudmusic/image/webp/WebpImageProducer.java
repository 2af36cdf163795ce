/*
 * Image producer that loads a drawable through FrescoImageHelper and reports the outcome to the
 * pipeline consumer. Requests of type 1 go through the option-aware loader with the request's hint
 * manager; all others use the plain loader with the request's animated flag. Every successful
 * drawable is wrapped before it reaches the consumer, and a null drawable is reported as a
 * failure. It returns no cache key and no preview result.
 */
package com.netease.cloudmusic.image.webp;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.image.drawable.AnimatedDrawableWrapper;
import com.netease.cloudmusic.image.drawable.DrawableLoadCallback;
import com.netease.cloudmusic.image.animation.DurationAnimationWrapper;
import com.netease.cloudmusic.image.animation.FrescoAnimatedWrapper;
import com.netease.cloudmusic.image.loader.ImageLoadListener;
import com.netease.cloudmusic.image.loader.ImageProducer;
import com.netease.cloudmusic.image.loader.ImageRequest;
import com.netease.cloudmusic.image.loader.ImageResult;
import com.netease.cloudmusic.utils.FrescoImageHelper;

/**
 * 加载 Webp 图
 */
public class WebpImageProducer implements ImageProducer {
    @Override
    public void produce(ProducerContext producerContext, final Consumer consumer) {
        final ImageRequest request = producerContext.request();
        boolean supportOption = request.getRequestType() == 1;
        ImageLoadListener loadListener = request.getListener();
        // Prefers the listener's context and falls back to the application context when there is
        // no listener or it has no context.
        Context context = loadListener != null ? loadListener.getContext() : null;
        if (context == null) {
            context = ApplicationWrapper.getInstance();
        }
        if (supportOption) {
            FrescoImageHelper.loadDrawableWithOptions(context, request.getUrl(), request.getLocalPath(),
                    request.getHintManager(), new DrawableLoadCallback() {
                        @Override
                        public void onFailure() {
                            // The message carries both url and local path so either source can be
                            // traced.
                            consumer.onResult(ImageResult.failure(new RuntimeException("Webp load fail, " +
                                    "url = " + request.getUrl() + ", local = " + request.getLocalPath())));
                        }

                        @Override
                        public void onSuccess(Drawable drawable) {
                            if (drawable != null) {
                                // Option-loaded results always get DurationAnimationWrapper with
                                // 0L, never FrescoAnimatedWrapper.
                                consumer.onResult(ImageResult.success(new DurationAnimationWrapper(drawable,
                                        0L)));
                            } else {
                                onFailure();
                            }
                        }
                    });
        } else {
            FrescoImageHelper.loadDrawable(context, request.getUrl(), request.getLocalPath(),
                    request.isAnimated(), new DrawableLoadCallback() {
                        @Override
                        public void onFailure() {
                            consumer.onResult(ImageResult.failure(new RuntimeException("Webp load fail, " +
                                    "url = " + request.getUrl() + ", local = " + request.getLocalPath())));
                        }

                        @Override
                        public void onSuccess(Drawable drawable) {
                            // Null is checked first; AnimatedDrawableWrapper results keep their
                            // Animatable control through FrescoAnimatedWrapper, and any other
                            // drawable gets DurationAnimationWrapper with 0L.
                            if (drawable == null) {
                                onFailure();
                            } else if (drawable instanceof AnimatedDrawableWrapper) {
                                consumer.onResult(ImageResult.success(new FrescoAnimatedWrapper(
                                        (AnimatedDrawableWrapper) drawable)));
                            } else {
                                consumer.onResult(ImageResult.success(new DurationAnimationWrapper(drawable,
                                        0L)));
                            }
                        }
                    });
        }
    }

    @Override
    public int getPriority() {
        return 3;
    }

    @Override
    public String getCacheKey(ProducerContext producerContext) {
        // No cache key is supplied for these results.
        return null;
    }

    @Override
    public ImageResult getPreviewResult(ProducerContext producerContext) {
        return null;
    }
}
