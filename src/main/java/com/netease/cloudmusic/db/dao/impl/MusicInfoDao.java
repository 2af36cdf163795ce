/*
 * Maps MusicInfo objects to and from rows of the track table in the SQLite database reached
 * through the inherited getDatabase. List-like fields (alias, translated names, artists, file
 * paths) are stored as JSON array strings, assorted extras are packed into one extra_info JSON
 * object, and the privilege goes into privilege_info. Writes build a row in toContentValues and
 * store it with insertWithOnConflict in replace mode, so saving an existing id overwrites the
 * whole row. Reads go through buildMusicInfo, which checks the stored paths against the filesystem
 * to choose between a LocalMusicInfo and a plain MusicInfo, then fills columns, extras and
 * privilege in that order. One shared instance is handed out by getInstance.
 */
package com.netease.cloudmusic.db.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Pair;

import androidx.collection.LongSparseArray;

import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.MusicConfig;
import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.database.CloudMusicDbHelper;
import com.netease.cloudmusic.database2.BaseDao;
import com.netease.cloudmusic.meta.Album;
import com.netease.cloudmusic.meta.Artist;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.OriginSongSimpleData;
import com.netease.cloudmusic.meta.PrivateCloudSong;
import com.netease.cloudmusic.meta.virtual.LocalMusicInfo;
import com.netease.cloudmusic.meta.virtual.SongPrivilege;
import com.netease.cloudmusic.relay.api.MusicRepository;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.cloudmusic.utils.JsonUtils;
import com.netease.cloudmusic.utils.StringUtils;
import com.netease.cloudmusic.utils.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicInfoDao extends BaseDao {
    /**
     * The one shared instance, created lazily by the first getInstance call.
     */
    private static MusicInfoDao instance;

    /**
     * Private so getInstance is the only way to obtain an instance.
     */
    private MusicInfoDao() {
    }

    /**
     * Returns the same instance on every call; creation happens under the class lock, so
     * concurrent first calls still create only one.
     */
    public static synchronized MusicInfoDao getInstance() {
        MusicInfoDao musicInfoDao;
        synchronized (MusicInfoDao.class) {
            if (instance == null) {
                instance = new MusicInfoDao();
            }
            musicInfoDao = instance;
        }
        return musicInfoDao;
    }

    /**
     * Copies the core track columns of the cursor's current row into musicInfo, and does nothing
     * when either argument is null. The cursor must expose every column read here. Alias and
     * translated names are only set when their column is non-blank, so values already on musicInfo
     * survive a blank column.
     */
    public static void fillFromCursor(MusicInfo musicInfo, Cursor cursor) {
        if (musicInfo == null || cursor == null) {
            return;
        }
        musicInfo.setMusicName(cursor.getString(cursor.getColumnIndex("name")));
        musicInfo.setId(cursor.getLong(cursor.getColumnIndex("id")));
        musicInfo.setMvId(cursor.getLong(cursor.getColumnIndex("mv_id")));
        // The album is rebuilt from three flat columns; album_art holds the image doc id that
        // toContentValues writes.
        musicInfo.setAlbum(new Album(cursor.getLong(cursor.getColumnIndex("album_id")), cursor.getString(cursor.getColumnIndex("album_name")), cursor.getLong(cursor.getColumnIndex("album_art"))));
        String string = cursor.getString(cursor.getColumnIndex("alias"));
        if (StringUtils.isNotBlank(string)) {
            musicInfo.setAlias(JsonUtils.parseArray(string, String.class));
        }
        String string2 = cursor.getString(cursor.getColumnIndex("transnames"));
        if (StringUtils.isNotBlank(string2)) {
            musicInfo.setTransNames(JsonUtils.parseArray(string2, String.class));
        }
        musicInfo.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
        musicInfo.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
        musicInfo.setTrackCd(cursor.getString(cursor.getColumnIndex("track_cd")));
        musicInfo.setTrackNo(cursor.getInt(cursor.getColumnIndex("track_no")));
        // A malformed artists JSON is only logged: the artists stay as they were, and the fields
        // set above remain filled.
        try {
            musicInfo.setArtistsForIArtistList(Artist.parseSimpleArtists(new JSONArray(cursor.getString(cursor.getColumnIndex("artists")))));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the extra_info JSON written by toContentValues back into musicInfo; blank input leaves
     * it untouched. Each key is applied only when present and not JSON null, so absent keys keep
     * current values. A JSON error stops at the failing key: fields set before it stay, later ones
     * are skipped.
     */
    public static void parseExtraInfo(MusicInfo musicInfo, String str) {
        if (StringUtils.isBlank(str)) {
            return;
        }
        try {
            JSONObject jSONObject = new JSONObject(str);
            if (!jSONObject.isNull("ftype")) {
                musicInfo.setFromType(jSONObject.getInt("ftype"));
            }
            if (!jSONObject.isNull("cf")) {
                musicInfo.setCopyFrom(jSONObject.getString("cf"));
            }
            if (!jSONObject.isNull("musicType")) {
                musicInfo.setMusicType(jSONObject.optInt("musicType", 0));
            }
            if (!jSONObject.isNull("relatedVideoID")) {
                musicInfo.setRelatedVideoId(jSONObject.getString("relatedVideoID"));
            }
            if (!jSONObject.isNull("relatedVideoType")) {
                musicInfo.setRelativeVideoType(jSONObject.getInt("relatedVideoType"));
            }
            if (!jSONObject.isNull("moreThanOneVideo")) {
                musicInfo.setHasMoreVideo(jSONObject.getBoolean("moreThanOneVideo"));
            }
            if (!jSONObject.isNull("mark")) {
                musicInfo.setMark(jSONObject.getLong("mark"));
            }
            // The private cloud block is stored as a nested JSON string, not an object, so it is
            // parsed a second time; a fresh PrivateCloudSong replaces any existing one, and absent
            // inner keys fall back to the opt defaults.
            if (!jSONObject.isNull("pc")) {
                JSONObject jSONObject2 = new JSONObject(jSONObject.getString("pc"));
                musicInfo.setCloudSong(new PrivateCloudSong());
                musicInfo.getCloudSong().setUserId(jSONObject2.optLong("uid"));
                musicInfo.getCloudSong().setBitrate(jSONObject2.optInt("br"));
                musicInfo.getCloudSong().setArtist(jSONObject2.optString("ar"));
                musicInfo.getCloudSong().setAlbum(jSONObject2.optString("alb"));
                musicInfo.getCloudSong().setSongName(jSONObject2.optString("songName"));
                musicInfo.getCloudSong().setNickName(jSONObject2.optString("nickName", ""));
                // cid is read as a string and parsed; a non-numeric value leaves the cover unset
                // and skips the album fallback. An album with id 0 borrows the cloud cover as its
                // image, which relies on the album already being set, as fillFromCursor does
                // before buildMusicInfo calls this.
                try {
                    musicInfo.getCloudSong().setCover(Long.parseLong(jSONObject2.optString("cid", "0")));
                    if (musicInfo.getAlbum().getId() == 0) {
                        musicInfo.getAlbum().setImageDocId(musicInfo.getCloudSong().getCover());
                    }
                } catch (NumberFormatException unused) {
                }
                // A missing fn falls back to a default file name taken from the app resources.
                musicInfo.getCloudSong().setFileName(jSONObject2.optString("fn", NeteaseMusicApplication.getInstance().getString(ResourceIds.cloudSongDefaultFileName)));
            }
            // The recommendation and origin-song blocks are also nested JSON strings and get their
            // own second parse.
            if (!jSONObject.isNull("no_copyright_rcmd")) {
                musicInfo.setNoCopyrightRcmd(MusicRepository.parseNoCopyrightRcmd(new JSONObject(jSONObject.getString("no_copyright_rcmd"))));
            }
            if (!jSONObject.isNull("originSongSimpleData")) {
                musicInfo.setOriginSongSimpleData(OriginSongSimpleData.fromJson(new JSONObject(jSONObject.getString("originSongSimpleData"))));
            }
            // Language is read last, so an absent value can simply return.
            if (jSONObject.isNull("language")) {
                return;
            }
            musicInfo.setLanguage(jSONObject.optString("language"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the privilege_info JSON into a SongPrivilege and attaches it; blank input leaves the
     * privilege unset. Unparseable JSON yields a default privilege tagged "MOCK_DEFAULT_DB", a
     * parsed one is tagged "DB" for logging. The id is then forced to the filter music id, so a
     * privilege stored under another id still fits this track.
     */
    public static void parsePrivilegeInfo(MusicInfo musicInfo, String str) {
        if (StringUtils.isBlank(str)) {
            return;
        }
        SongPrivilege songPrivilege = JsonUtils.parseObject(SongPrivilege.class, str);
        if (songPrivilege == null) {
            songPrivilege = SongPrivilege.getDefualtSongPrivilege("MOCK_DEFAULT_DB");
        } else {
            songPrivilege.setSpTypeForLog("DB");
        }
        if (songPrivilege.getId() != musicInfo.getFilterMusicId()) {
            songPrivilege.setId(musicInfo.getFilterMusicId());
        }
        musicInfo.setSp(songPrivilege);
    }

    /**
     * Builds the full track row from musicInfo. Alias, translated names and the album columns are
     * only put when present, and because rows are written in replace mode, omitted columns fall
     * back to their defaults rather than keeping old values. The path column is put only for a
     * LocalMusicInfo with a non-blank file path; callers adjust it afterwards.
     */
    private ContentValues toContentValues(MusicInfo musicInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", Long.valueOf(musicInfo.getId()));
        contentValues.put("name", musicInfo.getMusicName(false));
        if (musicInfo.getAlias() != null) {
            contentValues.put("alias", new JSONArray(musicInfo.getAlias()).toString());
        }
        if (musicInfo.getTransNames() != null) {
            contentValues.put("transnames", new JSONArray(musicInfo.getTransNames()).toString());
        }
        contentValues.put("artists", JsonUtils.toJsonString(musicInfo.getArtists()));
        Album album = musicInfo.getAlbum();
        if (album != null) {
            contentValues.put("album_id", Long.valueOf(album.getId()));
            contentValues.put("album_name", album.getName());
            contentValues.put("album_art", Long.valueOf(album.getImageDocId()));
        }
        contentValues.put("mv_id", Long.valueOf(musicInfo.getMvId()));
        contentValues.put("duration", Integer.valueOf(musicInfo.getDuration()));
        contentValues.put("version", Integer.valueOf(musicInfo.getVersion()));
        contentValues.put("track_cd", musicInfo.getTrackCd());
        contentValues.put("track_no", Integer.valueOf(musicInfo.getTrackNo()));
        if (musicInfo instanceof LocalMusicInfo) {
            String filePath = musicInfo.getFilePath();
            if (StringUtils.isNotBlank(filePath)) {
                contentValues.put("path", toPathJson(filePath));
            }
        }
        contentValues.put("privilege_info", JsonUtils.toJsonString(musicInfo.getSp()));
        // The extras go into one JSON object whose keys parseExtraInfo reads back; the nested
        // cloud, recommendation and origin objects are stored as strings inside it, matching the
        // second parse on read.
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("ftype", musicInfo.getFromType());
            jSONObject.put("moreThanOneVideo", musicInfo.isHasMoreVideo());
            jSONObject.put("relatedVideoID", musicInfo.getRelatedVideoId());
            jSONObject.put("relatedVideoType", musicInfo.getRelativeVideoType());
            jSONObject.put("mark", musicInfo.getMark());
            if (StringUtils.isNotBlank(musicInfo.getCopyFrom())) {
                jSONObject.put("cf", musicInfo.getCopyFrom());
            }
            jSONObject.put("musicType", musicInfo.getMusicType());
            // uid is written even when getCloudSong is null, which leaves a pc entry holding only
            // uid; on read the other cloud fields then take their opt defaults.
            if (musicInfo.isPrivateCloudSong()) {
                JSONObject jSONObject2 = new JSONObject();
                jSONObject2.put("uid", musicInfo.getCloudSongUserId());
                if (musicInfo.getCloudSong() != null) {
                    jSONObject2.put("br", musicInfo.getCloudSong().getBitrate());
                    jSONObject2.put("ar", musicInfo.getCloudSong().getArtist());
                    jSONObject2.put("alb", musicInfo.getCloudSong().getAlbum());
                    jSONObject2.put("cid", musicInfo.getCloudSong().getCover());
                    jSONObject2.put("fn", musicInfo.getCloudSong().getFileName());
                    jSONObject2.put("songName", musicInfo.getCloudSong().getSongName());
                    jSONObject2.put("nickName", musicInfo.getCloudSong().getNickName());
                }
                jSONObject.put("pc", jSONObject2.toString());
            }
            if (musicInfo.getNoCopyrightRcmd() != null) {
                jSONObject.put("no_copyright_rcmd", JsonUtils.toJsonString(musicInfo.getNoCopyrightRcmd()));
            }
            if (musicInfo.getOriginSongSimpleData() != null) {
                jSONObject.put("originSongSimpleData", JsonUtils.toJsonString(musicInfo.getOriginSongSimpleData()));
            }
            jSONObject.put("language", musicInfo.getLanguage());
            contentValues.put("extra_info", jSONObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return contentValues;
    }

    // Paths are stored as a JSON array of the non-blank entries, or null when there are none.
    private String toPathJson(String... strArr) {
        // An empty varargs call returns null straight away.
        if (strArr.length == 0) {
            return null;
        }
        // For example ("", "/music/a.mp3") gives ["/music/a.mp3"], while ("", " ") skips both
        // entries and ends in null.
        JSONArray jSONArray = new JSONArray();
        for (String str : strArr) {
            if (StringUtils.isNotBlank(str)) {
                jSONArray.put(str);
            }
        }
        if (jSONArray.length() > 0) {
            return jSONArray.toString();
        }
        return null;
    }

    /**
     * Overwrites only the privilege_info column of the row whose id is the privilege's id; when no
     * row matches it logs and never inserts one. Locale.US keeps the formatted id in ASCII digits.
     */
    private void updatePrivilege(SongPrivilege songPrivilege) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("privilege_info", JsonUtils.toJsonString(songPrivilege));
        if (getDatabase().update(CloudMusicDbHelper.TRACK_TABLE, contentValues, String.format(Locale.US, "%s=%d", "id", Long.valueOf(songPrivilege.getId())), null) <= 0) {
            NeteaseMusicUtils.log("cloudmusicdb", "\u300a" + songPrivilege.getId() + "\u300bupdate songPrivilege fail");
        }
    }

    /**
     * Parses a JSON array of strings; blank or malformed input gives an empty immutable list, so
     * callers must not add to the result.
     */
    private List<String> parseStringList(String str) {
        if (StringUtils.isBlank(str)) {
            return Collections.emptyList();
        }
        try {
            ArrayList arrayList = new ArrayList();
            JSONArray jSONArray = new JSONArray(str);
            for (int i = 0; i < jSONArray.length(); i++) {
                arrayList.add(jSONArray.getString(i));
            }
            return arrayList;
        } catch (JSONException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    /**
     * Returns the raw path JSON stored for the id: an empty string when no row exists or the query
     * fails, and null when the row's path is null.
     */
    private String queryPathById(long j) {
        String str = "";
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(String.format("SELECT %s FROM %s WHERE %s=%s", "path", CloudMusicDbHelper.TRACK_TABLE, "id", j + ""), null);
            if (cursor.moveToNext()) {
                str = cursor.getString(cursor.getColumnIndex("path"));
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return str;
    }

    // Returns the first stored path whose file exists; the flag is true when it was resolved from a relative name.
    private Pair<Boolean, String> findExistingFile(String str) {
        String musicFilePath;
        List<String> parseStringList = parseStringList(str);
        if (parseStringList != null && !parseStringList.isEmpty()) {
            for (String str2 : parseStringList) {
                // Absolute entries are used as they are; relative ones are bare names resolved
                // under the music folder through MusicConfig.getMusicFilePath. Entries are tried
                // in stored order and the first hit wins: for ["song.mp3","/sdcard/x.mp3"], an
                // existing folder copy returns (true, folder path), otherwise an existing
                // /sdcard/x.mp3 returns (false, "/sdcard/x.mp3").
                boolean startsWith = str2.startsWith(File.separator);
                if (startsWith) {
                    musicFilePath = str2;
                } else {
                    musicFilePath = MusicConfig.getMusicFilePath(str2, 0L, 0);
                }
                if (new File(musicFilePath).exists()) {
                    return new Pair<>(Boolean.valueOf(!startsWith), musicFilePath);
                }
            }
            // No entry exists on disk, so the result is (false, null).
            return new Pair<>(Boolean.FALSE, null);
        }
        return new Pair<>(Boolean.FALSE, null);
    }

    /**
     * Inserts or replaces the row while keeping the stored path: toContentValues puts a path only
     * for a LocalMusicInfo, so reading it first stops the replace from dropping a known file
     * location. A non-blank stored path overrides whatever toContentValues put. Conflict algorithm
     * 5 is SQLiteDatabase.CONFLICT_REPLACE.
     */
    private void insertMusicInfo(MusicInfo musicInfo) {
        String queryPathById = queryPathById(musicInfo.getId());
        ContentValues contentValues = toContentValues(musicInfo);
        if (StringUtils.isNotBlank(queryPathById)) {
            contentValues.put("path", queryPathById);
        }
        getDatabase().insertWithOnConflict(CloudMusicDbHelper.TRACK_TABLE, null, contentValues, 5);
    }

    /**
     * Loads tracks for the given ids into a map in input order. Every id is first mapped to null
     * so the map keeps the caller's order, and rows found replace their null. With z true, ids
     * without a row are dropped; with false they stay mapped to null. A null collection gives an
     * empty map.
     */
    private LinkedHashMap<Long, MusicInfo> queryMusicInfos(Collection<Long> collection, boolean z) {
        LinkedHashMap<Long, MusicInfo> linkedHashMap = new LinkedHashMap<>();
        ArrayList arrayList = new ArrayList();
        if (collection == null) {
            return linkedHashMap;
        }
        for (Long l : collection) {
            linkedHashMap.put(l, null);
            // Negative ids are collected for the second query against the local track table.
            if (l.longValue() < 0) {
                arrayList.add(l);
            }
        }
        Cursor rawQuery = getDatabase().rawQuery("SELECT * FROM " + CloudMusicDbHelper.TRACK_TABLE + " WHERE id IN (" + StringUtils.joinCollection(collection, ",") + ")", null);
        try {
            while (rawQuery.moveToNext()) {
                MusicInfo buildMusicInfo = buildMusicInfo(rawQuery);
                // Keyed by the built track's id, so an id given twice collapses into one entry.
                linkedHashMap.put(Long.valueOf(buildMusicInfo.getId()), buildMusicInfo);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (rawQuery != null) {
                rawQuery.close();
            }
        }
        // Local tracks use negative ids; their bitrate lives in the local track table.
        if (arrayList.size() > 0) {
            Cursor cursor = getDatabase().rawQuery("SELECT * FROM " + CloudMusicDbHelper.LOCAL_TRACK_TABLE + " WHERE musicId IN (" + StringUtils.joinCollection(arrayList, ",") + ")", null);
            try {
                while (cursor.moveToNext()) {
                    // The bitrate only applies when the first query built a LocalMusicInfo for
                    // that id, meaning one of its stored paths exists on disk; other rows are
                    // ignored.
                    int i = cursor.getInt(cursor.getColumnIndex("bitrate"));
                    MusicInfo musicInfo = linkedHashMap.get(Long.valueOf(cursor.getLong(cursor.getColumnIndex("musicId"))));
                    if (musicInfo instanceof LocalMusicInfo) {
                        ((LocalMusicInfo) musicInfo).setBitrate(i);
                    }
                }
            } catch (SQLiteException e2) {
                e2.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (!z) {
            return linkedHashMap;
        }
        // Removal goes through the iterator because removing from the map directly while looping
        // over it would fail.
        Iterator<Map.Entry<Long, MusicInfo>> it = linkedHashMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long, MusicInfo> next = it.next();
            if (next == null || next.getValue() == null) {
                it.remove();
            }
        }
        return linkedHashMap;
    }

    /**
     * Reads one page of track ids of a playlist from playlist_track in track_order: i is the limit
     * and i2 the offset, so (id, 20, 40) gives the third page of 20. A query error returns the ids
     * read before it.
     */
    private List<Long> queryPlaylistTrackIds(long j, int i, int i2) {
        Cursor cursor = null;
        String format = String.format("SELECT %s FROM %s WHERE %s = %s ORDER BY %s ASC limit %s offset %s", "track_id", "playlist_track", "playlist_id", j + "", "track_order", i + "", i2 + "");
        NeteaseMusicUtils.log("cloudmusicdb", format);
        ArrayList arrayList = new ArrayList();
        try {
            cursor = getDatabase().rawQuery(format, null);
            while (cursor.moveToNext()) {
                arrayList.add(Long.valueOf(cursor.getLong(cursor.getColumnIndex("track_id"))));
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return arrayList;
    }

    /**
     * An existing stored file makes a LocalMusicInfo with that path, flagged downloaded when it
     * was resolved from a bare name in the music folder, and positive ids are recorded as both
     * match ids; otherwise a plain MusicInfo is built. Columns are filled before the extras
     * because parseExtraInfo uses the album.
     */
    private MusicInfo buildMusicInfo(Cursor cursor) {
        MusicInfo musicInfo;
        long j = cursor.getLong(cursor.getColumnIndex("id"));
        Pair<Boolean, String> findExistingFile = findExistingFile(cursor.getString(cursor.getColumnIndex("path")));
        String str = findExistingFile.second;
        if (!StringUtils.isBlank(str)) {
            LocalMusicInfo localMusicInfo = new LocalMusicInfo();
            localMusicInfo.setFilePath(str);
            localMusicInfo.setDownloaded(findExistingFile.first.booleanValue());
            if (j > 0) {
                localMusicInfo.setMatchId(j);
                localMusicInfo.setRealMatchId(j);
            }
            musicInfo = localMusicInfo;
        } else {
            musicInfo = new MusicInfo();
        }
        fillFromCursor(musicInfo, cursor);
        parseExtraInfo(musicInfo, cursor.getString(cursor.getColumnIndex("extra_info")));
        parsePrivilegeInfo(musicInfo, cursor.getString(cursor.getColumnIndex("privilege_info")));
        return musicInfo;
    }

    /**
     * Replaces the row. With z true, musicInfo must be a LocalMusicInfo, and the path becomes its
     * bare file name, which findExistingFile later resolves under the music folder and reports as
     * downloaded. With z false the path is removed, so, unlike insertMusicInfo, the replace leaves
     * the row's path at its default.
     */
    public void saveMusicInfo(MusicInfo musicInfo, boolean z) {
        ContentValues contentValues = toContentValues(musicInfo);
        if (z) {
            contentValues.put("path", toPathJson(((LocalMusicInfo) musicInfo).getFileName()));
        } else {
            contentValues.remove("path");
        }
        getDatabase().insertWithOnConflict(CloudMusicDbHelper.TRACK_TABLE, null, contentValues, 5);
    }

    // Removes from the list every id whose stored path points to an existing file.
    public void removeLocalIds(List<Long> list) {
        // Only rows with a non-null path are fetched, and columns are read by position: 0 is id, 1
        // is path.
        Cursor cursor = null;
        try {
            String[] strArr = {"id", "path"};
            cursor = getDatabase().rawQuery("SELECT " + TextUtils.join(",", strArr) + " FROM " + CloudMusicDbHelper.TRACK_TABLE + " WHERE id IN (" + TextUtils.join(",", list) + ") AND path IS NOT NULL", null);
            while (cursor.moveToNext()) {
                if (findExistingFile(cursor.getString(1)).second != null) {
                    // Long.valueOf makes this call List.remove(Object), removing the id value
                    // rather than the element at that index.
                    list.remove(Long.valueOf(cursor.getLong(0)));
                }
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Replaces the path column of an existing row with the given paths as JSON; no entries or only
     * blank ones set it to null. Returns true even when no row matched, and false only on a SQLite
     * error.
     */
    public boolean updatePaths(long j, String... strArr) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("path", toPathJson(strArr));
            getDatabase().update(CloudMusicDbHelper.TRACK_TABLE, contentValues, "id=?", new String[]{j + ""});
            return true;
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes each privilege to the row of its own id; the array's keys are not used.
     */
    public void updatePrivileges(LongSparseArray<SongPrivilege> longSparseArray) {
        if (longSparseArray == null || longSparseArray.size() == 0) {
            return;
        }
        for (int i = 0; i < longSparseArray.size(); i++) {
            updatePrivilege(longSparseArray.valueAt(i));
        }
    }

    /**
     * Each track goes through insertMusicInfo, so every row keeps the path already stored for its
     * id.
     */
    public void insertMusicInfos(List<MusicInfo> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (MusicInfo musicInfo : list) {
            insertMusicInfo(musicInfo);
        }
    }

    /**
     * Inserts or replaces with an explicit path: a null str leaves the path from toContentValues,
     * a non-null one replaces it with a single-entry array. A nonzero j overrides the row id, so
     * the same data can be stored under a different id. Returns false only on a SQLite error.
     */
    public boolean insertMusicInfoWithPath(MusicInfo musicInfo, String str, long j) {
        try {
            ContentValues contentValues = toContentValues(musicInfo);
            if (str != null) {
                contentValues.put("path", toPathJson(str));
            }
            if (j != 0) {
                contentValues.put("id", Long.valueOf(j));
            }
            getDatabase().insertWithOnConflict(CloudMusicDbHelper.TRACK_TABLE, null, contentValues, 5);
            return true;
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * After each row is written, updatePrivilege writes the privilege again to the row matching
     * the privilege's own id.
     */
    public void insertMusicInfosWithPrivileges(List<MusicInfo> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (MusicInfo musicInfo : list) {
            insertMusicInfo(musicInfo);
            updatePrivilege(musicInfo.getSp());
        }
    }

    /**
     * Paths are compared as stored JSON array text, so only rows whose path holds exactly this one
     * entry match. When str is the music-folder location of its own file name, rows storing just
     * that bare name match too. The lowest matching id wins, and 0 means none was found.
     */
    public long queryIdByPath(String str) {
        String format;
        String[] strArr;
        // A path inside the music folder may also be stored by its bare file name.
        if (MusicConfig.getMusicFilePath(FileUtils2.getFileName(str), 0L, 0).equals(str)) {
            format = String.format("SELECT %s FROM %s WHERE %s=? OR %s=? ORDER BY %s ASC", "id", CloudMusicDbHelper.TRACK_TABLE, "path", "path", "id");
            strArr = new String[]{JsonUtils.toJsonArrayString(str), JsonUtils.toJsonArrayString(FileUtils2.getFileName(str))};
        } else {
            format = String.format("SELECT %s FROM %s WHERE %s=? ORDER BY %s ASC", "id", CloudMusicDbHelper.TRACK_TABLE, "path", "id");
            strArr = new String[]{JsonUtils.toJsonArrayString(str)};
        }
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(format, strArr);
            if (cursor.moveToNext()) {
                return cursor.getLong(0);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0L;
    }

    /**
     * Returns one page of playlist tracks in playlist order; ids without a track row are skipped.
     */
    public List<MusicInfo> queryPlaylistTracks(long j, int i, int i2) {
        return queryMusicInfoList(queryPlaylistTrackIds(j, i, i2));
    }

    /**
     * Returns tracks in input order, dropping ids with no row; a null collection gives an empty
     * list.
     */
    public List<MusicInfo> queryMusicInfoList(Collection<Long> collection) {
        ArrayList arrayList = new ArrayList();
        if (collection != null) {
            arrayList.addAll(queryMusicInfos(collection, true).values());
        }
        return arrayList;
    }

    /**
     * Reads the stored privilege for each id. Privileges whose id is 0 or equals the row id are
     * kept and take the row id; unparseable ones and ones naming another id are left out, so
     * callers see missing keys. Map order follows the cursor, not the input, and null or empty
     * input gives an empty map.
     */
    public LinkedHashMap<Long, SongPrivilege> queryPrivileges(Collection<Long> collection) {
        if (collection != null && !collection.isEmpty()) {
            LinkedHashMap<Long, SongPrivilege> linkedHashMap = new LinkedHashMap<>(collection.size());
            Cursor cursor = null;
            try {
                cursor = getDatabase().rawQuery("SELECT privilege_info,id FROM " + CloudMusicDbHelper.TRACK_TABLE + " WHERE id IN (" + StringUtils.joinCollection(collection, ",") + ")", null);
                while (cursor.moveToNext()) {
                    long j = cursor.getLong(cursor.getColumnIndex("id"));
                    SongPrivilege songPrivilege = JsonUtils.parseObject(SongPrivilege.class, cursor.getString(cursor.getColumnIndex("privilege_info")));
                    if (songPrivilege != null && (songPrivilege.getId() == j || songPrivilege.getId() == 0)) {
                        songPrivilege.setId(j);
                        linkedHashMap.put(Long.valueOf(j), songPrivilege);
                    }
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return linkedHashMap;
        }
        return new LinkedHashMap<>(0);
    }

    /**
     * Loads one track, or null when there is no row or the query fails. When hashSet is given,
     * every stored path entry is added to it exactly as stored, bare names included, even when its
     * file no longer exists.
     */
    public MusicInfo queryMusicInfo(long j, HashSet<String> hashSet) {
        Cursor cursor = getDatabase().rawQuery("SELECT * FROM " + CloudMusicDbHelper.TRACK_TABLE + " WHERE id = " + j, null);
        try {
            if (cursor.moveToNext()) {
                MusicInfo buildMusicInfo = buildMusicInfo(cursor);
                if (hashSet != null) {
                    hashSet.addAll(parseStringList(cursor.getString(cursor.getColumnIndex("path"))));
                }
                return buildMusicInfo;
            }
            return null;
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Returns the first stored path of the id whose file exists, or null when there is no row, no
     * existing file or a query error.
     */
    public String queryExistingPath(long j) {
        Cursor rawQuery = getDatabase().rawQuery("SELECT path FROM " + CloudMusicDbHelper.TRACK_TABLE + " WHERE id = " + j, null);
        try {
            if (rawQuery.moveToNext()) {
                return findExistingFile(rawQuery.getString(rawQuery.getColumnIndex("path"))).second;
            }
            return null;
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeCursor(rawQuery);
        }
    }

    /** The stored extra info JSON of the track, or null when there is no row. */
    public String queryExtraInfo(long id) {
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery("SELECT extra_info FROM " + CloudMusicDbHelper.TRACK_TABLE + " WHERE id = ?",
                    new String[]{String.valueOf(id)});
            // A row whose extra_info column is null also yields null, so a null result alone does
            // not prove the row is missing.
            return cursor.moveToNext() ? cursor.getString(0) : null;
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeCursor(cursor);
        }
    }
}
