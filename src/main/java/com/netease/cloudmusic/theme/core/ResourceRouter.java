/*
 * Creates the single ThemeManager lazily with double-checked locking; volatile lets threads read
 * the field without the lock yet never see a half-built instance.
 */
package com.netease.cloudmusic.theme.core;

import com.netease.cloudmusic.skin.ThemeManager;

/**
 * The one ThemeManager, under the name the resource code uses.
 */
public class ResourceRouter extends ThemeManager {

    private static volatile ResourceRouter sInstance;

    private ResourceRouter() {
    }

    public static ResourceRouter getInstance() {
        if (sInstance == null) {
            synchronized (ResourceRouter.class) {
                if (sInstance == null) {
                    sInstance = new ResourceRouter();
                }
            }
        }
        return sInstance;
    }
}
