package com.netease.cloudmusic.module.appwidget;

/**
 * The 4x2 player widget.
 */
public class PlayerWidgetFourTwo extends PlayerWidget {
}
