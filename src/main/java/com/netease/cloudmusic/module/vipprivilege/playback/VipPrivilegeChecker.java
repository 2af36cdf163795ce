/*
 * Decides whether a song or a radio program may be played or acted on, and when not, tells the
 * user or starts follow-up work. Song checks all go through canPlayAtLevel, which maps action
 * codes 1 to 5 to a MusicInfo permission. When a song check fails, an IotSongPrivilegeCheckTask
 * runs with a SongActionRequest, and some paths also log a BI impression. Program checks use fee
 * flags, radio settings and download state, and show a toast. The boolean checks return true when
 * the action was blocked and handled, false when it may go ahead.
 */
package com.netease.cloudmusic.module.vipprivilege.playback;

import android.content.Context;
import android.text.TextUtils;

import com.netease.cloudmusic.DialogUtils;
import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.bilog.BILog;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.Profile;
import com.netease.cloudmusic.meta.Program;
import com.netease.cloudmusic.meta.Radio;
import com.netease.cloudmusic.meta.virtual.LocalProgram;
import com.netease.cloudmusic.meta.virtual.MusicInfoState;
import com.netease.cloudmusic.module.player.singlemusic.LocalPlayChecker;
import com.netease.cloudmusic.module.player.rpc.PlayerListener;
import com.netease.cloudmusic.module.transfer.download.DownloadIdentifier;
import com.netease.cloudmusic.module.transfer.download.DownloadManager;
import com.netease.cloudmusic.module.vipprivilege.PrivilegeTexts;
import com.netease.cloudmusic.module.vipprivilege.PrivilegeUtils;
import com.netease.cloudmusic.module.vipprivilege.ProgramEncryptUtils;
import com.netease.cloudmusic.module.vipprivilege.SongActionRequest;
import com.netease.cloudmusic.module.vipprivilege.SongPrivilegeHelper;
import com.netease.cloudmusic.module.vipprivilege.VipDialog;
import com.netease.cloudmusic.module.vipprivilege.VipRadioUtils;
import com.netease.cloudmusic.session2.SessionManager;
import com.netease.cloudmusic.utils.StatisticsUtils;
import com.netease.cloudmusic.utils.privilege.IotSongPrivilegeCheckTask;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 播放权限检查工具类
 */
public class VipPrivilegeChecker {

    /**
     * 检查 VipDialog 中音乐的播放权限，无权限时执行权限检查任务并上报
     * 
     * @param vipDialog 包含权限检查参数的 VipDialog 对象
     * @return true表示无权限并已处理，false表示有权限或无需检查
     */
    public static boolean handlePlayRequest(VipDialog vipDialog) {
        // Only dialogs carrying a MusicInfo are checked; anything else counts as allowed, which
        // also guards the cast in runPrivilegeAction.
        if (vipDialog == null || !(vipDialog.getData() instanceof MusicInfo)) {
            return false;
        }
        final MusicInfo musicInfo = (MusicInfo) vipDialog.getData();
        Context context = vipDialog.getContext();
        int button = vipDialog.getButtonResId();
        // 检查播放权限
        if (canPlayAtLevel(context, vipDialog.getTrack(), musicInfo, button, true)) {
            return false;
        } 
        
        runPrivilegeAction(vipDialog);

        // The impression is logged whatever the task does; BilogIdSetterAlt supplies the mspm
        // field.
        BILog.Companion.impress().doBILog(null, new Function1<Map<String, Object>, Unit>() {
            @Override
            public Unit invoke(Map<String, Object> map) {
                map.put("_resource_1_id", musicInfo.getFilterMusicId());
                map.put("_resource_1_type", "song");
                if (!TextUtils.isEmpty(musicInfo.getAlg())) {
                    map.put("_resource_1_alg", musicInfo.getAlg());
                }
                return null;
            }
        }, BilogIdSetterAlt.INSTANCE);

        return true;
    }


    /**
     * Wraps the song in a VipDialog and defers to checkPrivilege, which reads the action code from
     * the dialog's button id.
     */
    @Deprecated
    public static boolean checkMusicPrivilegeLegacy(MusicInfo info, Context context, int button) {
        VipDialog vipDialog = VipDialog.newBuilder(context)
                .setData(info)
                .setMessageResId(button)
                .build();
        return checkPrivilege(vipDialog);
    }

    public static boolean checkPrivilege(VipDialog vipDialog) {
        if (vipDialog == null || !(vipDialog.getData() instanceof MusicInfo)) {
            return false;
        }
        // Set before the play branch, so handlePlayRequest also receives the dialog with this icon
        // id.
        vipDialog.setIconResId(1);
        MusicInfo info = (MusicInfo) vipDialog.getData();
        Context context = vipDialog.getContext();
        int button = vipDialog.getButtonResId();
        // Action 1 goes to handlePlayRequest so playback can use the dialog's track checker; other
        // actions are checked with no checker.
        if (button == 1) {
            return handlePlayRequest(vipDialog);
        }
        // 检查
        if (canPlayAtLevel(context, null, info, button, true)) {
            return false;
        } else if (SongPrivilegeHelper.handleDownloadAction(context, info, button)) {
            return false;
        } else {
            // Auto-dismissing dialogs skip the task but still return true, so callers treat the
            // action as blocked either way.
            if (!vipDialog.isAutoDismiss()) {
                IotSongPrivilegeCheckTask checkTask = new IotSongPrivilegeCheckTask(context);
                SongActionRequest request = SongActionRequest.builder(context)
                        .setMusic(info)
                        .setAction(button)
                        .build();
                checkTask.doExecute(request);
            }


            return true;
        }
    }



    public static boolean checkProgramPrivilege(Context context, Program program, int button) {
        return checkProgramFee(context, program, false, false, button, null);
    }

    /**
     * Returns true when the program is blocked, after a toast; false lets it go ahead. A program
     * whose DJ id equals the current user's id is never blocked. Example: with isCheckRadioFeeType
     * false, isRadioNeedBuy and isProgramDjOnly are both false, so only the program's fee flag,
     * its local cache state and a vip-only radio decide.
     */
    public static boolean checkProgramFee(Context context, Program program, boolean isFromPlayer, boolean isCheckRadioFeeType, int button, PlayerListener listener) {
        if (program.getDjId() == SessionManager.getInstance().getUserId2()) {
            return false;
        }
        // A radio-level purchase is needed only when radio fee checks are requested, the program
        // fee type is 5, the radio fee type is 2 and the program is not purchased.
        boolean isRadioNeedBuy = isCheckRadioFeeType && program.getProgramFeeType() == 5 && program.getRadio() != null && program.getRadio().getRadioFeeType() == 2 && !program.isPurchased();
        if ((program.isFeeType() && !program.isPurchased()) || isRadioNeedBuy) {
            program.getProgramFeeType();
            DialogUtils.showToast(isFromPlayer ? context.getResources().getString(ResourceIds.programNeedBuyFromPlayer) : context.getResources().getString(ResourceIds.programNeedBuy));
            Radio radio = program.getRadio();
            // For a vip-discount radio, the session's VIP info is refreshed alongside the toast.
            if (radio != null && radio.isVipDiscountType()) {
                SessionManager.getInstance().refreshVipInfo();
            }
            // The statistics event is logged only on the radio-purchase path, not for an ordinary
            // paid program.
            if (isRadioNeedBuy) {
                StatisticsUtils.logEvent("page", "id", program.getRadioId(), "programid", program.getId(), "type", "tobuydj", "source", "djradio", "trigger", "comment", "name", "box");
            } else if (radio != null) {
                radio.isVipDiscountType();
            }
            return true;
        } else {
            Radio radio = program.getRadio();
            boolean isProgramDjOnly = isCheckRadioFeeType && program.getProgramFeeType() == 5 && program.getRadio() != null && VipRadioUtils.isVipOnlyVisible(program.getRadio());
            // A local program with a still-valid cache is decided by its state alone: it is
            // blocked unless the state is 2. DJ-only programs skip this and fall through to the
            // vip-only rule.
            if (!isProgramDjOnly && (program instanceof LocalProgram)) {
                LocalProgram localProgram = (LocalProgram) program;
                if (!program.isOutOfDateAndCacheOnlyProgram(localProgram.getFilePath())) {
                    return localProgram.getState() != 2;
                }
            }
            if (radio != null && VipRadioUtils.isVipOnlyVisible(radio)) {
                // A vip-only radio blocks programs whose fee type is not 5, and fee-type-5
                // programs only when radio fee checks marked them DJ-only.
                if (isProgramDjOnly || program.getProgramFeeType() != 5) {
                    Profile dj = radio.getDj();
                    if (dj != null && dj.getUserId() == SessionManager.getInstance().getUserId2()) {
                        return false;
                    }
                    MusicInfoState musicInfoState = null;
                    // A downloaded copy unlocks an ordinary vip-only program but never a DJ-only
                    // one.
                    if (!isProgramDjOnly) {
                        if (program.isDownload()) {
                            return false;
                        } else {
                            musicInfoState = DownloadManager.getInstance().getMusicInfoState(new DownloadIdentifier(2, program.getId()), null);
                            // A finished download (file state 2) counts only when the encrypted
                            // file is not required. setDownload(true) lets the next call return at
                            // the isDownload check without asking DownloadManager again.
                            if (musicInfoState.getFileState() == 2 && !ProgramEncryptUtils.shouldUseEncryptedFile(program, musicInfoState.getFilePath())) {
                                program.setDownload(true);
                                return false;
                            }
                        }
                    }
                    String dialog_message = context.getResources().getString(ResourceIds.vipOnlyProgram);
                    String buyVipPro = PrivilegeTexts.texts.get("buyVipProButton");
                    DialogUtils.showToast(dialog_message);
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Fills the map with every song playable at whichLevel, keyed by filter music id. Returns true
     * only when none qualify, after a check task has been started for the best blocked song; a
     * null or empty list returns false.
     */
    public static boolean collectPlayableMusic(Context context, List<? extends MusicInfo> musics, Map<Long, MusicInfo> playableMusicMap, int whichLevel, LocalPlayChecker checker) {
        if (musics == null || musics.size() <= 0) {
            return false;
        }

        // A null map is replaced by a local LinkedHashMap so the emptiness test still works.
        // Entries already in a supplied map count toward that test, and a repeated id keeps the
        // last song at the first song's position.
        Map<Long, MusicInfo> filterPlayabilityMap = playableMusicMap == null ? new LinkedHashMap<>() : playableMusicMap;

        MusicInfo bestMusicInfo = null;
        for (MusicInfo musicInfo : musics) {
            if (musicInfo == null) {
                continue;
            }

            if (canPlayAtLevel(context, checker, musicInfo, whichLevel, false)) {
                filterPlayabilityMap.put(musicInfo.getFilterMusicId(), musicInfo);
            } else {
                // Blocked songs compete for the single song the check task will use. Example:
                // ranks 60 then 80 pick the 80 song; equal ranks keep the earlier one.
                bestMusicInfo = pickBetterMusic(context, bestMusicInfo, musicInfo);
            }
        }

        // no music can be played
        if (filterPlayabilityMap.size() == 0) {
            IotSongPrivilegeCheckTask checkTask = new IotSongPrivilegeCheckTask(context);
            SongActionRequest request = SongActionRequest.builder(context)
                    .setMusic(bestMusicInfo)
                    .setAction(whichLevel)
                    .build();
            checkTask.doExecute(request);

            // bestMusicInfo is null only when every entry was null; then the task gets no song and
            // the impression is skipped.
            if (bestMusicInfo != null) {
                BILog.Companion.impress().doBILog(null, new ResourceMapFiller(bestMusicInfo), BilogIdSetter.INSTANCE);
            }

            return true;
        }
        return false;
    }


    /**
     * 根据 {@code getQualityRank} 返回较优的音乐，如果完全一样，返回info。
     */
    public static MusicInfo pickBetterMusic(Context context, MusicInfo info, MusicInfo other) {
        // Both null yields null through this branch.
        if (info == null) {
            return other;
        } else if (other == null) {
            return info;
        } else {
            return getQualityRank(context, info) < getQualityRank(context, other) ? other : info;
        }
    }

    /**
     * Checks run from the highest rank down and the first match wins, so a song passing both the
     * 90 and 60 checks ranks 90. A song matching none ranks 0, and null ranks below everything.
     */
    private static int getQualityRank(@SuppressWarnings("unused") Context context, MusicInfo info) {
        if (info == null) {
            return Integer.MIN_VALUE;
        }

        if (info.isQQCanDownloadMusic())
            return 100;
        // encrypt
        if (info.isEncrptDldPayMusic())
            return 90;
        // vip
        if (info.getSp().isVipFee())
            return 80;
        if (info.canDownloadCanNotPlayMusic())
            return 70;
        // album only
        if (info.isAlbumFeeMusic())
            return 60;
        if (info.canPlayCanNotDownloadMusic())
            return 50;

        return 0;
    }


    /**
     * A null song and any action code outside 1 to 5 are treated as not allowed.
     */
    private static boolean canPlayAtLevel(Context context, LocalPlayChecker checker, MusicInfo musicInfo, int type, boolean skipResultTypeGenericException) {
        if (musicInfo == null) {
            return false;
        }

        switch (type) {
            case 1: {
                // With local play enabled, only canPlayMusicLocal counts and the checker is
                // ignored; otherwise a checker hit or online playability is enough.
                if (PrivilegeUtils.isLocalPlayEnabled(context)) {
                    return musicInfo.canPlayMusicLocal();
                } else {
                    if (checker != null) {
                        return checker.isPlayable(musicInfo) || musicInfo.canPlayMusicOnline();
                    } else {
                        return musicInfo.canPlayMusicOnline();
                    }
                }
            }
            case 2:
                return musicInfo.canRealDownloadMusic();
            case 3:
                return musicInfo.canSub();
            case 4:
                return musicInfo.canCmt();
            case 5:
                return musicInfo.canShare();
            default:
                return false;
        }
    }

    private static void runPrivilegeAction(VipDialog d) {
        Context context = d.getContext();
        Object obj = d.getData();
        int button = d.getButtonResId();
        @SuppressWarnings("unused")
        int needShowVipDialogAfterPlayOver = d.getMessageResId();
        @SuppressWarnings("unused")
        int err = d.getIconResId();

        // Unchecked cast: the only caller, handlePlayRequest, has already confirmed that the data
        // is a MusicInfo.
        MusicInfo musicInfo = (MusicInfo) obj;
        IotSongPrivilegeCheckTask checkTask = new IotSongPrivilegeCheckTask(context);
        SongActionRequest request = SongActionRequest.builder(context)
                .setMusic(musicInfo)
                .setAction(button)
                .build();
        checkTask.doExecute(request);
    }
}
