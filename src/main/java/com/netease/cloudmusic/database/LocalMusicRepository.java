/*
 * Keeps local music files, their matched song records, play counts, play history, playlists and
 * program play records in the local database by delegating to the DAO singletons. Most methods are
 * thin pass-throughs. The write paths that touch several records share one shape: begin a DAO
 * transaction, mark it successful only when every step reports success, and end it in a finally
 * block. The main flow is saveLocalMusic, which goes through saveLocalMusicInTransaction into
 * saveMusicCore. saveMusicCore links a file row to a song record and writes the file path into
 * that record's set of linked paths.
 */
package com.netease.cloudmusic.database;

import android.database.sqlite.SQLiteException;
import android.util.Pair;

import androidx.collection.LongSparseArray;

import com.netease.cloudmusic.db.dao.impl.LocalMusicDao;
import com.netease.cloudmusic.db.dao.impl.MusicInfoDao;
import com.netease.cloudmusic.db.dao.impl.PlayCountDao;
import com.netease.cloudmusic.db.dao.impl.PlayHistoryDao;
import com.netease.cloudmusic.db.dao.impl.PlaylistLocalDao;
import com.netease.cloudmusic.db.dao.impl.ProgramPlayRecordDao;
import com.netease.cloudmusic.lyric.database.UserPlaylistDao;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.PlayList;
import com.netease.cloudmusic.meta.Program;
import com.netease.cloudmusic.meta.virtual.LocalMusicInfo;
import com.netease.cloudmusic.meta.virtual.ProgramPlayRecord;
import com.netease.cloudmusic.meta.virtual.SongPrivilege;
import com.netease.cloudmusic.session2.SessionManager;
import com.netease.cloudmusic.utils.FileUtils2;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocalMusicRepository {
    /**
     * Created lazily by getInstance. The class keeps no other state, so every read and write goes
     * straight to the DAO singletons.
     */
    private static LocalMusicRepository instance;

    private LocalMusicRepository() {

    }

    /**
     * Synchronized so that two threads making the first call cannot create two instances.
     */
    public static synchronized LocalMusicRepository getInstance() {
        if (instance == null) {
            instance = new LocalMusicRepository();
        }
        return instance;
    }

    /**
     * create file songs if not exists, create music infos if not exists
     * @param localMusic see {@link LocalMusicInfo}
     * @param createIfNotExist see {@link LocalMusicDao#insertLocalMusic(LocalMusicInfo, boolean, boolean, boolean)}
     * @param fileOnly see {@link LocalMusicDao#insertLocalMusic(LocalMusicInfo, boolean, boolean, boolean)}
     * @param allFileBridge see {@link LocalMusicDao#insertLocalMusic(LocalMusicInfo, boolean, boolean, boolean)}
     * @return file songs id, 0 means failed
     */
    private long saveMusicCore(LocalMusicInfo localMusic, boolean createIfNotExist, boolean fileOnly, boolean allFileBridge) {
        // A non-null result carries the stored LocalMusicInfo at index 0 and the id it is matched
        // to at index 1; null means no row exists for this path.
        Object[] res = LocalMusicDao.getInstance().getLocalMusicByPath(localMusic.getFilePath());
        LocalMusicInfo oldLocal = null;
        long musicId = 0;
        if (res != null) {
            oldLocal = (LocalMusicInfo) res[0];
            musicId = (long) res[1];
        }

        // Only the path written into the song record's path set is normalized; the lookups above
        // and below still use the raw path from localMusic.
        String filePath = localMusic.getFilePath();
        if(fileOnly)
            filePath = FileUtils2.normalizePath(filePath);

        // Local music not exist, search music info
        if(oldLocal == null) {
            // search online music info when local music is absent
            musicId = MusicInfoDao.getInstance().queryIdByPath(localMusic.getFilePath());
            // A negative id from queryIdByPath with no real match becomes the local music's id. If
            // the lookup finds 42 and no real match was set, both match ids become 42.
            if(musicId < 0 && localMusic.getRealMatchId() <= 0) {           // No matching music is found
                localMusic.setId(musicId);
            } else if(musicId > 0 && localMusic.getRealMatchId() <= 0) {    // Guessed match
                localMusic.setMatchId(musicId);
                localMusic.setRealMatchId(musicId);
            }
            // else: user selected a match

            // create local music
            if (!LocalMusicDao.getInstance().insertLocalMusicInfo(localMusic, createIfNotExist, fileOnly, allFileBridge)) return 0;
            // Picks the id to link the file to: a real match wins, then a found id. When the
            // lookup gave 0, the file's own id is used; a negative lookup result is kept as it is.
            if (localMusic.getRealMatchId() > 0)
                musicId = localMusic.getRealMatchId();
            else if (musicId == 0)
                musicId = localMusic.getId();
            // Any failure here returns 0 without marking the transaction opened by
            // saveLocalMusicInTransaction successful.
            if (!LocalMusicDao.getInstance().updateMatchId(
                    localMusic.getId(),
                    musicId))
                return 0;
            // From here on oldLocal supplies the id that is returned, so a new file returns
            // localMusic's own id.
            oldLocal = localMusic;
        } else {
            // update match id
            if (musicId > 0) {
                // The file already has a positive match, so 0 is passed as the match id and the
                // stored match is left alone; this update's result is not checked.
                LocalMusicDao.getInstance().updateLocalMusicInfo(
                        oldLocal.getId(), localMusic, createIfNotExist, filePath, 0);
            } else {
                // The file has no positive match yet, so a user-chosen real match is applied if
                // there is one. That id then drives the path linking below.
                long matchId = localMusic.getRealMatchId() > 0 ? localMusic.getRealMatchId() : 0;
                if (!LocalMusicDao.getInstance().updateLocalMusicInfo(
                        oldLocal.getId(), localMusic, createIfNotExist, filePath, matchId))
                    return 0;
                if (matchId > 0) musicId = matchId;
            }
        }

        // queryMusicInfo is handed livedPath, and its contents are then treated as the paths
        // already linked to that song.
        if (musicId > 0) {
            // add file pointer to online music
            HashSet<String> livedPath = new HashSet<>();
            MusicInfo onlineMusic = MusicInfoDao.getInstance().queryMusicInfo(musicId, livedPath);
            // music info absent
            if (onlineMusic == null) {
                // No song record exists for this id, so one is created holding the (possibly
                // normalized) path.
                if (MusicInfoDao.getInstance().insertMusicInfoWithPath(localMusic, filePath, musicId))
                    return oldLocal.getId();
            } else {
                // nothing to patch
                if (livedPath.contains(filePath))
                    return oldLocal.getId();

                // patch original file path cause it is not absolute path for fileOnly localMusic
                if (fileOnly)
                    livedPath.remove(localMusic.getFilePath());
                // With fileOnly, the raw relative path is swapped for the normalized one. For
                // example, the set {"a.mp3"} becomes {"/x/a.mp3"} if that is what normalizePath
                // returns.
                livedPath.add(filePath);

                // The whole set is written back, replacing the stored paths rather than appending
                // one.
                if (updateFilePaths(onlineMusic.getId(),
                        livedPath.toArray(new String[0])))
                    return oldLocal.getId();
            }
        } else {
            // With no positive match, a record is still inserted, with no path, under the
            // non-positive musicId.
            if (MusicInfoDao.getInstance().insertMusicInfoWithPath(localMusic, null, musicId))
                return oldLocal.getId();
        }

        // Reached when the last insert or path update fails, so the caller rolls the file save
        // back as failed.
        return 0;
    }

    public Map<Long, Pair<Long[], String>> getMatchInfo(Set<Long> ids) {
        return LocalMusicDao.getInstance().getPathsByIds(ids);
    }

    public List<LocalMusicInfo> getLocalMusics(Collection<Long> ids) {
        return LocalMusicDao.getInstance().getLocalMusicInfosByIds(ids);
    }

    public List<Long> getAllLocalMusicIds()
    {
        return LocalMusicDao.getInstance().getAllLocalMusicIds();
    }

    public MusicInfo getMusicInfo(long id) {
        return MusicInfoDao.getInstance().queryMusicInfo(id, null);
    }

    public String getMusicExtraInfo(long needId) {
        return MusicInfoDao.getInstance().queryExtraInfo(needId);
    }

    /**
     * The count is looked up for the signed-in session user. increasePlayCount uses .first of this
     * pair as the current count.
     */
    public Pair<Integer, Long> getPlayCount(long id) {
        return PlayCountDao.getInstance().getPlayCount(id, SessionManager.getInstance().getUserId2());
    }

    public List<LocalMusicInfo> getOlderPlayHistory(int fetchSize, long fetchOldestFrom) {
        return PlayHistoryDao.getInstance().getRecentSongPlayHistory(fetchSize, fetchOldestFrom);
    }

    public PlayList getPlaylist(long playlistId, long userId, int offset) {
        return PlaylistLocalDao.getInstance().getPlayList(playlistId, userId, offset);
    }

    /** The stored playlist with at most limit tracks (the form the playlist pages call). */
    public PlayList getPlayList(long userId, long playlistId, int limit) {
        return PlaylistLocalDao.getInstance().getPlayList(playlistId, userId, limit);
    }

    public Map<Long, ProgramPlayRecord> syncProgramPlayRecords(List<ProgramPlayRecord> records, List<Long> getRequestIds) {
        return mergeProgramPlayRecords(records, getRequestIds);
    }

    /**
     * @return records keyed by program id
     */
    public Map<Long, ProgramPlayRecord> mergeProgramPlayRecords(List<ProgramPlayRecord> records, List<Long> getRequestIds) {
        // Records saved by this merge are stored under the current session user.
        long myId = SessionManager.getInstance().getUserId2();

        Map<Long, ProgramPlayRecord> oldRecords = new HashMap<>();
        Map<Long, ProgramPlayRecord> result = new HashMap<>();
        // If two passed-in records share a program id, the later one in the list replaces the
        // earlier.
        for (ProgramPlayRecord r : records)
            oldRecords.put(r.getProgramId(), r);

        Set<Long> programIds = new HashSet<>();
        programIds.addAll(oldRecords.keySet());
        // Ids that are only requested are looked up too, but they show up in the result only if a
        // stored record exists for them.
        if (getRequestIds != null) programIds.addAll(getRequestIds);

        // Stored records for the union of passed-in and requested program ids.
        List<ProgramPlayRecord> serverRecords = ProgramPlayRecordDao.getInstance().getRecordsByProgramIds(myId, programIds);


        // The saves below happen inside one transaction, so the kept records are written together.
        ProgramPlayRecordDao.getInstance().beginTransaction2();
        try {
            // merge serverRecords and records, preferred to max(update_time)
            for (ProgramPlayRecord serverRecord : serverRecords) {
                ProgramPlayRecord fLocalRecord = oldRecords.get(serverRecord.getProgramId());
                if (fLocalRecord != null) {
                    // A stored record replaces a passed-in one only if the passed-in one is
                    // incomplete and older. A complete passed-in record is kept whatever its time.
                    // For example, passed-in (time 100, incomplete) against stored (time 200)
                    // gives the stored record, and nothing is saved.
                    if (!fLocalRecord.isComplete() && serverRecord.getUpdateTime() > fLocalRecord.getUpdateTime()) {
                        oldRecords.remove(serverRecord.getProgramId());
                        result.put(serverRecord.getProgramId(), serverRecord);
                    }
                } else {
                    result.put(serverRecord.getProgramId(), serverRecord);
                }
            }

            // Everything left in oldRecords won the merge or had no stored record. Each one is
            // written back and overrides any result entry for the same program.
            for (Map.Entry<Long, ProgramPlayRecord> entry : oldRecords.entrySet()) {
                ProgramPlayRecord record = entry.getValue();
                ProgramPlayRecordDao.getInstance().saveRecord(record.getRadioId(), record.getProgramId(), record.getSerial(), record.getPlayPostion(), record.getProgramName(), record.isComplete(), myId);
                result.put(record.getProgramId(), record);
            }
            ProgramPlayRecordDao.getInstance().setTransactionSuccessful2();
        } finally {
                ProgramPlayRecordDao.getInstance().endTransaction2();
        }
        return result;
    }

    public boolean containsTrack(long playlistId, long trackId) {
        return PlaylistLocalDao.getInstance().containsTrack(playlistId, trackId);
    }

    public boolean checkPlaylist(long playlistId) {
        return PlaylistLocalDao.getInstance().existsPlaylist(playlistId);
    }

    public boolean deleteProgramHistory(long playlistId) {
        PlayHistoryDao historyDao = PlayHistoryDao.getInstance();
        boolean success = false;
        try
        {
            // Same try/log shape as the two history deletes below; these methods differ only in
            // the type code passed (4 here, 1 for music history).
            success = historyDao.clearPlayHistoryForType( playlistId, 4);
        }
        catch (SQLiteException e)
        {
            logException(e);
            e.printStackTrace();
        }
        return success;
    }

    public boolean deleteMusicHistory(long playlistId) {
        PlayHistoryDao historyDao = PlayHistoryDao.getInstance();

        boolean success = false;
        try
        {
            success = historyDao.clearPlayHistoryForType( playlistId, 1);
        }
        catch (SQLiteException e)
        {
            logException(e);
            e.printStackTrace();
        }
        return success;
    }

    public boolean deleteProgramHistoryItem(long playlistId, long historyId) {
        PlayHistoryDao historyDao = PlayHistoryDao.getInstance();

        boolean success = false;
        try
        {
            success = historyDao.removePlayHistoryItem( playlistId, historyId, 4);
        }
        catch (SQLiteException e)
        {
            logException(e);
            e.printStackTrace();
        }
        return success;
    }

    public boolean removeFilePath(long musicId, String fileName) {
        HashSet<String> livedPath = new HashSet<>();
        // Returns false only when there is no song record for musicId.
        MusicInfo mInfo = MusicInfoDao.getInstance().queryMusicInfo(musicId, livedPath);
        if(mInfo == null) return false;

        // The full set is rewritten only if the name was actually linked. An unknown name changes
        // nothing and still returns true.
        if(livedPath.remove(fileName)) {
            return updateFilePaths(musicId,
                    livedPath.toArray(new String[0]));
        }

        return true;
    }

    public void savePlaylist(PlayList playlist, boolean isTrySync, long userId, LongSparseArray<SongPrivilege> privileges) {
        // A null playlist is ignored without opening a transaction.
        if(playlist == null) return;
        // special type 200 marks a video playlist
        boolean isVideo = playlist.getSpecialType() == 200;
        PlaylistLocalDao dao = PlaylistLocalDao.getInstance();

        try {
            dao.beginTransaction2();
            // Returning here skips setTransactionSuccessful2, but the finally block still ends the
            // transaction, so nothing from this call is committed as successful.
            if (!dao.insertPlaylist(userId, playlist))
                return;
            if(isVideo)
                dao.saveVideoIds(playlist, playlist.getAllVideoIds(), isTrySync);
            else {
                // Audio playlists also store the track song records and privileges in the same
                // transaction; video playlists store only video ids.
                dao.saveTracks(playlist, playlist.getAllIdsInfo(), isTrySync);
                MusicInfoDao.getInstance().insertMusicInfos(playlist.getMusics());
                MusicInfoDao.getInstance().updatePrivileges(privileges);
            }
            dao.setTransactionSuccessful2();
        } catch (SQLiteException e) {
            logException(e);
        } finally {
            try {
                dao.endTransaction2();
            } catch (SQLiteException e) {
                logException(e);
            }
        }
    }

    public void saveMusicInfos(List<MusicInfo> musics, LongSparseArray<SongPrivilege> pris) {
        // Skips the transaction only when both inputs are empty or null. If one input is
        // non-empty, the other is passed to the DAO as it is, even when null.
        if((musics == null || musics.size() <= 0)
                && (pris == null || pris.size() <= 0))
            return;

        MusicInfoDao manager = MusicInfoDao.getInstance();
        try {
            manager.beginTransaction2();
            manager.insertMusicInfos(musics);
            manager.updatePrivileges(pris);
            manager.setTransactionSuccessful2();
        } catch (SQLiteException e) {
            logException(e);
        } finally {
            try {
                manager.endTransaction2();
            } catch (SQLiteException e) {
                logException(e);
            }
        }
    }

    /**
     * change local song's detail information
     * @param matchId see {@link MusicInfo#getId()}
     * @param realId see {@link MusicInfo#getId()}
     * @param info see {@link MusicInfo}
     * @return true if the local song was saved
     */
    public boolean setSongDetail(long fileId, long matchId, long realId, MusicInfo info) {
        // A null result means no local file with this id exists, and false is returned before
        // anything is written.
        Object[] res = LocalMusicDao.getInstance().getLocalMusicById(fileId);
        if (res == null)
            return false;

        LocalMusicInfo localMusicInfo = (LocalMusicInfo) res[0];
        // The stored flag at index 1 is passed on as createIfNotExist, and the file's downloaded
        // state is passed on as fileOnly.
        boolean isNew = (Boolean) res[1];

        // Builds the new details from info but keeps the stored file path, so the save finds and
        // updates the same file row.
        LocalMusicInfo updateInfo = new LocalMusicInfo(info, localMusicInfo.getFilePath());
        // 保持原有的封面
        updateInfo.setInnerAlbumImage(localMusicInfo.getInnerAlbumImage());

        updateInfo.setRealMatchId(realId);
        updateInfo.setMatchId(matchId);

        long failed = saveLocalMusic(updateInfo, isNew, localMusicInfo.isDownloaded());
        // saveLocalMusic returns the file song id, or 0 on failure, so a nonzero value means the
        // save succeeded despite the variable's name.
        return failed != 0;
    }

    /**
     * change local song's detail information, and remove this song from locked list, see {@link LocalMusicDao#clearRestoredByUser(long)}
     * @see #setSongDetail(long, long, long, MusicInfo)
     * @see #unlockLocalMusic(long)
     */
    public void setSongDetailAndUnlock(long fileId, long matchId, long realId, MusicInfo info) {
        // Unlocking happens only after a successful save, so a failed edit leaves the song locked.
        if (setSongDetail(fileId, matchId, realId, info))
            unlockLocalMusic(fileId);
    }

    public int removeTrack(long playlistId, long trackId, long date) {
        PlaylistLocalDao dao = PlaylistLocalDao.getInstance();
        int success = -1;
        try {
            // The track count drops by one only when replaceTrack returns 0. On an SQLiteException
            // the method returns -1 and the count is untouched.
            success = dao.replaceTrack(playlistId, trackId, date);
            if (success == 0) dao.updateTrackCount(playlistId, -1);
        } catch (SQLiteException e) {
            logException(e);
            e.printStackTrace();
        }
        return success;
    }

    public void updateTrackState(long playlistId, long trackId, boolean contains) {
        PlaylistLocalDao.getInstance().setTrackLocal(playlistId, trackId, contains);
    }

    /**
     * replace the file paths linked to the music info
     * @see MusicInfoDao#updateFilePaths(long, String...)
     */
    public boolean updateFilePaths(long matchId, String... filePaths) {
        return MusicInfoDao.getInstance().updatePaths(matchId, filePaths);
    }

    /**
     * @param localMusic see {@link LocalMusicInfo}
     * @return file song id returned from {@link #saveLocalMusicInTransaction(LocalMusicInfo, boolean, boolean, boolean)}
     */
    public long saveLocalMusic(LocalMusicInfo localMusic, boolean createIfNotExist, boolean fileOnly) {
        // Always passes true for allFileBridge.
        return saveLocalMusicInTransaction(localMusic, createIfNotExist, fileOnly, true);
    }

    /**
     * save music to local music table
     * @param localMusic see {@link LocalMusicInfo}
     * @param fileOnly true, file path in localMusic is not absolute path when storing into {@link LocalMusicDao#insertLocalMusic(LocalMusicInfo, boolean, boolean, boolean)}
     * @return 0 for fail otherwise created or changed file song id
     */
    public synchronized long saveLocalMusicInTransaction(LocalMusicInfo localMusic, boolean createIfNotExist, boolean fileOnly, boolean allFileBridge) {
        LocalMusicDao dao = LocalMusicDao.getInstance();
        dao.beginTransaction2();
        long res;
        try {
            res = saveMusicCore(localMusic, createIfNotExist, fileOnly, allFileBridge);
            // The transaction is marked successful only for a nonzero id. That id is also written
            // back into localMusic, so callers can read it from the object.
            if (res != 0) {
                localMusic.setId(res);
                dao.setTransactionSuccessful2();
            }
        } finally {
            // Runs even if saveMusicCore throws, so the transaction is always ended.
            dao.endTransaction2();
        }
        return res;
    }

    public void increasePlayCount(long musicId) {
        PlayCountDao db = PlayCountDao.getInstance();
        long userId = SessionManager.getInstance().getUserId2();
        // A count of 0 is treated as "no row yet" and triggers an insert; otherwise the count goes
        // up by one, so 3 becomes 4.
        int curPlayCount = db.getPlayCount(musicId, userId).first;
        if (curPlayCount == 0) {
            db.insertPlayCount(musicId, userId);
        } else {
            db.updatePlayCount(musicId, curPlayCount + 1, userId);
        }
    }

    /**
     * @return the result of adding, or -1 if an error occurred or the track count could not be updated
     */
    public int addTrack(long playlistId, long playlistsId) {
        PlaylistLocalDao dao = PlaylistLocalDao.getInstance();
        int res = -1;
        try {
            dao.beginTransaction2();
            // Only a result of 1 updates the count and commits. Any other result is returned
            // without marking the transaction successful.
            res = dao.addTrack(playlistId, true, playlistsId);
            if (res == 1) {
                // If the count update fails, -1 is returned; the finally block still ends the
                // transaction, which is left unmarked.
                if(!dao.updateTrackCount(playlistId, 1))
                    return -1;
                dao.setTransactionSuccessful2();
            }
        } catch (SQLiteException e) {
            logException(e);
            e.printStackTrace();
        } finally {
            dao.endTransaction2();
        }
        return res;
    }

    public boolean addMusicHistory(MusicInfo music, long maxImport, int limit) {
        PlayHistoryDao dao = PlayHistoryDao.getInstance();
        boolean result = false;
        try {
            // The inner finally ends the transaction even if the DAO throws. The outer catch also
            // covers exceptions from beginning or ending it and leaves result false.
            dao.beginTransaction2();
            try {
                result = dao.addOrUpdateMusicToPlayHistory(music, maxImport, limit);
                if (result) dao.setTransactionSuccessful2();
            } finally {
                dao.endTransaction2();
            }
        } catch (SQLiteException e) {
            logException(e);
        }
        return result;
    }

    public boolean addMusicsHistory(List<? extends MusicInfo> infos, int limit) {
        PlayHistoryDao dao = PlayHistoryDao.getInstance();
        boolean result = false;
        try {
            dao.beginTransaction2();
            try {
                result = dao.addMusicListToPlayHistory(infos, limit);
                if (result) dao.setTransactionSuccessful2();
            } finally {
                dao.endTransaction2();
            }
        } catch (SQLiteException e) {
            logException(e);
        }
        return result;
    }

    public boolean addProgramHistory(Program program, long playedCount) {
        PlayHistoryDao dao = PlayHistoryDao.getInstance();
        boolean result = false;
        try {
            dao.beginTransaction2();
            try {
                result = dao.addOrUpdateVoiceToPlayHistory(program, playedCount);
                if (result) dao.setTransactionSuccessful2();
            } finally {
                dao.endTransaction2();
            }
        } catch (SQLiteException e) {
            logException(e);
        }
        return result;
    }

    public boolean insertPlaylist(PlayList playlist) {
        PlaylistLocalDao dao = PlaylistLocalDao.getInstance();
        boolean ok;
        try {
            dao.beginTransaction2();
            try {
                // Removes the playlist from the signed-in user's list, then stores it under its
                // creator's id; both run before the success mark.
                UserPlaylistDao.getInstance().removePlaylist(SessionManager.getInstance().getProfile().getUserId(), playlist.getId());
                ok = dao.insertPlaylist(playlist.getCreateUser().getUserId(), playlist);
                if (ok) {
                    dao.setTransactionSuccessful2();
                }
            } finally {
                dao.endTransaction2();
            }
        } catch (SQLiteException e) {
            ok = false;
            e.printStackTrace();
        }

        return ok;
    }

    public ProgramPlayRecord saveProgramPlayRecord(long radioId, long programId, int serial, int position, String programName, boolean isFinished) {
        long myId = SessionManager.getInstance().getUserId2();
        ProgramPlayRecordDao.getInstance().saveRecord(radioId, programId, serial, position, programName, isFinished, myId);
        // The returned record is built in memory, with the current time as its update time, and is
        // not read back from the database.
        return new ProgramPlayRecord(radioId, programId, position, isFinished, serial, programName, System.currentTimeMillis());
    }

    public boolean addFilePath(long matchId, String filePath) {
        HashSet<String> livedPath = new HashSet<>();
        MusicInfo mInfo = MusicInfoDao.getInstance().queryMusicInfo(matchId, livedPath);
        if(mInfo == null) return false;

        // Like removeFilePath: false if the song record is missing, and true without a write when
        // the path is already linked.
        if(livedPath.add(filePath)) {
            return updateFilePaths(matchId,
                    livedPath.toArray(new String[0]));
        }

        return true;
    }

    public boolean deletePlaylist(long playlistId) {
        return PlaylistLocalDao.getInstance().deletePlaylist(playlistId);
    }

    public void unlockLocalMusic(long musicId) {
        LocalMusicDao.getInstance().clearRestoredByUser(musicId);
    }

    /**
     * A null exception is ignored.
     */
    public void logException(SQLiteException e) {
        if (e == null) return;
        e.printStackTrace();
    }

    /**
     * @see LocalMusicDao#checkFilePath(String, boolean)
     */
    public boolean checkLocalMusic(String filePath, boolean readIfFull) {
        return LocalMusicDao.getInstance().checkFilePath(filePath, readIfFull);
    }

    public void addTracks(Collection<Long> actions, long playlistId) {
        // Nothing happens for an unknown playlist, or for a null or empty collection.
        if (!PlaylistLocalDao.getInstance().existsPlaylist(playlistId)) return;
        if(actions != null && actions.size() > 0) {
            PlaylistLocalDao.getInstance().beginTransaction2();
            // The count grows by the collection's size before the tracks are inserted. The
            // transaction is marked successful only if both steps succeed.
            if(PlaylistLocalDao.getInstance().updateTrackCount(playlistId, actions.size()))
                if(PlaylistLocalDao.getInstance().addTracks(playlistId, false, actions))
                    PlaylistLocalDao.getInstance().setTransactionSuccessful2();
            PlaylistLocalDao.getInstance().endTransaction2();
        }
    }

    /**
     * @see #queryLocalMusicsWithOptions(Boolean, Set, int, LocalMusicDao.QueryCallback, int)
     */
    public List<LocalMusicInfo> queryLocalMusics(Boolean isMatched, Set<String> searchKeys) {
        // Defaults to no sorting, no callback and at most 100 rows.
        return queryLocalMusicsWithOptions(isMatched, searchKeys, LocalMusicDao.SortType.SORT_NONE, null, 100);
    }

    public List<LocalMusicInfo> queryLocalMusicsWithOptions(Boolean isMatched, Set<String> searchKeys, int sortBy, LocalMusicDao.QueryCallback callback, int maxFetch) {
        return LocalMusicDao.getInstance().queryLocalMusic(isMatched, searchKeys, sortBy, callback, maxFetch);
    }

    public List<Long> getLocalMusicIds() {
        return LocalMusicDao.getInstance().getIdsOrderedByMatch();
    }

    public List<Long> getLocalMatchIds() {
        return LocalMusicDao.getInstance().getRecentMatchIds();
    }

    /** The user's recently played songs, newest first, at most limit. */
    public List<LocalMusicInfo> getRecentMusicList(int limit, long userId) {
        return PlayHistoryDao.getInstance().getRecentSongPlayHistory(limit, userId);
    }

    /** A page of the songs stored under the user id (0 for the records kept before sign-in). */
    public List<LocalMusicInfo> getMusicListPage(int limit, long userId) {
        return PlayHistoryDao.getInstance().getRecentSongPlayHistory(limit, userId);
    }

    public boolean saveDownloadInfos(List<? extends MusicInfo> tracks, int type) {
        return PlayHistoryDao.getInstance().addMusicListToPlayHistory(tracks, type);
    }

    public boolean saveProgram(Program program, long playTimeMillis) {
        return PlayHistoryDao.getInstance().addOrUpdateVoiceToPlayHistory(program, playTimeMillis);
    }

    public List<LocalMusicInfo> getPlayHistory(int limit, long maxPlayTime) {
        return PlayHistoryDao.getInstance().getRecentSongPlayHistory(limit, maxPlayTime);
    }

    public ProgramPlayRecord getProgramPlayRecord(long id) {
        return ProgramPlayRecordDao.getInstance().getLatestRecord(SessionManager.getInstance().getUserId2(), id);
    }

    public LocalMusicInfo getLocalMusic(long musicId) {
        // Wraps the single id in a list and returns the first row found, or null when none is.
        List<LocalMusicInfo> infos = getLocalMusics(Arrays.asList(musicId));
        if (infos.size() > 0)
            return infos.get(0);

        return null;
    }

    public Pair<Long, Boolean> getMatchState(long musicId) {
        return LocalMusicDao.getInstance().getMatchInfo(musicId);
    }

    public String getMatchInfoText(Long songId) {
        Map<Long, Pair<Long[], String>> infos = getMatchInfo(new HashSet<>(Arrays.asList(songId)));

        // Returns only the text half of the pair; an id with no entry gives null.
        if (infos.containsKey(songId)) return infos.get(songId).second;

        return null;
    }
}
