/*
 * Declares the hooks a playback component implements: handler messages, service start and destroy,
 * and playback status changes.
 */
package com.netease.cloudmusic.module.player.notification;

import android.content.Intent;
import android.os.Message;

public interface PlaybackCallback {
    void handleMessage(Message message);

    void onDestroy();

    void onStartCommand(Intent intent, int flags, int startId);

    void onPlaybackStatusChanged(int status);
}
