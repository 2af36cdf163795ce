package com.netease.cloudmusic.module.appwidget;

import android.appwidget.AppWidgetProvider;

/**
 * The player widget of the home screen (4x1). The play service checks for its instances.
 */
public class PlayerWidget extends AppWidgetProvider {
}
