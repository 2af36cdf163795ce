/*
 * Declares the playlist and song data operations used in this relay package. These include lookups
 * by playlist id and type, paged loads driven by a PageValue and token, and network fetches that
 * throw IOException or JSONException. There are also local reads such as lyrics, programs and
 * privileges, and writes such as record updates, deletions and favorite removal. Several results
 * are loosely typed (Object[], Pair, Map<String, Object>), so callers must know their layout.
 * PlayListUtils wraps two of these calls with default arguments.
 */
package com.netease.cloudmusic.relay;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;

import com.netease.cloudmusic.meta.GreySongRcmdResult;
import com.netease.cloudmusic.meta.LyricData;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.MusicRewardInfo;
import com.netease.cloudmusic.meta.PageValue;
import com.netease.cloudmusic.meta.PlayList;
import com.netease.cloudmusic.meta.Program;
import com.netease.cloudmusic.meta.SongRelatedVideo;
import com.netease.cloudmusic.meta.XiaoIceProgram;
import com.netease.cloudmusic.meta.virtual.MusicExtraInfo;
import com.netease.cloudmusic.meta.virtual.SongPrivilege;
import com.netease.cloudmusic.module.player.playback2.VehicleRadioManager;
import com.netease.cloudmusic.module.satimode.meta.SatiScene;
import com.netease.cloudmusic.network.model.BatchResultMap;
import com.netease.cloudmusic.network.request.BatchRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public interface PlayListRepository {

    boolean hasSong(long playListId, int type, long songId);

    /**
     * Never returns null per its annotation; the layout of the array elements is left to
     * implementations and callers.
     */
    @NonNull
    Object[] requestSongsData(long id, int type, long time, @Nullable String source) throws IOException, JSONException;

    LyricData getLyric(LyricData lyricData, long songId);

    List<MusicInfo> fetchSongsByIds(List<Long> ids, int type) throws IOException, JSONException;

    LongSparseArray<SongPrivilege> getSongPrivileges(Collection<MusicInfo> musicInfos);

    Object[] fetchPlayListData(long id, int type) throws IOException, JSONException;

    /**
     * Unlike fetchPlayListData, this paged variant declares no checked exceptions.
     */
    Object[] loadPlayListPage(long id, int type, int limit, boolean refresh, boolean fromUser, PageValue pageValue);

    int getSongsCountByType(long id, int type);

    MusicInfo getSongByTrackId(long trackId);

    String getSongPlayInfoFromLocal(long id);

    GreySongRcmdResult getGreySongRcmd(long songId);

    MusicInfo matchLocalSong(String key, String name, String source, int flag, List<byte[]> data);

    List<Long> getSatiMusicTags(boolean refresh);

    /**
     * Returns a pair of ints per requested id, keyed by id in a LongSparseArray.
     */
    LongSparseArray<Pair<Integer, Integer>> getSongStates(Collection<Long> ids);

    /**
     * May return null per its annotation, so callers must check the result. pageValue is required,
     * while the string filters are optional.
     */
    @Nullable
    List<MusicInfo> getSongsWithParams(long id, int type, @Nullable String token, boolean refresh,
            @NonNull PageValue pageValue, @Nullable String source, @Nullable String scene, @Nullable String extra,
            @Nullable String reason, int limit, @Nullable String from);

    XiaoIceProgram getXiaoiceProgram(long id, boolean refresh, String source);

    List<String> getTagList(boolean force, String level);

    Map<Integer, PlayList> getPlayListsByType(String key, int type, String source);

    Pair<ArrayList<VehicleRadioManager.RadioGroup2>, Long> getTagSongIds(long id);

    /**
     * Takes varargs, so a call with no keys is legal and passes an empty array.
     */
    void deleteByKeys(String... keys);

    /**
     * Nullable like getSongsWithParams, so callers must check the result.
     */
    @Nullable
    List<MusicInfo> getRecommendSongs(long id, int type, @Nullable String token, @Nullable String source,
            @Nullable String scene, int limit, @Nullable String extra);

    void removePlaylistFromFavorites(long id);

    void updateSongRecord(long id, int type, String source, int position, int count);

    Program getSongProgramFromLocal(long programId);

    void deleteSong(long id);

    /**
     * The LinkedHashMap keeps the order in which the implementation inserts ids; each value pairs
     * a MusicInfo with a string.
     */
    LinkedHashMap<Long, Pair<MusicInfo, String>> getSongPlayInfoWithQuality(long id, long quality, boolean refresh,
            long tId, int level);

    PlayList getPlayList(long id);

    void clearCache();

    List<MusicInfo> getSongsPageWithSource(long id, int type, String token, boolean refresh, PageValue pageValue,
            String source);

    List<MusicInfo> getSongsByKey(long id, int type, String token);

    /**
     * Deprecated; fetchSongsByIds takes the same id list plus a type and declares its network
     * exceptions.
     */
    @Deprecated
    List<MusicInfo> getSongsByIds(List<Long> ids);

    Map<String, Object> getExtra();

    List<MusicInfo> loadSongsByType(long id, int type, String token);

    /**
     * PlayListUtils.getPlayListById calls this with flags 0.
     */
    PlayList getPlayListDetail(long id, long flags);

    SongPrivilege getSongPrivilege(long songId);

    void updateProgramRecord(long id, int type, String source, int position, int count);

    PageValue getSongPageInfo(long id, int type, String token, boolean refresh, int offset, int limit);

    void usePlayList(long id);

    int findSongsByCondition(List<Long> ids, List<Long> baseIds, long trackId, String type, Map<Long, List<Long>> map);

    List<MusicInfo> getAllSongs();

    void syncCacheSongIfNeed(long id);

    Pair<Integer, Long> getCurrentPlayListNeedShowToast(long playListId, boolean reset);

    MusicRewardInfo getMusicReward(long id) throws IOException, JSONException;

    /**
     * Returns a primitive int array and may throw on network or JSON errors.
     */
    int[] getSegmentIds(long songId, int type) throws IOException, JSONException;

    List<Program> getPrograms(List<Long> ids, String source, long id);

    LyricData loadLyric(LyricData lyricData);

    List<MusicInfo> getSongsPage(long id, int count, String token, boolean refresh, PageValue pageValue);

    /**
     * Takes the same inputs as buildPlayListWithTime minus the final time;
     * PlayListUtils.getPlayListWithExtras calls the timed form with time 0.
     */
    PlayList buildPlayList(long id, long flags, LinkedHashMap<Long, MusicExtraInfo> extraInfos,
            LinkedHashMap<Long, Integer> positions, LongSparseArray<SongPrivilege> privileges,
            LongSparseArray<Pair<Boolean, SongRelatedVideo>> relatedVideos);

    Map<Integer, MusicInfo> findSongs(String key, boolean local, boolean refresh);

    PlayList buildPlayListWithTime(long id, long flags, LinkedHashMap<Long, MusicExtraInfo> extraInfos,
            LinkedHashMap<Long, Integer> positions, LongSparseArray<SongPrivilege> privileges,
            LongSparseArray<Pair<Boolean, SongRelatedVideo>> relatedVideos, long time);

    List<MusicInfo> searchSongs(String keyword);

    List<MusicInfo> getSongsByArtist(long artistId, int type, String token, String listType);

    /**
     * Runs one batch request and returns all of its results as a single map.
     */
    BatchResultMap execute(BatchRequest request);

    List<MusicInfo> getSongsByTag(int tag) throws IOException, JSONException;

    ArrayList<SatiScene> getListFromSet(int type);

    boolean hasAllSongInPlayList(Collection<Long> ids);

    void refreshPlayList(long id);

    List<MusicInfo> getSongsByAlbum(long albumId, int type, String token, String listType);

    /**
     * Nullable like getRecommendSongs, so callers must check the result.
     */
    @Nullable
    List<MusicInfo> getRelatedSongs(long id, int type, @Nullable String token, @Nullable String source,
            @Nullable String scene, int limit, @Nullable String extra);

    int getSongIndex(String key, long id, long songId, boolean refresh, PageValue pageValue);

    void setFlag(long id, int flag, boolean enabled);

    /**
     * Returns nothing, whereas updatePlayListSongs below takes ids to add and remove in one call
     * and returns a boolean.
     */
    void addSongsToPlayList(long playListId, ArrayList<Long> musicList);

    boolean updatePlayListSongs(long playListId, List<Long> addIds, List<Long> removeIds, boolean sync);

    List<MusicInfo> loadSongs();

    void refreshSongs(boolean local, String text, String artistAlbumId);
}
