package com.netease.cloudmusic.music.base.visualizer;

/**
 * Exposes four layout ids of this module under fixed, ordered names, and the visualizer container's
 * background image.
 */
public final class ResourceIds {
    public static final int resourceIdFirst = R.layout.fragment_visualizer_festival_dialog_view;
    public static final int resourceIdSecond = R.layout.visualizer_justin_menu_item;
    public static final int resourceIdThird = R.layout.visualizer_justin_progress_dialog;
    public static final int resourceIdFourth = R.layout.visualizer_justin_video_speed_list_item;
    public static final int visualizerBackground = R.drawable.visualizer_background;
}
