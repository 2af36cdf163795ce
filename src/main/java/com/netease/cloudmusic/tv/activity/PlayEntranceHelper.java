/*
 * Routes play requests for song lists and audio programs into the playback service and opens the
 * matching player screen through the router. Public entry points collect a list, a start position,
 * a play type and a PlayExtraInfo, and drop items that cannot be played or are not paid for. They
 * then funnel into startPlayParams, whose inner method settles the play mode, picks the player
 * route, caches the list and hands it to PlayHelper. Program paths first attach immersive
 * resources and continue inside a callback. The static activity fields are shared state that
 * clearPlayersInternal finishes according to play type.
 */
package com.netease.cloudmusic.tv.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.netease.cloudmusic.DialogUtils;
import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.abtest2.ABTestGroupChecker;
import com.netease.cloudmusic.app.ui.ToastUtils;
import com.netease.cloudmusic.audio.player.PlayTypeCheck;
import com.netease.cloudmusic.audio.player.podcast.immersive.ImmersiveResRepository;
import com.netease.cloudmusic.audio.player.queue.PlaybackQueue;
import com.netease.cloudmusic.audio.player.multitrack.MultiTrackManager;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.Program;
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo;
import com.netease.cloudmusic.module.player.PlayerLog;
import com.netease.cloudmusic.module.player.fmlike.FmLikeUtils;
import com.netease.cloudmusic.module.player.rpc.PlayerListener;
import com.netease.cloudmusic.module.player.singlemusic.PlayFailureHandler;
import com.netease.cloudmusic.module.player.singlemusic.PlayMusicHelper;
import com.netease.cloudmusic.module.player.singlemusic.PlayerActionBuilder;
import com.netease.cloudmusic.module.player.singlemusic.PlaylistBuilder;
import com.netease.cloudmusic.module.vipprivilege.VipRadioUtils;
import com.netease.cloudmusic.module.vipprivilege.playback.VipPrivilegeChecker;
import com.netease.cloudmusic.playback.HeartbeatAbTest;
import com.netease.cloudmusic.blacklist.Blacklist;
import com.netease.cloudmusic.router.KRouter;
import com.netease.cloudmusic.router.RouterUriKt;
import com.netease.cloudmusic.service.PlayService;
import com.netease.cloudmusic.session2.SessionManager;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.activity.newplayer.v2.PlayerHostActivity;
import com.netease.cloudmusic.tv.activity.newplayer.v2.ProgramPlayerActivityV2;
import com.netease.cloudmusic.tv.play.PlayTask;
import com.netease.cloudmusic.utils.AppPrefs;
import com.netease.cloudmusic.utils.AppUtils;
import com.netease.cloudmusic.utils.IotLogger;
import com.netease.cloudmusic.utils.MiscMusicHelper;
import com.netease.cloudmusic.utils.PlayHelper;
import com.netease.cloudmusic.utils.PlayLogHelper;
import com.netease.cloudmusic.utils.PlayStateUtils;
import com.netease.cloudmusic.utils.PlayerManager;
import com.netease.cloudmusic.utils.flowpath.FlowPathManager;
import com.netease.cloudmusic.utils.flowpath.FlowPathProvider;
import com.sankuai.waimai.router.core.UriRequest;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import kotlin.Unit;

/**
 * Holds only static members, so the four activity fields below are shared by every caller in the
 * process.
 */
public class PlayEntranceHelper {

    /**
     * Finished and cleared by clearPlayersInternal unless the type being cleared is 1 and force is
     * off.
     */
    public static FragmentActivity listActivity;
    /**
     * Strong reference that clearPlayersInternal finishes and nulls, except when FmLikeUtils
     * reports the cleared type as an FM type and force is off.
     */
    public static FragmentActivity playerActivity;
    /**
     * Held weakly, so get() may return null once the screen is collected; clearPlayersInternal
     * spares it only for play type 2 without force.
     */
    public static WeakReference<FragmentActivity> playerActivityRef;
    /**
     * Finished and cleared by clearPlayersInternal unless the type being cleared is 17 and force
     * is off.
     */
    public static FragmentActivity fmActivity;


    /**
     * 播放器入口
     */
    public static void startPlayParams(PlayerActionBuilder actionBuilder) {
        // A null builder throws in debuggable builds. In release builds it reports failure through
        // notifyFailure with the null builder and returns.
        if (actionBuilder == null) {
            if (AppUtils.isDebuggable()) {
                throw new RuntimeException("what do you want???");
            }
            PlayerActionBuilder.notifyFailure(actionBuilder);
            return;
        }

        // The refer value is stamped into the extra's map before the inner method puts extra into
        // the intent, so it travels with the request.
        Context context = actionBuilder.getContext();
        PlayExtraInfo extra = actionBuilder.getPlayExtraInfo();
        attachReferDirty(context, extra);

        // onNotify runs after the inner method returns, including its early returns (nothing
        // playable, same type already playing), so it does not prove that playback started.
        startPlayListInner(actionBuilder);
        if (actionBuilder.getListener() != null) {
            actionBuilder.getListener().onNotify();
        }
    }


    @SuppressLint("TryCatchExceptionError")
    private static void startPlayListInner(PlayerActionBuilder builder) {
        Context context = builder.getContext();
        PlayExtraInfo extra = builder.getPlayExtraInfo();
        boolean fromAll = builder.isFromAll();
        int targetToSeek = builder.getTargetToSeek();
        boolean forDlna = builder.isForDlna();
        boolean needListFilter = builder.isNeedListFilter();
        PlayMusicHelper musicHelper = builder.getMusicHelper();
        boolean noNeedOpenPlayer = builder.isNoNeedOpenPlayer();
        boolean forceOpenPlayer = builder.isForceShowPlayer();
        boolean forceRefreshSp = builder.isForceRefreshSp();
        boolean needPauseForMusicType = builder.isNeedPauseForMusicType();
        int listPos = builder.getPosition();
        int playMode = builder.getPlayMode();
        int playType = builder.getPlayType();
        // Random-play-all is read from the extra and later overrides both the start position and
        // the play mode.
        boolean useRandomPlayAll = (extra != null && extra.isFromRandomPlayAll());

        Serializable musics;
        int startPosition = listPos;
        boolean isStartWithAuditionMusic = false;
        // With a music helper, the helper builds the list and supplies the start position, which
        // replaces builder.getPosition. It is written back at once so later builder reads agree.
        if (musicHelper != null) {
            musics = (Serializable) musicHelper.buildMusics(context);
            startPosition = musicHelper.getStartPosition();
            builder.setPosition(startPosition);
            isStartWithAuditionMusic = musicHelper.isStartWithAuditionMusic();
        } else {
            musics = builder.getMusics();
        }

        // The stopped flag is cleared before any early return below, so even a rejected request
        // marks the player as not stopped.
        PlayerManager.getInstance().setStopped(false);
        // Filtering applies only to play type 2, and only when the caller asked for it and musics
        // is a list rather than a single item.
        if (playType == 2) {
            if (needListFilter && musics instanceof List) {
                List<MusicInfo> musicList = (List) musics;
                int tmpPosition = startPosition;
                ArrayList<MusicInfo> playable = new ArrayList<>();
                // tmpPosition loses one for every unplayable song at or before the start index.
                // Example: five songs, start 3, songs 1 and 3 unplayable. playable becomes [0,2,4]
                // and tmpPosition becomes 1, which points at original song 2.
                for (int i = 0; i < musicList.size(); i++) {
                    MusicInfo musicInfo = musicList.get(i);
                    if (musicInfo.canPlayMusic()) {
                        playable.add(musicInfo);
                    } else {
                        if (startPosition >= i) {
                            tmpPosition--;
                        }
                    }
                }

                // When nothing survives, a dialog explains why: bu1 if the input list was empty,
                // coc if every song was filtered out. No player is opened.
                if (playable.size() == 0) {
                    DialogUtils.showMessageDialog(context, musicList.size() == 0 ? R.string.bu1 : R.string.coc);
                    return;
                }

                // The list and position are replaced only when something was removed. The clamp
                // covers a start that fell off either end, e.g. start 0 with song 0 unplayable
                // gives -1, which resets to 0.
                if (playable.size() != musicList.size()) {
                    musics = playable;
                    startPosition = tmpPosition;
                    if (startPosition > playable.size() - 1 || startPosition < 0) {
                        startPosition = 0;
                    }
                }
            } else {
                boolean isSingleMusic = musics instanceof MusicInfo;
            }
        }

        Intent intent = new Intent();
        // currentType is what the player is busy with now; the checks below compare it with the
        // requested playType.
        int currentType = PlayerManager.getInstance().getCurrentPlayType();
        int finalPlayMode = MiscMusicHelper.getPlayMode(playType);
        // Counts as the favourite list only for source type 1 whose source id AppPrefs reports as
        // the current starred playlist.
        boolean myFavorite = extra != null
                && extra.getSourceType() == 1
                && AppPrefs.isCurrentMyStarPlayList(extra.getSourceId());

        // Play-all in mode 2, or with random-play-all set, starts at a random index. The helper's
        // audition flag is re-read because the start song changed.
        if ((fromAll && (finalPlayMode == 2 || useRandomPlayAll)) && musics instanceof List) {
            startPosition = new Random().nextInt(((List) musics).size());
            if (musicHelper != null) {
                musicHelper.setStartPosition(startPosition);
                builder.setPosition(startPosition);
                isStartWithAuditionMusic = musicHelper.isStartWithAuditionMusic();
            }
        }
        // Asking for type 6 while type 6 already plays only resumes it if paused and reopens the
        // current player. While type 7 plays, the request is dropped silently.
        if (playType == 6 && musics != null && PlayerManager.getInstance().isPlaying()) {
            if (currentType == 6) {
                if (PlayService.isPlayingPausedByUserOrStopped()) {
                    PlayService.togglePauseMusic();
                }
                playCurrentPlaying(context);
                return;
            }
            if (currentType == 7) {
                return;
            }
        }

        // 请求的播放类型与当前播放类型相同且队列不为空时，只打开当前播放页
        int[] listType = new int[]{9, 10, 11, 12, 13};
        // Types 9 to 13 that already play with the same type are resumed and reopened instead of
        // being restarted.
        if (handleSameTypePlay(playType, currentType, musics, listType, context)) {
            return;
        }

        // These extras are read by PlayHelper.playList at the end; position may be overwritten
        // again by the shuffle step below.
        intent.putExtra("forDlna", forDlna);
        intent.putExtra("position", startPosition);
        intent.putExtra("playType", playType);
        intent.putExtra("fromAll", fromAll);
        intent.putExtra("need_pause_for_music_type", needPauseForMusicType);
        intent.putExtra("force_refresh_sp", forceRefreshSp);

        // a context that is not an activity needs a new task
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // A zero seek target is left out of the intent entirely.
        if (targetToSeek != 0) {
            intent.putExtra("targetToSeek", targetToSeek);
        }

        // A caller-supplied mode 4 is kept. Any other mode is replaced by the stored mode for this
        // type, except that play-all with stored mode 3 becomes 1. Example: caller 0, fromAll,
        // stored 3 gives 1.
        if (playMode != 4) {
            if (fromAll && finalPlayMode == 3) {
                playMode = 1;
            } else {
                playMode = finalPlayMode;
            }
        }

        // Only the favourite list, not from play-all, inside the heartbeat test group reaches the
        // else branch and is forced to mode 4. Otherwise a non-favourite type-2 request in mode 4
        // falls back to the legacy mode, and a favourite in the test group gets mode 4 unless
        // random-play-all is set.
        if (fromAll || !myFavorite || !HeartbeatAbTest.INSTANCE.isInTestGroup()) {
            if (!myFavorite) {
                if (playMode == 4 && playType == 2) {
                    playMode = MiscMusicHelper.getLegacyPlayMode(playType);
                }
            } else {
                if (HeartbeatAbTest.INSTANCE.isInTestGroup() && !useRandomPlayAll) {
                    playMode = 4;
                }
            }
        } else {
            // "我喜欢的音乐"歌单在实验组内使用心动模式
            playMode = 4;
        }

        // Random-play-all wins over every mode chosen above because it runs last.
        if (useRandomPlayAll) {
            playMode = 2;
        }

        boolean needOpenPlayer = !noNeedOpenPlayer;
        // Mode 4 with play-all draws a second random start and writes it straight into the intent.
        // The local startPosition keeps its old value.
        if (playMode == 4 && fromAll && musics instanceof List) {
            int shufflePosition = new Random().nextInt(((List) musics).size());
            if (musicHelper != null) {
                musicHelper.setStartPosition(shufflePosition);
                builder.setPosition(shufflePosition);
            }
            intent.putExtra("position", shufflePosition);
        }

        // In any A/B test group, a source-type-1 request in mode 2 that did not come from add-next
        // is tagged with sub play mode 1.
        if(ABTestGroupChecker.isInAnyTestGroup() && extra!=null && extra.getSourceType() == 1
                && playMode == 2 && !extra.isFromAddNextPlay()){
            extra.setSubPlayMode(1);
        }
        // extra and playMode go into the intent only now so they carry every change made above.
        intent.putExtra("extra", extra);
        intent.putExtra("playMode", playMode);
        PlayerLog.logEvent("PlayEntrance", "startPlayListInner",
                PlayerLog.params("noNeedOpenPlayer", noNeedOpenPlayer, "forceOpen", forceOpenPlayer, "isStartWithAuditionMusic", isStartWithAuditionMusic));

        // Type 7 (requested, or current with no new list) opens no screen. Type 6 in the same
        // sense opens the private FM route below. Types 9, 12, 13 and child types open nothing
        // here. All of these cases still reach caching.
        if (playType != 7 && (currentType != 7 || musics != null)) {
            if (playType != 6 && (currentType != 6 || musics != null)) {
                if (playType != 9 && (currentType != 9 || musics != null)
                        && playType != 13 && (currentType != 13 || musics != null)
                        && !PlayService.isChildPlayType(playType) && (!PlayService.isChildPlayType(currentType) || musics != null)
                        && playType != 12 && (currentType != 12 || musics != null)) {
                    boolean isPlaying = PlayerManager.getInstance().isPlaying();
                    // noNeedOpenPlayer suppresses the screen unless forceOpenPlayer overrides it.
                    if (noNeedOpenPlayer && !forceOpenPlayer) {
                        // 不需要打开播放页
                    } else {
                        // Without a force or need flag or an audition start, the screen opens only
                        // when idle with a new list or playing with no list. Example: playing and
                        // sending a new list opens nothing.
                        if (forceOpenPlayer || needOpenPlayer || isStartWithAuditionMusic || (!isPlaying && musics != null) || (isPlaying && musics == null)) {
                            // Type 0 means reopen whatever plays now. When idle it returns before
                            // caching and playList, and otherwise it borrows the current type.
                            if (playType == 0) {
                                if (!isPlaying) {
                                    return;
                                }
                                playType = currentType;
                            }

                            PlayerLog.logEvent("PlayEntrance", "startPlayListInner", PlayerLog.params("playType", playType));

                            UriRequest request;
                            // Type 1 opens the program player, and 6, 16 and 17 have their own
                            // routes. Every other type uses the generic player route.
                            switch (playType) {
                                case 1:
                                    request = new UriRequest(context, RouterUriKt.buildUri(Collections.singletonList("programplayer")));
                                    break;
                                case 6:// 私人FM
                                    request = new UriRequest(context, RouterUriKt.buildUri(Collections.singletonList("private/fm")));
                                    request.putExtra("radioOpenDirectly", true);
                                    break;
                                case 16: // 相似歌曲
                                    request = new UriRequest(context, RouterUriKt.buildUri(Collections.singletonList("play/similarfm")));
                                    break;
                                case 17: // 场景歌曲
                                    request = new UriRequest(context, RouterUriKt.buildUri(Collections.singletonList("play/scenefm")));
                                    break;
                                default:
                                    request = new UriRequest(context, RouterUriKt.buildUri(Collections.singletonList("player")));
                                    if (extra != null) {
                                        // 把extraMap里的openKSong标记转到路由参数上，并从extraMap中移除
                                        Object activityParam = extra.getExtraMap().get("openKSong");
                                        extra.getExtraMap().remove("openKSong");
                                        if (activityParam instanceof Boolean && (Boolean) activityParam) {
                                            request.putExtra("openKSong", true);
                                        }
                                    }
                                    break;
                            }

                            // A non-zero immersive id replaces the chosen request with the podcast
                            // route, discarding extras such as radioOpenDirectly or openKSong put
                            // on the earlier request.
                            if (extra != null && extra.getImmersiveId() != 0) {
                                request = new UriRequest(context, RouterUriKt.buildUri(Collections.singletonList("podcastplayer")));
                            }
                            // REORDER_TO_FRONT brings an existing player screen forward instead of
                            // stacking a new copy.
                            request.setIntentFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            IotLogger.log("PlayEntrance", "playType = " + playType + "openKSong:" + request.getBooleanExtra("openKSong", false));
                            if (builder.getActivityOptions() != null) {
                                request.setActivityOptionsCompat(builder.getActivityOptions());
                            }
                            KRouter.INSTANCE.route(request);
                        }
                    }
                }
            } else {
                UriRequest request = new UriRequest(context, RouterUriKt.buildUri(Collections.singletonList("private/fm")));
                request.putExtra("radioOpenDirectly", true);
                request.setIntentFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                if (builder.getActivityOptions() != null) {
                    request.setActivityOptionsCompat(builder.getActivityOptions());
                }
                KRouter.INSTANCE.route(request);
            }
        }

        // Caching runs on every path that reaches here, using playType as possibly replaced by the
        // current type.
        cacheSerializable(playType, musics);

        // A null list means only a screen was opened or nothing was done; no play command is sent.
        if (musics != null) {
            PlayHelper.getInstance().playList(intent, musics);
        }
    }

    public static void playMusicList(Context context, PlaylistBuilder beans) {

        // A start position beyond the list leaves target null, so the same-song shortcut is
        // skipped and a normal start follows.
        List musicList = beans.getMusics();
        int position = beans.getStartPosition();
        PlayExtraInfo extra = beans.getPlayExtraInfo();
        MusicInfo target = null;
        if (musicList != null && musicList.size() > position) {
            target = (MusicInfo) musicList.get(position);
        }
        // If the requested song and source are already playing, it only resumes and reopens the
        // current player.
        boolean isTheSameMusic = target != null && PlayService.isTheSameSourceAndSameSongCompareThePlayingMusic(target.getId(), extra);
        if (isTheSameMusic) {
            resumePlayback(context, extra);
            return;
        }

        startPlayParams(
                PlayerActionBuilder.from(context, beans)
                        .position(position)
                        .build());
    }

    /**
     * An absent program or a non-positive id releases the listener and stops.
     */
    public static void playProgram(Context context, PlaybackQueue request) {
        Program program = request.getProgram();
        PlayExtraInfo extra = request.getPlayExtraInfo();
        boolean autoPlay = request.isAutoPlay();
        PlayerListener listener = request.getListener();
        if (program == null || program.getId() <= 0) {
            PlaybackQueue.release(listener);
            return;
        }

        // A program missing its radio or main song is handed to PlayTask to load by id instead of
        // playing directly.
        if (program.getRadio() == null || program.getMainSong() == null) {
            PlayTask.playById(context, program.getId(), null, extra, autoPlay);
            PlaybackQueue.release(listener);
            return;
        }

        // A true result from the fee check ends the request here; the listener was passed to the
        // checker and is not released by this method.
        boolean hasPrivilege = VipPrivilegeChecker.checkProgramFee(context, program, false, false, 1, listener);
        if (hasPrivilege) {
            return;
        }

        // The single program becomes a one-item list at position 0 before taking the shared list
        // path.
        ArrayList<Program> list = new ArrayList<>();
        list.add(program);
        request.setPrograms(list);
        request.setPosition(0);
        request.setTargetToSeek(request.getTargetToSeek());
        startProgramListPlayer(context, request);
    }

    public static void playSingleProgram(Context context, Program program, PlayExtraInfo extra, boolean autoPlay, boolean showPlayer, int targetToSeek) {
        // Wraps the arguments into a one-program queue and reuses playProgram's checks.
        PlaybackQueue request = new PlaybackQueue(Collections.singletonList(program));
        request.setPlayExtraInfo(extra);
        request.setAutoPlay(autoPlay);
        request.setOpenPlayer(showPlayer);
        request.setTargetToSeek(targetToSeek);
        playProgram(context, request);
    }


    public static void playProgramList(Context context, @NonNull PlaybackQueue request) {
        // Without the filter flag the queue is passed on unchanged.
        if (request.isNeedFilter()) {
            List<Program> programs = request.getPrograms();
            if (programs.isEmpty()) {
                PlaybackQueue.release(request.getListener());
                return;
            }
            // A start index past the end is pulled back to the last program before the privilege
            // check uses it.
            int targetListIndex = request.getPosition();
            if (targetListIndex >= programs.size()) {
                targetListIndex = programs.size() - 1;
            }

            // A true result from the privilege check for the target program releases the listener
            // and stops.
            boolean hasPrivilege = VipPrivilegeChecker.checkProgramPrivilege(context, programs.get(targetListIndex), 1);
            if (hasPrivilege) {
                PlaybackQueue.release(request.getListener());
                return;
            }

            // targetIndex counts removed programs at or before the target, and the new position
            // subtracts that count. Example: [A paid, B, C paid, D] with target 2 drops A and C,
            // giving position 0, which is B in [B, D].
            ArrayList<Program> privilegedPrograms = new ArrayList<>();
            int targetIndex = 0;
            for (int j = 0; j < programs.size(); ++j) {
                Program program = programs.get(j);
                // A program is free when its fee type is 0 and it has no radio, its radio has fee
                // scope 0, the radio is VIP-free, or the program is downloaded.
                boolean free = program.getProgramFeeType() == 0 && (program.getRadio() == null
                        || (program.getRadio().getFeeScope() == 0)
                        || VipRadioUtils.isVipFree(program.getRadio())
                        || program.isDownload());
                // It is kept when free, of fee type 5, purchased, or owned by the signed-in user
                // as its DJ.
                if (free || program.getProgramFeeType() == 5
                        || program.isPurchased()
                        || program.getDjId() == SessionManager.getInstance().getUserId2()) {
                    privilegedPrograms.add(program);
                } else {
                    if (j <= targetListIndex) {
                        ++targetIndex;
                    }
                }
            }
            request.setPrograms(privilegedPrograms);
            request.setPosition(targetListIndex - targetIndex);
        }
        playProgramRequest(context, request);
    }

    public static void playProgramsAt(Context context, List<Program> programs, int listIndex, PlayExtraInfo extra, boolean onlyRepeatOne) {
        // Uses no seek target.
        playProgramsAtWithType(context, programs, listIndex, extra, onlyRepeatOne, 0);
    }

    public static void playProgramsAtWithType(Context context, List<Program> programs, int listIndex, PlayExtraInfo extra, boolean onlyRepeatOne, int targetToSeek) {
        // Always lets the player screen open.
        playProgramsFiltered(context, programs, listIndex, extra, onlyRepeatOne, targetToSeek, true);
    }

    public static void playProgramsFiltered(Context context, List<Program> programs, int listIndex, PlayExtraInfo extra, boolean onlyRepeatOne, int targetToSeek, boolean canOpenPlayer) {
        // Only the program at listIndex is checked; a true result stops without building a queue.
        if (VipPrivilegeChecker.checkProgramPrivilege(context, programs.get(listIndex), 1)) {
            return;
        }

        ArrayList<Program> privilegedPrograms = new ArrayList<>();
        int targetIndex = 0;
        // Same keep rules and position shift as playProgramList, but the target index is not
        // clamped first.
        for (int index = 0; index < programs.size(); ++index) {
            Program program = programs.get(index);

            boolean free = program.getProgramFeeType() == 0 && (program.getRadio() == null
                    || (program.getRadio().getFeeScope() == 0)
                    || VipRadioUtils.isVipFree(program.getRadio())
                    || program.isDownload());

            if (free || program.getProgramFeeType() == 5 || program.isPurchased()
                    || program.getDjId() == SessionManager.getInstance().getUserId2()) {
                privilegedPrograms.add(program);
            } else {
                if (index <= listIndex) {
                    ++targetIndex;
                }
            }
        }
        // The filtered list goes into a fresh queue with the shifted position and the caller's
        // options.
        PlaybackQueue request = new PlaybackQueue(privilegedPrograms);
        request.setPosition(listIndex - targetIndex);
        request.setPlayExtraInfo(extra);
        request.setOnlyRepeatOne(onlyRepeatOne);
        request.setTargetToSeek(targetToSeek);
        request.setCanOpenPlayer(canOpenPlayer);
        playProgramRequest(context, request);
    }

    private static void playProgramRequest(Context context, PlaybackQueue request) {
        ArrayList<Program> programs = (ArrayList<Program>) request.getPrograms();
        int targetIndex = request.getPosition();
        // Reverse order flips the list and mirrors the position. Example: five programs at
        // position 1 become position 3.
        if (request.isReverse()) {
            ArrayList<Program> reverse = new ArrayList<>();
            for (int j = programs.size() - 1; j >= 0; j--) {
                reverse.add(programs.get(j));
            }
            request.setPrograms(reverse);
            request.setPosition(programs.size() - 1 - targetIndex);
        }
        request.setAutoPlay(request.isAutoPlay());
        startProgramListPlayer(context, request);
    }

    public static void playFromRequest(Context context, SingleMusicQueue request) {
        // A null playable list ends the request with no message.
        if (request.getPlayableMusics(context) == null) {
            return;
        }

        // Requests whose extra info the blacklist intercepts are dropped before any player work.
        if (Blacklist.Companion.intercept(context, request.getExtraInfo())) {
            return;
        }
        startPlayParams(
                PlayerActionBuilder.from(context, request).build());
    }

    @MainThread
    public static void startPlayer(Context context, PlayMusicHelper musicHelper) {
        // Shows the toast and keeps both same-song redirect and audition filtering on.
        playMusics(context, musicHelper, true);
    }

    @MainThread
    public static void playMusics(Context context, PlayMusicHelper musicHelper, boolean toast) {
        // Same-song redirect and audition filtering are both on.
        playMusicsInner(context, musicHelper, toast, true, true);
    }

    @MainThread
    public static void playMusicsInner(Context context, PlayMusicHelper regionHelper, boolean toast, boolean redirectSameMusic, boolean needFilterAudition) {
        PlayExtraInfo extra;
        // A missing helper or one without songs shows bu1 and stops.
        boolean noMusics = regionHelper == null || !regionHelper.hasMusics();
        if (noMusics) {
            DialogUtils.showMessage(R.string.bu1);
            return;
        }

        boolean isLocalOrPending = regionHelper.getPendingTask() != null || regionHelper.isPending();
        // When the type check returns null or true, the helper starts playback itself with pending
        // and open-player flags set, and nothing below runs.
        Boolean checkPlayType = PlayTypeCheck.checkPlayType(context, 2);
        boolean isStartWithAuditionMusic = regionHelper.isStartWithAuditionMusic() && needFilterAudition;
        boolean noNeedOpenPlayer = regionHelper.isNoNeedOpenPlayer();

        // True means skip opening the player, which is only allowed when not starting on an
        // audition song and the helper asked not to open it.
        boolean shouldStartPlayer = !isStartWithAuditionMusic && noNeedOpenPlayer;
        if (checkPlayType == null || checkPlayType) {
            regionHelper.setPending(isLocalOrPending);
            regionHelper.setNoNeedOpenPlayer(shouldStartPlayer);
            regionHelper.startPlay(context);
            return;
        }

        MusicInfo target = regionHelper.getStartMusic();
        extra = regionHelper.getPlayExtraInfo();
        PlayEntranceHelper.attachReferDirty(context, extra);
        // Same-song redirect resumes if paused (message 300 with the song id) and opens the
        // player. It skips the screen for a reportable source that wants no screen and then falls
        // through to resend the list.
        boolean isTheSameMusic = redirectSameMusic && PlayService.isTheSameSourceAndSameSongCompareThePlayingMusic(target.getId(), extra);
        if (isTheSameMusic) {
            PlayerLog.debug("addAndPlayMusics", "same source redirect play");
            if (PlayService.isPlayingPausedByUserOrStopped()) {
                NeteaseMusicApplication.getInstance().sendMessageToService(300, 0, 0, target.getId());
            }
            boolean shouldOpenPlayer = regionHelper.canOpenPlayer() && !(extra != null && PlayLogHelper.isReportableSource(extra) && shouldStartPlayer);
            if (shouldOpenPlayer) {
                UriRequest request = new UriRequest(context, RouterUriKt.buildUri(
                        Collections.singletonList("player")));
                if (extra != null) {
                    // 把extraMap里的openKSong标记转到路由参数上，并从extraMap中移除
                    Object activityParam = extra.getExtraMap().get("openKSong");
                    extra.getExtraMap().remove("openKSong");
                    if (activityParam instanceof Boolean && (Boolean) activityParam) {
                        request.putExtra("openKSong", true);
                    }
                }
                KRouter.INSTANCE.route(request);
                return;
            }
        }

        List<MusicInfo> musics = regionHelper.getPlayableMusics(context);
        if (musics == null || musics.isEmpty()) {
            return;
        }

        // Because && binds tighter than ||, a song keeps its own source only when both sources
        // exist and either the extra's type is 19 or the song's source type is 110. Every other
        // song gets the request's extra.
        for (MusicInfo m : musics) {
            if (m.getMusicSource() == null || extra == null || extra.getSourceType() != 19 && m.getMusicSource().getSourceType() != 110) {
                m.setMusicSource(extra);
            }
        }

        // The list is sent with message 280 and type 2. When no screen is wanted, an optional j2
        // toast is the only feedback.
        PlayEntranceHelper.sendMusicsToService(musics, regionHelper);
        if (shouldStartPlayer) {
            if (toast) {
                DialogUtils.showMessage(R.string.j2);
            }
            return;
        }

        // Otherwise the player route opens, carrying the openKSong flag moved from the extra's
        // map.
        UriRequest request = new UriRequest(context, RouterUriKt.buildUri(
                Collections.singletonList("player")));
        if (extra != null) {
            // 把extraMap里的openKSong标记转到路由参数上，并从extraMap中移除
            Object activityParam = extra.getExtraMap().get("openKSong");
            extra.getExtraMap().remove("openKSong");
            if (activityParam instanceof Boolean && (Boolean) activityParam) {
                request.putExtra("openKSong", true);
            }
        }

        KRouter.INSTANCE.route(request);
    }

    public static void playProgramWithPodcast(Context context, PlaybackQueue request) {
        Program program = request.getProgram();
        PlayExtraInfo extra = request.getPlayExtraInfo();
        boolean autoPlay = request.isAutoPlay();
        boolean playerOpen = request.isOpenPlayer();
        PlayerListener listener = request.getListener();
        if (program == null || program.getId() <= 0) {
            PlaybackQueue.release(listener);
            return;
        }

        // A null or true type check, or a program missing radio or main song, goes through
        // playSingleProgram instead of the podcast path.
        Boolean checkPlayType = PlayTypeCheck.checkPlayType(context, 1);
        if (checkPlayType == null || checkPlayType || program.getRadio() == null || program.getMainSong() == null) {
            playSingleProgram(context, program, extra, autoPlay, playerOpen, request.getTargetToSeek());
            return;
        }

        // A true fee-check result stops; the listener was handed to the checker.
        boolean hasPrivilege = VipPrivilegeChecker.checkProgramFee(context, program, false, false, 1, listener);
        if (hasPrivilege) {
            return;
        }


        // Tags the main song with the request's extra before it is sent to the service.
        program.getMainSong().setMusicSource(extra);
        // Runs once immersive resources are attached. Every branch in it releases the listener
        // before returning.
        ImmersiveResRepository.attachImmersiveRes(context, Collections.singletonList(program), list -> {
            boolean isSameSource = PlayService.isTheSameSourceAndSameSongCompareThePlayingMusic(program.getId(), extra);
            // The same program already playing with resume-if-same resumes it (message 1 if
            // paused) and reopens the program player without resending.
            if (isSameSource && request.isResumeIfSame()) {
                if (PlayService.isPlayingPausedByUserOrStopped()) {
                    NeteaseMusicApplication.getInstance().sendMessageToService(1, 0, 0, null);
                }
                startProgramPlayerActivity(context);
                PlaybackQueue.release(listener);
                return Unit.INSTANCE;
            }
            // Sends the program as type 1 with message 280 and the seek target.
            sendProgramMessage(program, 280, 1, request.getTargetToSeek());
            // autoPlay plays in the background with only a j2 toast and no screen.
            if (autoPlay) {
                DialogUtils.showMessage(R.string.j2);
                PlaybackQueue.release(listener);
                return Unit.INSTANCE;
            }
            // Outside a PlayerHostActivity, or for source types 121 and 6, the program player
            // opens. Inside one it opens only when forced.
            if (!(context instanceof PlayerHostActivity) || (extra != null
                    && (extra.getSourceType() == 121
                    || extra.getSourceType() == 6))) {
                startProgramPlayerActivity(context);
            } else if (request.isForceShowPlayer()) {
                startProgramPlayerActivity(context);
            }
            PlaybackQueue.release(listener);
            return Unit.INSTANCE;
        }, request.isOpenPlayer());
    }

    public static void playSingleProgramWith(Context context, Program program, PlayExtraInfo extra, boolean autoPlay) {
        // Wraps the program in a one-item queue and takes the podcast path.
        PlaybackQueue request = new PlaybackQueue(Collections.singletonList(program));
        request.setPlayExtraInfo(extra);
        request.setAutoPlay(autoPlay);
        playProgramWithPodcast(context, request);
    }

    public static void addNextMusic(Context context, PlayMusicHelper regionHelper, MusicInfo nextMusic, PlayExtraInfo extra) {
        int dialogContentRes;
        Boolean checkPlayType = PlayTypeCheck.checkPlayType(context, 2);
        // A null type check turns the song into an add-next single request via playFromRequest and
        // marks the extra as add-next.
        if (checkPlayType == null) {
            if (extra != null) {
                extra.setFromAddNextPlay(true);
            }
            playFromRequest(context, SingleMusicQueue.builder(nextMusic)
                    .playExtraInfo(extra)
                    .addNext(true).build());
            return;
        }

        // An empty playable list ends the call with no toast.
        List<MusicInfo> musics = regionHelper.getPlayableMusics(context);
        if (musics == null || musics.isEmpty()) {
            return;
        }

        attachReferDirty(context, extra);
        nextMusic.setMusicSource(extra);

        // The toast text depends on whether multi-track mode is on.
        if (MultiTrackManager.INSTANCE.isEnabled()) {
            dialogContentRes = R.string.da4;
        } else {
            dialogContentRes = R.string.j1;
        }
        ToastUtils.showToastResource(dialogContentRes);
        ArrayList<MusicInfo> arrayList = new ArrayList<>(musics);
        // Sends the helper's full playable list with message 271, not just nextMusic.
        sendMusicListToService(arrayList);
    }

    private static void sendSingleMusicToService(@Nullable MusicInfo musicInfo) {
        // Message 270 with type 2 and no helper, so no seek target.
        sendPlayMessage(musicInfo, 270, 2, null);
    }

    private static void sendMusicsToService(List<? extends MusicInfo> musics, PlayMusicHelper helper) {
        // Message 280 with type 2; only this sender passes the helper so its seek target reaches
        // the intent.
        sendPlayMessage(musics, 280, 2, helper);
    }

    private static void sendMusicListToService(@Nullable ArrayList<MusicInfo> musicList) {
        // Message 271 with type 2 and no seek target.
        sendPlayMessage(musicList, 271, 2, null);
    }

    @MainThread
    public static void addNextMusicToPlay(Context context, PlayMusicHelper regionAudition, MusicInfo aNext, PlayExtraInfo extra, boolean show) {
        int dialogContentRes;
        Boolean checkPlayType = PlayTypeCheck.checkPlayType(context, 2);
        // A null type check falls back to an add-next single request, as in addNextMusic.
        if (checkPlayType == null) {
            if (extra != null) {
                extra.setFromAddNextPlay(true);
            }
            playFromRequest(context, SingleMusicQueue.builder(aNext)
                    .playExtraInfo(extra).addNext(true).build());
            return;
        }

        // The playable list is only a gate here; only aNext is sent below.
        List<MusicInfo> musics = regionAudition.getPlayableMusics(context);
        if (musics == null || musics.isEmpty()) {
            return;
        }

        attachReferDirty(context, extra);
        aNext.setMusicSource(extra);

        // The toast is optional and its text follows the multi-track setting.
        if (show) {
            if (MultiTrackManager.INSTANCE.isEnabled()) {
                dialogContentRes = R.string.dha;
            } else {
                dialogContentRes = R.string.j0;
            }
            ToastUtils.showToastResource(dialogContentRes);
        }

        // Unlike addNextMusic, only the single song goes to the service, with message 270.
        sendSingleMusicToService(aNext);
    }

    @SuppressLint("TryCatchExceptionError")
    private static void sendProgramMessage(Object programs, int what, int type, int playerPosition) {
        // Only a positive seek target is added; zero and negative values mean start from the
        // beginning.
        Intent intent = new Intent();
        intent.putExtra("playType", type);
        intent.putExtra("playaction", what);
        if (playerPosition > 0) {
            intent.putExtra("targetToSeek", playerPosition);
        }
        // Caches before sending, so the cached state matches what the service receives.
        cacheSerializable(type, (Serializable) programs);
        PlayHelper.getInstance().sendAction(intent, programs);
    }

    @SuppressLint("TryCatchExceptionError")
    private static void sendPlayMessage(Object infos, int uiMessage, int type, PlayMusicHelper helper) {
        // Any non-zero helper seek target is passed on. The infos are cached by type before the
        // action is sent.
        Intent intent = new Intent();
        intent.putExtra("playType", type);
        intent.putExtra("playaction", uiMessage);
        if (helper != null && helper.getTargetToSeek() != 0) {
            intent.putExtra("targetToSeek", helper.getTargetToSeek());
        }
        cacheSerializable(type, (Serializable) infos);
        PlayHelper.getInstance().sendAction(intent, infos);
    }

    public static void clearPlayers(int playType, boolean force) {
        // Always broadcasts the clear.
        clearPlayersInternal(playType, force, true);
    }

    public static void clearPlayersInternal(int playType, boolean force, boolean sendBroadcast) {
        // Without force, type 0 clears nothing, not even the broadcast.
        if (force || playType != 0) {
            // Each screen is spared for its own type unless force is set, and every checked field
            // is nulled even if its activity was already finishing.
            if (playerActivity != null && (force || !FmLikeUtils.isFmType(playType))) {
                if (!playerActivity.isFinishing()) {
                    playerActivity.finish();
                }
                playerActivity = null;
            }

            if (playerActivityRef != null && (force || playType != 2)) {
                // The local name shadows the static field; it holds whatever the weak reference
                // still points to.
                Activity playerActivity = playerActivityRef.get();
                if (playerActivity != null && !playerActivity.isFinishing()) {
                    playerActivity.finish();
                }
                PlayerLog.info("PlayEntrance", "clearPlayerActivity: setting musicPlayer = null, clearAll=" + force + ", playType=" + playType);
                playerActivityRef = null;
            }

            if (listActivity != null && (force || playType != 1)) {
                if (!listActivity.isFinishing()) {
                    listActivity.finish();
                }
                listActivity = null;
            }

            if (fmActivity != null && (force || playType != 17)) {
                if (!fmActivity.isFinishing()) {
                    fmActivity.finish();
                }
                fmActivity = null;
            }

            // Announces the clear with a broadcast through the application context.
            if (sendBroadcast) {
                Intent intent = new Intent("com.netease.cloudmusic.action.CLEAR_VBOX_PLAYER");
                NeteaseMusicApplication.getInstance().sendBroadcast(intent);
            }
        }
    }

    private static void startProgramPlayerActivity(Context context) {
        // A context that is not an activity needs NEW_TASK to start a screen.
        Intent intent = new Intent(context, ProgramPlayerActivityV2.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static void startProgramListPlayer(Context context, PlaybackQueue request) {
        // Assumes the queue holds an ArrayList because of the direct cast.
        ArrayList<Program> programs = (ArrayList<Program>) request.getPrograms();
        int targetListIndex = request.getPosition();
        PlayExtraInfo extra = request.getPlayExtraInfo();
        PlayerListener listener = request.getListener();

        // An empty list releases the listener and stops before any async work.
        if (programs.size() == 0) {
            PlaybackQueue.release(listener);
            return;
        }

        // Runs once immersive resources are attached; it passes the original programs list, not
        // the callback's list.
        ImmersiveResRepository.attachImmersiveRes(context, programs, list -> {
            Program cur = null;
            // An out-of-range position leaves cur null, and id -1 is compared instead.
            if (programs.size() > targetListIndex) {
                cur = programs.get(targetListIndex);
            }
            // Same program and source with resume-if-same only resumes. Otherwise the list starts
            // as type 1 with type 1's stored mode, and the player is forced when the extra map has
            // the SearchResultFragment key.
            if (PlayService.isTheSameSourceAndSameSongCompareThePlayingMusic(cur == null ? -1 : cur.getId(), extra)
                    && request.isResumeIfSame()) {
                resumePlayback(context, request.getPlayExtraInfo());
                PlaybackQueue.release(listener);
            } else {
                PlayerActionBuilder builder = PlayerActionBuilder.builder()
                        .context(context)
                        .musics(programs)
                        .position(targetListIndex)
                        .playMode(MiscMusicHelper.getPlayMode(1))
                        .playType(1)
                        .playExtraInfo(extra)
                        .targetToSeek(request.getTargetToSeek())
                        .autoPlay(request.isAutoPlay())
                        .listener(request.getListener())
                        .forceShowPlayer((extra != null && extra.getExtraMap() != null && extra.getExtraMap().containsKey("SearchResultFragment")))
                        .build();
                // This combines the queue's forceShowPlayer with the value derived from the
                // SearchResultFragment key just above.
                builder.setForceShowPlayer(builder.isForceShowPlayer() || request.isForceShowPlayer());
                startPlayParams(builder);
            }
            return Unit.INSTANCE;
        }, request.isOpenPlayer());
    }

    private static boolean handleSameTypePlay(int playType, int currentType, Serializable musics, int[] listType, Context context) {
        // Returns true only when requested and current type both equal one listed type, a new list
        // was given and something is playing. Example: type 11 over type 11 resumes if paused,
        // reopens the player and skips the restart.
        for (int type : listType) {
            if ((playType == type && musics != null && PlayerManager.getInstance().isPlaying() && currentType == type)) {
                if (PlayService.isPlayingPausedByUserOrStopped()) {
                    PlayService.togglePauseMusic();
                }
                playCurrentPlaying(context);
                return true;
            }
        }
        return false;
    }

    public static void playCurrentPlaying(Context context) {
        // Passes the current extra only when it carries an immersive id or an openKSong key, so
        // startPlayListInner can pick the podcast route or move the flag. Otherwise an empty
        // builder just reopens the player.
        PlayExtraInfo extra = PlayerManager.getInstance().getPlayExtraInfo();
        if (extra != null && (extra.getImmersiveId() != 0 || extra.getExtraMap().get("openKSong") != null)) {
            startPlayParams(
                    PlayerActionBuilder.builder()
                            .context(context)
                            .playExtraInfo(extra).build());
        } else {
            startPlayParams(PlayerActionBuilder.builder().context(context).build());
        }
    }

    public static void playCurrentInfo(Context context, PlayExtraInfo requestExtra) {
        // Priority order: current immersive extra first, then the request's extra if it has an
        // openKSong key, then an empty builder.
        PlayExtraInfo extra = PlayerManager.getInstance().getPlayExtraInfo();
        if (extra != null && extra.getImmersiveId() != 0) {
            startPlayParams(PlayerActionBuilder.builder().context(context).playExtraInfo(extra).build());
        } else if(requestExtra!=null && requestExtra.getExtraMap().get("openKSong")!=null){
            startPlayParams(PlayerActionBuilder.builder().context(context).playExtraInfo(requestExtra).build());
        }else {
            startPlayParams(PlayerActionBuilder.builder().context(context).build());
        }
    }

    public static void resumePlayback(Context context, PlayExtraInfo extra) {
        // Message 1 is sent only when playback is paused or stopped; then the current player is
        // reopened.
        if (PlayService.isPlayingPausedByUserOrStopped()) {
            NeteaseMusicApplication.getInstance().sendMessageToService(1, 0, 0, null);
        }
        playCurrentInfo(context, extra);
    }


    private static void cacheSerializable(int currentType, @Nullable Serializable thatList) {
        // The unchecked casts do not check elements, so a ClassCastException can arise only inside
        // the cache calls; it is printed and dropped. Lists of other types are not cached.
        if (thatList instanceof List) {
            if (currentType == 2) {
                try {
                    PlayStateUtils.cacheMusics((List<MusicInfo>) thatList);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            } else if (currentType == 1) {
                try {
                    PlayStateUtils.cachePrograms((List<Program>) thatList);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
        } else if (thatList instanceof MusicInfo) {
            PlayStateUtils.cacheMusic((MusicInfo) thatList);
        } else if (thatList instanceof Program) {
            PlayStateUtils.cacheProgram((Program) thatList);
        }
    }

    public static void attachReferDirty(Context context, PlayExtraInfo extra) {
        // Does nothing without a flow-path provider or an extra, and otherwise overwrites any
        // earlier referDirty value.
        FlowPathProvider provider = FlowPathManager.getProvider(context);
        if (provider != null && extra != null) {
            extra.getExtraMap().put("referDirty", provider.getReferDirty());
        }
    }

    public static void playMusicCollection(Context context, Collection<? extends MusicInfo> musics, PlayExtraInfo playExtraInfo) {
        // Copies the collection into a new list and always forces the player open.
        startPlayParams(PlayerActionBuilder.from(context, PlaylistBuilder.builder(new ArrayList<>(musics))
                .playExtraInfo(playExtraInfo).build()).forceShowPlayer(true).build());
    }

    public static void playMusicsFromHelper(Context context, PlayMusicHelper helper) {
        List<? extends MusicInfo> musics = helper.getMusics();
        // An empty source list shows bu1 and reports failure. An empty playable list reports
        // failure without a message.
        if (musics == null || musics.size() == 0) {
            DialogUtils.showMessage(R.string.bu1);
            PlayFailureHandler.notifyFailure(helper);
            return;
        }
        List<MusicInfo> playable = helper.getPlayableMusics(context);
        if (playable == null || playable.isEmpty()) {
            PlayFailureHandler.notifyFailure(helper);
            return;
        }
        startPlayParams(PlayerActionBuilder.from(context, helper)
                .forceShowPlayer(true)
                .listener(helper.getListener())
                .listener(helper.getListener())
                .build());
    }
}
