/*
 * Holds a fixed, ordered list of six home-section type names. It is built once at class load, and
 * the same instance is returned on every call.
 */
package com.netease.cloudmusic.tv.dolbyregion.data;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class HomeSectionTypes {
    private static final List<String> sectionNames = CollectionsKt.listOf("BANNERS", "ONE_ROW_LIST", "ONE_ROW_BANNER", "TWO_ROW_LIST", "BIG_TWO_ROW_LIST", "SONG_LIST");

    public static final List<String> getSectionNames() {
        return sectionNames;
    }
}
