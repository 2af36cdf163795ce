/*
 * Turns player UI events into debug log records through IotLogger, with default bodies for every
 * method so an implementer needs no overrides. Nearly every event method passes a fixed event
 * name, sometimes followed by one value, to log(), which picks the tag and records it. Overriding
 * log() therefore redirects all of them except logAiModeStatus, which writes to IotLogger itself.
 */
package com.netease.cloudmusic.tv.activity.newplayer

import com.netease.cloudmusic.audio.player.TrackColumns
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.playback.AiModeStatus
import com.netease.cloudmusic.utils.DebugUtils
import com.netease.cloudmusic.utils.IotLogger

interface PlayerEventLogger {
    fun log(message: String) {
        // javaClass resolves to the implementing class at runtime, so debuggable builds tag each
        // record with the emitting player's class name; other builds share the single
        // "ObserveEvent" tag.
        val logTag = if (DebugUtils.isDebuggable()) {
            javaClass.simpleName
        } else {
            "ObserveEvent"
        }
        IotLogger.recordDebug(logTag, message)
    }
    /**
     * As in most methods here, the argument is dropped and only the event name is recorded.
     */
    fun logSingerName(name: String?) {
        log("setSingerName")
    }
    fun logStarState(star: Boolean) {
        log("setStarState")
    }
    fun logPlaylistChanged(playlist: Boolean) {
        log("notifyPlaylistChanged")
    }
    fun logMusicNext(b: Boolean) {
        log("onMusicNext")
    }
    fun logMusicPrev(b: Boolean) {
        log("onMusicPrev")
    }
    fun logSeekBarChanged() {
        log("onSeekBarChangedEvent")
    }
    fun logUpdateCover() {
        log("onUpdateCoverEvent")
    }
    fun logUpdateCoverInfo(updateCoverInfo: TrackColumns) {
        log("onUpdateCoverInfo")
    }
    fun logAiModeStatus(aiModeStatus: AiModeStatus) {
        // Bypasses log(), so the "AIModeEvent" tag is used in every build; loading, error and finished
        // are joined by spaces.
        IotLogger.recordDebug("AIModeEvent", "${aiModeStatus.isLoading} ${aiModeStatus.hasError} ${aiModeStatus.isFinished}")
    }
    fun logAudioInfo(musicInfo: MusicInfo) {
        log("setAudionInfo")
    }
    fun logBigCoverUrl(url: Pair<String, String>?) {
        log("setBigCoverUrl")
    }
    fun logCollectListState(lyricSearch: Boolean) {
        log("setCollectListState")
    }
    fun logThumbScale(pauseState: Boolean) {
        // Only this method and the progress, duration and drag-progress ones put their argument
        // into the message.
        log("setControllerThumbScale: ${pauseState}")
    }
    fun logCoverUrl(url: Pair<String, String>?) {
        log("setCoverUrl")
    }
    fun logCurrentProgress(position: Int?) {
        // A null position is printed as "null" by the string template.
        log("setCurrentProgressManual progress: ${position}")
    }
    fun logLyric(musicInfo: MusicInfo) {
        log("setLyric")
    }
    fun logMusicName(name: String?) {
        log("setMusicName")
    }
    fun logOneLoop(musicInfo: MusicInfo) {
        log("setOneLoop")
    }
    fun logPlayMode(mode: Int?) {
        log("setPlayMode")
    }
    fun logPlaySpeed(speed: Float?) {
        log("setPlaySpeed")
    }
    fun logProgressDuration(duration: Int?) {
        log("setProgressDuration duration: ${duration}")
    }
    fun logResourceInCache(inCache: Boolean) {
        log("setResourceInCache")
    }
    fun logResumeOrPause(pauseState: Boolean) {
        log("setResumeOrPause")
    }
    fun logSeekBarProgress(progress: Int) {
        log("setSeekBarProgressByDrag: ${progress}")
    }
    fun logShowController(pauseState: Boolean) {
        log("setShowController")
    }
    fun logShowLogin(show: Boolean) {
        log("setShowLogin")
    }
    fun logCaching(enabled: Boolean) {
        log("enableCaching")
    }
}
