/*
 * Widget updates run on the handler's looper, which is the main one by default. For each widget
 * class in turn, it looks up the home-screen instances and sends that class an explicit update
 * broadcast naming those ids, with msg.what as the "what" extra.
 */
package com.netease.cloudmusic.module.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands player events on to the player widgets: each message (its obj a Context) asks every
 * widget kind that has instances on the home screen to update.
 */
public class AppWidgetHandler extends Handler {

    private static final Class<?>[] WIDGETS = {PlayerWidget.class, PlayerWidgetFourTwo.class, PlayerWidgetFourFour.class};

    public AppWidgetHandler() {
        super(Looper.getMainLooper());
    }

    public AppWidgetHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        // A message without a Context in obj is dropped, since the widget lookup and the
        // broadcasts both need one.
        if (!(msg.obj instanceof Context)) {
            return;
        }
        Context context = ((Context) msg.obj).getApplicationContext();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (manager == null) {
            return;
        }
        for (Class<?> widget : WIDGETS) {
            int[] ids = manager.getAppWidgetIds(new ComponentName(context, widget));
            // A kind with no instances gets no broadcast, so a user with only a 4x2 widget
            // receives one intent per message.
            if (ids == null || ids.length == 0) {
                continue;
            }
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.setClass(context, widget);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            intent.putExtra("what", msg.what);
            context.sendBroadcast(intent);
        }
    }
}
