/*
 * Decides whether songs may be played, downloaded, added, commented on or shared, and picks which
 * blocked song a VIP prompt should show. The batch checks walk a list and put allowed songs into a
 * caller's map. Among the blocked songs they keep the one with the highest priority through
 * choosePreferredSong, and show a prompt only when nothing is allowed. The single-song paths send
 * play to executeSongAction. They try an async privilege refresh through SongPrivilegeHelper and
 * otherwise show the dialog or start a server check. Action codes are 1 play, 2 download, 3 add, 4
 * comment and 5 share; a true return means the action was intercepted.
 */
package com.netease.cloudmusic.module.vipprivilege;

import android.content.Context;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.virtual.LocalMusicInfo;
import com.netease.cloudmusic.module.player.singlemusic.LocalPlayChecker;
import com.netease.cloudmusic.module.player.singlemusic.PlayFailureHandler;
import com.netease.cloudmusic.module.player.singlemusic.PlayMusicHelper;
import com.netease.cloudmusic.service.upgrade.UpgradeManager;
import com.netease.cloudmusic.utils.privilege.IotSongPrivilegeCheckTask;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 会员相关的歌曲权限判断与弹框逻辑。
 */
@Deprecated
public class PrivilegeUtils {

    ////////////////////////////////////////////////////////////
    //                 私有，工具方法
    ////////////////////////////////////////////////////////////
    /**
     * 是否本地可播放的。
     */
    public static boolean isLocalPlayEnabled(Context context) {
        // Returns false for every context, so canPlay judges local entries by the checker and the
        // online test.
        return false;
    }

    /**
     * 是否可播放。
     * @see #isLocalPlayEnabled(Context)
     *
     */
    private static boolean canPlay(Context context, LocalPlayChecker localPlayChecker, MusicInfo musicInfo) {
        // A local entry uses its local playability only when local play is enabled.
        if (isLocalPlayEnabled(context) && musicInfo instanceof LocalMusicInfo) {
            return musicInfo.canPlayMusicLocal();
        }

        if (localPlayChecker != null) {
            // Either test passing is enough, so a checker can allow a song the online test
            // rejects, but it cannot block one the online test allows.
            return localPlayChecker.canPlay(musicInfo) || musicInfo.canPlayMusic();
        }
        return musicInfo.canPlayMusic();
    }

    ////////////////////////////////////////////////////////////
    //                   私有，业务逻辑
    ////////////////////////////////////////////////////////////
    /**
     * 处理批量下载的权限判断，所有歌曲都不能下载时弹出权限提示。
     */
    public static boolean handleDownloadBatch(Context context, List<MusicInfo> musics, @NonNull Map<Long, MusicInfo> hasPrivilegeInfos, int realType, int type) {
        // A null or empty list returns false and leaves the map untouched, so the caller goes on
        // with the download.
        if (musics != null && musics.size() > 0) {
            MusicInfo preferredMusic = null;
            Map<Long, MusicInfo> canRealDownloadInfos = new LinkedHashMap<>();
            for (MusicInfo musicInfo: musics) {
                if(musicInfo==null)
                    continue;

                // 统计中，hasPrivilegeInfos放所有能下载的
                if (musicInfo.canDownloadMusic()) {
                    hasPrivilegeInfos.put(musicInfo.getId(), musicInfo);
                }

                // 下载逻辑中，canRealDownloadInfos放实际能下载的
                if (musicInfo.canRealDownloadMusic()) {
                    canRealDownloadInfos.put(musicInfo.getId(), musicInfo);
                } else {
                    // Only blocked songs compete for the prompt; on equal priority the earlier
                    // song is kept.
                    preferredMusic = choosePreferredSong(context, preferredMusic, musicInfo);
                }
            }
            // 所有歌曲都不能被下载
            if (canRealDownloadInfos.size() == 0) {
                // The prompt code comes from type: 3 stays 3, 7 becomes 4, and any other value
                // becomes 2, so type 5 gives 2. If every entry was null, preferredMusic is still
                // null here.
                VipPrivilegeHelper.showMusicPrivilegePrompt(preferredMusic, context, realType, type == 3 ? 3 : type == 7 ? 4 : 2);
                return true;
            }
        }
        return false;
    }

    /**
     * 下载到本地，或者下载的时候，提示下载权限弹框。
     *
     * @param musics        原始数据
     * @param hasPrivilegeInfos        可以下载权限的数据
     * @param isBatch       是否是多首歌曲操作
     * @param type          来自哪个页面
     * @return 是否拉起弹框, 如果返回false, 则代表业务方继续执行下载逻辑
     */
    public static boolean downloadOrPrompt(Context context, List<MusicInfo> musics, Map<Long, MusicInfo> hasPrivilegeInfos, boolean isBatch, int type) {
        // A batch is first checked for playability with source 3 and no local checker. If nothing
        // plays, that check shows the play dialog and this returns true before any download check.
        if (isBatch && checkPlayableDefault(context, musics, hasPrivilegeInfos)) {
            return true;
        }
        // The batch check has filled the map with playable songs, so it is cleared to leave only
        // download-privileged ones. A null map becomes a local one, and those results are not
        // returned.
        if (hasPrivilegeInfos != null) {
            hasPrivilegeInfos.clear();
        } else {
            hasPrivilegeInfos = new LinkedHashMap<>();
        }
        return handleDownloadBatch(context, musics, hasPrivilegeInfos, 2, type);
    }

    /**
     * 播放的时候，提示播放权限弹框。
     *
     * @param musics    原始数据
     * @param hasPrivilegeInfos    播放权限，不一定可以下载，但一定可以播放
     * @param type            来自哪个页面
     * @return 是否拉起弹框, 如果返回false, 则代表业务方继续执行播放逻辑
     */
    public static boolean checkPlayable(Context context, List<? extends MusicInfo> musics, Map<Long, MusicInfo> hasPrivilegeInfos, int type, LocalPlayChecker localPlayChecker) {
        return checkPlayableWithListener(context, musics, hasPrivilegeInfos, type, localPlayChecker, null);
    }

    /**
     * Passes alreadyCollected as false, so the dialog is shown when nothing is playable.
     */
    public static boolean checkPlayableWithListener(Context context, List<? extends MusicInfo> musics, Map<Long, MusicInfo> hasPrivilegeInfos, int type, LocalPlayChecker localPlayChecker, PlayMusicHelper playMusicHelper) {
        return checkPlayableAndCollect(context, musics, hasPrivilegeInfos, type, localPlayChecker, playMusicHelper, false);
    }

    public static boolean checkPlayableAndCollect(Context context, List<? extends MusicInfo> musicInfos, Map<Long, MusicInfo> hasPrivilegeInfos, int type, LocalPlayChecker localPlayChecker, PlayMusicHelper playMusicHelper, boolean alreadyCollected) {
        if (musicInfos != null && musicInfos.size() > 0) {

            // A null map becomes a local one: the boolean still comes back, but the collected
            // songs are lost.
            if (hasPrivilegeInfos == null) {
                hasPrivilegeInfos = new LinkedHashMap<>();
            }

            MusicInfo preferredMusic = null;
            for (MusicInfo musicInfo : musicInfos) {
                if(musicInfo==null) {
                    continue;
                }

                // 可播放
                if (isActionAllowedDefault(context, localPlayChecker, musicInfo, type, false)) {
                    // Play results are keyed by getFilterMusicId, while downloads use getId. The
                    // map is not cleared first, so entries already in a caller's map make the
                    // all-blocked test fail and stop the dialog.
                    hasPrivilegeInfos.put(musicInfo.getFilterMusicId(), musicInfo);
                } else {
                    preferredMusic = choosePreferredSong(context, preferredMusic, musicInfo);
                }
            }

            // 所有歌曲都不能被播放
            if (hasPrivilegeInfos.size() == 0) {
                // alreadyCollected only suppresses the dialog; the result is still true. On
                // dismiss, playMusicHelper goes to PlayFailureHandler.handleDismiss and is null when
                // called through checkPlayable.
                if (!alreadyCollected) {
                    // The same type value is used as both the message and the button resource id,
                    // with issue type 2.
                    VipPrivilegeHelper.handlePrivilegeRequest(VipDialog.newBuilder(context)
                            .setData(preferredMusic)
                            .setMessageResId(type)
                            .setButtonResId(type)
                            .setDismissListener(dialog -> PlayFailureHandler.handleDismiss(playMusicHelper))
                            .setIssueType(2)
                            .build());
                }
                return true;
            }

        }
        return false;
    }

    /**
     * 使用默认值，判断能否播放。仅供判断。
     *
     * @param songs     歌曲
     * @param hasPrivilegeInfos    返回可以播放的
     * @return 是否能播放
     */
    public static boolean checkPlayableDefault(Context context, List<? extends MusicInfo> songs, Map<Long, MusicInfo> hasPrivilegeInfos) {
        // Uses source 3 with no local checker; with no playable song it still shows the play
        // dialog and returns true.
        return checkPlayable(context, songs, hasPrivilegeInfos, 3, null);
    }

    /**
     * 播放或者其他操作，发生的时候，提示权限错误弹框。
     * @param message      message 里包含了需要播放或者操作的对象。
     * @return 是否拉起弹框, 如果返回false, 则代表业务方继续执行播放逻辑
     */
    public static boolean executeSongAction(VipDialog message) {
        // The action is read from the button id and the source from the message id, and the
        // message's track is used as the local play checker.
        if (message != null && message.getData() instanceof MusicInfo) {
            MusicInfo musicInfo = (MusicInfo) message.getData();
            Context context = message.getContext();
            int action = message.getButtonResId();
            int type = message.getMessageResId();

            // 可直接操作
            if (isActionAllowed(context, message.getTrack(), musicInfo, action, type, true)) {
                return false;
            }

            // For a music-package account and an unpaid VIP song, the helper toasts, starts an
            // async privilege refresh and the action counts as intercepted.
            if (SongPrivilegeHelper.handlePlayAction(context, musicInfo, action)) {
                return true;
            }

            // Otherwise a server privilege check for this song and action starts unless the dialog
            // auto-dismisses; either way the action is intercepted.
            if (!message.isAutoDismiss()) {
                SongActionRequest request = SongActionRequest.builder(context).setMusic(musicInfo).setAction(action).build();
                new IotSongPrivilegeCheckTask(context).doExecute(request);
            }

            return true;
        } else {
            return false;
        }
    }



    /////////////////////////////////////////////////////////////////////////////////////
    //         行为相关接口
    /////////////////////////////////////////////////////////////////////////////////////

    @Deprecated
    public static boolean handleAction(MusicInfo musicInfo, Context context, int type) {
        // The type only sets the message id, so the action comes from the builder's default button
        // id.
        return handleActionRequest(VipDialog.newBuilder(context).setData(musicInfo).setMessageResId(type).build());
    }

    public static boolean handleActionWithFlag(MusicInfo musicInfo, Context context, int type, boolean useNeServerIfNeeded) {
        return handleActionRequest(VipDialog.newBuilder(context).setData(musicInfo).setMessageResId(type).setUseNeServer(useNeServerIfNeeded).build());
    }

    /**
     * @param outRequest 包含操作对象和操作类型的请求
     * @return 是否拦截了该操作
     */
    public static boolean handleActionRequest(VipDialog outRequest) {
        // A null request, or one whose data is not a song, lets the action through.
        if (outRequest == null || !(outRequest.getData() instanceof MusicInfo)) {
            return false;
        }
        // The icon id is set on the caller's dialog before any check, so the request is changed
        // even when this returns false.
        outRequest.setIconResId(1);
        MusicInfo musicInfo = (MusicInfo) outRequest.getData();
        Context context = outRequest.getContext();
        int action = outRequest.getButtonResId();

        // 如果是播放，走播放的判断
        if (action == 1) {
            return executeSongAction(outRequest);
        }

        // 可直接操作
        if (isActionAllowedDefault(context, null, musicInfo, action, true)) {
            return false;
        }

        // Unlike the play path, starting a refresh here returns false, so the caller goes on with
        // the action.
        if (SongPrivilegeHelper.handleDownloadAction(context, musicInfo, action)) {
            return false;
        }

        // An auto-dismiss request shows no dialog but still counts as intercepted.
        if (!outRequest.isAutoDismiss()) {
            VipPrivilegeHelper.handlePrivilegeRequest(outRequest);
        }

        return true;
    }

    public static boolean handleActionAllowPay(MusicInfo musicInfo, Context context, int type) {
        return handleActionRequest(VipDialog.newBuilder(context).setData(musicInfo).setMessageResId(type).setAllowPay(true).build());
    }


    ////////////////////////////////////////////////////////////
    //                 辅助方法
    ////////////////////////////////////////////////////////////

    /**
     * 按下载优先级选择歌曲。
     *
     * @param previous 前一首
     * @param current    后一首
     * @return 优先级更高的歌曲，相同时取前一首。
     */
    public static MusicInfo choosePreferredSong(Context context, MusicInfo previous, MusicInfo current) {
        // A null on either side returns the other song. Otherwise the higher download priority
        // wins and ties keep previous: an encrypted pay song (90) against a QQ-downloadable song
        // (100) gives current.
        if (previous == null) {
            return current;
        }
        if (current == null) {
            return previous;
        }
        int p = getDownloadPriority(context, previous);
        int c = getDownloadPriority(context, current);
        // 当前优先级高
        if (p < c) {
            return current;
        }
        return previous;
    }

    /**
     * Works like choosePreferredSong but ranks by play priority for the given quality.
     */
    public static MusicInfo choosePreferredSongForQuality(MusicInfo previous, MusicInfo current, int quality) {
        if (previous == null) {
            return current;
        }
        if (current == null) {
            return previous;
        }
        int p = getPlayPriority(previous, quality);
        int c = getPlayPriority(current, quality);
        if (p < c) {
            return current;
        }
        return previous;
    }

    /**
     * 下载时的优先级
     *
     * @return 优先级
     */
    private static final int getDownloadPriority(Context context, MusicInfo songInfo) {
        // The first matching test wins, so a song that is both encrypted-pay and album-fee gets
        // 90, not 60. Null gets the minimum int, so any real song outranks it.
        if (songInfo == null) {
            return Integer.MIN_VALUE;
        } else if (songInfo.isQQCanDownloadMusic()) {
            return 100;
        } else if (songInfo.isEncrptDldPayMusic()) {
            return 90;
        } else if (songInfo.getSp().isVipFee()) {
            return 80;
        } else if (songInfo.canDownloadCanNotPlayMusic()) {
            return 70;
        } else if (songInfo.isAlbumFeeMusic()) {
            return 60;
        } else if (songInfo.canPlayCanNotDownloadMusic()) {
            return 50;
        } else {
            return 0;
        }
    }

    /**
     * 播放时的优先级
     *
     * @param songInfo 歌曲信息
     * @return 优先级
     */
    private static final int getPlayPriority(MusicInfo songInfo, int quality) {
        // The tests run in the same order as getSongState. An unpaid fee song scores 100, above a
        // private cloud song at 95, while a paid fee song scores 0.
        final int priority;
        if (songInfo == null) {
            priority = Integer.MIN_VALUE;
        } else if (songInfo.isPrivateCloudSong()) {
            priority = 95;
        } else if (songInfo.canPlayCanNotDownloadMusic()) {
            priority = 90;
        } else if (!songInfo.hasCopyRight()) {
            priority = 80;
        } else if (!songInfo.hasTargetQuality(quality)) {
            priority = 70;
        } else if (songInfo.isFeeSong()) {
            if (!songInfo.isPayedMusic()) {
                priority = 100;
            } else {
                priority = 0;
            }
        } else if (quality == 999000) {
            priority = 100;
        } else {
            priority = 0;
        }
        return priority;
    }

    public static UpgradeManager.UpgradeTaskState getSongState(@NonNull MusicInfo songInfo, int quality) {
        UpgradeManager.UpgradeTaskState state;
        if (songInfo.isPrivateCloudSong()) {
            state = UpgradeManager.UpgradeTaskState.privateCloudSong; // 私有云在前
        } else if (songInfo.canPlayCanNotDownloadMusic()) {
            state = UpgradeManager.UpgradeTaskState.canPlayCanNotDownload; // 可播不可下
        } else if (!songInfo.hasCopyRight()) {
            // An offline status of -100 gives offlineArea; any other value gives offlineAll.
            state = songInfo.getSp().getOfflinestatus() == -100 ? UpgradeManager.UpgradeTaskState.offlineArea : UpgradeManager.UpgradeTaskState.offlineAll;
        } else if (!songInfo.hasTargetQuality(quality)) {
            state = UpgradeManager.UpgradeTaskState.getNoTargetQ;
        } else if (songInfo.isFeeSong()) {
            if (!songInfo.isPayedMusic()) {
                state = UpgradeManager.UpgradeTaskState.notPay;
            } else {
                state = UpgradeManager.UpgradeTaskState.notAvailable;
            }
        } else if (quality == 999000) {
            state = UpgradeManager.UpgradeTaskState.notPay;
        } else {
            state = UpgradeManager.UpgradeTaskState.notAvailable;
        }
        return state;
    }


    ///////////////////
    // 播放或者下载的判断
    ///////////////////

    /**
     * 是否能执行相应操作。
     *
     * @param musicInfo 歌曲
     * @param action    操作
     * @param type      来源
     * @return 是否可以操作
     */
    public static boolean isActionAllowed(Context context, LocalPlayChecker localPlayChecker, MusicInfo musicInfo, int action, int type, boolean printLog) {
        boolean result;
        if (null == musicInfo) {
            return false;
        }
        switch (action) {
            case 1:
                result = canPlay(context, localPlayChecker, musicInfo);
                break;
            case 2:
                result = musicInfo.canRealDownloadMusic();
                break;
            case 3:
                result = musicInfo.canSub();
                break;
            case 4:
                result = musicInfo.canCmt();
                break;
            case 5:
                result = musicInfo.canShare();
                break;
            default:
                result = false;
                break;
        }


        // type 为 13 时，可替换无版权歌曲的也算允许
        if (type == 13) {
            result = result || musicInfo.canReplaceNoCopyright();
        }

        return result;
    }

    /**
     * 是否能执行相应操作，来源使用默认值。
     *
     * @param musicInfo 歌曲
     * @param action    操作
     * @param printLog  是否打印log
     * @return 是否可以操作
     */
    static public boolean isActionAllowedDefault(Context context, LocalPlayChecker localPlayChecker, MusicInfo musicInfo, int action, boolean printLog) {
        // Fixes the source at -1, which never enables the type-13 allowance.
        return isActionAllowed(context, localPlayChecker, musicInfo, action, -1, printLog);
    }

    /**
     * Codes 1 and 6 both give "play", 7 gives "quality", and any unknown code gives an empty
     * string.
     */
    public static String getActionName(int action) {
        String actionName;
        switch (action) {
            case 2:
                actionName = "download";
                break;
            case 1:
                actionName = "play";
                break;
            case 3:
                actionName = "add";
                break;
            case 4:
                actionName = "comment";
                break;
            case 5:
                actionName = "share";
                break;
            case 7:
                actionName = "quality";
                break;
            case 6:
                actionName = "play";
                break;
            default:
                actionName = "";
                break;
        }
        return actionName;
    }

}
