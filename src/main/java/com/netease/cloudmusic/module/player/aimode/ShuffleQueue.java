/*
 * Keeps a shuffle-mode play queue that mixes a server-provided random order with the songs held
 * locally. Construction starts a RandomSongsTask at once, and its result is applied on the player
 * handler only while the same source plays in play mode 2. Applying it rebuilds the current group
 * in place: local-only songs are scattered through the server order, the played head and songs
 * passed to onInsert go to the front, and songs passed to onRemove are dropped. Both hooks only
 * record songs until the next result arrives.
 */
package com.netease.cloudmusic.module.player.aimode;

import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo;
import com.netease.cloudmusic.module.player.aimode.random.RandomSongsTask;
import com.netease.cloudmusic.module.player.playback2.PlaybackService;
import com.netease.cloudmusic.service.PlayService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 随机播放队列, 支持服务端和客户端同时管理
 */
public class ShuffleQueue extends ShufflePlayList {
    /**
     * Filled by onRemove; these ids are kept out of items and out of the rebuilt group, and the
     * list is cleared once a non-empty group is built.
     */
    private List<MusicInfo> appendedSongs = new ArrayList<>();  //队列中被移除的歌曲，下次更新队列时剔除
    /**
     * Filled by onInsert; mergeSongs places these songs after the played head, and the next
     * rebuild clears the list.
     */
    private List<MusicInfo> prependedSongs = new ArrayList<>(); //队列被插入的歌曲，下次更新队列时置顶
    private MusicInfo currentSong;
    private PlayService playService;
    private PlayExtraInfo extraInfo;

    public ShuffleQueue(List<MusicInfo> queue, MusicInfo currentSong, PlayService playService, PlayExtraInfo extraInfo) {
        super(queue, currentSong);
        this.currentSong = currentSong;
        this.extraInfo = extraInfo;
        this.playService = playService;
        // Until a result arrives, the order built by the superclass from queue stays in effect.
        loadRandomSongs(extraInfo);
    }

    private void loadRandomSongs(final PlayExtraInfo extraInfo) {
        // The current song id is the task's third argument, which the task sends as songId;
        // playService also serves as the task's Context.
        new RandomSongsTask(playService, extraInfo, currentSong.getId(), extraInfo.getSourceAlg(), new RandomSongsTask.ResultListener() {
            @Override
            public void onResult(final long sourceId, final List<MusicInfo> result) {
                playService.runOnPlayerHandler(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty result, a different current source, or a play mode other
                        // than 2 discards the result, so a late reply never reshuffles another
                        // list.
                        if (isSameSourceAndPlaying(playService, result, sourceId)) {
                            applyRandomResult(result);
                        }
                    }
                });
            }
        }).doExecute();

    }

    /**
     * Returns the part of the current group already reached. With itemIndex 3 this is a view of
     * positions 0 to 3; with itemIndex 0 or below it is a new list holding only the first song. It
     * is null when the group is null, empty or not longer than itemIndex.
     */
    private List<MusicInfo> getHeadSongs() {
        List<MusicInfo> currentGroup = getCurrentGroup();
        if (currentGroup != null && !currentGroup.isEmpty()) {
            if (currentGroup.size() > itemIndex) {
                if (itemIndex > 0) {
                    return currentGroup.subList(0, itemIndex + 1);
                } else {
                    return new ArrayList<>(Collections.singletonList(currentGroup.get(0)));
                }
            }
        }
        return null;
    }

    /**
     * Returns the head followed by otherSongs, first removing from the head any song also in
     * otherSongs, matched by equals. Head [A,B,C] with otherSongs [B,D] gives [A,C,B,D].
     */
    private List<MusicInfo> mergeSongs(List<MusicInfo> otherSongs) {
        List<MusicInfo> headSongs = new ArrayList<>();
        List<MusicInfo> currentSongs = getHeadSongs();
        if (currentSongs != null) {
            headSongs.addAll(currentSongs);
        }

        //去重，后面的歌曲可能在当前播放的几首歌曲里面会有重复
        List<MusicInfo> tempList = new ArrayList<>(headSongs);
        tempList.retainAll(otherSongs);
        headSongs.removeAll(tempList);
        headSongs.addAll(otherSongs);
        return headSongs;
    }

    private boolean isSameSourceAndPlaying(PlayService playService, List<MusicInfo> result, long sourceId) {
        PlaybackService musicManager = playService.getMusicPlayerMananger();
        if (musicManager == null)
            return false;
        MusicInfo current = musicManager.getCurrent();
        return result != null && result.size() > 0 && current != null && current.getMusicSource() != null && current.getMusicSource().getSourceId() == sourceId
                && playService.getPlayMode() == 2;
    }

    private void applyRandomResult(List<MusicInfo> randomList) {
        appendNewSongs(randomList);
        // This merge must run before shuffleAndSetQueue, which clears prependedSongs and
        // overwrites the group that getHeadSongs reads.
        List<MusicInfo> mergedPrepend = mergeSongs(prependedSongs);
        shuffleAndSetQueue(items, randomList, appendedSongs, mergedPrepend);
        PlaybackService musicManager = playService.getMusicPlayerMananger();
        if (musicManager != null) {
            musicManager.refreshPlayerState();
        }
    }

    /**
     * Appends to items, shuffled, the loaded songs whose id is neither in items nor in
     * appendedSongs. With item ids {1,2}, loaded {2,3,4,5} and 4 in appendedSongs, songs 3 and 5
     * are appended.
     */
    private void appendNewSongs(List<MusicInfo> loadedSongs) {
        ArrayList<Long> currentSongIds = new ArrayList<>();
        for (MusicInfo item : items) {
            currentSongIds.add(item.getId());
        }

        ArrayList<MusicInfo> songsToAppend = new ArrayList<>();
        for (MusicInfo loadedSong : loadedSongs) {
            if (!currentSongIds.contains(loadedSong.getId())) {
                songsToAppend.add(loadedSong);
            }
        }

        // 剔除 appendedSongs 中已有的歌曲
        ArrayList<MusicInfo> toRemove = new ArrayList<>();
        for (MusicInfo song : appendedSongs) {
            for (MusicInfo newSong : songsToAppend) {
                if (song.getId() == newSong.getId()) {
                    toRemove.add(newSong);
                }
            }
        }
        songsToAppend.removeAll(toRemove);
        if (!songsToAppend.isEmpty()) {
            Collections.shuffle(songsToAppend);
            items.addAll(songsToAppend);
        }
    }

    private void shuffleAndSetQueue(List<MusicInfo> tempQueue, List<MusicInfo> randomList, List<MusicInfo> appendList, List<MusicInfo> prependList) {
        List<MusicInfo> tempList = new ArrayList<>(randomList);//防止随机序列被破坏
        ArrayList<Long> randomIds = new ArrayList<>();
        for (MusicInfo musicInfo : randomList) {
            randomIds.add(musicInfo.getId());
        }

        ArrayList<MusicInfo> localList = new ArrayList<>();
        for (MusicInfo musicInfo : tempQueue) {
            // Since appendNewSongs has already added the server songs to items, only local songs
            // the server did not return remain here.
            if (!randomIds.contains(musicInfo.getId())) {
                localList.add(musicInfo);
            }
        }
        List<MusicInfo> resultList = new ArrayList<>(tempList);
        Collections.shuffle(localList);

        //将本地歌曲随机穿插在服务端返回的歌曲之中
        Random random = new Random();
        if (resultList.size() > 1) {
            for (MusicInfo musicInfo : localList) {
                // nextInt(size - 1) yields 0 to size - 2, so each local song lands before the last
                // server song, which stays last.
                resultList.add(random.nextInt(resultList.size() - 1), musicInfo);
            }
        } else {
            resultList.addAll(localList);
        }

        if (!prependList.isEmpty() || !appendList.isEmpty()) {
            ArrayList<MusicInfo> groupToMove = new ArrayList<>();
            ArrayList<MusicInfo> songToAppend = new ArrayList<>();
            for (int j = 0; j < resultList.size(); j++) {
                if (!prependList.isEmpty()) {
                    for (MusicInfo musicInfo : prependList) {
                        if (musicInfo.getId() == resultList.get(j).getId()) {
                            groupToMove.add(resultList.get(j));
                        }
                    }
                    // Clears the field, not prependList, which is the merged copy, so matching
                    // continues.
                    prependedSongs.clear();
                }
                if (!appendList.isEmpty()) {
                    for (MusicInfo musicInfo : appendList) {
                        if (musicInfo.getId() == resultList.get(j).getId()) {
                            songToAppend.add(resultList.get(j));
                        }
                    }
                }
            }
            if (!resultList.isEmpty()) {
                // appendList is appendedSongs itself, so recorded removals are forgotten once a
                // group is built.
                appendList.clear();
            }

            //可能某首歌曲前插和后插两个序列都有
            List<MusicInfo> tempAppend = new ArrayList<>(groupToMove);
            // A song in both lists is removed once through songToAppend; if prependList holds it,
            // it returns at the head.
            tempAppend.retainAll(songToAppend);
            groupToMove.removeAll(tempAppend);

            groupToMove.addAll(songToAppend);
            resultList.removeAll(groupToMove);
            resultList.addAll(0, prependList); //将需要置顶播放的插入到队头
        }

        //原地更新当前分组，保持列表引用不变
        if (groupIndex >= 0 && groupIndex < groups.size()) {
            // If groupIndex is out of range, the group is left as it was, though items and the
            // recorded lists have already changed.
            List<MusicInfo> musicInfos = groups.get(groupIndex);
            if (musicInfos != null) {
                musicInfos.clear();
                musicInfos.addAll(resultList);
            }
        }
    }


    @Override
    protected void onInsert(List<MusicInfo> music) {
        prependedSongs.addAll(music);
    }

    @Override
    protected void onRemove(List<MusicInfo> music) {
        appendedSongs.addAll(music);
    }


}
