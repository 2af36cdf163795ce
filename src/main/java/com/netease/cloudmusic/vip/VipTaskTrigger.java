/*
 * Submits VIP task 10004 in the background for a playlist id listed in VipConfigStore, but only
 * for users isTvWhateverVip2 reports true.
 */
package com.netease.cloudmusic.vip;

import com.netease.cloudmusic.relay.api.MusicRepository;
import com.netease.cloudmusic.session2.SessionManager;
import com.netease.cloudmusic.task.LoadingTask;

import java.util.List;

public class VipTaskTrigger {
    public static void triggerIfInPlaylist(long playListId) {
        boolean isTvWhateverVIP = SessionManager.getInstance().isTvWhateverVip2();
        if (!isTvWhateverVIP) {
            return;
        }
        List<Long> ids = VipConfigStore.getInstance().getPlaylistIds();
        // contains boxes the long to a Long to match the list's elements; a null list means no
        // task is submitted.
        if (ids != null && ids.contains(playListId)) {
            submitVipTask(10004);
        }
    }

    private static void submitVipTask(final long taskId) {
        LoadingTask.submitTask(() -> MusicRepository.getInstance().finishVipTask(taskId));

    }
}
