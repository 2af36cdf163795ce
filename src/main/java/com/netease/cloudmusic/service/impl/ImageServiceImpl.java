/*
 * Adapts IImageService onto ImageLoadUtils and translates between the service's listener types and
 * the loader's callbacks. The owner-based loadImage prefetches the URL and forwards the final
 * bitmap. obtainController wraps a NovaControllerListener, so callers receive only the animatable
 * plus width and height.
 */
package com.netease.cloudmusic.service.impl;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.core.ExecutorSupplier;
import com.facebook.imagepipeline.image.ImageInfo;
import com.netease.cloudmusic.service.api.IImageService;
import com.netease.cloudmusic.utils.ImageLoadUtils;

import org.renrevo.android.novaimageloader.drawee.controller.NovaControllerListener;

public class ImageServiceImpl implements IImageService {
    @Override
    public void loadImage(DraweeView imageView, String localUrl) {
        ImageLoadUtils.loadImage(imageView, localUrl);
    }

    @Override
    public void loadImage(Object owner, String url, final SafeControlListener safeControlListener) {
        ImageLoadUtils.prefetchImage(url, new ImageLoadUtils.ImageRequestContext(owner){
            @Override
            public void onSafeFinalBitmapSet(Bitmap bitmap, PlatformBitmapFactory bitmapFactory, ExecutorSupplier executorSupplier) {
                // Calls the base context's handling first, then notifies the caller with the same
                // bitmap.
                super.onSafeFinalBitmapSet(bitmap, bitmapFactory, executorSupplier);
                safeControlListener.onSafeFinalBitmapSet(bitmap);
            }
        });
    }

    @Override
    public void blur(Bitmap bitmap, int blurRadiusPx) {
        ImageLoadUtils.blurBitmap(bitmap, blurRadiusPx);
    }

    @Override
    public void loadImage(DraweeView imageView, String originUrl, NovaControllerListener listener) {
        ImageLoadUtils.loadImage2(imageView,originUrl,listener);
    }

    @Override
    public DraweeController obtainController(String localImageUrl, boolean blur, final NormalControllerListener normalControllerListener) {
        // Most arguments are fixed: 2048 is passed for both float size parameters, blur is passed
        // twice, the other flags are false or zero, and the unnamed references are null.
        return ImageLoadUtils.obtainController2(null, null, localImageUrl, false, 2048.0F, false, 0, blur, false, 0.0F, null, null, new NovaControllerListener() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                // A null listener is allowed. When image info is missing, width and height are
                // reported as -1; for example, a null imageInfo yields onFinalImageSet(anim, -1,
                // -1).
                if (normalControllerListener != null){
                    normalControllerListener.onFinalImageSet(anim, imageInfo != null ? imageInfo.getWidth() : -1, imageInfo != null ? imageInfo.getHeight() : -1);
                }
            }
        }, 2048.0F, blur, 0.0F);
    }
}
