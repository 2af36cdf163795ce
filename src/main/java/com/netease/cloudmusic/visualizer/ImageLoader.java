/*
 * Declares one operation: loading a URI with a cache key into a DraweeView, reporting through a
 * NovaControllerListener.
 */
package com.netease.cloudmusic.visualizer;

import com.facebook.drawee.view.DraweeView;

import org.renrevo.android.novaimageloader.drawee.controller.NovaControllerListener;

public interface ImageLoader {

    void load(DraweeView<?> view, String uri, String cacheKey, NovaControllerListener controllerListener);
}
