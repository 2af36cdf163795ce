/*
 * Source of grid tabs: span count, tab type, and a Continuation-based load of tab infos.
 */
package com.netease.cloudmusic.app;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface SquareTabSource {
    public int getSpanCount();

    /**
     * Tab类型
     */
    public int getType();

    public Object loadSquareTabs(Continuation<? super List<SquareTabInfo>> continuation);
}
