/*
 * Stores and reads locally scanned tracks in the local track table. Most reads join each local row
 * to the track table on musicId and turn the row into a LocalMusicInfo through
 * cursorToLocalMusicInfo. Local row ids are given to callers as negative numbers, and writers turn
 * them back with Math.abs before matching the id column. A stored path that does not start with
 * File.separator is marked downloaded and is resolved through MusicConfig.getMusicFilePath. Name
 * sorting and category letters rely on one-character pinyin keys that the writers compute and
 * store beside each name.
 */
package com.netease.cloudmusic.db.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Pair;

import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.localtag.MusicTagHelper;
import com.netease.cloudmusic.meta.Artist;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.metainterface.IArtist;
import com.netease.cloudmusic.meta.virtual.LocalMusicInfo;
import com.netease.cloudmusic.meta.virtual.MusicExtraProps;
import com.netease.cloudmusic.MusicConfig;
import com.netease.cloudmusic.database.CloudMusicDbHelper;
import com.netease.cloudmusic.database2.BaseDao;
import com.netease.cloudmusic.utils.PinyinInitial;
import com.netease.cloudmusic.utils.StringUtils;
import com.netease.cloudmusic.utils.CryptoUtil;
import com.netease.cloudmusic.ResourceIds;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class LocalMusicDao extends BaseDao {
    /**
     * Marks a pinyin key whose initial is not an uppercase Latin letter; parseCategoryChar maps
     * any key that starts with it to underscoreCategory.
     */
    private final String prefix = "_";
    /**
     * Used only when the pinyin column is null. A blank name is stored as "_w", so it falls into
     * underscoreCategory, not this one.
     */
    private final char unknownCategory = 'W';
    private final char underscoreCategory = '*';

    /**
     * Set on the first getInstance call; every DAO method runs through this one object.
     */
    public static LocalMusicDao instance;

    private LocalMusicDao() {
    }

    /**
     * The only values getSortOrderClause accepts; any other int makes it throw
     * IllegalArgumentException.
     */
    public static class SortType {
        public static int SORT_NONE = 0;
        public static int SORT_BY_ALBUM = 1;
        public static int SORT_BY_ARTIST = 2;
        public static int SORT_BY_MUSIC = 3;
        public static int SORT_BY_TIME = 4;
    }

    /**
     * Receives queryLocalMusic rows in batches; isFirst is true only for the first call of a
     * query, including the single empty call made when no row exists.
     */
    public interface QueryCallback {
        void onResult(List<LocalMusicInfo> musicInfos, boolean isFirst);
    }

    /**
     * Synchronized on the class, so concurrent first calls still create only one instance.
     */
    public static synchronized LocalMusicDao getInstance() {
        if (instance == null) {
            instance = new LocalMusicDao();
        }
        return instance;
    }

    /**
     * Builds the key stored in the albumname_py, artistname_py and musicname_py columns. An
     * uppercase initial is stored as it is; anything else gets the "_" prefix. Examples: blank
     * name gives "_w", initial 'Q' gives "Q", initial '3' gives "_3".
     */
    private String getPinyinInitial(String str) {
        if (StringUtils.isBlank(str)) {
            return prefix + "w";
        }

        char ch = PinyinInitial.getInitial(str);
        String ret;

        if (ch >= 'A' && ch <= 'Z')
            ret = String.valueOf(ch);
        else
            ret = prefix + ch;

        return ret;
    }

    /**
     * Reverses getPinyinInitial for display grouping: "Q" gives 'Q', "_3" and "_w" give '*', a
     * null column gives 'W'. Only the first character is read.
     */
    private char parseCategoryChar(String pinyin) {
        if (pinyin == null) return unknownCategory;

        if (pinyin.startsWith(prefix)) {
            return underscoreCategory;
        } else {
            return pinyin.charAt(0);
        }
    }

    /**
     * Returns an SQL suffix that is appended directly to the join query. Name sorts order by the
     * pinyin key first and use the raw name to break ties, so all "Q" rows stay together and are
     * ordered by name within the group. The time sort puts the newest last_modify_time first, and
     * SORT_NONE adds nothing, which leaves the order to the database.
     */
    private String getSortOrderClause(int sortType) {
        String ret;
        if (sortType == SortType.SORT_NONE) {
            ret = "";
        } else if (sortType == SortType.SORT_BY_ALBUM) {
            ret = " ORDER BY " + "albumname_py" + " ASC," + "albumname" + " ASC";
        } else if (sortType == SortType.SORT_BY_ARTIST) {
            ret = " ORDER BY " + "artistname_py" + " ASC," + "artistname" + " ASC";
        } else if (sortType == SortType.SORT_BY_MUSIC) {
            ret = " ORDER BY " + "musicname_py" + " ASC," + "musicname" + " ASC";
        } else if (sortType == SortType.SORT_BY_TIME) {
            ret = " ORDER BY " + "last_modify_time" + " DESC";
        } else {
            throw new IllegalArgumentException("sortType error:" + sortType);
        }

        return ret;
    }


    /**
     * Aliases that the join queries give to the local table's path and id. The joined track table
     * also has an id column, so a bare "id" lookup on the joined cursor would not be clear about
     * which table it reads.
     */
    private final String filePathColumn = "filepath";
    private final String localMusicIdColumn = "localMusicId";

    /**
     * Used where no sort type applies; passes -1 as the sort type.
     */
    private LocalMusicInfo buildLocalMusicInfo(Cursor cursor, final String filePathColumn, final String localMusicIdColumn) {
        return cursorToLocalMusicInfo(cursor, -1, filePathColumn, localMusicIdColumn);
    }

    /**
     * Expects a cursor over the local-track/track join with the two aliases present.
     * MusicInfoDao.fillFromCursor first fills the shared track fields, and the local columns read
     * afterwards overwrite or add to them.
     */
    private LocalMusicInfo cursorToLocalMusicInfo(Cursor cursor, final int sortType, final String filePathColumn, final String localMusicIdColumn) {
        LocalMusicInfo localMusicInfo = new LocalMusicInfo();
        MusicInfoDao.fillFromCursor(localMusicInfo, cursor);
        // Read early because it decides, further down, whether the local name columns replace the
        // names taken from the track table.
        localMusicInfo.setIsRestoredByUser(cursor.getInt(cursor.getColumnIndex("restore_by_user_or_not")) == 1);
        // local music ids are exposed as negative values
        localMusicInfo.setId(cursor.getLong(cursor.getColumnIndex(localMusicIdColumn)) * -1);
        localMusicInfo.setBitrate(cursor.getInt(cursor.getColumnIndex("bitrate")));
        // Keeps the joined track row id apart from the negative local id set just above.
        localMusicInfo.setfMusicId(cursor.getLong(cursor.getColumnIndex("musicId")));
        localMusicInfo.setFilePath(cursor.getString(cursor.getColumnIndex(filePathColumn)));
        // The downloaded flag must be taken from the stored path before that path is replaced by
        // its resolved form below.
        localMusicInfo.setDownloaded(!localMusicInfo.getFilePath().startsWith(File.separator));
        localMusicInfo.setTime(cursor.getLong(cursor.getColumnIndex("last_modify_time")));
        if (localMusicInfo.isDownloaded()) {
            localMusicInfo.setFilePath(MusicConfig.getMusicFilePath(localMusicInfo.getFilePath(), 0, 0));
        }

        // A positive real_match_id wins and sets both match fields. Otherwise a positive match_id
        // sets only the match id, and zero or a negative value leaves both as fillFromCursor set
        // them.
        long realMatchId = cursor.getLong(cursor.getColumnIndex("real_match_id"));
        if (realMatchId > 0) {
            localMusicInfo.setMatchId(realMatchId);
            localMusicInfo.setRealMatchId(realMatchId);
        } else {
            long matchId = cursor.getLong(cursor.getColumnIndex("match_id"));
            if (matchId > 0) {
                localMusicInfo.setMatchId(matchId);
            }
        }

        // For rows the user restored, the local name columns replace the track-table names. The
        // album id is forced to 0, and the artist list becomes a single Artist that carries only
        // the stored name.
        if (localMusicInfo.isRestoredByUser()) {
            String musicName = cursor.getString(cursor.getColumnIndex("musicname"));
            // Falls back to the file name when the local column is blank, or when the name already
            // on the object equals the app's default music name string.
            if (StringUtils.isBlank(musicName) || NeteaseMusicApplication.getInstance().getResources().getString(ResourceIds.defaultMusicName).equals(localMusicInfo.getMusicName())) {
                localMusicInfo.setMusicNameWithFileName();
            } else {
                localMusicInfo.setMusicName(musicName);
            }


            String albumName = cursor.getString(cursor.getColumnIndex("albumname"));
            localMusicInfo.getAlbum().setName(albumName);
            localMusicInfo.getAlbum().setId(0);

            String artistName = cursor.getString(cursor.getColumnIndex("artistname"));
            Artist artist = new Artist();
            artist.setName(artistName);
            List<IArtist> artists = new ArrayList<IArtist>();
            artists.add(artist);
            localMusicInfo.setArtistsForIArtistList(artists);
        }
        localMusicInfo.setInnerAlbumImage(cursor.getString(cursor.getColumnIndex("album_inner_art")));
        // Category letters are set only after the names are final. The artist letter is set only
        // when the first artist is the concrete Artist class, such as the one built above.
        localMusicInfo.setCategoryChar(parseCategoryChar(cursor.getString(cursor.getColumnIndex("musicname_py"))));
        localMusicInfo.getAlbum().setCategoryChar(parseCategoryChar(cursor.getString(cursor.getColumnIndex("albumname_py"))));
        if (localMusicInfo.getArtists().size() > 0 && localMusicInfo.getArtists().get(0) instanceof Artist) {
            Artist artist = (Artist) localMusicInfo.getArtists().get(0);
            artist.setCategoryChar(parseCategoryChar(cursor.getString(cursor.getColumnIndex("artistname_py"))));
        }
        localMusicInfo.setLastModifyTime(cursor.getLong(cursor.getColumnIndex("last_modify_time")));
        MusicInfoDao.parseExtraInfo(localMusicInfo, cursor.getString(cursor.getColumnIndex("extra_info")));
        MusicInfoDao.parsePrivilegeInfo(localMusicInfo, cursor.getString(cursor.getColumnIndex("privilege_info")));

        // A row with no parsable extra props leaves them null. When props exist and MusicTagHelper
        // asks for tags, the props are applied back onto the info.
        MusicExtraProps extraProps = MusicExtraProps.parse(cursor.getString(cursor.getColumnIndex("extra_props")));
        localMusicInfo.setExtraProps(extraProps);
        if (extraProps != null && MusicTagHelper.shouldFetchTags(localMusicInfo)) {
            extraProps.update(localMusicInfo);
        }

        localMusicInfo.setMd5(cursor.getString(cursor.getColumnIndex("md5")));
        localMusicInfo.setOriginInfoText(cursor.getString(cursor.getColumnIndex("origin_info")));

        return localMusicInfo;
    }

    /**
     * Writes an upgraded extra_props value for the row of info. It returns at once if the stored
     * props were already upgraded, and builds props from the file's audio tags when info has none.
     * The upgraded props are written only to the column and are not set back on info. SQLite
     * errors are logged and swallowed.
     */
    public void upgradeExtraProps(LocalMusicInfo info, MusicInfo musicInfo) {
        MusicExtraProps extraProps = info.getExtraProps();
        if (extraProps != null) {
            if (extraProps.hasBeenUpgraded())
                return;
        } else {
            final String filePath = info.getFilePath();
            extraProps = MusicExtraProps.parse(filePath, MusicTagHelper.getAudioTagInfo(filePath));
        }

        if (extraProps != null) {
            try {
                ContentValues values = new ContentValues();
                values.put("extra_props", extraProps.upgrade(musicInfo).toString());
                // Math.abs turns the negative exposed id back into the row id.
                getDatabase().update(CloudMusicDbHelper.LOCAL_TRACK_TABLE, values, "id=?", new String[]{String.valueOf(Math.abs(info.getId()))});
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * musicId is always written, but the match columns only for a positive musicId, so passing 0
     * sets musicId to 0 and leaves both match ids as they were. Returns true only when exactly one
     * row changed.
     */
    public boolean updateMatchId(long localMusicId, long musicId) {
        try {
            ContentValues values = new ContentValues();
            values.put("musicId", musicId);
            if (musicId > 0) {
                values.put("match_id", musicId);
                values.put("real_match_id", musicId);
            }
            return getDatabase().update(CloudMusicDbHelper.LOCAL_TRACK_TABLE,
                    values, "id=?", new String[] { String.valueOf(Math.abs(localMusicId)) }) == 1;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * Rewrites an existing local row from the info. The real match id is copied into the caller's
     * matchId before writing. The path is written only for a non-null newFilePath, and musicId
     * only for a non-zero value. extra_props, md5 and the restore flag are left untouched here.
     */
    public boolean updateLocalMusicInfo(final long localMusicId, final LocalMusicInfo localMusicInfo, boolean deleted,
                                     String newFilePath, final long musicId) {
        if (localMusicInfo.getRealMatchId() > 0)
            localMusicInfo.setMatchId(localMusicInfo.getRealMatchId());

        try {
            ContentValues values = new ContentValues();
            values.put("bitrate", localMusicInfo.getBitrate());
            values.put("match_id", localMusicInfo.getMatchId());
            values.put("real_match_id", localMusicInfo.getRealMatchId());
            if (newFilePath != null)
                values.put("path", newFilePath);
            if (musicId != 0)
                values.put("musicId", musicId);
            values.put("deleted", deleted ? 1 : 0);
            values.put("album_inner_art",
                    localMusicInfo.getInnerAlbumImage() != null ? localMusicInfo.getInnerAlbumImage() : "");
            // File.lastModified returns 0 for a missing file, which places such a row last under
            // SORT_BY_TIME.
            values.put("last_modify_time",
                    new File(localMusicInfo.getFilePath()).lastModified());
            // The pinyin keys are recomputed from the current names, so sorting and category
            // letters follow any rename.
            values.put("albumname_py",
                    getPinyinInitial(localMusicInfo.getAlbumName()));
            values.put("artistname_py",
                    getPinyinInitial(localMusicInfo.getSingerName()));
            values.put("musicname_py",
                    getPinyinInitial(localMusicInfo.getMusicName(false)));
            values.put("artistname", localMusicInfo.getSingerName());
            values.put("albumname", localMusicInfo.getAlbumName());
            values.put("musicname", localMusicInfo.getMusicName(false));
            values.put("origin_info", localMusicInfo.getOriginArtistInfoText());

            return getDatabase().update(CloudMusicDbHelper.LOCAL_TRACK_TABLE,
                    values, "id=?", new String[] { String.valueOf(Math.abs(localMusicId)) }) == 1;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * Succeeds when at least one row matched, unlike updateMatchId, which needs exactly one.
     */
    public boolean updatePathAndMd5(long id, String filePath, int bitrate, String md5, long privateCloudId) {
        try {
            ContentValues values = new ContentValues();
            values.put("path", filePath);
            values.put("bitrate", bitrate);
            values.put("md5", md5);
            values.put("private_cloud_id", privateCloudId);

            int count = getDatabase().update(CloudMusicDbHelper.LOCAL_TRACK_TABLE, values, "id=?", new String[]{String.valueOf(Math.abs(id))});
            return count > 0;
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Adds a new local row and, on success, stores the negated row id on the info: an insert that
     * returns 42 leaves id -42. SQLiteDatabase.insert returns -1 on failure, and that case, like
     * any thrown error, gives false.
     */
    public boolean insertLocalMusicInfo(final LocalMusicInfo localMusicInfo, boolean deleted, boolean encrypt, boolean useFileLastModifyTime) {
        if (localMusicInfo.getRealMatchId() > 0)
            localMusicInfo.setMatchId(localMusicInfo.getRealMatchId());

        try {
            ContentValues values = new ContentValues();

            values.put("musicId", localMusicInfo.getfMusicId());
            values.put("bitrate", localMusicInfo.getBitrate());
            values.put("match_id", localMusicInfo.getMatchId());
            values.put("real_match_id", localMusicInfo.getRealMatchId());
            // Only the stored value is encrypted; the file time further down is still read from
            // the plain path.
            values.put("path", encrypt ? CryptoUtil.encryptPath(localMusicInfo.getFilePath()) : localMusicInfo.getFilePath());
            values.put("deleted", deleted ? 1 : 0);
            values.put("album_inner_art",
                    localMusicInfo.getInnerAlbumImage() != null ? localMusicInfo.getInnerAlbumImage() : "");
            values.put("last_modify_time",
                    useFileLastModifyTime ? new File(localMusicInfo.getFilePath()).lastModified() : 0);
            values.put("albumname_py",
                    getPinyinInitial(localMusicInfo.getAlbumName()));
            values.put("artistname_py",
                    getPinyinInitial(localMusicInfo.getSingerName()));
            values.put("musicname_py",
                    getPinyinInitial(localMusicInfo.getMusicName(false)));
            values.put("artistname", localMusicInfo.getSingerName());
            values.put("albumname", localMusicInfo.getAlbumName());
            values.put("musicname", localMusicInfo.getMusicName(false));
            values.put("restore_by_user_or_not", 0);
            // String.valueOf stores the text "null" when the info has no extra props.
            values.put("extra_props", String.valueOf(localMusicInfo.getExtraProps()));
            values.put("md5", localMusicInfo.getMd5());
            values.put("origin_info", localMusicInfo.getOriginArtistInfoText());

            long localMusicId = getDatabase().insert(CloudMusicDbHelper.LOCAL_TRACK_TABLE, null, values);

            if(localMusicId != -1){
                localMusicInfo.setId(-localMusicId);
                return true;
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return false;
    }

    /**
     * The absolute id is joined straight into the where clause. This method has no try/catch, so
     * database errors reach the caller, unlike in the other writers.
     */
    public void clearRestoredByUser(final long localMusicId) {
        ContentValues values = new ContentValues();
        values.put("restore_by_user_or_not", 0);
        getDatabase().update(CloudMusicDbHelper.LOCAL_TRACK_TABLE,
                values, "id=" + Math.abs(localMusicId), null);
    }

    /**
     * Drops the rows of a path whose file is gone, whether stored plain or encrypted; true when
     * the file is still there.
     */
    public boolean checkFilePath(String filePath, boolean readIfFull) {
        // Returns before touching the database whenever the file exists.
        if (new File(filePath).exists()) return true;
        deleteByPath(filePath, false);
        deleteByPath(filePath, true);
        return false;
    }

    /**
     * Returns true whenever the delete does not throw, including when no row matched.
     */
    public boolean deleteByPath(String filePath, boolean encrypt) {
        boolean ret = false;
        try {
            getDatabase().delete(CloudMusicDbHelper.LOCAL_TRACK_TABLE,
                    String.format("%s=?", "path"),
                    new String[]{encrypt ? CryptoUtil.encryptPath(filePath) : filePath});
            ret = true;
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return ret;
    }

    /**
     * Returns every joined row that passes the deleted filter, in the order from
     * getSortOrderClause, and can also hand the same objects to queryCallback in batches of count
     * + 1 while it reads. An unknown sortType throws inside the try, so the method returns an
     * empty list.
     */
    public List<LocalMusicInfo> queryLocalMusic(Boolean deleted, Set<String> deletedFilePaths,
                                                int sortType, QueryCallback queryCallback, int count) {

        List<LocalMusicInfo> result = new ArrayList<LocalMusicInfo>();

        Cursor cursor = null;
        try {
            String queryString = String.format(
                    "SELECT *, %s.%s as %s, %s.%s as %s FROM %s INNER JOIN %s ON " +
                            "%s.%s = %s.%s", CloudMusicDbHelper.LOCAL_TRACK_TABLE,
                    "path", filePathColumn,
                    CloudMusicDbHelper.LOCAL_TRACK_TABLE, "id", localMusicIdColumn,
                    CloudMusicDbHelper.LOCAL_TRACK_TABLE, CloudMusicDbHelper.TRACK_TABLE,
                    CloudMusicDbHelper.LOCAL_TRACK_TABLE, "musicId",
                    CloudMusicDbHelper.TRACK_TABLE, "id") + getSortOrderClause(sortType);
            cursor = getDatabase().rawQuery(queryString, null);
            boolean first = true;
            ArrayList<LocalMusicInfo> localMusicInfos = new ArrayList<LocalMusicInfo>();
            boolean hasNext = cursor.moveToNext();
            // An empty join makes one callback with an empty list and isFirst true, and nothing
            // more.
            if (!hasNext) {
                if (queryCallback != null) {
                    queryCallback.onResult(new ArrayList<LocalMusicInfo>(), true);
                }
                return result;
            }
            while (hasNext) {
                try {
                    LocalMusicInfo localMusicInfo = cursorToLocalMusicInfo(cursor, sortType, filePathColumn, localMusicIdColumn);
                    // Filter on the boxed flag: null keeps every row, TRUE keeps only rows with
                    // deleted = 1, and FALSE keeps only the other rows.
                    boolean isDeleted = cursor.getInt(cursor.getColumnIndex("deleted")) == 1;
                    if (deleted == null
                            || (deleted && isDeleted)
                            || (!deleted && !isDeleted)) {
                        result.add(localMusicInfo);
                        localMusicInfos.add(localMusicInfo);
                    }
                    String filePath = localMusicInfo.getFilePath();
                    // Paths of deleted rows are collected whatever the filter, so with deleted
                    // FALSE they are gathered even though those rows are not returned.
                    if (deletedFilePaths != null && isDeleted) {
                        deletedFilePaths.add(filePath);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                hasNext = cursor.moveToNext();
                try {
                    if (queryCallback != null) {
                        // A batch is flushed once it holds more than count items, or when the
                        // cursor is done. With count 50 the first flush comes at the 51st kept
                        // row. The last call may hold fewer rows, or none when the trailing rows
                        // were filtered out. If onResult throws, the buffer and the first flag
                        // stay as they are, so the same batch is offered again after the next row.
                        if (localMusicInfos.size() > count || !hasNext) {
                            queryCallback.onResult(localMusicInfos, first);
                            localMusicInfos = new ArrayList<LocalMusicInfo>();
                            first = false;
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            // Any failure returns an immutable empty list, even if some batches already reached
            // the callback.
            result = Collections.emptyList();
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * Returns the ids of non-deleted rows in negated form; an error gives an immutable empty list.
     */
    public List<Long> getAllLocalMusicIds() {
        List<Long> result = new ArrayList<Long>();

        Cursor cursor = null;
        try {
            String queryString = String.format(
                    "SELECT %s FROM %s WHERE %s=0", "id", CloudMusicDbHelper.LOCAL_TRACK_TABLE,
                    "deleted");
            cursor = getDatabase().rawQuery(queryString, null);
            boolean hasNext = cursor.moveToNext();
            while (hasNext) {
                long localMusicId = cursor.getLong(cursor.getColumnIndex("id")) * -1;
                result.add(localMusicId);
                hasNext = cursor.moveToNext();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            result = Collections.emptyList();
        } finally {
            closeCursor(cursor);
        }

        return result;
    }

    /**
     * Returns raw positive row ids, not negated, for non-deleted rows. The LinkedHashMap keeps
     * cursor order inside each group. Example: rows (id 1, match 0), (2, 77), (3, -1) give [1, 3,
     * 2].
     */
    public List<Long> getIdsOrderedByMatch() {
        List<Long> result = new ArrayList<Long>();

        Cursor cursor = null;
        try {
            String queryString = String.format(
                    "SELECT %s, %s FROM %s WHERE %s=0", "id", "match_id", CloudMusicDbHelper.LOCAL_TRACK_TABLE,
                    "deleted");
            cursor = getDatabase().rawQuery(queryString, null);

            Map<Long, Long> idMatchMap = new LinkedHashMap<Long, Long>();
            boolean hasNext = cursor.moveToNext();
            while (hasNext) {
                long localMusicId = cursor.getLong(cursor.getColumnIndex("id"));
                long matchId = cursor.getLong(cursor.getColumnIndex("match_id"));
                idMatchMap.put(localMusicId, matchId);
                hasNext = cursor.moveToNext();
            }

            // unmatched ids first, then the matched ones
            Iterator<Map.Entry<Long, Long>> it = idMatchMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Long, Long> entry = it.next();
                if (entry.getValue() <= 0) {
                    result.add(entry.getKey());
                    it.remove();
                }
            }

            result.addAll(idMatchMap.keySet());

        } catch (Throwable t) {
            t.printStackTrace();
            result = Collections.emptyList();
        } finally {
            closeCursor(cursor);
        }

        return result;
    }

    /**
     * The ids may mix negative local ids with positive match or private cloud ids. The minus signs
     * are stripped, and the absolute values are compared with all three columns. Each hit is keyed
     * by its negated row id if that is in ids, else by match_id if that is, else by
     * private_cloud_id. With ids {-5, 900}, a row with id 5 and match 900 gets key -5, and a row
     * with id 8 and match 900 gets key 900. A later row with the same key overwrites the earlier
     * one.
     */
    public Map<Long, Pair<Long[], String>> getPathsByIds(Set<Long> ids) {
        Map<Long, Pair<Long[], String>> result = new HashMap<Long, Pair<Long[], String>>();
        if (ids == null || ids.size() == 0) return result;

        Cursor cursor = null;

        try {
            String queryString = String.format("SELECT %s, %s, %s, %s FROM %s WHERE %s IN (" + StringUtils.joinCollection(ids, ",").replaceAll("-", "") + ") OR %s IN " +
                    "(" + StringUtils.joinCollection(ids, ",").replaceAll("-", "") + ") OR %s IN " +
                    "(" + StringUtils.joinCollection(ids, ",").replaceAll("-", "") + ")", "id", "match_id",
                    "private_cloud_id", "path", CloudMusicDbHelper.LOCAL_TRACK_TABLE, "id",
                    "match_id", "private_cloud_id");
            cursor = getDatabase().rawQuery(queryString, null);

            while (cursor.moveToNext()) {
                String filePath = cursor.getString(cursor.getColumnIndex("path"));
                // Relative paths are resolved the same way as in cursorToLocalMusicInfo.
                if (!filePath.startsWith(File.separator)) {
                    filePath = MusicConfig.getMusicFilePath(filePath, 0, 0);
                }
                long localMusicId = -1 * cursor.getLong(cursor.getColumnIndex("id"));
                long musicId = cursor.getLong(cursor.getColumnIndex("match_id"));
                long privateCloudId = cursor.getLong(cursor.getColumnIndex("private_cloud_id"));
                long finalId = ids.contains(localMusicId) ? localMusicId : ids.contains(musicId) ? musicId : privateCloudId;
                result.put(finalId, Pair.create(new Long[]{musicId, privateCloudId}, filePath));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return result;
    }

    /**
     * Returns the effective match id, with a positive real_match_id winning over match_id, and
     * whether the user restored the row. A missing row or an error gives (0, false).
     */
    public Pair<Long, Boolean> getMatchInfo(long localMusicId) {
        Pair<Long, Boolean> result = null;

        Cursor cursor = null;
        try {
            String queryString = String.format(
                    "SELECT match_id,real_match_id,restore_by_user_or_not FROM %s WHERE %s=" + Math.abs(localMusicId),
                    CloudMusicDbHelper.LOCAL_TRACK_TABLE,
                    "id");
            cursor = getDatabase().rawQuery(queryString, null);
            boolean hasNext = cursor.moveToNext();

            while (hasNext) {
                long match_id = cursor.getLong(0);
                long real_match_id = cursor.getLong(1);
                result = Pair.create(real_match_id > 0 ? real_match_id : match_id,
                        cursor.getInt(2) == 1);
                // Only the first row is read; the break ends the loop.
                break;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return result == null ? Pair.create(0L, false) : result;
    }

    /**
     * Returns up to 1000 positive match ids of non-deleted rows, most recently modified first,
     * with duplicates kept. Locale.US makes %d print ASCII digits. Only SQLiteException is caught,
     * and the ids read so far are returned.
     */
    public List<Long> getRecentMatchIds() {
        ArrayList<Long> result = new ArrayList<Long>();

        Cursor cursor = null;
        try {
            String queryString = String.format(Locale.US,
                    "SELECT %s FROM %s WHERE %s > 0 AND %s = %d ORDER BY %s DESC LIMIT 1000",
                    "match_id", CloudMusicDbHelper.LOCAL_TRACK_TABLE,
                    "match_id",
                    "deleted", 0,
                    "last_modify_time");

            cursor = getDatabase().rawQuery(queryString, null);
            boolean hasNext = cursor.moveToNext();

            while (hasNext) {
                long matchId = cursor.getLong(cursor.getColumnIndex("match_id"));
                result.add(matchId);
                hasNext = cursor.moveToNext();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return result;
    }

    /**
     * Takes ids in negated or plain form, since minus signs are stripped. Results follow database
     * order, not input order, and deleted rows are included because no deleted filter is applied.
     */
    public List<LocalMusicInfo> getLocalMusicInfosByIds(Collection<Long> ids) {
        List<LocalMusicInfo> result = new ArrayList<LocalMusicInfo>();

        Cursor cursor = null;
        try {
            String queryString = String.format("SELECT *, %s.%s as %s, %s.%s as %s FROM %s INNER JOIN %s ON " +
                            "%s.%s = %s.%s WHERE "
                            + CloudMusicDbHelper.LOCAL_TRACK_TABLE + "."
                            + "id" + " IN ("
                            + StringUtils.joinCollection(ids, ",").replaceAll("-", "") + ")",
                    CloudMusicDbHelper.LOCAL_TRACK_TABLE,
                    "path", filePathColumn,
                    CloudMusicDbHelper.LOCAL_TRACK_TABLE, "id", localMusicIdColumn,
                    CloudMusicDbHelper.LOCAL_TRACK_TABLE, CloudMusicDbHelper.TRACK_TABLE,
                    CloudMusicDbHelper.LOCAL_TRACK_TABLE, "musicId",
                    CloudMusicDbHelper.TRACK_TABLE, "id");

            cursor = getDatabase().rawQuery(queryString, null);
            boolean hasNext = cursor.moveToNext();
            while (hasNext) {
                LocalMusicInfo localMusicInfo = buildLocalMusicInfo(cursor, filePathColumn, localMusicIdColumn);
                result.add(localMusicInfo);
                hasNext = cursor.moveToNext();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            result = Collections.emptyList();
        } finally {
            closeCursor(cursor);
        }

        return result;
    }

    /**
     * Returns {LocalMusicInfo, Boolean deleted} for the row, or null when it is missing or the
     * read fails. Unlike the join readers, this sets the id to the raw positive row id and fills
     * only the art, match ids, bitrate and path.
     */
    public Object[] getLocalMusicById(long id) {
        Object result[] = null;
        Cursor cursor = null;
        try {
            String queryString = String.format(
                    "SELECT * FROM %s WHERE %s=?", CloudMusicDbHelper.LOCAL_TRACK_TABLE,
                    "id");
            cursor = getDatabase().rawQuery(queryString, new String[] {
                    String.valueOf(Math.abs(id))
            });

            if (cursor.moveToNext()) {
                result = new Object[2];
                LocalMusicInfo localMusicInfo = new LocalMusicInfo();
                localMusicInfo.setInnerAlbumImage(cursor.getString(cursor.getColumnIndex(
                        "album_inner_art")));
                localMusicInfo.setMatchId(cursor.getLong(cursor.getColumnIndex(
                        "match_id")));
                localMusicInfo.setRealMatchId(cursor.getLong(cursor.getColumnIndex("real_match_id")));
                localMusicInfo.setBitrate(cursor.getInt(cursor.getColumnIndex(
                        "bitrate")));
                localMusicInfo.setFilePath(
                        cursor.getString(cursor.getColumnIndex("path")));
                localMusicInfo.setId(cursor.getLong(cursor.getColumnIndex("id")));
                localMusicInfo.setDownloaded(
                        !localMusicInfo.getFilePath().startsWith(File.separator));
                if (localMusicInfo.isDownloaded()) {
                    localMusicInfo.setFilePath(
                            MusicConfig.getMusicFilePath(localMusicInfo.getFilePath(), 0, 0));
                }
                result[0] = localMusicInfo;
                result[1] = (cursor.getInt(cursor.getColumnIndex(
                        "deleted")) == 1);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            result = null;
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * Returns {LocalMusicInfo, Long musicId} for the first row with this path, or null. The info
     * carries only the negated id, the downloaded flag and the resolved path.
     */
    public Object[] getLocalMusicByPath(String path) {
        Object result[] = null;
        Cursor cursor = null;
        String encryptedPath = CryptoUtil.encryptPath(path);
        String resolvedPath = MusicConfig.getMusicFilePath(encryptedPath, 0, 0);
        String queryString;
        String[] argValues;
        // When resolving the encrypted path gives back the input path, both the plain and the
        // encrypted stored forms are searched; otherwise only the plain path is searched.
        if (resolvedPath.equals(path)) {
            queryString = String.format(
                    "SELECT * FROM %s WHERE %s=? OR %s=? ",
                    CloudMusicDbHelper.LOCAL_TRACK_TABLE,
                    "path",
                    "path");
            argValues = new String[] { path, encryptedPath };
        } else {
            queryString = String.format(
                    "SELECT * FROM %s WHERE %s=?",
                    CloudMusicDbHelper.LOCAL_TRACK_TABLE,
                    "path");
            argValues = new String[] { path };
        }
        try {
            cursor = getDatabase().rawQuery(
                    queryString, argValues);
            if (cursor.moveToNext()) {
                result = new Object[2];
                LocalMusicInfo localMusicInfo = new LocalMusicInfo();
                localMusicInfo.setId(cursor.getLong(cursor.getColumnIndex("id")) * -1);
                String filePath = cursor
                        .getString(cursor.getColumnIndex("path"));
                localMusicInfo.setDownloaded(!filePath.startsWith(File.separator));
                localMusicInfo.setFilePath(localMusicInfo.isDownloaded() ?
                        MusicConfig.getMusicFilePath(filePath, 0, 0) : filePath);
                result[0] = localMusicInfo;
                result[1] = cursor.getLong(cursor.getColumnIndex("musicId"));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            result = null;
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

}
