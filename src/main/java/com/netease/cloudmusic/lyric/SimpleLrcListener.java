/*
 * Turns lyric loading and playback-time events into display calls that subclasses implement.
 * onLrcStartLoad clears the per-song state and shows a loading message. onLrcLoaded stores the
 * LyricInfo and does nothing more unless its music id matches the currently playing filtered id;
 * it then either keeps the sorted lines and registers with LrcTimeUpdater, or shows a status
 * message. onLrcTimerUpdate maps playback progress plus the user offset to a line index and pushes
 * text only when that index changes, in the layout chosen by getDisplayMode.
 */
package com.netease.cloudmusic.lyric;

import androidx.annotation.MainThread;

import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.R;
import com.netease.cloudmusic.meta.CommonLyricLine;
import com.netease.cloudmusic.meta.LyricInfo;
import com.netease.cloudmusic.service.PlayService;
import com.netease.cloudmusic.utils.IotLogger;
import com.netease.cloudmusic.utils.PlayerManager;
import com.netease.cloudmusic.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class SimpleLrcListener implements LyricManager.LyricListener, LrcTimeUpdater.LrcTimeListener {

    private LyricInfo lyricInfo;
    /**
     * Added to the playback progress before the line lookup; it is only set from LyricInfo when
     * the lyrics scroll or the version is unchanged.
     */
    private long userOffset;
    private List<CommonLyricLine> sortedLines = new ArrayList<CommonLyricLine>();
    /**
     * -1 means no line has been shown yet, so the first valid index found always triggers a
     * display call.
     */
    private int currentLineIndex = -1;
    /**
     * When true, timer updates are ignored and the lyrics stay as a static message.
     */
    private boolean unScrolling = false;
    private long musicId;

    /**
     * lyricInfo is not cleared, but the emptied sortedLines make onLrcTimerUpdate return early
     * until new lines are loaded.
     */
    private void resetState() {
        userOffset = 0;
        sortedLines = new ArrayList<CommonLyricLine>();
        currentLineIndex = -1;
        unScrolling = false;
        musicId = 0;
    }

    @Override
    @MainThread
    public final void onError(long musicId) {
        showState(LyricInfo.LyricInfoType.Lyric_Error,
                NeteaseMusicApplication.getInstance().getString(R.string.lyric_error));
    }

    @Override
    public void onLrcLoaded(LyricInfo lyricInfo) {
        if (lyricInfo == null) return;

        // Both fields are stored before the playing-song check, so info for a song that is not
        // playing still replaces them even though nothing is shown.
        this.lyricInfo = lyricInfo;
        musicId = lyricInfo.getMusicId();

        if (musicId != PlayService.getPlayingMusicInfoFilterId()) {
            return;
        }

        LyricInfo.LyricInfoType type = lyricInfo.getLyricInfoType();
        switch (type) {
            case Lyric_Loaded_Or_Update:
            case Lyric_In_Local: {
                // Both load types share this block; only here is the listener registered with
                // LrcTimeUpdater, and only for scrolling lyrics.
                sortedLines = lyricInfo.getSortLines();
                unScrolling = lyricInfo.isUnScrolling();
                if (unScrolling) {
                    showState(LyricInfo.LyricInfoType.Lyric_UnScroll,
                            NeteaseMusicApplication.getInstance().getString(R.string.lyric_not_scrolls));
                } else {
                    userOffset = lyricInfo.getLyricUserOffset();
                    showState(lyricInfo.isHasTranslation() ? LyricInfo.LyricInfoType.Lyric_Show_Translate :
                            LyricInfo.LyricInfoType.Lyric_Hide_Translate, null);
                    LrcTimeUpdater.getInstance().addListener(musicId, this);
                }
                break;
            }
            case Lyric_Version_Not_Update:
                // Keeps the existing lines and timer registration and only refreshes the offset.
                userOffset = lyricInfo.getLyricUserOffset();
                break;
            case Lyric_Not_Collected:
                showState(LyricInfo.LyricInfoType.Lyric_Not_Collected,
                        NeteaseMusicApplication.getInstance().getString(R.string.lyric_unstored));
                break;
            case Lyric_No_Lyrics:
                // Play type 1 selects the local-search prompt; any other type selects the
                // online-search prompt.
                showState(LyricInfo.LyricInfoType.Lyric_No_Lyrics,
                        NeteaseMusicApplication.getInstance().getString(
                                PlayerManager.getInstance().getPlayType() == 1 ?
                                        R.string.lyric_local_search : R.string.lyric_search));
                break;
            case Lyric_Error: {
                showState(LyricInfo.LyricInfoType.Lyric_Error,
                        NeteaseMusicApplication.getInstance().getString(R.string.lyric_error));
                break;
            }
        }
    }

    @Override
    @MainThread
    public void onLrcStartLoad(long musicId) {
        IotLogger.recordDebug("SimpleLrcLoadedListener", "lrc begin load: " + musicId);
        resetState();
        showState(LyricInfo.LyricInfoType.Lyric_Loading,
                NeteaseMusicApplication.getInstance().getString(R.string.lyric_loading));
    }

    @Override
    public void onLrcTimerUpdate(int playProgress, long songId, boolean isPlaying) {
        // Updates are dropped for another song, for non-scrolling lyrics or when no lines are
        // loaded.
        if (unScrolling || sortedLines == null || sortedLines.isEmpty() || lyricInfo == null || lyricInfo.getMusicId() != songId) {
            return;
        }

        if (musicId != PlayService.getPlayingMusicInfoFilterId()) {
            return;
        }

        // For example, progress 10000 with offset -500 looks up the line at 9500.
        long realProgress = playProgress + userOffset;

        int lineIndex = LyricParser.findLineIndex(realProgress, sortedLines);
        // Repaints only when the line changes, so repeated ticks inside one line cost nothing.
        if (lineIndex >= 0 && currentLineIndex != lineIndex && lineIndex < sortedLines.size()) {
            currentLineIndex = lineIndex;
            CommonLyricLine line = sortedLines.get(lineIndex);
            String strOriginal = line.getContent();
            String strTranslate = line.getTransOrRome(lyricInfo.getLocalMode());
            if (getDisplayMode() == DISPLAY_LINE_MODE) {
                showLine(strOriginal, strTranslate);
            } else if (getDisplayMode() == DISPLAY_MULTI_LINE_MODE || (getDisplayMode() == DISPLAY_INTERLACE_MODE && StringUtils.isBlank(strTranslate))){
                int topLineIndex = lineIndex - 1;
                int nextLineIndex = lineIndex + 1;
                String strTop = topLineIndex >= 0 ? sortedLines.get(topLineIndex).getContent() : "";
                String strContent = line.getContent();
                String strCtn = nextLineIndex < sortedLines.size() ? sortedLines.get(nextLineIndex).getContent() : "";
                showLines(strTop, strContent, strCtn);
            } else if (getDisplayMode() == DISPLAY_INTERLACE_MODE) {
                int nextLineIndex = lineIndex + 1;
                String strOrigin = line.getContent();
                String strTrans = line.getTransOrRome(lyricInfo.getLocalMode());
                String strTransNext = nextLineIndex < sortedLines.size() ? sortedLines.get(nextLineIndex).getContent() : "";
                // The fourth argument "trans" marks the interlaced layout: original, its
                // translation, then the next line's original.
                showLines(strOrigin, strTrans, strTransNext, "trans");
            }
        }
    }

    /**
     * Values that getDisplayMode may return; the default returns DISPLAY_LINE_MODE, so subclasses
     * override it to get the other layouts.
     */
    protected static final int DISPLAY_LINE_MODE = 1;
    protected static final int DISPLAY_MULTI_LINE_MODE = 3;
    protected static final int DISPLAY_INTERLACE_MODE = 4;

    public int getDisplayMode() {
        return DISPLAY_LINE_MODE;
    }

    @MainThread
    public abstract void showLine(String strOriginal, String strTranslate);

    @MainThread
    public abstract void showLines(String... lines);

    @MainThread
    public abstract void showState(LyricInfo.LyricInfoType type, String info);
}
