/*
 * Static helpers for the player notification: one builds the PendingIntent that opens the player
 * screen, the other returns a byte limit that is fixed once, when the class loads, from the SDK
 * level.
 */
package com.netease.cloudmusic.module.player.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.netease.cloudmusic.tv.activity.newplayer.v2.PlayerActivityV2;
import com.netease.cloudmusic.utils.MiscMusicHelper;

public final class PlayerNotificationHelper {
    /**
     * Works out to 1,048,576 bytes on Ice Cream Sandwich or later, where the first term adds 512
     * KiB, and 524,288 bytes below it.
     */
    private static final long maxCacheBytes =
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? 1 : 0) * 512 * 1024
                    + 512
                    * 1024;

    public static final PendingIntent createPlayerPendingIntent(Context context, int req) {
        Intent i = new Intent(context, PlayerActivityV2.class);
        i.setData(MiscMusicHelper.buildOrpheusUri("player"));
        PendingIntent next = PendingIntent.getActivity(context, req, i, PendingIntent.FLAG_UPDATE_CURRENT);
        return next;
    }

    public static final long getMaxCacheBytes() {
        return maxCacheBytes;
    }
}
