/*
 * Keeps the player screen's state in LiveData fields and updates them from messages sent back by
 * the playback service. Commands go out through sendServiceMessage, and replies arrive in
 * handleMessage, which switches on msg.what and writes the matching fields. handleMusicInfo
 * decides whether an incoming track replaces currentMusic. Views subscribe through the observe
 * overrides, most of which bind one LiveData to one callback for a lifecycle owner. initPlayer and
 * start first send a refresh request and then fill fields from local state, and subclasses reach
 * that shared state through the protected accessors.
 */
package com.netease.cloudmusic.audio.player

import android.os.Message
import androidx.lifecycle.LifeLiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import com.netease.cloudmusic.ResourceIds
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.virtual.LocalMusicInfo
import com.netease.cloudmusic.meta.virtual.MusicInfoState
import com.netease.cloudmusic.playback.AiModeStatus
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.tv.quicklisten.QuickListenManager
import com.netease.cloudmusic.tv.quicklisten.QuickListenPlay
import com.netease.cloudmusic.tv.quicklisten.QuickListenPlayHelper
import com.netease.cloudmusic.utils.AppPrefs
import com.netease.cloudmusic.utils.EventObserver
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.MiscMusicHelper
import com.netease.cloudmusic.utils.OnceValue
import com.netease.cloudmusic.utils.CommonPreferenceUtils
import com.netease.cloudmusic.utils.SingleLiveData
import com.netease.cloudmusic.utils.ToastUtils
import com.netease.cloudmusic.utils.getCurrentMusicInfo
import com.netease.cloudmusic.utils.getCurrentPlayQuality
import com.netease.cloudmusic.utils.sendServiceMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class MusicPlayerViewModel : ViewModel(), PlayerListener {

    /**
     * Set to the wall-clock time whenever release takes its second branch and sends code 6.
     */
    private var lastPlayTime = 0L
    /**
     * Holds the track last accepted by handleMusicInfo or setCurrentMusic; handleMusicInfo
     * compares each new track against it to skip repeats.
     */
    private var currentMusic: MusicInfo? = null

    // ui数据
    private val coverUpdateEvent = MutableLiveData<OnceValue<Unit>>()
    /**
     * Filled only by message 10, from the seven column arrays carried in msg.obj.
     */
    private val coverInfoLive = MutableLiveData<TrackColumns>()
    private val seekBarEvent = MutableLiveData<OnceValue<Unit>>()
    private val isPlaying = MutableLiveData<Boolean>()
    private val isCached = MutableLiveData<Boolean>()
    private val musicNameLive = MutableLiveData<String>()
    private val singerNameLive = MutableLiveData<String>()
    private val durationLive = MutableLiveData<Int>()
    private val currentPlayTimeLive = MutableLiveData<Int>()
    private val playModeLive = MutableLiveData<Int>()
    private val coverImagesLive = MutableLiveData<Pair<String, String>>()
    private val bitCoverImagesLive = MutableLiveData<Pair<String, String>>()
    private val currentMusicLive = MutableLiveData<MusicInfo>()
    private val auditionMusicLive = MutableLiveData<MusicInfo>()
    /**
     * The 51 branch of handleMessage writes this field through value when the play mode is not 3,
     * and through emit when it is.
     */
    private val oneLoopMusic = SingleLiveData<MusicInfo>()
    private val cacheEnabledLive = MutableLiveData<Boolean>()
    private val aiModeLoadingLive = LifeLiveData<AiModeStatus>()

    /**
     * Set only to true, by message 4, and read through observeWithNoStick rather than a plain
     * observe.
     */
    private var nextMusicEvent = LifeLiveData<Boolean>()
    private var prevMusicEvent = LifeLiveData<Boolean>()

    private val logTag = MusicPlayerViewModel::class.java.name


    //播放信息重置
    private fun resetPlayState() {
        // Messages 3 and 100 call this; it leaves duration, track name, covers and isCached
        // unchanged.
        isPlaying.value = false
        currentPlayTimeLive.value = 0
        cacheEnabledLive.value = false
    }

    //歌名，封面，歌手信息设置
    private fun applyMusicInfo(music: MusicInfo?, needSeekStart: Boolean) {
        // A null track leaves every field as it was.
        if (music == null) return
        musicNameLive.value = music.getMusicNameAndTransNames(null,false).toString()
        singerNameLive.value = music.singerName
        currentMusicLive.value = music
        durationLive.value = music.duration

        // Picks the start position: with needSeekStart set and quick listen off it takes
        // QuickListenPlayHelper.getLastPlayIndex(), otherwise it takes the service's current time,
        // writing on the main dispatcher either way.
        viewModelScope.launch {
            if (needSeekStart && !QuickListenManager.isQuickListenEnabled()){
                withContext(Dispatchers.Main.immediate) {
                    currentPlayTimeLive.value = QuickListenPlayHelper.getLastPlayIndex()
                }
            } else {
                withContext(Dispatchers.Main.immediate) {
                    currentPlayTimeLive.value = PlayService.getCurrentTime()
                }
            }
        }

        // The two cover pairs hold the same sources in opposite order: the bit cover puts the
        // local URL first, and the regular cover puts it second.
        setBitCoverImages(music.localAlbumCoverUrl, music.coverUrl)
        setCoverImages(music.albumCoverUrl, music.localAlbumCoverUrl)
    }

    //缓存状态更新
    private fun onCacheReady(music: Int) {
        // The parameter is a play position despite its name; only a positive value moves the time,
        // so 0 just marks the track cached.
        if (music > 0) {
            currentPlayTimeLive.value = music
        }
        isCached.value = true
    }

    //播放状态切换
    override fun release() {
        // Toggles playback: if the service reports stopped or paused by user it sends code 1 and
        // shows playing; otherwise it sends code 6 and shows paused with caching disabled.
        if (PlayService.isPlayingPausedByUserOrStopped()) {
            sendServiceMessage(1, 0, 0, null)
            isPlaying.value = true
        } else {
            sendServiceMessage(6 ,0 ,0 ,null)
            lastPlayTime = System.currentTimeMillis()
            isPlaying.value = false
            cacheEnabledLive.value = false
        }
    }
    //播放模式监听
    override fun observePosition(lifeCycleOwner: LifecycleOwner, onPlayModeChange: (Int) -> Unit) {
        playModeLive.observe(lifeCycleOwner) {
            onPlayModeChange(it)
        }
    }
    //试听信息监听
    override fun observeMusicInfo(lifeCycleOwner: LifecycleOwner, onAuditionChange: (MusicInfo) -> Unit) {
        auditionMusicLive.observe(lifeCycleOwner){
            onAuditionChange(it)
        }
    }
    //拖动进度条事件监听
    override fun observeStop(lifeCycleOwner: LifecycleOwner, onSeekBarChangedEvent: () -> Unit) {
        // The seek event is wrapped in OnceValue and delivered through EventObserver, in the same
        // way as the cover update event.
        seekBarEvent.observe(lifeCycleOwner, EventObserver{
            onSeekBarChangedEvent()
        })
    }
    //下一首事件监听
    override fun observePlaying(lifecycleOwner: LifecycleOwner, onNextMusic: (Boolean) -> Unit) {
        // Unlike the plain state fields, this subscription goes through observeWithNoStick.
        nextMusicEvent.observeWithNoStick(lifecycleOwner) { onNextMusic(it) }
    }
    //歌曲时长变化监听
    override fun observeDuration(lifeCycleOwner: LifecycleOwner, onPlayDurationChange: (Int) -> Unit) {
        durationLive.observe(lifeCycleOwner){
            onPlayDurationChange(it)
        }
    }
    //单曲循环事件监听
    override fun observeNextMusic(lifeCycleOwner: LifecycleOwner, onOneLoopMusicChange: (MusicInfo) -> Unit) {
        // Delivers the track stored by the 51 branch, either when the play mode is not 3 and the
        // track changed, or when loop mode re-emits it.
        oneLoopMusic.observe(lifeCycleOwner){
            onOneLoopMusicChange(it)
        }
    }
    //AI模式加载状态监听
    override fun observeState(lifeCycleOwner: LifecycleOwner, onAIModeLoading: (AiModeStatus) -> Unit) {
        aiModeLoadingLive.observeWithNoStick(lifeCycleOwner){
            onAIModeLoading(it)
        }
    }
    //缓存状态监听
    override fun observeShuffle(lifecycleOwner: LifecycleOwner, onCacheEnabled: (Boolean) -> Unit) {
        cacheEnabledLive.observe(lifecycleOwner) { onCacheEnabled(it) }
    }
    //是否已缓存监听
    override fun observeLoading(lifeCycleOwner: LifecycleOwner, isInCache: (Boolean) -> Unit) {
        isCached.observe(lifeCycleOwner){
            isInCache(it)
        }
    }
    //播放暂停状态监听
    override fun observeRepeat(lifeCycleOwner: LifecycleOwner, onResumeOrPause: (Boolean) -> Unit) {
        isPlaying.observe(lifeCycleOwner){
            onResumeOrPause(it)
        }
    }
    //当前播放时间监听
    override fun observeBufferProgress(lifeCycleOwner: LifecycleOwner, onCurrentPlayTimeChange: (Int) -> Unit) {
        currentPlayTimeLive.observe(lifeCycleOwner){
            onCurrentPlayTimeChange(it)
        }
    }
    //封面图监听
    override fun observeMeta(lifeCycleOwner: LifecycleOwner, onOverChange: (Pair<String, String>) -> Unit) {
        coverImagesLive.observe(lifeCycleOwner){
            onOverChange(it)
        }
    }

    /**
     * The pair arrives as local URL first and album URL second, the reverse of the observeMeta
     * pair.
     */
    override fun observeSubtitle(lifeCycleOwner: LifecycleOwner, onBitOverChange: (Pair<String, String>) -> Unit) {
        bitCoverImagesLive.observe(lifeCycleOwner){
            onBitOverChange(it)
        }
    }
    //封面信息监听
    override fun observeRequest(lifeCycleOwner: LifecycleOwner, onUpdateCoverInfo: (TrackColumns) -> Unit) {
        coverInfoLive.observe(lifeCycleOwner){
            onUpdateCoverInfo(it)
        }
    }
    //封面更新事件监听
    override fun observeCompletion(lifeCycleOwner: LifecycleOwner, onUpdateCoverEvent: () -> Unit) {
        coverUpdateEvent.observe(lifeCycleOwner, EventObserver{
            onUpdateCoverEvent()
        })
    }
    //音乐改变监听
    override fun observeMusicChange(lifeCycleOwner: LifecycleOwner, onLyricChange: (MusicInfo) -> Unit) {
        // distinctUntilChanged drops a value equal to the last one delivered, so setting the same
        // MusicInfo again from start or initPlayer does not call the callback.
        currentMusicLive.distinctUntilChanged().observe(lifeCycleOwner){
            onLyricChange(it)
        }
    }
    //歌名监听
    override fun observeUrl(lifeCycleOwner: LifecycleOwner, onMusicNameChange: (String) -> Unit) {
        musicNameLive.observe(lifeCycleOwner){
            onMusicNameChange(it)
        }
    }
    //上一首事件监听
    override fun observeBuffering(lifecycleOwner: LifecycleOwner, onPrevMusic: (Boolean) -> Unit){
        prevMusicEvent.observeWithNoStick(lifecycleOwner) { onPrevMusic(it) }
    }

    override fun observeSpeed(lifeCycleOwner: LifecycleOwner, onPlaySpeedChange: (Float) -> Unit) {}
    //歌手名监听
    override fun observeError(lifeCycleOwner: LifecycleOwner, onSignerNameChange: (String) -> Unit) {
        singerNameLive.observe(lifeCycleOwner){
            onSignerNameChange(it)
        }
    }



    /**
     * Sends code 51 to the service; initPlayer and start both send it before filling fields
     * locally.
     */
    protected fun sendRefreshRequest() {
        sendServiceMessage( 51, 0, 0, null)
    }

    protected fun getCurrentMusic(): MusicInfo? {
        return currentMusic
    }

    /**
     * These accessors return the mutable LiveData itself, so a subclass can both observe and write
     * the shared state.
     */
    protected fun getSingerNameLive(): MutableLiveData<String> {
        return singerNameLive
    }

    protected fun getCurrentPlayTimeLive(): MutableLiveData<Int> {
        return currentPlayTimeLive
    }

    protected fun getPlayModeLive(): MutableLiveData<Int> {
        return playModeLive
    }

    protected fun getIsPlayingLive(): MutableLiveData<Boolean> {
        return isPlaying
    }

    protected fun getCurrentMusicLive(): MutableLiveData<MusicInfo> {
        return currentMusicLive
    }

    protected fun getDurationLive(): MutableLiveData<Int> {
        return durationLive
    }

    protected fun getMusicNameLive(): MutableLiveData<String> {
        return musicNameLive
    }

    protected fun setCoverImages(imageUrl: String?, localImageUrl: String?) {
        // Null URLs are replaced, so observers always receive a pair of non-null strings.
        coverImagesLive.value = (imageUrl ?: "") to (localImageUrl ?: "")
    }

    protected fun setBitCoverImages(imageUrl: String?, localImageUrl: String?) {
        bitCoverImagesLive.value = (imageUrl ?: "") to (localImageUrl ?: "")
    }

    /**
     * Sets the track directly, without the repeat check or any LiveData update that
     * handleMusicInfo performs.
     */
    protected fun setCurrentMusic(music: MusicInfo?) {
        currentMusic = music
    }



    /**
     * Returns true only for a MusicInfo whose id or matchedMusicId differs from currentMusic; null
     * or any other type returns false and changes nothing.
     */
    open fun handleMusicInfo(music: Any?): Boolean {
        if (music != null && music is MusicInfo) {
            val oldMusic = currentMusic
                // The audition track and the log line are updated even for a repeated track,
                // before the repeat check returns.
                auditionMusicLive.value = music
                IotLogger.recordDebug(
                    logTag,
                    "start: ${music.auditionStartPosition} end: ${music.auditionEndPosition}"
                )

                // Example: old id 5 with matched 7 against new id 5 with matched 7 returns false;
                // a different matchedMusicId counts as a new track.
                if (oldMusic?.id == music.id && oldMusic.matchedMusicId == music.matchedMusicId) {
                    return false
                }

                currentMusic = music
                // Only a LocalMusicInfo supplies an inner album image, so other tracks get a null
                // local URL here.
                setCoverImages(music.album?.image, (currentMusic as? LocalMusicInfo)?.innerAlbumImage)
                setBitCoverImages(
                    (currentMusic as? LocalMusicInfo)?.innerAlbumImage,
                    currentMusic?.album?.image
                )
                musicNameLive.value = music.getMusicNameAndTransNames(null,false).toString()
                singerNameLive.value = music.singerName
                currentMusicLive.value = music
                // Duration and play state are not set here; the 51 branch sets them when this
                // returns true.
                return true
        }
        return false
    }

    fun initPlayer() {
        sendRefreshRequest()
        // With quick listen on, the playing flag comes from the service; with it off, the flag
        // starts false.
        isPlaying.value = if (QuickListenManager.isQuickListenEnabled()) !PlayService.isPlayingPausedByUserOrStopped() else false
        // With no track and quick listen off, the cached playType (default 2) is read, and any
        // value other than 18 loads the first preloaded song, seeking to the saved index.
        if (currentMusic == null && !QuickListenManager.isQuickListenEnabled()) {
            val playList = CommonPreferenceUtils.getNamedPreferences("player_playlist_cache")
            val playType = playList.getInt("playType", 2)
            if (playType != 18){
                QuickListenPlay.getFirstPreloadedSong(viewModelScope) { applyMusicInfo(it, true) }
            }
        } else {
            currentMusic?.let { applyMusicInfo(it, true) }
        }
    }

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            51 -> {
                // Expects an array of at least five entries: the track at 0, progress Int at 1,
                // duration Int at 2 and a Boolean at 4; any other shape fails these casts.
                val data = msg.obj as Array<Any?>
                val progress = data[1] as Int
                val duration = data[2] as Int
                val startOnPrepared = data[4] as Boolean
                val music = data[0]
                currentPlayTimeLive.value = progress

                // Duration and the playing flag are only taken when handleMusicInfo accepts a new
                // track.
                if (handleMusicInfo(music)) {
                    durationLive.value = duration
                    isPlaying.value = startOnPrepared
                    // 播放模式 3 为单曲循环
                    if (music is MusicInfo && playModeLive.value != 3 ) {
                        oneLoopMusic.value = music
                    }
                }
                // In mode 3 the track is emitted again when nothing is stored yet or progress is
                // 0, so a loop back to the start re-emits the same track that handleMusicInfo
                // rejected as a repeat.
                if (music is MusicInfo && playModeLive.value == 3) {
                    if (oneLoopMusic.value == null || progress == 0) {
                        oneLoopMusic.emit(music)
                    }
                }

            }
            52 -> {
                currentPlayTimeLive.value = msg.arg1
            }
            110 -> {
                ToastUtils.showStringRes(
                        ResourceIds.playErrorToast
                )
            }
            120 -> {
                ToastUtils.showStringRes(
                        ResourceIds.noPermitToast
                )
            }
            50, 5420, 6300 -> {
                // Here arg1 is the position and arg2 the duration; a negative position drops the
                // whole message, seek event included.
                if (msg.arg1 < 0) return
                seekBarEvent.value = OnceValue(Unit)
                // The position is clamped to the duration, so arg1 250000 with arg2 240000 shows
                // 240000, and msg.arg1 itself is overwritten.
                if (msg.arg1 > msg.arg2) {
                    msg.arg1 = msg.arg2
                }
                // Duration is written only when it differs, which avoids notifying duration
                // observers on every tick.
                if ( durationLive.value != msg.arg2 ) {
                    durationLive.value = msg.arg2
                }
                currentPlayTimeLive.value = msg.arg1
            }
            3 -> {
                resetPlayState()
            }
            100 -> {
                resetPlayState()
            }
            11 -> onCacheReady(msg.arg1)
            10 -> {
                // The update event fires before the column data is read, so it fires even when
                // msg.obj is missing or of another type.
                coverUpdateEvent.value = OnceValue(Unit)
                // A non-null array needs at least seven entries; a missing or mistyped column
                // becomes a null list in TrackColumns.
                val data = msg.obj as? Array<Array<Any?>>
                val list1 = data?.get(0) as? Array<String>
                val list2 = data?.get(1) as? Array<String>
                val list3 = data?.get(2) as? Array<String>
                val list4 = data?.get(3) as? Array<String>
                val list5 = data?.get(4) as? Array<Boolean>
                val list6 = data?.get(5) as? Array<Long>
                val list7 = data?.get(6) as? Array<String>
                coverInfoLive.value = TrackColumns(list1, list2, list3, list4, list5, list6, list7)
            }
            // The result is ignored, so unlike branch 51 this path never updates duration or the
            // playing flag.
            12 -> handleMusicInfo(msg.obj)
            // Messages 6 and 8 both clear the cache flags; they differ only in the playing flag
            // and in the AppPrefs call made for 8.
            6 -> {
                isPlaying.value = false
                cacheEnabledLive.value = false
                isCached.value = false
            }
            8 -> {
                AppPrefs.reservedSetter(true)
                isPlaying.value = true
                cacheEnabledLive.value = false
                isCached.value = false
            }
            // The mode stored here decides which branch the 51 handler takes for the single-loop
            // track.
            9 -> playModeLive.value = msg.arg1
            4 -> {
                IotLogger.recordDebug(logTag, "下一首")
                nextMusicEvent.value = true
            }
            5 -> {
                IotLogger.recordDebug(logTag, "上一首")
                prevMusicEvent.value = true
            }
            34 -> {
                // The state is applied only when arg1 is 1 and its id matches the current track's
                // filterMusicId, and it mutates the object in place without notifying any
                // LiveData.
                val status = msg.obj as MusicInfoState
                val songId = status.id
                currentMusic?.takeIf {
                    msg.arg1 == 1 && it.filterMusicId == songId
                }?.let {
                    it.localState = status
                }
            }

            802 -> {
                // The flags are encoded as 1 for true; a msg.obj that is not a Boolean drops the
                // message.
                val isLoading = msg.arg1 == 1
                val isLoadingSong = msg.arg2 ==  1
                val data = msg.obj as? Boolean ?: return
                aiModeLoadingLive.value = AiModeStatus(isLoading,isLoadingSong,data)
            }

            else -> {}
        }
    }

    /**
     * Sends code 4 when next is true and code 5 otherwise, with no local state change.
     */
    override fun setMuted(next: Boolean) {
        sendServiceMessage(if (next) 4 else 5, 0, 0, null)
    }

    override fun unbindAll() {
        // Sends code 9 with the current play quality as arg1.
        sendServiceMessage(
                9,
                getCurrentPlayQuality(),
                0,
                null
        )
    }

    /**
     * 刷新当前歌曲的播放状态、歌曲信息和播放模式
     * */
    override fun start() {
        sendRefreshRequest()
        // Unlike initPlayer, the playing flag always comes from the service here, whatever the
        // quick listen setting.
        isPlaying.value = !PlayService.isPlayingPausedByUserOrStopped()
        // Passing false makes applyMusicInfo take the service's current time rather than the saved
        // index.
        applyMusicInfo(getCurrentMusicInfo(), false)
        // While a program is playing, playModeLive keeps its previous value.
        if (!PlayService.isPlayingProgram()) {
            playModeLive.value = MiscMusicHelper.getCurrentPlayMode(PlayService.getPlayType())
        }
    }


}
