/*
 * Collects the filter music ids of list entries whose local file state matches the requested
 * states, and passes single-track playability checks to one shared PlayerListFilter.
 */
package com.netease.cloudmusic.ui.component.songitem;

import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.module.player.singlemusic.PlayerListFilter;
import com.netease.cloudmusic.module.vipprivilege.MusicEncryptUtils;

import java.util.HashSet;
import java.util.List;

public class DefaultMusicListPlayableChecker {
    public final PlayerListFilter checker = new PlayerListFilter();

    public HashSet<Long> getAllDownloadAndLocalMatchedMusicIds(List<? extends MusicInfo> datas) {
        return getTargetStateMusicIds(datas, 2, 8);
    }

    public HashSet<Long> getAllDownloadMusicIds(List<? extends MusicInfo> datas) {
        return getTargetStateMusicIds(datas, 2);
    }

    /**
     * Each non-null entry is added at most once, on its first matching target, and the HashSet
     * merges entries that share a filter id. For states 2 and 8, an entry is left out when
     * MusicEncryptUtils reports the encrypted-complete state. With targets (2, 8), an
     * encrypted-complete entry in state 2 is skipped, while a state 8 entry that is not
     * encrypted-complete is kept. A null list throws NullPointerException, and an empty list gives
     * an empty set.
     */
    public HashSet<Long> getTargetStateMusicIds(List<? extends MusicInfo> datas, int... targetStates) {
        HashSet<Long> musicIds = new HashSet<>();
        for (MusicInfo data : datas) {
            if (data == null) {
                continue;
            }
            long musicId = data.getFilterMusicId();
            int state = data.getLocalState().getFileState();
            for (int targetState : targetStates) {
                if (state == targetState) {
                    // 2: downloaded, 8: locally matched
                    if (state == 2 || state == 8) {
                        if (!MusicEncryptUtils.isEncryptedCompleteState(data, data.getLocalState())) {
                            musicIds.add(musicId);
                            break;
                        }
                    } else {
                        musicIds.add(musicId);
                        break;
                    }
                }
            }
        }
        return musicIds;
    }

    public boolean isCanPlayMusic(MusicInfo musicInfo) {
        return checker.canPlay(musicInfo);
    }
}
