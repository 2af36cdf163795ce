/*
 * Registers the app's two notification channels on Android O and later: a low-importance silent
 * one for music, and a high-importance one with the default sound for listening together. The
 * channel names come from string resources read once when the class loads. ApplicationWrapper must
 * therefore already hold the application instance before this class is first touched.
 */
package com.netease.cloudmusic.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.provider.Settings;

import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.common.ApplicationWrapper;

public class NotificationChannelUtils {
    private static final String musicChannelName;
    private static final String listenTogetherChannelName;

    static {
        musicChannelName = ApplicationWrapper.getInstance().getString(ResourceIds.musicChannelNameRes);
        listenTogetherChannelName = ApplicationWrapper.getInstance().getString(ResourceIds.listenTogetherChannelNameRes);
    }

    public static void createNotificationChannels() {
        // Notification channels exist only from API 26, so on older systems this call does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = ApplicationWrapper.getInstance().getSystemService(NotificationManager.class);
            if (notificationManager == null) return;

            createMusicChannel(notificationManager);
            createListenTogetherChannel(notificationManager);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static void createListenTogetherChannel(NotificationManager notificationManager) {
        // Posted notifications refer to a channel by this id. Android keeps the user's settings
        // for an existing id, so changing the id creates a new channel rather than updating this
        // one.
        NotificationChannel ltChannel = new NotificationChannel("nm_listen_together", listenTogetherChannelName, NotificationManager.IMPORTANCE_HIGH);

        ltChannel.setShowBadge(false);
        ltChannel.enableVibration(false);
        ltChannel.setVibrationPattern(new long[]{0L});

        // Unlike the music channel, this one plays the system default notification sound.
        ltChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, Notification.AUDIO_ATTRIBUTES_DEFAULT);
        ltChannel.enableLights(false);

        notificationManager.createNotificationChannel(ltChannel);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static void createMusicChannel(NotificationManager notificationManager) {
        NotificationChannel mChannel = new NotificationChannel("netease_music", musicChannelName, NotificationManager.IMPORTANCE_LOW);

        mChannel.setShowBadge(false);
        mChannel.enableVibration(false);
        mChannel.setVibrationPattern(new long[]{0L});

        // A null sound keeps updates on this channel silent.
        mChannel.setSound(null, null);
        mChannel.enableLights(false);
        notificationManager.createNotificationChannel(mChannel);
    }
}
