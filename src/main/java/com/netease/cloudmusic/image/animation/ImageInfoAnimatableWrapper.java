/*
 * Pairs an Animatable with a Fresco ImageInfo kept in a final field; all animation behaviour is
 * inherited from AnimatableDrawableWrapper.
 */
package com.netease.cloudmusic.image.animation;

import android.graphics.drawable.Animatable;

import com.facebook.imagepipeline.image.ImageInfo;

public class ImageInfoAnimatableWrapper extends AnimatableDrawableWrapper<Animatable> {
    private final ImageInfo imageInfo;

    public ImageInfoAnimatableWrapper(ImageInfo imageInfo, Animatable animatable) {
        super(animatable);
        this.imageInfo = imageInfo;
    }
}
