package com.netease.cloudmusic.module.appwidget;

/**
 * The 4x4 player widget.
 */
public class PlayerWidgetFourFour extends PlayerWidget {
}
