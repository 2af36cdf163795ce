/*
 * Handles unpaid VIP songs for accounts that have a music package. The play and download handlers
 * both require a song with a privilege record. They log the event and submit a background task
 * that fetches fresh privilege and stores it on the song. When the context is a ThemedActivity,
 * the task also forwards the new privilege to the service; the play handler also shows a toast.
 * Two predicates classify encrypted free and encrypted pay songs.
 */
package com.netease.cloudmusic.module.vipprivilege;

import android.content.Context;

import com.netease.cloudmusic.DialogUtils;
import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.base2.ThemedActivity;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.virtual.SongPrivilege;
import com.netease.cloudmusic.network.exception.NetworkException2;
import com.netease.cloudmusic.relay.api.MusicRepository;
import com.netease.cloudmusic.session2.SessionManager;
import com.netease.cloudmusic.task.LoadingTask;

/**
 * 在线播放专用类。主要处理会员相关的工作
 * <p>
 * 1，更新歌曲信息
 * 2，发通知
 * 3，打日志
 */

public class SongPrivilegeHelper {
    /**
     * 提交获取歌曲权限的任务
     */
    private static void submitPrivilegeTask(final Context context, final MusicInfo info, final int action) {
        // A null context or song is skipped with nothing submitted.
        if (context == null || info == null) {
            return;
        }
        LoadingTask.submitTask(new Runnable() {
            @Override
            public void run() {
                // 同步获取歌曲权限
                try {
                    // Runs on the LoadingTask worker, so the blocking fetch stays off the caller's
                    // thread.
                    SongPrivilege sp = MusicRepository.getInstance().getSongPrivilege(info.getFilterMusicId());
                    PrivilegeLogger.logSongPrivilege(context, sp, "method", "asynsp", "triggerAction", action);
                    // The song's privilege record is replaced from the worker thread; on a network
                    // failure the stack trace is printed and the song keeps its old record.
                    info.setSp(sp);
                    // 把新的权限发给服务
                    if (context instanceof ThemedActivity) {
                        ((ThemedActivity) context).sendMessageToService(36, 0, 0, sp);
                    }
                } catch (NetworkException2 e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Returns true only for a non-null song with a privilege record, on a music-package account,
     * when the song is unpaid VIP; every other case returns false.
     */
    public static boolean handleDownloadAction(Context context, MusicInfo info, int action) {
        if (info == null) return false;
        if (info.getSp() == null) return false;
        if (SessionManager.getInstance().isWhateverMusicPackage2()) {
            if (info.isUnPayedVipMusic()) { //未付费会员歌曲,异步获取歌曲权限
                PrivilegeLogger.logPlayPrivilege(action, context, info, "method", "forAction");
                submitPrivilegeTask(context, info, action);
                return true;
            }
        }
        return false;
    }

    /**
     * 在线播放操作
     *
     * @return 是否属于会员播放的场景
     */
    public static boolean handlePlayAction(Context context, MusicInfo info, int action) {
        // Applies the same test as handleDownloadAction, but also shows a toast before the
        // refresh.
        if (info == null) return false;
        if (info.getSp() == null) return false;
        if (SessionManager.getInstance().isWhateverMusicPackage2()) {

            if (info.isUnPayedVipMusic()) { //未付费会员歌曲,异步获取歌曲权限
                PrivilegeLogger.logPlayPrivilege(action, context, info, "method", "forPlay");
                DialogUtils.showToastById(ResourceIds.vipSongToast);
                submitPrivilegeTask(context, info, action);
                return true;
            }
        }
        return false;
    }

    /**
     * 是否VIP免费但可以下载的歌曲
     *
     * @return 如果是则返回true，不是则返回false
     */
    public static boolean isFreeEncryptedSong(MusicInfo info) {
        if (info == null) return false;
        // Permanently paid songs and private cloud songs never count, even when encrypted-free.
        return info.isEncrptDldFreeMusic() && !info.isPermanentPayed() && !info.isPrivateCloudSong();
    }

    /**
     * 是否VIP付费且可以下载的歌曲
     *
     * @return 如果是则返回true，不是则返回false
     */
    public static boolean isPayEncryptedSong(MusicInfo info) {
        if (info == null) return false;
        // Also excluded when the session is an old protocol VIP, besides permanently paid and
        // private cloud songs.
        return info.isEncrptDldPayMusic() && !info.isPermanentPayed() && !SessionManager.getInstance().isOldProtVip() && !info.isPrivateCloudSong();
    }
}
