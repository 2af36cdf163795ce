/*
 * Holds fixed lists of home tab names and homepage block names in a singleton, plus a context set
 * from outside.
 */
package com.netease.cloudmusic.tv.ui;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * 页签信息
 */
public final class HomeTabConfig {

  public static final HomeTabConfig INSTANCE = new HomeTabConfig();

  /**
   * Seventeen tab codes; the getter returns this same list object on every call, not a copy.
   */
  private static final List<String> tabNames = CollectionsKt.listOf(
      "TAB_HEART_BEAT",
      "TAB_DISCOVERY",
      "TAB_MINE",
      "TAB_SONG_SQUARE",
      "TAB_SONG_RANKINGLIST",
      "TAB_VIP_CONTENT",
      "TAB_DOLBY",
      "TAB_ARTIST_CATEGORY",
      "TAB_PROGRAM_CONTENT",
      "TAB_SEARCH_CONTENT",
      "TAB_SELECTIVE_CONTENT",
      "TV_SING_ZONE_CODE",
      "TAB_RECOMMEND",
      "TAB_ATMOSPHERE",
      "TAB_RECOMMEND_OLD",
      "TAB_QINZI",
      "TAB_SIGN_IN"
  );

  /**
   * Arrays.asList gives a fixed-size list of six names: set works, but add or remove throws.
   */
  private static final List<String> blockNames = Arrays.asList(
      "HOMEPAGE_BLOCK_TV_BANNER",
      "HOMEPAGE_BLOCK_TV_YUNCUN_FEATURE",
      "HOMEPAGE_BLOCK_TV_REC_PLAYLIST",
      "HOMEPAGE_BLOCK_TV_EXC_MLOG",
      "TV_CHILDREN_ZONE",
      "TV_VOICE_BOOK_RCMD"
  );

  public List<String> getBlockNames() {
    return blockNames;
  }

  public List<String> getTabNames() {
    return tabNames;
  }

  /**
   * The context goes into a static field, so it outlives any single caller and is shared by all of
   * them.
   */
  public void setAppContext(Context context) {
    appContext = context;
  }

  private static Context appContext;

  private HomeTabConfig() {
  }
}
