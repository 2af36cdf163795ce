/*
 * Works out each track's local playback state by combining download states, matches against local
 * music files and the play cache. It then attaches that state, song privileges and page refer
 * fields to MusicInfo and Program objects. getMusicInfoStates is the core: the single-item and
 * list helpers build an id-keyed map, call it, and copy the results back onto the items. The refer
 * helpers read the current refers from DataReport and AlertExposureHelper and stamp them only on
 * items that have none yet. Level helpers map privilege levels to bitrates and decide free
 * downloads.
 */
package com.netease.cloudmusic.utils;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;

import com.netease.cloudmusic.database.LocalMusicRepository;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.Program;
import com.netease.cloudmusic.meta.metainterface.IMusicInfo;
import com.netease.cloudmusic.meta.virtual.LocalMusicInfo;
import com.netease.cloudmusic.meta.virtual.MusicInfoState;
import com.netease.cloudmusic.meta.virtual.SongPrivilege;
import com.netease.cloudmusic.module.transfer.download.DownloadManager;
import com.netease.cloudmusic.module.vipprivilege.PrivilegeStatistics;
import com.netease.cloudmusic.reportcore.alert.AlertExposureHelper;
import com.netease.cloudmusic.reportcore.datareport.DataReport;
import com.netease.cloudmusic.service.PlayService;
import com.netease.cloudmusic.session2.SessionManager;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlayStateUtils {

    /**
     * check the state is available
     *
     */
    public static boolean isAvailableState(int state) {
        // Available means cached (2, 7 or 8) or 9, which getMusicInfoStates sets for tracks whose
        // play cache is complete.
        return isCachedState(state) || state == 9;
    }

    public static MusicInfoState getMusicInfoState(IMusicInfo info) {
        if (info == null) {
            // A null track yields a placeholder with id 0 and file state -1, the same value
            // getMusicInfoStates treats as a candidate for local matching.
            return MusicInfoState.createMusicInfoSate(0L, -1);
        }
        Map<Long, IMusicInfo> map = new HashMap<>(1);
        map.put(info.getMusicLibraryId(), info);
        // Local matching is always on here. When a local track's state is moved to its matched id,
        // this lookup by library id returns null.
        return getMusicInfoStates(map, true).get(info.getMusicLibraryId());
    }

    /**
     * check the state is available
     *
     */
    public static boolean isCachedState(int state) {
        return (state == 2
                || state == 7
                || state == 8);
    }

    /**
     * 根据参数，批量返回id-state映射关系
     *
     * @param map        id-info
     * @param matchLocal 是否对本地歌曲搜索可用音源
     * @return id-state
     */
    public static Map<Long, MusicInfoState> getMusicInfoStates(Map<Long, ? extends IMusicInfo> map, boolean matchLocal) {
        // Null or empty input returns a new empty map, never null.
        if (map == null || map.size() == 0) {
            return new HashMap<>();
        }
        // Starts from the download states for all ids; entries are updated or replaced below, and
        // this same map is returned.
        Map<Long, MusicInfoState> stateMap = DownloadManager.getInstance().getMusicInfoStates(map.keySet());
        Set<Long> matchSet = new HashSet<>();
        for (Map.Entry<Long, MusicInfoState> entry : stateMap.entrySet()) {
            int state = entry.getValue().getFileState();
            // Only states -1 and 6 are looked up in the local library; every other state is
            // returned as the download manager gave it.
            if (state == -1 || state == 6) {
                matchSet.add(entry.getKey());
            }
        }
        // Each match entry pairs an id array with a local file path. Index 0 of the array is read
        // as matchId and index 1 as replaceId.
        Map<Long, Pair<Long[], String>> matchLocalInfoMap = LocalMusicRepository.getInstance().getMatchInfo(matchSet);

        for (Map.Entry<Long, Pair<Long[], String>> entry : matchLocalInfoMap.entrySet()) {
            if (entry == null || entry.getValue() == null) {
                continue;
            }
            long key = entry.getKey();
            Long[] value = entry.getValue().first;
            long matchId = 0L;
            // Both ids need an array of at least two elements; a shorter or null array leaves both
            // at 0.
            if (value != null  && value.length > 1) {
                matchId = value[0];
            }
            long replaceId = 0L;
            if(value != null && value.length >= 2){
                replaceId = value[1];
            }

            String matchLocalPath = entry.getValue().second;
            // A match counts only when the path is non-blank and the file exists now; otherwise
            // the track falls through to the play cache check.
            if (StringUtils.isNotBlank(matchLocalPath) && new File(matchLocalPath).exists()) {
                int fileState = 8;
                // Applies when local matching is on and a local-only track (negative key) has a
                // positive matched id. The state is moved to matchId and the LocalMusicInfo
                // records that id, so callers find the state under matchId, not key.
                if (matchLocal && key < 0 && matchId > 0 && stateMap.containsKey(key)
                        && map.containsKey(key) && map.get(key) instanceof LocalMusicInfo) {
                    stateMap.remove(key);
                    stateMap.put(matchId, MusicInfoState.createMusicInfoSate(matchId, fileState, matchLocalPath));
                    ((LocalMusicInfo) map.get(key)).setMatchId(matchId);
                } else {
                    // State 7 rather than 8 is chosen in two cases: the key equals replaceId and
                    // there is no positive match, or the key differs from replaceId and both key
                    // and match are non-positive. Example: key 5, replaceId 5, matchId 0 gives 7;
                    // key 5, replaceId 9, matchId 0 gives 8; key -3, replaceId 0, matchId 0 gives
                    // 7.
                    if (key == replaceId ? matchId <= 0: key <= 0 && matchId <= 0) {
                        fileState = 7;
                    }
                    stateMap.put(key, MusicInfoState.createMusicInfoSate(key, fileState, matchLocalPath));
                }
                // Handled ids leave matchSet so the final loop does not revisit them.
                matchSet.remove(key);
            } else {
                if (PlayService.isMusicCacheComplete(entry.getKey())) {
                    MusicInfoState stateInfo = stateMap.get(key);
                    // Only a -1 state is raised to 9 when the whole track is in the play cache;
                    // state 6 keeps its value.
                    if (stateInfo.getFileState() == -1) {
                        stateInfo.setFileState(9);
                        matchSet.remove(key);
                    }
                }
            }
        }
        // The remaining candidates, including ids the repository returned no entry for, get the
        // same -1 to 9 upgrade from a complete play cache.
        for (Long key : matchSet) {
            if (PlayService.isMusicCacheComplete(key)) {
                MusicInfoState stateInfo = stateMap.get(key);
                if (stateInfo.getFileState() == -1) {
                    stateInfo.setFileState(9);
                }
            }
        }
        return stateMap;
    }

    /**
     * 解析单首歌曲的本地状态
     *
     * @param info       音乐实体
     * @param matchLocal 是否对本地歌曲搜索可用音源
     * @return 状态实体
     */
    public static MusicInfoState resolveLocalState(MusicInfo info, boolean matchLocal) {
        if (info == null) {
            return MusicInfoState.createMusicInfoSate(0L, -1);
        }
        resolveLocalStates(Collections.singleton(info), matchLocal);
        return info.getLocalState();
    }

    /**
     * 批量解析列表状态
     *
     * @param musicInfos 音乐列表
     * @param matchLocal 是否对本地歌曲搜索可用音源
     */
    public static void resolveLocalStates(Collection<? extends MusicInfo> musicInfos, boolean matchLocal) {
        if (musicInfos == null || musicInfos.size() == 0) {
            return;
        }
        // Tracks sharing a library id collapse into one map entry, with the last one winning.
        // Every item still receives the state for its own id below.
        Map<Long, IMusicInfo> map = new HashMap<>(musicInfos.size());
        for (IMusicInfo info : musicInfos) {
            if (info == null) {
                continue;
            }
            map.put(info.getMusicLibraryId(), info);
        }
        Map<Long, MusicInfoState> musicInfoStateMap = getMusicInfoStates(map, matchLocal);
        if (musicInfoStateMap == null) {
            return;
        }
        for (MusicInfo itemInfo : musicInfos) {
            if (itemInfo != null) {
                // An item whose id has no state in the result gets null.
                itemInfo.setLocalState(musicInfoStateMap.get(itemInfo.getMusicLibraryId()));
            }
        }
    }

    /**
     * 为音乐列表设置鉴权结果
     *
     * @param privilegeStatistics 检测状态实体
     * @param targetInfos         待检测的音源列表
     * @param privilegeArray      鉴权id与鉴权结果的映射
     * @param resolveLocal        是否分析本地状态
     */
    @NonNull
    public static void applyPrivileges(@Nullable PrivilegeStatistics privilegeStatistics, @NonNull List<MusicInfo> targetInfos, @Nullable LongSparseArray<SongPrivilege> privilegeArray, boolean resolveLocal) {
        if (targetInfos == null || targetInfos.size() == 0) {
            return;
        }
        // Local states are resolved first, with local matching on, before privileges are set and
        // statistics counted.
        if (resolveLocal) {
            PlayStateUtils.resolveLocalStates(targetInfos, true);
        }
        for (MusicInfo itemInfo : targetInfos) {
            if (null != itemInfo) {
                long filteredId = itemInfo.getFilterMusicId();
                // A privilege is looked up only for a positive filter id. An id missing from the
                // array sets the privilege to null, replacing any earlier one.
                if (filteredId > 0 && null != privilegeArray) {
                    itemInfo.setSp(privilegeArray.get(filteredId));
                }
                if (null != privilegeStatistics) {
                    privilegeStatistics.count(itemInfo);
                }
            }
        }
    }

    /**
     * 判断是否可免费下载
     *
     * @param musicInfo 目标音乐
     * @return 是否可以免费下载
     */
    public static boolean canDownloadFree(MusicInfo musicInfo) {
        SongPrivilege songPrivilege = musicInfo.getSp();
        // Very high means one of two cases: a download level of at least 400000 with SQ available,
        // or a download level string of hires with hires available.
        boolean veryHigh = (songPrivilege != null && songPrivilege.getDownMaxLevel() >= 400000 && songPrivilege.hasSQ())
                || (songPrivilege != null && songPrivilege.getDownMaxLevelStr() != null
                && songPrivilege.getDownMaxLevelStr().equals("hires")
                && songPrivilege.hasHires());
        // The preference defaults to true, so a permanent purchase counts until that flag is
        // stored as false.
        boolean isFirstDownload = CommonPreferenceUtils.getDefaultPreferences()
                .getBoolean("isFirstDownloadMusic", true);
        boolean payed = musicInfo.isPermanentPayed() && isFirstDownload;
        // VIP users always get false here. musicInfo must be non-null.
        return !SessionManager.getInstance().isVip() && (veryHigh || payed);
    }

    /**
     * 判断指定音乐集合中是否包含至少一首可免费下载的歌曲
     *
     * @param list 目标音乐集
     * @return 是否可以免费下载
     */
    public static boolean hasFreeDownloadable(Collection<MusicInfo> list) {
        if (list == null || list.size() == 0) {
            // A null or empty collection counts as free to download. Items without a privilege are
            // skipped rather than counted as not free.
            return true;
        }
        for (MusicInfo info : list) {
            if (null == info || null == info.getSp()) {
                continue;
            }
            if (canDownloadFree(info)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 填充refer-map
     *
     * @param referMap 需要填充的目标map
     */
    public static void fillReferMap(@NonNull Map<String, String> referMap) {
        // Cleared first, so only the four refer keys that applyReferMap reads remain.
        referMap.clear();
        referMap.put("addRefer", DataReport.getInstance().getAddRefer());
        referMap.put("undefineRefer", DataReport.getInstance().getUndefineRefer());
        referMap.put("multiRefer", AlertExposureHelper.MultiReferProvider.getMultiRefer());
        referMap.put("hsRefer", DataReport.getInstance().getHsRefer());
    }

    // The play entrance's call forms: the refers of the page are stamped on what is about to play.

    public static void cacheMusic(MusicInfo music) {
        setMusicRefer(music);
    }

    public static void cacheMusics(List<? extends MusicInfo> list) {
        setMusicRefers(list);
    }

    public static void cacheProgram(Program program) {
        setProgramRefer(program);
    }

    public static void cachePrograms(List<? extends Program> list) {
        setProgramRefers(list);
    }

    public static void setMusicRefer(MusicInfo playMusic) {
        String pageRefer = DataReport.getInstance().getAddRefer();
        String undefinePageRefer = DataReport.getInstance().getUndefineRefer();
        String multiRefer = AlertExposureHelper.MultiReferProvider.getMultiRefer();
        String hsRefer = DataReport.getInstance().getHsRefer();
        // Logs the page refer under the play-track tag.
        IotLogger.recordDebug("play-track", "setMusicRefer|" + pageRefer);

        applyMusicRefer(pageRefer, undefinePageRefer, multiRefer, hsRefer, playMusic);
    }

    public static void setMusicRefers(List<? extends MusicInfo> list) {
        String pageRefer = DataReport.getInstance().getAddRefer();
        String undefinePageRefer = DataReport.getInstance().getUndefineRefer();
        String multiRefer = AlertExposureHelper.MultiReferProvider.getMultiRefer();
        String hsRefer = DataReport.getInstance().getHsRefer();

        // The refers are read once for the whole list, and null items are skipped.
        for (MusicInfo info : list) {
            if (info == null)
                continue;
            applyMusicRefer(pageRefer, undefinePageRefer, multiRefer, hsRefer, info);
        }
    }

    public static void setProgramRefer(Program program) {
        String pageRefer = DataReport.getInstance().getAddRefer();
        String undefinePageRefer = DataReport.getInstance().getUndefineRefer();
        String multiRefer = AlertExposureHelper.MultiReferProvider.getMultiRefer();
        String hsRefer = DataReport.getInstance().getHsRefer();
        IotLogger.recordDebug("play-track", "setProgramRefer|" + pageRefer);
        applyProgramRefer(pageRefer, undefinePageRefer, multiRefer, hsRefer, program);
    }

    public static void setProgramRefers(List<? extends Program> list) {
        String pageRefer = DataReport.getInstance().getAddRefer();
        String undefinePageRefer = DataReport.getInstance().getUndefineRefer();
        String multiRefer = AlertExposureHelper.MultiReferProvider.getMultiRefer();
        String hsRefer = DataReport.getInstance().getHsRefer();
        // Unlike the music version, items are not null-checked, so the list must not contain null.
        for (Program p : list)
            applyProgramRefer(pageRefer, undefinePageRefer, multiRefer, hsRefer, p);
    }

    private static void applyMusicRefer(String pageRefer, String undefinePageRefer, String multiRefer, String hsRefer, MusicInfo playMusic) {
        // An item that already has an add refer keeps all four refers, so the page that first
        // queued it stays recorded.
        if (playMusic.getAddRefer() != null) {
            return;
        }
        playMusic.setAddRefer(pageRefer);
        playMusic.setUndefineAddRefer(undefinePageRefer);
        playMusic.setMutliRefer(multiRefer);
        playMusic.setHsRefer(hsRefer);
    }

    private static void applyProgramRefer(String pageRefer, String undefinePageRefer, String multiRefer, String hsRefer, Program program) {
        if (program.getAddRefer() != null) {
            return;
        }
        // A program also needs its auto-fill flag; without it, no refers are set.
        if (program.isApplyAutoFillRefer()) {
            program.setAddRefer(pageRefer);
            program.setUndefineAddRefer(undefinePageRefer);
            program.setMutliRefer(multiRefer);
            program.setHsRefer(hsRefer);
        }
    }

    /**
     * 使用指定的refer-map，批量填充对象实体
     *
     * @param referMap 指定的refer-map
     * @param list     待填充的音频/视频列表
     */
    public static void applyReferMap(@NonNull Map<String, String> referMap, @NonNull List<?> list) {
        // Follows the same first-stamp rule as applyMusicRefer, but uses stored values and skips
        // the auto-fill check for programs. Items of other types are ignored.
        for (Object item : list) {
            if (item instanceof MusicInfo) {
                MusicInfo musicInfo = (MusicInfo) item;
                if (musicInfo.getAddRefer() == null) {
                    musicInfo.setAddRefer(referMap.get("addRefer"));
                    musicInfo.setHsRefer(referMap.get("hsRefer"));
                    musicInfo.setMutliRefer(referMap.get("multiRefer"));
                    musicInfo.setUndefineAddRefer(referMap.get("undefineRefer"));
                }
            } else if (item instanceof Program) {
                Program program = (Program) item;
                if (program.getAddRefer() == null) {
                    program.setAddRefer(referMap.get("addRefer"));
                    program.setHsRefer(referMap.get("hsRefer"));
                    program.setMutliRefer(referMap.get("multiRefer"));
                    program.setUndefineAddRefer(referMap.get("undefineRefer"));
                }
            }
        }
    }

    /**
     * 根据指定的音质等级获取对应的码率信息
     */
    public static int getBitrateForLevel(int level) {
        // A level maps to the highest bitrate bucket it reaches; for example, 300000 gives 320000
        // and 159999 gives 128000.
        if (level >= 400000) {
            return 999000;
        }
        if (level >= 250000) {
            return 320000;
        }
        if (level >= 160000) {
            return 192000;
        }
        return 128000;
    }
}
