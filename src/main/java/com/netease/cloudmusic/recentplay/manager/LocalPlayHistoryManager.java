/*
 * Records and reads the local play history of the current session user through
 * LocalMusicRepository and PlayHistoryDao, behind a lazily created singleton. recordMusic writes
 * track plays to PlayHistoryDao as history type 4 and recordPlayed writes them as type 1, while
 * programs go to the repository. A track or program whose music source has source type 13 is
 * skipped but still reported as recorded. Reads are capped at MAX_DATA_LIMIT rows, and the methods
 * that take no user id read it from SessionManager at call time.
 */
package com.netease.cloudmusic.recentplay.manager;

import com.netease.cloudmusic.database.LocalMusicRepository;
import com.netease.cloudmusic.db.dao.impl.PlayHistoryDao;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.Program;
import com.netease.cloudmusic.meta.virtual.LocalMusicInfo;
import com.netease.cloudmusic.session2.SessionManager;

import java.util.Collections;
import java.util.List;

/**
 * The singleton class to manage history plays of local songs.
 */
public class LocalPlayHistoryManager {

    private static LocalPlayHistoryManager instance;

    /**
     * Drops the singleton so that the next getInstance call builds a fresh one.
     */
    public static void reset() {
        instance = null;
    }

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized LocalPlayHistoryManager getInstance() {
        if (null == instance) {
            instance = new LocalPlayHistoryManager();
        }
        return instance;
    }

    /**
     * Only forces creation of the singleton.
     */
    public static void initialize() {
        LocalPlayHistoryManager.getInstance();
    }

    private Listener listener = null;

    private LocalPlayHistoryManager() {

    }

    public List<LocalMusicInfo> getRecentMusics() {
        return LocalMusicRepository.getInstance().getRecentMusicList(MAX_DATA_LIMIT, SessionManager.getInstance().getUserId2());
    }

    public List<LocalMusicInfo> getRecentMusicsUpTo(int limit) {
        // The limit is clamped to MAX_DATA_LIMIT: 500 gives 300, 50 gives 50.
        return LocalMusicRepository.getInstance().getRecentMusicList(Math.min(limit, MAX_DATA_LIMIT), SessionManager.getInstance().getUserId2());
    }

    public void clearMusics() {
        final long userId = SessionManager.getInstance().getUserId2();
        clearMusicsForUser(userId);
    }
    /**
     * 清除用户最近播放
     */
    public void clearMusicsForUser(long userId) {
        // Clears only history entries of type 4, the type that recordMusicAt writes, and leaves
        // the type-1 entries written by recordPlayedAt.
        PlayHistoryDao.getInstance().clearPlayHistoryForType(userId, 4);
    }

    public void removeMusic(long id) {
        final long userId = SessionManager.getInstance().getUserId2();
        removeMusicForUser(userId, id);
    }

    public void removeMusicForUser(long userId, long id) {
        // Removes one entry of type 4 for the given user.
        PlayHistoryDao.getInstance().removePlayHistoryItem(userId, id, 4);
    }

    /**
     * Saves the records stored under user 0 again and, on success, updates them for the guest user.
     */
    public void trimRecentMusics() {
        // Reads up to 300 tracks stored under user id 0; the second argument is a user id, in the
        // same position getRecentMusicsFromDb passes the session user.
        List<LocalMusicInfo> downloadTracks = LocalMusicRepository.getInstance().getMusicListPage(MAX_DATA_LIMIT, 0);
        if (downloadTracks == null || downloadTracks.size() <= 0) {
            return;
        }
        // Reversed before saving, so the rows are saved in the opposite of the page order.
        Collections.reverse(downloadTracks);
        if (LocalMusicRepository.getInstance().saveDownloadInfos(downloadTracks, 1)) {
            // The guest user's type-1 history is cleared only when the save succeeded; a failed
            // save leaves it untouched.
            PlayHistoryDao.getInstance().clearPlayHistoryForType(SessionManager.guestUserId, 1);
        }
    }

    public boolean recordMusic(MusicInfo track) {
        return recordMusicAt(track, System.currentTimeMillis());
    }

    /**
     * Upper bound on the rows read by every getter.
     */
    private static final int MAX_DATA_LIMIT = 300;

    /**
     * @return track为空或写数据出错时为false
     */
    public boolean recordMusicAt(MusicInfo track, long playTimeMillis) {
        if (track == null) {
            return false;
        }
        // sources of type 13 are not recorded
        if (null != track.getMusicSource() && (13 == track.getMusicSource().getSourceType())) {
            // Returning true makes a skipped type-13 track look like a successful write to
            // callers.
            return true;
        }
        // The only difference from recordPlayedAt is history type 4 instead of 1.
        return PlayHistoryDao.getInstance().addOrUpdateMusicToPlayHistory(track, playTimeMillis, 4);
    }

    public boolean recordPlayed(MusicInfo track) {
        return recordPlayedAt(track, System.currentTimeMillis());
    }

    /**
     * @return track为空或写数据出错时为false
     */
    public boolean recordPlayedAt(MusicInfo track, long playTimeMillis) {
        if (track == null) {
            return false;
        }
        // sources of type 13 are not recorded
        if (null != track.getMusicSource() && (13 == track.getMusicSource().getSourceType())) {
            return true;
        }
        return PlayHistoryDao.getInstance().addOrUpdateMusicToPlayHistory(track, playTimeMillis, 1);
    }

    public boolean recordProgram(Program program) {
        return recordProgramAt(program, System.currentTimeMillis());
    }

    public boolean recordProgramAt(Program program, long playTimeMillis) {
        if (program == null) {
            return false;
        }
        // sources of type 13 are not recorded
        if (null != program.getMainSong().getMusicSource() && (13 == program.getMainSong().getMusicSource().getSourceType())) {
            return true;
        }
        return LocalMusicRepository.getInstance().saveProgram(program, playTimeMillis);
    }

    public List<LocalMusicInfo> getRecentMusicsFromDb() {
        return LocalMusicRepository.getInstance().getMusicListPage(MAX_DATA_LIMIT, SessionManager.getInstance().getUserId2());
    }

    public List<LocalMusicInfo> getRecentMusicsFromDbUpTo(int limit) {
        return LocalMusicRepository.getInstance().getMusicListPage(Math.min(limit, MAX_DATA_LIMIT), SessionManager.getInstance().getUserId2());
    }

    public interface Listener {

    }
}
