/*
 * Keeps playlists in a local SQLite database, spread over a "playlist" row table, the ordered
 * "playlist_track" and "playlist_video_ids" tables and a "playlist_videos" detail table. The
 * single shared instance comes from getInstance. Reading goes through getPlayList into
 * buildPlayList, which parses the row's extra_info JSON and then takes a video branch or a track
 * branch; both rebuild ordered maps from track_order and load the limited lists. Writing runs the
 * other way: toContentValues and buildExtraInfo serialize a PlayList, replaceTracks and
 * replaceVideoIds write rows numbered 1..n, and addTrack(s) prepend rows one below the current
 * minimum order.
 */
package com.netease.cloudmusic.db.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Pair;

import com.netease.cloudmusic.database2.BaseDao;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.PlayList;
import com.netease.cloudmusic.meta.Profile;
import com.netease.cloudmusic.meta.virtual.MusicExtraInfo;
import com.netease.cloudmusic.module.playlist.meta.VideoExtraInfo;
import com.netease.cloudmusic.module.playlist.meta.VideoInfo;
import com.netease.cloudmusic.module.playlist.meta.VideoInfoExtKt;
import com.netease.cloudmusic.session2.SessionManager;
import com.netease.cloudmusic.utils.JsonUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地歌单
 */
public class PlaylistLocalDao extends BaseDao {
    /**
     * Holds the shared instance; getInstance creates it on the first call.
     */
    public static PlaylistLocalDao instance;

    private PlaylistLocalDao() {
    }

    /**
     * Being synchronized, two threads making the first call at once still create only one
     * instance.
     */
    public static synchronized PlaylistLocalDao getInstance() {
        if (instance == null) {
            instance = new PlaylistLocalDao();
        }
        return instance;
    }

    /**
     * Every exception path falls through to the final return, so a missing row, a database error
     * or extra_info that is not a JSON object all give false.
     */
    public boolean isAutoDownloadInWifi(long id) {
        Cursor c = null;
        try {
            String sql = String.format("SELECT %s FROM %s WHERE %s = %s",
                    "extra_info",
                    "playlist",
                    "_id",
                    "" + id);
            c = getDatabase().rawQuery(sql, null);
            if (c.moveToNext()) {
                // 如果有extra_info字段数据且有开启自动下载字段的就读取，没有的话返回 false
                String extraInfoStr = c.getString(c.getColumnIndex("extra_info"));
                // A null column is parsed as an empty object, so the key check below reads it as
                // absent; any other text that is not a JSON object throws JSONException and is
                // caught below.
                JSONObject jsonObject = new JSONObject(extraInfoStr != null ? extraInfoStr : "{}");
                return jsonObject.isNull("extra_info_auto_download") ? false : jsonObject.getBoolean("extra_info_auto_download");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return false;
    }

    /**
     * 从数据库读取歌单详情(包括记录的版本)
     */
    public PlayList getPlayList(long playlistId, long fromApi, int showLimit) {
        ///////////////////////////////////////// 读取歌单基本信息 //////////////////////////////////////
        PlayList playlist = null;
        Cursor cursor = null;
        try {
            String sql = String.format("SELECT * FROM %s WHERE %s = %s",
                    "playlist",
                    "_id",
                    "" + playlistId);
            cursor = getDatabase().rawQuery(sql, null);
            // Only the first matching row is used; showLimit is passed on to cap how many tracks
            // or videos buildPlayList loads under the default sort.
            if (cursor.moveToNext()) {
                playlist = buildPlayList(cursor, showLimit);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        // Stays null when no row has this id or the query throws.
        return playlist;
    }

    /**
     * Reads the cursor's current row, so the caller must already have moved onto it. While that
     * cursor is still open it runs more queries: getVideoUuids, getLimitedVideoUuids and
     * queryVideoInfos for video playlists, or getTrackLocalMap and loadMusics for track playlists.
     */
    private PlayList buildPlayList(Cursor cursor, int showLimit) {
        PlayList playlist;
        playlist = new PlayList();
        playlist.setName(cursor.getString(cursor.getColumnIndex("name")));
        playlist.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        playlist.setBookedCount(cursor.getInt(cursor.getColumnIndex("collected_count")));
        playlist.setShareCount(cursor.getInt(cursor.getColumnIndex("share_count")));
        playlist.setCommentCount(cursor.getInt(cursor.getColumnIndex("comment_count")));
        playlist.setCoverImgUrl(cursor.getString(cursor.getColumnIndex("art")));
        playlist.setDescription(cursor.getString(cursor.getColumnIndex("desc")));
        playlist.setPlayCount(cursor.getLong(cursor.getColumnIndex("play_count")));

        playlist.setUpdateTime(cursor.getLong(cursor.getColumnIndex("update_time")));
        playlist.setTrackNumberUpdateTime(cursor.getLong(cursor.getColumnIndex("track_number_update_time")));
        playlist.setTrackUpdateTime(cursor.getLong(cursor.getColumnIndex("track_update_time")));

        Profile profile = new Profile();
        profile.setAvatarImgId(cursor.getLong(cursor.getColumnIndex("creator_avatar")));
        long creatorId = cursor.getLong(cursor.getColumnIndex("creator_id"));
        profile.setUserId(creatorId);
        profile.setNickname(cursor.getString(cursor.getColumnIndex("creator_nickname")));
        playlist.setCreateUser(profile);
        playlist.setSpecialType(cursor.getInt(cursor.getColumnIndex("special_type")));
        // A special type of exactly 200 sends the playlist down the video branch below; every
        // other value is handled as a track playlist.
        boolean isVideoPlaylist = playlist.getSpecialType() == 200 ? true : false;

        // parse extra info
        JSONObject extraInfoJson = new JSONObject();
        // Parsing runs in its own try block: if the text is bad, extraInfoJson stays an empty
        // object and the defaults below still apply instead of the whole build stopping.
        try {
            String extraInfoStr = cursor.getString(cursor.getColumnIndex("extra_info"));
            extraInfoJson = new JSONObject(extraInfoStr != null ? extraInfoStr : "{}");
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // A missing sort type becomes -1.
            playlist.setSortType(extraInfoJson.optInt("extra_info_sort_type", -1));
            // isNull is true both for an absent key and for a JSON null, so each setter here runs
            // only for a real stored value and otherwise leaves the PlayList default untouched.
            if (!extraInfoJson.isNull("extra_info_billboard_type")) {
                playlist.setBillboardType(extraInfoJson.getString("extra_info_billboard_type"));
            }
            if (!extraInfoJson.isNull("extra_info_bg_cover")) {
                playlist.setBackgroundCoverUrl(extraInfoJson.getString("extra_info_bg_cover"));
            }
            if (!extraInfoJson.isNull("extra_info_update_frequency")) {
                playlist.setUpdateFrequency(extraInfoJson.getString("extra_info_update_frequency"));
            }
            if (!extraInfoJson.isNull("extra_info_playlist_privacy")) {
                playlist.setPrivacy(extraInfoJson.getInt("extra_info_playlist_privacy"));
            }
            if (!extraInfoJson.isNull("extra_info_auto_download")) {
                playlist.setNeedAutoDownloadInWifi(extraInfoJson.getBoolean("extra_info_auto_download"));
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (isVideoPlaylist) {
            List<String> allVideoUuids = getVideoUuids(playlist.getId());
            LinkedHashMap<Pair<Integer, String>, VideoExtraInfo> extraInfoMap = new LinkedHashMap<>();
            int i = 0;
            // { <type, id>, extraInfo(order) }
            for (String uuid : allVideoUuids) {
                // Each stored uuid has the "type_id" form made by buildVideoUuid. For rows "1_a"
                // and "2_b" the map becomes {(1,"a") index 0, (2,"b") index 1}, and its insertion
                // order follows track_order.
                Pair<Integer, String> p = parseVideoKey(uuid);
                VideoExtraInfo extraInfo = new VideoExtraInfo();
                extraInfo.index = i;
                extraInfo.type = p.first;
                extraInfo.id = p.second;
                extraInfoMap.put(p, extraInfo);

                i++;
            }
            playlist.setVideoInfoMaps(extraInfoMap);
            // The count comes from every video row, not from the limited list loaded next.
            playlist.setMusicCount(allVideoUuids.size());
            // Under the default sort only the first showLimit uuids are loaded; otherwise the cap
            // is 10000 rows.
            List<String> videoUuids = (playlist.isDefaultSort()) ? getLimitedVideoUuids(playlist.getId(), showLimit) : getLimitedVideoUuids(playlist.getId(), 10000);
            // The returned list follows the order of videoUuids and holds null for any uuid that
            // has no playlist_videos row.
            List<VideoInfo> videoInfos = queryVideoInfos(videoUuids);
            playlist.setVideoInfos(videoInfos);
        } else {

            // 填充版本与顺序
            LinkedHashMap<Long, Boolean> trackLocalMap = getTrackLocalMap(playlist.getId());
            // Built in track_order order from getTrackLocalMap; index is the track's position and
            // isLocal comes from the islocal column.
            LinkedHashMap<Long, MusicExtraInfo> newTracks = new LinkedHashMap<>(); // 新顺序
            int i = 0;
            for (Map.Entry<Long, Boolean> entry : trackLocalMap.entrySet()) {
                long id = entry.getKey();
                boolean islocal = entry.getValue();
                MusicExtraInfo extraInfo = new MusicExtraInfo();
                extraInfo.index = i;
                extraInfo.isLocal = islocal;
                newTracks.put(id, extraInfo);

                i++;
            }
            // load musics
            List<MusicInfo> musics = (playlist.isDefaultSort()) ? loadMusics(playlist.getId(), showLimit, 0) :
                    loadMusics(playlist.getId(), 10000, 0);
            // The musics come from MusicInfoDao with the same limit rule as the video branch and
            // offset 0.
            playlist.setMusics(musics);
            // copy version
            for (MusicInfo info : playlist.getMusics()) {
                // Only loaded musics carry a version, so tracks past the load limit keep the
                // default version in their MusicExtraInfo.
                if (newTracks.get(info.getId()) != null) {
                    newTracks.get(info.getId()).version = info.getVersion();
                }
            }

            // copy last rank
            if (playlist.isBillboard()) {
                // buildExtraInfo stores the rank list as a JSON string inside the object, so it is
                // read as text and then parsed into integers.
                String rankStr = extraInfoJson.optString("extra_info_music_rank_info", "[]");
                List<Integer> rankList = JsonUtils.parseArray(rankStr, Integer.class);
                // 长度匹配时，更新新顺序对应的歌曲的 lastRank
                if (newTracks.size() == rankList.size()) {
                    // Ranks are matched by position. For three tracks with stored ranks [2,1,3],
                    // the first track gets lastRank 2, the second 1 and the third 3; if the
                    // lengths differ, every lastRank keeps its default.
                    int order = 0;
                    for (Map.Entry<Long, MusicExtraInfo> entry : newTracks.entrySet()) {
                        entry.getValue().lastRank = rankList.get(order);
                        order++;
                    }
                }
            }

            // set tracks
            playlist.setTrackInfoMaps(newTracks);
            // fix track count
            playlist.setMusicCount(newTracks.size());
        }

        // 填充订阅用户信息
        playlist.setSubscribers(JsonUtils.parseArray(extraInfoJson.optString("extra_info_subscribers", "[]"), Profile.class));
        // The playlist counts as subscribed whenever its creator id differs from the signed-in
        // profile's user id.
        playlist.setSubscribed(creatorId != SessionManager.getInstance().getProfile().getUserId());
        return playlist;
    }

    /**
     * Returns every video uuid of the playlist in ascending track_order. On a database error the
     * error is shown and whatever was collected so far is returned, often an empty list.
     */
    public List<String> getVideoUuids(long playlist_id) {
        List<String> videoUuidList = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = String.format("SELECT * FROM %s WHERE %s = %s ORDER BY %s ASC",
                    "playlist_video_ids",
                    "playlist_id",
                    "" + playlist_id,
                    // 排序
                    "track_order");
            cursor = getDatabase().rawQuery(sql, null);
            while (cursor.moveToNext()) {
                String videoUuid = cursor.getString(cursor.getColumnIndex("video_uuid"));
                videoUuidList.add(videoUuid);
            }
        } catch (SQLiteException e) {
            showDbError(e);
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return videoUuidList;
    }

    /**
     * Same as getVideoUuids but capped with LIMIT from offset 0; with a limit of 20 only the first
     * 20 uuids in track_order come back.
     */
    public List<String> getLimitedVideoUuids(long playlist_id, int limit) {
        List<String> videoUuidList = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = String.format("SELECT * FROM %s WHERE %s = %s ORDER BY %s ASC limit %s offset 0",
                    "playlist_video_ids",
                    "playlist_id",
                    "" + playlist_id,
                    // 排序
                    "track_order",
                    "" + limit);
            cursor = getDatabase().rawQuery(sql, null);
            while (cursor.moveToNext()) {
                String videoUuid = cursor.getString(cursor.getColumnIndex("video_uuid"));
                videoUuidList.add(videoUuid);
            }
        } catch (SQLiteException e) {
            showDbError(e);
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return videoUuidList;
    }

    /**
     * The map is filled with every requested uuid mapped to null before the query runs. The result
     * therefore follows the order of uuidList rather than row order, duplicates in the list
     * collapse to one entry, and a null or empty list returns at once without a query.
     */
    public List<VideoInfo> queryVideoInfos(List<String> uuidList) {
        // { <uuid>, videoInfo }
        LinkedHashMap<String, VideoInfo> test = new LinkedHashMap<>();
        List<VideoInfo> videoInfos = new ArrayList<>();
        if (uuidList == null || uuidList.size() == 0) {
            return new ArrayList<>();
        }
        for (String i : uuidList) {
            test.put(i, null);
        }

        Cursor cursor = null;
        try {
            String sql = String.format("SELECT * FROM %s WHERE %s IN (%s)",
                    "playlist_videos",
                    "video_uuid",
                    joinQuoted(uuidList));
            cursor = getDatabase().rawQuery(sql, null);
            while (cursor.moveToNext()) {
                String videoInfoString = cursor.getString(cursor.getColumnIndex("extra_info"));
                VideoInfo videoInfo = VideoInfo.Companion.toCommonVideo(videoInfoString);
                // The key is rebuilt from the parsed video's type and id rather than read from the
                // video_uuid column, so it must give the same "type_id" text to fill a
                // placeholder; a key outside the list is appended at the end.
                test.put(buildVideoUuid(VideoInfoExtKt.getType(videoInfo), VideoInfoExtKt.getId(videoInfo)), videoInfo);
            }
            // Values are copied only after the loop finishes, so a SQLiteException during the
            // query leaves the result empty.
            videoInfos.addAll(test.values());
        } catch (SQLiteException e) {
            showDbError(e);
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return videoInfos;
    }

    /**
     * Maps a PlayList onto the playlist table's columns. Creator fields are read straight from
     * getCreateUser(), so a null creator throws NullPointerException.
     */
    private ContentValues toContentValues(PlayList playlist) {
        ContentValues values = new ContentValues();
        values.put("_id", playlist.getId());
        values.put("name", playlist.getName());
        values.put("art", playlist.getCoverImgUrl());
        values.put("creator_id", playlist.getCreateUser().getUserId());
        values.put("creator_nickname", playlist.getCreateUser().getNickname());
        values.put("creator_avatar", playlist.getCreateUser().getAvatarImgId());
        values.put("track_count", playlist.getMusicCount());
        values.put("collected_count", playlist.getBookedCount());
        values.put("comment_count", playlist.getCommentCount());
        values.put("share_count", playlist.getShareCount());
        values.put("play_count", playlist.getPlayCount());
        values.put("desc", playlist.getDescription());
        values.put("tags", JsonUtils.collectionToJson(playlist.getTags()));
        values.put("update_time", playlist.getUpdateTime());
        values.put("track_number_update_time", playlist.getTrackNumberUpdateTime());
        values.put("track_update_time", playlist.getTrackUpdateTime());
        values.put("special_type", playlist.getSpecialType());

        String extraInfo = buildExtraInfo(playlist);
        // The column is written as an empty string when the built text is null or "[]".
        values.put("extra_info", "[]".equals(extraInfo) || extraInfo == null ? "" : extraInfo);
        return values;
    }

    /**
     * Writes the extra_info keys that buildPlayList reads back. Privacy, sort type and the
     * auto-download flag are always written; ranks, billboard type, background cover, update
     * frequency and subscribers are written only when they apply. It also replaces the playlist's
     * subscribers with simplified profiles, so it changes its argument.
     */
    private String buildExtraInfo(PlayList playlist) {
        JSONObject json = new JSONObject();
        try {
            if (playlist.isBillboard()) {
                List<Integer> rankList = new ArrayList<>();
                for (Map.Entry<Long, MusicExtraInfo> entry : playlist.getTrackInfoMaps().entrySet()) {
                    rankList.add(entry.getValue().lastRank);
                }
                // Ranks are taken in the track map's iteration order, which matches the
                // position-based matching in buildPlayList, and are stored as a JSON string value.
                json.put("extra_info_music_rank_info", JsonUtils.toJsonString(rankList));
            }
            if (playlist.isOfficialBillboard()) {
                json.put("extra_info_billboard_type", playlist.getBillboardType());
            }

            if (!TextUtils.isEmpty(playlist.getBackgroundCoverUrl())) {
                json.put("extra_info_bg_cover", playlist.getBackgroundCoverUrl());
            }

            if (!TextUtils.isEmpty(playlist.getUpdateFrequency())) {
                json.put("extra_info_update_frequency", playlist.getUpdateFrequency());
            }
            // 歌单隐私
            json.put("extra_info_playlist_privacy", playlist.getPrivacy());
            // 精简存储订阅用户信息
            if (playlist.getSubscribers() != null && playlist.getSubscribers().size() > 0) {
                List<Profile> simpleProfiles = new ArrayList<>();
                for (Profile subscriber : playlist.getSubscribers()) {
                    simpleProfiles.add(Profile.buildSimpleProfile(subscriber));
                }
                // The simplified list goes back onto the passed playlist before it is serialized.
                playlist.setSubscribers(simpleProfiles);
                json.put("extra_info_subscribers", JsonUtils.toJsonString(playlist.getSubscribers()));
            }
            json.put("extra_info_sort_type", playlist.getSortType());
            json.put("extra_info_auto_download", playlist.needAutoDownloadInWifi());
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Builds the contents of a SQL IN list. For ["1_a", "o'x"] it gives '1_a','o''x'; a null item
     * becomes the text null inside quotes.
     */
    private String joinQuoted(List<String> data) {
        StringBuilder builder = new StringBuilder();
        int size = data.size();
        for (int i = 0; i < size; i++) {
            String item = data.get(i);
            builder.append("'");
            // 转义单引号，避免破坏 SQL 语句
            builder.append(String.valueOf(item).replace("'", "''"));
            builder.append("'");
            if (i != size - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * The boolean is forwarded to replaceTracks as its clear flag, so true deletes the playlist's
     * existing track rows first.
     */
    public void saveTracks(PlayList playlist, LinkedHashMap<Long, Boolean> playlistTracks, boolean updateTrackCount) {
        replaceTracks(playlist.getId(), playlistTracks, updateTrackCount);
    }

    /**
     * As with saveTracks, the boolean decides whether existing video id rows are deleted first.
     */
    public void saveVideoIds(PlayList playlist, List<Pair<Integer, String>> videoInfos, boolean updateTrackCount) {
        replaceVideoIds(playlist.getId(), videoInfos, updateTrackCount);
    }

    /**
     * Rows get orders 1..n in map iteration order; {10 online, 20 local} becomes (10, order 1) and
     * (20, order 2). When clear is false the old rows stay, so their order values can repeat
     * alongside the new ones.
     */
    private void replaceTracks(long playlistId, LinkedHashMap<Long, Boolean> playlistTracks, boolean clear) {
        // delete first
        int idx = 0;
        if (clear) {
            getDatabase().delete("playlist_track",
                    String.format("%s = %s", "playlist_id", "" + playlistId), null);
        }
        for (Map.Entry<Long, Boolean> entry : playlistTracks.entrySet()) {
            boolean local = entry.getValue().booleanValue();
            long trackId = entry.getKey();
            insertTrackRow(playlistId, local, trackId, ++idx);
        }
    }

    /**
     * Each Pair holds the video type first and the video id second; orders run 1..n in list order.
     */
    private void replaceVideoIds(long playlistId, List<Pair<Integer, String>> videoInfos, boolean clear) {
        // delete first
        int idx = 0;
        if (clear) {
            getDatabase().delete("playlist_video_ids",
                    String.format("%s = %s", "playlist_id", "" + playlistId), null);
        }
        for (Pair<Integer, String> p : videoInfos) {
            insertVideoRow(p.second, p.first, playlistId, ++idx);
        }
    }

    public boolean insertPlaylist(long userId, PlayList playlist) {
        if (playlist == null) {
            return false;
        }
        // CONFLICT_REPLACE overwrites any existing row with the same _id. insertWithOnConflict
        // returns -1 on failure, which makes this false.
        return getDatabase().insertWithOnConflict("playlist", null, toContentValues(playlist), SQLiteDatabase.CONFLICT_REPLACE) > 0;
    }

    /** Removes the playlist row with its tracks and videos; true when the playlist was there. */
    public boolean deletePlaylist(long playlistId) {
        String[] args = new String[]{String.valueOf(playlistId)};
        // Track and video id rows are removed whether or not the playlist row exists; only the
        // last delete decides the result.
        getDatabase().delete("playlist_track", "playlist_id=?", args);
        getDatabase().delete("playlist_video_ids", "playlist_id=?", args);
        return getDatabase().delete("playlist", "_id=?", args) > 0;
    }

    /**
     * Each insert takes the current minimum order minus one and lands in front, so the list is
     * reversed first to keep the collection's order. For [A,B,C] in an empty playlist, C gets -1,
     * B -2 and A -3, which reads back as A,B,C. Tracks already present are skipped, and the first
     * failed insert returns false, leaving earlier inserts in place.
     */
    public boolean addTracks(long playlist_id, boolean local, Collection<Long> trackIds) {
        List<Long> list = new ArrayList<>(trackIds);
        Collections.reverse(list);
        for (long trackId : list) {
            if (insertTrackOrSkip(playlist_id, local, trackId) == -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * 增加本地歌单中的一首歌曲
     */
    public int addTrack(long playlistId, boolean isLocal, long trackId) {
        // Returns 1 when inserted, 0 when the track was already there and -1 when the insert
        // failed.
        return insertTrackOrSkip(playlistId, isLocal, trackId);
    }

    /**
     * The flag is -1 both when no row exists and when the query throws.
     */
    public boolean containsTrack(long playlist_id, long trackId) {
        return getTrackLocalFlag(playlist_id, trackId) != -1;
    }

    private int insertTrackOrSkip(long playlist_id, boolean local, long trackId) {
        // 先检测是否存在该歌曲，存在就跳过
        if (containsTrack(playlist_id, trackId)) {
            return 0;
        }
        // The new row takes an order one below the current minimum so that it sorts first.
        int order = getMinTrackOrder(playlist_id, false);
        return insertTrackRow(playlist_id, local, trackId, order) != -1 ? 1 : -1;
    }

    /**
     * Stores both the combined "type_id" uuid and the separate id and type columns; maxOrder is
     * written as the row's track_order. Returns the new row id, or -1 on failure.
     */
    private long insertVideoRow(String videoId, int type, long playlist_id, int maxOrder) {
        ContentValues values = new ContentValues();
        values.put("playlist_id", playlist_id);
        values.put("video_uuid", buildVideoUuid(type, videoId));
        values.put("video_id", videoId);
        values.put("type", type);
        values.put("track_order", maxOrder);
        return getDatabase().insert("playlist_video_ids", null, values);
    }

    /**
     * The local flag is stored as 1 or 0, which getTrackLocalFlag and getTrackLocalMap read back.
     * Returns the row id, or -1 on failure.
     */
    private long insertTrackRow(long playlist_id, boolean local, long trackId, int order) {
        ContentValues values = new ContentValues();
        values.put("playlist_id", playlist_id);
        values.put("track_id", trackId);
        values.put("islocal", local ? 1 : 0);
        values.put("track_order", order);
        return getDatabase().insert("playlist_track", null, values);
    }

    /**
     * 更新本地歌单中的歌曲数字
     */
    public boolean updateTrackCount(long playlistId, int cntChanged) {
        // The change is applied in SQL, so a negative cntChanged lowers the count; Locale.US keeps
        // the %d digits in ASCII. It returns true even when no row has this id, because an UPDATE
        // that matches nothing does not throw.
        try {
            String sql = String.format(Locale.US, "UPDATE %s SET %s=%s+%d WHERE %s=%d",
                    "playlist",
                    "track_count",
                    "track_count",
                    cntChanged,
                    "_id",
                    playlistId);
            getDatabase().execSQL(sql);
            return true;
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false; //如果出错的话返回false
        }
    }

    /**
     * @return -1 出错  0 已经存在了 1 替换成功
     */
    public int replaceTrack(long playListId, long from, long to) {
        // When the target track is already in the playlist, only the source row is deleted so the
        // track isn't listed twice; 0 comes back even if the source was absent.
        if (hasTrack(playListId, to)) {
            getDatabase().delete("playlist_track",
                    "playlist_id=? AND track_id=?",
                    new String[]{"" + playListId, "" + from});
            return 0;
        }

        if (hasTrack(playListId, from)) {
            // Only track_id is updated in place, so the replaced row keeps its track_order and
            // islocal values.
            ContentValues values = new ContentValues();
            values.put("track_id", to);
            int cntRow = getDatabase().update("playlist_track",
                    values,
                    "playlist_id=? AND track_id=?",
                    new String[]{"" + playListId, "" + from});
            if (cntRow > 0) { //假设原来的歌存在，并且替换成功。
                return 1;
            }
        }
        return -1; //如果到达这里，说明原来的歌不存在，或者执行更新的时候发生未知错误
    }

    /**
     * True when at least one row matches; false when none match or the query throws.
     */
    private boolean hasTrack(long playListId, long trackId) {
        Cursor cursor = null;
        try {
            String sql = String.format("SELECT * FROM %s WHERE %s = %s and %s = %s",
                    "playlist_track",
                    "playlist_id",
                    "" + playListId,
                    "track_id",
                    trackId);

            cursor = getDatabase().rawQuery(sql, null);
            return cursor.moveToNext();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }


    /**
     * Keys follow ascending track_order. If a track id appears twice, LinkedHashMap keeps the
     * position of the first row but the islocal value of the last.
     */
    private LinkedHashMap<Long, Boolean> getTrackLocalMap(long playlist_id) {
        LinkedHashMap<Long, Boolean> musics = new LinkedHashMap<>();
        Cursor cursorTracks = null;
        try {
            String sql = String.format("SELECT * FROM %s WHERE %s = %s ORDER BY %s ASC",
                    "playlist_track",
                    "playlist_id",
                    "" + playlist_id,
                    // 排序
                    "track_order");
            cursorTracks = getDatabase().rawQuery(sql, null);
            long trackId;
            boolean isLocal;
            while (cursorTracks.moveToNext()) {
                trackId = cursorTracks.getLong(cursorTracks.getColumnIndex("track_id"));
                isLocal = cursorTracks.getInt(cursorTracks.getColumnIndex("islocal")) == 1;
                musics.put(trackId, isLocal);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursorTracks != null) {
                cursorTracks.close();
            }
        }
        return musics;
    }

    /**
     * Returns the islocal value of the first matching row; the loop returns on its first pass, and
     * -1 means no row or a query error.
     */
    private int getTrackLocalFlag(long playlist_id, long track_id) {
        Cursor cursor = null;
        try {
            String sql = String.format(Locale.US, "SELECT %s FROM %s WHERE %s = %d and %s = %d",
                    "islocal",
                    "playlist_track",
                    "track_id",
                    track_id,
                    "playlist_id",
                    playlist_id);
            cursor = getDatabase().rawQuery(sql, null);
            while (cursor.moveToNext()) {
                return cursor.getInt(0);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return -1;
    }

    public boolean isLocalTrack(long playlist_id, long track_id) {
        return getTrackLocalFlag(playlist_id, track_id) == 1; // -1是未加入歌单，0是在线，1是本地
    }

    /**
     * Counts rows with this id that the signed-in user created with special_type 5; true only when
     * the count is exactly 1.
     */
    public boolean isOwnSpecialPlaylist(long playlistId) {
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery("SELECT COUNT(*) FROM playlist"
                    + " WHERE creator_id=" + SessionManager.getInstance().getProfile().getUserId()
                    + " AND special_type=5"
                    + " AND _id=" + playlistId, null);
            if (cursor.moveToNext()) {
                return cursor.getInt(0) == 1;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return false;
    }

    /**
     * True when at least one playlist row has this id; false on a query error.
     */
    public boolean existsPlaylist(long playlistId) {
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery("SELECT COUNT(*) FROM playlist"
                    + " WHERE _id=" + playlistId, null);
            if (cursor.moveToNext()) {
                return cursor.getInt(0) > 0;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return false;
    }

    /**
     * Updates every matching row and does nothing when the track is not in the playlist.
     */
    public void setTrackLocal(long playListId, long trackId, boolean islocal) {
        ContentValues values = new ContentValues();
        values.put("islocal", islocal ? 1 : 0);
        getDatabase().update("playlist_track",
                values,
                "playlist_id=" + playListId + " AND track_id=" + trackId,
                null);
    }


    /**
     * Delegates to MusicInfoDao, which returns up to limit tracks of the playlist starting at
     * offset.
     */
    private List<MusicInfo> loadMusics(long id, int limit, int offset) {
        return MusicInfoDao.getInstance().queryPlaylistTracks(id, limit, offset);
    }

    /**
     * 读取歌单中最小的排序值并减 1，新加入的条目排在最前
     */
    private int getMinTrackOrder(long playlist_id, boolean isVideo) {
        // MIN over no rows still returns one row holding NULL, which getInt reads as 0 here, so an
        // empty playlist gives -1. With orders -2, 1 and 5 the result is -3; 0 comes back only
        // when the query throws or returns no row.
        int minOrderIdx = 0;
        Cursor cursor = null;
        try {
            String sql = String.format("SELECT MIN(%s) FROM %s WHERE %s = %s",
                    "track_order",
                    isVideo ? "playlist_video_ids" : "playlist_track",
                    "playlist_id",
                    "" + playlist_id);
            cursor = getDatabase().rawQuery(sql, null);
            while (cursor.moveToNext()) {
                minOrderIdx = cursor.getInt(0);
                return minOrderIdx - 1;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        // 查询无结果或出错时返回 0
        return minOrderIdx;
    }

    /**
     * Makes the key used in video_uuid; type 1 with id "abc" gives "1_abc".
     */
    private String buildVideoUuid(int type, String videoId) {
        return type + "_" + videoId;
    }

    /**
     * Reverses buildVideoUuid: "1_abc" gives (1, "abc"). Only the first two pieces are used, and a
     * prefix that is not a number throws NumberFormatException.
     */
    private Pair<Integer, String> parseVideoKey(String uuid) {
        // 格式为「type_id」
        String[] keys = uuid.split("_");
        int type = Integer.parseInt(keys[0]);
        String id = keys[1];
        return new Pair<>(type, id);
    }
}
