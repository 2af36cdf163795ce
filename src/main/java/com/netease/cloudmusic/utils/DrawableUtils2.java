package com.netease.cloudmusic.utils;

import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.common.ApplicationWrapper;

public class DrawableUtils2 {
    /**
     * AppCompatResources also inflates vector drawables on older APIs. It resolves against the
     * application context.
     */
    public static Drawable getResourceDrawable() {
        return AppCompatResources.getDrawable(ApplicationWrapper.getInstance(), ResourceIds.resourceId);
    }
}
