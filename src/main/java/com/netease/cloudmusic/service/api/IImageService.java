/*
 * Contract for image work built on Fresco drawees: binding a URL to a DraweeView, prefetching a
 * bitmap on behalf of an owner, blurring a bitmap, and building a controller. The two nested
 * listeners let callers receive the decoded bitmap, or the final animatable with its size, without
 * handling Fresco's own listener types.
 */
package com.netease.cloudmusic.service.api;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;

import org.renrevo.android.novaimageloader.drawee.controller.NovaControllerListener;

public interface IImageService {

    void loadImage(DraweeView imageView, String localUrl);

    void loadImage(Object owner,String url,SafeControlListener safeControlListener);


    void blur(Bitmap bitmap, int blurRadiusPx);

    void loadImage(DraweeView imageView, String originUrl, NovaControllerListener listener);

    DraweeController obtainController(String localImageUrl, boolean blur, NormalControllerListener normalControllerListener);

    public interface SafeControlListener{
        void onSafeFinalBitmapSet(Bitmap bitmap);
    }

    public interface NormalControllerListener{
        void onFinalImageSet(Animatable anim, int width, int height);
    }
}
