/*
 * Supplies a view's dynamic parameter map, which may be null as the annotation allows.
 */
package com.netease.cloudmusic.datareport.provider;

import androidx.annotation.Nullable;

import java.util.Map;

public interface ViewParamsProvider {
    @Nullable
    Map<String, Object> getViewDynamicParams();
}
