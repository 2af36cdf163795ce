/*
 * Static helpers for adding songs to playlists, starring them and downloading them, plus an
 * activity that is used mostly as a result target. startDownloadForResult builds a launch intent
 * through buildDownloadIntent and putIdsExtras and starts this activity with request code 2. It
 * keeps the caller and the single song in static fields, which finish and onDestroy clear. The
 * other helpers update LocalMusicRepository or Profile and announce the change through
 * PlaylistOperator.broadcastOperate, mostly via postPlaylistEvent. A confirmation dialog finishes
 * this activity when it is the context.
 */
package com.netease.cloudmusic.base2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.commoninterface.IMusicSourcePage;
import com.netease.cloudmusic.core.ErrorHandler;
import com.netease.cloudmusic.database.LocalMusicRepository;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.PlayList;
import com.netease.cloudmusic.meta.Profile;
import com.netease.cloudmusic.meta.virtual.MyMusicEntry;
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo;
import com.netease.cloudmusic.module.transfer.download.DownloadHelper;
import com.netease.cloudmusic.playlist.broadcast.PlaylistOperator;
import com.netease.cloudmusic.ui.MaterialDiloagCommon.MaterialDialogHelper;
import com.netease.cloudmusic.utils.ImageUrlUtils;
import com.netease.cloudmusic.utils.IotLogger;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.cloudmusic.utils.StatisticsUtils;

import app.dialog.core.AppDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PlaylistDownloadActivity extends ThemedActivity {
    /**
     * Caller of the latest startDownloadForResult; cleared when this activity finishes.
     */
    private static Context lastActivity;
    /**
     * Fallback total used by totalMusicCount when the cached entries add up to zero.
     */
    private static int defaultMusicCount;
    /**
     * The one song handed to the latest download launch; a new launch replaces the list, and
     * onDestroy clears it.
     */
    private static List<MusicInfo> pendingSongs;
    private List<Long> musicIds = new ArrayList<>();
    private List<Long> userIds = new ArrayList<>();
    private int limit = 3;
    private boolean loadingFlag = false;

    /**
     * True for start, start+step, start+2·step and so on, false below start: with 50 and 10, 60
     * matches, 55 gives 5 % 10 ≠ 0, and 40 fails.
     */
    private static boolean matchesStep(int value, int start, int step) {
        if (value > start) {
            return (value - start) % step == 0;
        }
        return value == start;
    }

    public static void startDownloadForResult(Context ctx, MusicInfo music, Intent sourceIntent) {
        String subtitle;
        int targetBitrate = music.getTargetBitrate();
        // No subtitle for songs that are not paid encrypted downloads, or that were paid for
        // permanently; otherwise the QQ or the paid-music text is used.
        if (!music.isEncrptDldPayMusic() || music.isPermanentPayed()) {
            subtitle = null;
        } else if (music.isQQMusic()) {
            subtitle = NeteaseMusicApplication.getInstance().getString(ResourceIds.qqMusicEncryptedSubtitle);
        } else {
            subtitle = NeteaseMusicApplication.getInstance().getString(ResourceIds.payMusicEncryptedSubtitle);
        }
        Intent downloadIntent = buildDownloadIntent(ctx, music, sourceIntent);
        downloadIntent.putExtra("downloadAction", true);
        downloadIntent.putExtra("subTitle", subtitle);
        downloadIntent.putExtra("downloadBitrate", targetBitrate);
        lastActivity = ctx;
        List<MusicInfo> songsList = new ArrayList<>(1);
        songsList.add(music);
        pendingSongs = songsList;
        ((Activity) ctx).startActivityForResult(downloadIntent, 2);
    }

    @Override
    protected void setWindowBackground() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean needToolBar() {
        return false;
    }

    /**
     * Lists that are already Serializable are stored as they are, and others are copied into an
     * ArrayList; null lists and a null intent are skipped.
     */
    private static void putIdsExtras(Context context, Intent intent, List<Long> musicIds, List<Long> userIds, Intent sourceIntent) {
        if (intent == null) {
            return;
        }

        if (musicIds != null) {
            if (musicIds instanceof Serializable) {
                intent.putExtra("musicIds", (Serializable) musicIds);
            } else {
                intent.putExtra("musicIds", new ArrayList(musicIds));
            }
        }

        if (userIds != null) {
            if (userIds instanceof Serializable) {
                intent.putExtra("userIds", (Serializable) userIds);
            } else {
                intent.putExtra("userIds", new ArrayList(userIds));
            }
        }

        if (sourceIntent != null) {
            ErrorHandler.hasMusicACookie();
        }

        // Only fills songAddLog when it is still unset. A null value put earlier reads back as
        // null here, so the page's own source is used then.
        if (null == intent.getStringExtra("songAddLog") && context instanceof IMusicSourcePage) {
            PlayExtraInfo musicSource = ((IMusicSourcePage) context).getCurPageMusicSource();
            intent.putExtra("songAddLog", musicSource != null ? musicSource.getSongAddToPlLog(context) : null);
        }
    }

    public static void createPlaylist(long playListId, int playListMusicCount, String picUrl) {
        // Type -1 marks a plain new playlist in the broadcast.
        postPlaylistEvent(playListId, playListMusicCount, picUrl, -1);
    }

    public static void postPlaylistEvent(long playlistId, int musicCount, String picUrl, int type) {
        PlayList playList = new PlayList();
        playList.setId(playlistId);
        playList.setMusicCount(musicCount);
        playList.setSpecialType(type);
        // The cover id and URL are set only for a non-empty URL, so the broadcast otherwise
        // carries no cover.
        if (!TextUtils.isEmpty(picUrl)) {
            playList.setCoverDocId(ImageUrlUtils.parseDocId(picUrl));
            playList.setCoverUrl(picUrl);
        }
        PlaylistOperator.broadcastOperate(playList, 7);
    }

    public static void showConfirmDialog(final Context ctx, String title, final String content) {
        // ctx must be an Activity; every callback finishes it only if it is this activity and is
        // not already finishing.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        Integer positiveResId = Integer.valueOf(ResourceIds.dialogPositiveText);
        Integer negativeResId = Integer.valueOf(ResourceIds.dialogNegativeText);

        MaterialDialogHelper.materialDialog(ctx, title, content, positiveResId, negativeResId, new AppDialog.ButtonCallback() {
            @Override
            public void onPositive(AppDialog dialog) {
                // Click statistics differ by whether the text shown is the alternate dialog
                // content; the display event below uses the same test.
                if (ctx.getString(ResourceIds.alternateDialogContent).equals(content)) {
                    StatisticsUtils.deprecatedNoOp("a513");
                } else {
                    StatisticsUtils.deprecatedNoOp("a511");
                }

                if (!((Activity) ctx).isFinishing() && ctx instanceof PlaylistDownloadActivity) {
                    ((Activity) ctx).finish();
                }
            }

            @Override
            public void onNegative(AppDialog dialog) {
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                } else if (ctx instanceof PlaylistDownloadActivity) {
                    ((Activity) ctx).finish();
                }
            }
        }, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                if (ctx instanceof PlaylistDownloadActivity) {
                    ((Activity) ctx).finish();
                }
            }
        });

        if (ctx.getString(ResourceIds.alternateDialogContent).equals(content)) {
            StatisticsUtils.deprecatedNoOp("a512");
        } else {
            StatisticsUtils.deprecatedNoOp("a510");
        }
    }

    public static boolean isTierOne(int musicCount) {
        return matchesStep(musicCount, 50, 10);
    }

    public static int totalMusicCount(int musicCount) {
        int musicCount2 = 0;
        // Example: cached entries of 10 and 5 songs with musicCount 3 give 18; if the entries add
        // up to 0, defaultMusicCount is used instead.
        for (MyMusicEntry myMusicEntry : PlaylistOperator.getCachedEntries()) {
            musicCount2 += myMusicEntry.getMusicCount();
        }
        if (musicCount2 == 0) {
            musicCount2 = defaultMusicCount;
        }
        return musicCount2 + musicCount;
    }

    public static void autoDownloadPlaylist(long playListId, Collection<Long> musicIds) {

        // Ids are broadcast for download only when the repository accepts the playlist; the check
        // is logged either way.
        boolean canDownload = LocalMusicRepository.getInstance().checkPlaylist(playListId);
        IotLogger.recordDebug("canAutoDownloadPlaylist", "playListId:" + playListId);

        if (canDownload) {
            DownloadHelper.broadcastNewPlaylistMusics(new ArrayList<>(musicIds));
        }
    }

    public static String truncateTitle(String info) {
        // Example: 21 wide characters reach 40 after the 20th and 42 at the 21st, so the first 20
        // are returned; 41 narrow characters give the first 40.
        int length = 0;
        for (int index = 0; index < info.length(); index++) {
            // Wide characters count double towards the limit.
            if (NeteaseMusicUtils.Y(info.charAt(index))) {
                length += 2;
            } else {
                length++;
            }

            if (length > 40) {
                return info.substring(0, index);
            }
        }
        return info;
    }

    public static void addSongsToPlaylist(long playListId, Collection<Long> musicIds, boolean starred, boolean noFly, String picUrl) {
        // Position -1 is passed as the special type of the broadcast event.
        addSongsToPlaylistAt(playListId, musicIds, starred, noFly, picUrl, -1);
    }

    public static void addSongsToPlaylistAt(long playListId, Collection<Long> musicIds, boolean starred, boolean noFly, String picUrl, int position) {
        if (starred) {
            // Starred ids are added to the profile before the tracks are stored.
            Profile.addStarMusicIds(musicIds, false);
        }

        LocalMusicRepository.getInstance().addTracks(musicIds, playListId);
        // The event reports the number of ids added, not the new total of the playlist.
        postPlaylistEvent(playListId, musicIds.size(), picUrl, position);
    }

    /**
     * starred is the current state: an unstarred song is added to the playlist, starred and queued
     * for auto-download; a starred one is unstarred and a type-3 event with a count of 1 is
     * broadcast.
     */
    public static void updateStarState(long musicId, long playlistId, boolean starred) {
        Set<Long> musicIds = new HashSet<>();
        musicIds.add(musicId);
        if (!starred) {
            addSongsToPlaylist(playlistId, musicIds, true, false, null);
            autoDownloadPlaylist(playlistId, Arrays.asList(musicId));
        } else {
            Profile.removeStarMusicIds(musicIds);
            PlayList playList = new PlayList();
            playList.setId(playlistId);
            playList.setMusicCount(musicIds.size());
            PlaylistOperator.broadcastOperate(playList, 3);
        }
    }

    private static Intent buildDownloadIntent(Context context, MusicInfo music, Intent sourceIntent) {
        Intent intent = new Intent(context, PlaylistDownloadActivity.class);
        long musicId = music.getMusicLibraryId();
        long userId = music.getCloudSongUserId();
        List<Long> musicIds = new ArrayList<>(1);
        musicIds.add(musicId);
        List<Long> userIds = null;
        // A user id list is sent only for songs with a non-zero cloud user id.
        if (userId != 0l) {
            userIds = new ArrayList<>(1);
            userIds.add(userId);
        }

        PlayExtraInfo extraInfo = music.getMusicSource();
        intent.putExtra("songAddLog", extraInfo != null ? extraInfo.getSongAddToPlLog(context) : null);
        intent.putExtra("playlistMode", 3);
        putIdsExtras(context, intent, musicIds, userIds, sourceIntent);

        return intent;
    }

    @Override
    public void finish() {
        // Drops the static caller so it is not held after this activity ends.
        lastActivity = null;
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pendingSongs = null;
    }

    @Override
    public void applyStatusBarCurrentTheme() {
    }
}
