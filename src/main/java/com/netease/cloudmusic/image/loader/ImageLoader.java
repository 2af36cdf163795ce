package com.netease.cloudmusic.image.loader;

import java.io.File;

/** The image loader's disk folder: init makes it when the image cache starts. */
public class ImageLoader {
    private static final ImageLoader sInstance = new ImageLoader();

    public static ImageLoader getInstance() {
        return sInstance;
    }

    public void init(String cacheDir) {
        if (cacheDir != null) {
            //noinspection ResultOfMethodCallIgnored
            new File(cacheDir).mkdirs();
        }
    }
}
