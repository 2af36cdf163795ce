/*
 * Pairs an Android Resources object with an integer resource id. Its toString prints both values
 * and labels resourceId simply as id.
 */
package com.ju.api.resource;

import android.content.res.Resources;

import com.ju.api.annotation.JuClassAnnotation;

/**
 * 资源ID实体类
 */
@JuClassAnnotation
public class ResourceIdBean {
    private Resources resources;
    private int resourceId;

    @Override
    public String toString() {
        return "ResourceIdBean{" +
                "resources=" + resources +
                ", id=" + resourceId +
                '}';
    }
}
