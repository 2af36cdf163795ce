/*
 * Drives an editor-engine timeline that renders an animated player scene onto a Surface.
 * createTimeline builds the timeline and its single track, loadClip swaps the template clip on
 * that track, and connectSurface attaches output and starts looping playback. loadCover fetches
 * cover bitmaps and keeps them in a small LRU cache keyed by the cover key's string form;
 * externalBmpCache serves them back to native code by that string. Main colors are kept per key in
 * colorCache and pushed into the timeline as media info, and colorReady, set by isColorTemplate,
 * decides whether colorCallback receives a color or null. Most setters forward to the current clip
 * or timeline and do nothing while those are null, which is before createTimeline or loadClip and
 * after release.
 */
package app.palette

import android.content.Context
import android.graphics.Bitmap
import android.view.Surface
import androidx.annotation.WorkerThread
import androidx.collection.LruCache
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.core.ExecutorSupplier
import com.netease.avsdk.NeAVEditorEngineClient
import com.netease.avsdk.NeAVEditorEngineKSongClip
import com.netease.avsdk.NeAVEditorEngineTimeline
import com.netease.avsdk.NeAVEditorEngineTrack
import com.netease.avsdk.jni.AVEditorJniCallback
import com.netease.avsdk.type.NeAVDataType
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.iimage.IImage
import com.netease.cloudmusic.core.iimage.ImageMainColorInfo
import com.netease.cloudmusic.core.image.maincolor2.MainColorUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.iot.base.playeranimmode.data.PlayerAnimMode
import com.netease.nmvideocreator.common.TaskExecutor

/**
 * PlayerAnimMode 控制类
 */
internal class PlayerAnimModeController(context: Context) {
    /**
     * Obtained through getInstance; every engine call below goes through this client, with the
     * timeline passed as an argument.
     */
    private val engineClient = NeAVEditorEngineClient.getInstance(context)
    private val tag = "PlayerAnimModeController"

    private var timeline: NeAVEditorEngineTimeline? = null
    private var track: NeAVEditorEngineTrack? = null
    private var clip: NeAVEditorEngineKSongClip? = null
    /**
     * True from playAnimation until its delayed task runs; while it is set, updateTimer ignores
     * its calls.
     */
    private var isAnimating = false

    private var colorCallback: ((Int?) -> Unit)? = null
    /**
     * colorReady and mainColor are updated independently by updateColorState and applyMainColor; a
     * color reaches colorCallback only when both allow it.
     */
    private var colorReady = false
    private var mainColor: Int? = null

    private var statusCallback: ((String) -> Unit)? = null
    private val playbackCallback = object : NeAVEditorEngineClient.PlaybackCallback {
        override fun onSeekSync(position: Long) {}
        override fun onUpdate(progress: Float) {}
        // Seeks back to 0 and resumes, so once started the timeline loops until it is paused or
        // removed.
        override fun onPlaybackEnd() {
            engineClient.seekTimeline(timeline, 0)
            engineClient.resumePlayback(timeline)
        }

        override fun onEncodeStart() {}
        override fun onEncodeEnd() {}
        override fun onEncodeUpdate(progress: Float) {}
        override fun onEncodeError(code: Int) {}
        override fun onEncodeCancelled() {}

        override fun onStatusChanged() {}
    }

    // 封面 id 对应的主色缓存
    private val colorCache = HashMap<Long, Int?>()
    /**
     * sizeOf is not overridden, so LruCache counts entries: 6 means at most six bitmaps.
     * setCacheSize can change this limit later.
     */
    private val bitmapCache = BitmapLruCache(6)

    private inner class BitmapLruCache(size: Int) : LruCache<String, Bitmap>(size) {
           // Only evictions recycle the old bitmap and report its key to statusCallback. A put
           // that replaces an existing key passes evicted=false, so nothing is recycled in that
           // case.
           override fun entryRemoved(evicted: Boolean, key: String, oldValue: Bitmap, newValue: Bitmap?) {
                    if(evicted) {
                          oldValue.recycle()
                          statusCallback?.invoke(key)
                    }
           }
    }
    

    /**
     * Sends null whenever the state is not ready or no color is known yet, so callers get an
     * explicit clear. For example, isColorTemplate returning false always leads to callback(null).
     */
    private fun updateColorState(ready: Boolean) {
        colorReady = ready
        if (colorReady && mainColor != null) {
            colorCallback?.invoke(mainColor)
        } else {
            colorCallback?.invoke(null)
        }
    }

    /**
     * Unlike updateColorState, this stays silent when the color cannot be shown, so a null color
     * does not clear a color delivered earlier.
     */
    private fun applyMainColor(color: Int?) {
        mainColor = color
        if (colorReady && mainColor != null) {
            colorCallback?.invoke(mainColor)
        }
    }

    /**
     * The id and the path are both the key's decimal string, the same string the bitmap cache
     * uses. The info is pushed into the timeline before it is returned. A null color leaves
     * m_mainColor at its default.
     */
    private fun buildMediaInfo(key: Long, color: Int?): NeAVDataType.NeAudioMediaInfo {
        val info = NeAVDataType.NeAudioMediaInfo().also {
            it.m_strId = key.toString()
            if (color != null) {
              it.m_mainColor = color
            }
            it.m_strPath = key.toString()
            timeline?.updatePlaybackMediaInfo(it)
        }
        return info
    }

    /**
     * With a cached color and a live bitmap, the cached color is reused without extraction. For
     * example, key 42 cached with 0xFF112233 calls buildMediaInfo(42, 0xFF112233) and then the
     * callback right away. Otherwise the color is extracted through PaletteUtils' callback. A
     * cached null counts as missing, so extraction runs again.
     */
    private fun loadColor(bitmap: Bitmap, key: Long?, callback: ((Int?) -> Unit)) {
        if (key == null) {
            callback.invoke(null)
            return
        }
        val color = colorCache[key]
        if (color != null && bitmap.isRecycled.not()) {
            if (bitmap.isRecycled.not()) {
                buildMediaInfo(key, color)
            }
            callback.invoke(color)
        } else {
            // A recycled bitmap cannot be read, so the callback gets null and nothing is cached.
            if (bitmap.isRecycled) {
                callback.invoke(null)
                return
            }
            PaletteUtils.extractDominantColor(bitmap)  {
                // The color is stored before the recycled check, so it is reused next time even if
                // the bitmap was recycled in the meantime.
                colorCache[key] = it
                if (bitmap.isRecycled.not()) {
                    buildMediaInfo(key, it)
                }
                callback(it)
            }
        }
    }

    /**
     * 设置进度定位
     */
    fun seekTo(position: Long) {
        timeline?.let {
            // Negative positions clamp to 0; for example, -500 seeks to 0.
            engineClient.seekTimeline(it, if(position < 0) 0 else position)
        }
    }

    /**
     * 注册到jni callback
     */
    fun registerBmpCache() {
        // Installs externalBmpCache as the bitmap source for the native callback; it only reads
        // bitmapCache.
        AVEditorJniCallback.getInstance().setExtenalBmpCache(externalBmpCache)
    }

    /**
     * 显示调试信息
     */
    fun enableDisplayInfo() {
        this.timeline?.setDisplayInfo(true)
    }

    /**
     * 设置音频信息
     * @param start Long 歌曲播放起点
     * @param duration Long 歌曲片段时长
     */
    fun setAudioInfo(start: Long, duration: Long) {
        this.clip?.setAudioInfo(start, duration)
    }

    /**
     * 设置是否为全屏模式
     */
    fun setFullScreen(isFullScreen: Boolean) {
        this.timeline?.setFullScreen(isFullScreen)
    }

    /**
     * 设置信息流歌词信息
     */
    fun setLyrics(str: String, colorAdjust: Boolean) {
        this.clip?.setLyrics(str, colorAdjust)
    }

    fun setColorCallback(callback: ((Int?) -> Unit)?) {
        colorCallback = callback
    }

    fun setParamsSetting(
        progressBarBottomOffset: Float? = null, // 进度条底部高度
        progressBarWidth: Float? = null, // 进度条宽度
        progressBarHeight: Float? = null, // 进度条厚度
        screenW: Int? = null, // 屏幕宽度
        screenH: Int? = null // 屏幕高度
    ) {
        // Float settings are multiplied by 100 and truncated to Int, so 0.125 becomes 12; screen
        // sizes pass through unscaled. Null arguments are skipped, so a caller can update one
        // setting at a time.
        progressBarBottomOffset?.let {
            clip?.setParamsSetting(
                "progressBar_bottomOffset",
                (it * 100).toInt()
            )
        }
        progressBarWidth?.let {
            clip?.setParamsSetting(
                "progressBar_width",
                (it * 100).toInt()
            )
        }
        progressBarHeight?.let {
            clip?.setParamsSetting(
                "progressBar_height",
                (it * 100).toInt()
            )
        }
        screenW?.let {
            clip?.setParamsSetting(
                "screenW",
                it
            )
        }
        screenH?.let {
            clip?.setParamsSetting(
                "screenH",
                it
            )
        }
    }

    fun setPlayBarPosition(progress: Long) {
        clip?.setPlayBarPosition(progress)
    }

    fun setPlayList(songIds: List<String>, pageIdx: Int, selectIdx: Int, hoverIdx: Int) {
        clip?.setPlayList(songIds.toTypedArray(), pageIdx, selectIdx, hoverIdx)
    }

    fun setPlayPageIndex(pageIdx: Int, updatePage: Boolean) {
        clip?.setPlayPageIndex(pageIdx, updatePage)
    }

    fun setPlayStatus(selectIdx: Int = -1, hoverIdx: Int = -1) {
        clip?.setPlayStatus(selectIdx, hoverIdx)
    }

    fun setSkinProgress(data: String) {
        clip?.setApiRes(data)
    }

    fun setTimerEnabled(enabled: Boolean) {
        engineClient.setTimerEnable(timeline, enabled)
    }

    /**
     * 天气效果
     * @param weatherType Int 天气类型
     */
    fun setWeather(weatherType: Int) {
        timeline?.setWeather(weatherType)
    }

    fun switchCoverList(next: Boolean) {
        clip?.switchCoverList(next)
    }

    /**
     * 播放动效
     * @param forward Boolean 正向播放动画
     */
    fun playAnimation(forward: Boolean) {
        // The delayed task re-enables the timer after 750 ms whatever the playback state, then
        // lets updateTimer act again. Forward maps to 1 and backward to 2.
        isAnimating = true
        timeline?.playAnimation(if (forward) 1 else 2)
        TaskExecutor.postDelayed({
            engineClient.setTimerEnable(timeline, true)
            isAnimating = false
        }, 750)
    }

    /**
     * 更新音乐信息
     * @param covers List<NeAudioMediaInfo>
     */
    fun updateCoverInfo(covers: List<NeAVDataType.NeAudioMediaInfo>) {
        clip?.updateCoverInfo(covers.toTypedArray())
    }

    enum class ShakeType {
        LEFT,
        RIGHT
    }

    /**
     * 激活摇一摇左摇还是右摇
     */
    fun activeShakeAnimation(shakeType: ShakeType) {
        // Each shake direction maps to the animation key the clip activates.
        val key = when(shakeType) {
            ShakeType.LEFT -> "lshake"
            ShakeType.RIGHT -> "rshake"
        }
        clip?.activeAnimation(key)
    }

    /**
     * 加载二进制模板文件
     * @param path String
     * @param isClear Boolean 为 true 时设置音频信息并定位进度
     * @param start Long
     * @param progress Long
     * @param duration Long
     */
    fun loadClip(path: String, isClear: Boolean, start: Long, progress: Long, duration: Long,
                 onDataCollectCallback: (() -> Unit)?) {
        // Playback is paused and refresh locked so the track is never rendered between removing
        // the old clip and appending the new one. The clip field is replaced even when track is
        // null.
        engineClient.pausePlayback(timeline)
        // 锁定刷新
        timeline?.setLockRefresh(true)
        // 删除当前的Clip
        clip?.let {
            this.track?.removeClip(it, true)
        }
        clip = NeAVEditorEngineKSongClip("xxxx", path)
        clip?.let {
            this.track?.appendClip(it, 0, 5400000)
        }
        // Runs after the new clip is appended but before audio info and duration are set, so
        // setters called from it reach the new clip.
        onDataCollectCallback?.invoke()
        // Only when isClear: the new clip gets start and duration, and the timeline seeks to
        // progress.
        if (isClear) {
            setAudioInfo(start, duration)
            engineClient?.seekTimeline(timeline, progress)
        }
        // Duration is recomputed from the track after the clip change; only then is refresh
        // unlocked and playback resumed.
        timeline?.setDurationByTrack(track?.getIdentifier())
        timeline?.setLockRefresh(false)
        engineClient.resumePlayback(timeline)
    }

    /**
     * 是否为换色模板
     */
    @WorkerThread
    fun isColorTemplate(path: String): Boolean {
        // Parses the template on the calling thread and records the result through
        // updateColorState, which then gates whether colorCallback gets a color or null.
        val isColorTemplate = NeAVEditorEngineClient.parserTemplateInfo(path).flag and 0x40 == 0x40
        updateColorState(isColorTemplate)
        return isColorTemplate
    }

    /**
     * 释放资源
     */
    fun release() {
        // Synchronized on the controller, as are the media-info writes in loadCover and
        // setPlaybackMediaInfo; those writes see a null timeline afterwards. The caches are left
        // untouched.
        synchronized(this@PlayerAnimModeController) {
            engineClient.removeTimeline(timeline)
            timeline = null
            track = null
            clip = null
        }
    }

    fun clearCache() {
        // evictAll reports each entry as evicted, so every cached bitmap is recycled and its key
        // is sent to statusCallback.
        colorCache.clear()
        bitmapCache.evictAll()
    }

    private val externalBmpCache = object : AVEditorJniCallback.ExtenalBmpCache {
        override fun onExtenalBmp(url: String): Bitmap? {
            // Returns a bitmap only when it is present and not recycled; a miss never triggers a
            // load.
            val bitmap = if (bitmapCache.get(url) != null && bitmapCache.get(url)?.isRecycled != true) {
                bitmapCache.get(url)
            }else{
                null
            }
            if(bitmap != null && bitmap.isRecycled) return null
            return bitmap
        }
    }

    /**
     * 创建时间线
     * @param pictureW 合成后的视频高宽
     * @param pictureH 合成后的视频高宽
     * @param hasFillStrategy 模板填充模式适配
     */
    fun createTimeline(pictureW: Int, pictureH: Int, hasFillStrategy: Boolean) {
        // ==== 音频准备 ====
        val editorAudio = NeAVEditorEngineClient.NeAudioRes()
        // Audio is fixed at 48 kHz stereo and video at 30 fps at the requested picture size.
        editorAudio.sampleRate = 48000
        editorAudio.channelCount = 2

        // ===== 视频准备 ====
        val editorVideo = NeAVEditorEngineClient.NeVideoRes()
        editorVideo.Fps = 30f

        editorVideo.width = pictureW
        editorVideo.height =  pictureH
        editorVideo.ratioGrade = 0
        timeline =
            engineClient.createTimelineAlign(editorVideo, editorAudio, false)
        // This track is the one loadClip removes from and appends to.
        track = timeline?.appendTrack(0)
        if (hasFillStrategy) {
            timeline?.SetNeAVEditTimelineFillModeType(
                NeAVEditorEngineTimeline.NeAVEditTimelineFillModeType.NeAVEditTimelineFillModeAspectRatioAndFill
            )
        }
    }

    fun releaseListeners(){

    }

    fun loadCover(
        coverUrl: String?,
        key: Long?,
        isReload: Boolean,
        modeType: PlayerAnimMode?,
        hasConfigMainColor: Boolean,
        coverSize: Int
    ) {
        // Fast path: unless isReload is set, a live cached bitmap for this key skips the download
        // and only resends the cached color and cover info.
        val cacheBitmap = bitmapCache.get(key.toString())
        if(cacheBitmap != null && cacheBitmap.isRecycled == false && !isReload){
            if (hasConfigMainColor) applyMainColor(colorCache[key])
            if(key != null) {
                updateCoverInfo(listOf(buildMediaInfo(key, colorCache[key])))
            }
            return
        }

        coverUrl?.let {
            // The same coverSize is requested for width and height.
            val imagePath =
                ImageUrlUtils.getImageUrl(coverUrl, coverSize, coverSize) + "&enlarge=1"
                    ServiceFacade.get(IImage::class.java).loadImage(
                        imagePath,
                        object : IImage.BitmapLoadCallback(this) {
                            override fun onBitmapSet(
                                bitmap: Bitmap?,
                                platformBitmapFactory: PlatformBitmapFactory?,
                                executorSupplier: ExecutorSupplier?,
                                iImageMainColorInfo: ImageMainColorInfo?,
                            ) {
                                super.onBitmapSet(
                                    bitmap,
                                    platformBitmapFactory,
                                    executorSupplier,
                                    iImageMainColorInfo
                                )
                                // A missing or recycled bitmap, or a null key, stops here, so
                                // nothing is cached and colorCallback is not touched.
                                if (bitmap == null || bitmap.isRecycled) return
                                if (key == null) return
                                // The bitmap returned by PaletteUtils, not the loader's, is the
                                // one cached and used for color.
                                val targetBitmap = PaletteUtils.ensureArgb8888(bitmap)
                                bitmapCache.put(key.toString(), targetBitmap)
                                // The color path runs when the mode asks for color or the template
                                // was found color-capable. A color supplied by the loader is
                                // written to colorCache first, using 0 as the default passed to
                                // MainColorUtils. That value is non-null, so loadColor takes its
                                // cached branch and skips extraction.
                                if (modeType?.needColor() == true || isColorReady()) {
                                    iImageMainColorInfo?.mainColor?.let { mainColorText ->
                                        val color = MainColorUtils.getColorOrDefault(
                                            mainColorText,
                                            0
                                        )
                                        colorCache[key] = color
                                    }
                                    loadColor(
                                        targetBitmap,
                                        key
                                    ) {
                                        if (hasConfigMainColor) {
                                            applyMainColor(it)
                                        }
                                    }
                                } else {
                                    // Without the color path, info without a color is pushed to
                                    // the timeline and applied as cover info under the controller
                                    // lock.
                                    val info = NeAVDataType.NeAudioMediaInfo().also {
                                        it.m_strId = key.toString()
                                        it.m_strPath = key.toString()
                                        synchronized(this@PlayerAnimModeController) {
                                            timeline?.updatePlaybackMediaInfo(it)
                                            updateCoverInfo(listOf(it))
                                        }
                                    }
                                    // applyMainColor(null) never calls colorCallback, so an
                                    // earlier delivered color stays in place.
                                    if (hasConfigMainColor) {
                                        applyMainColor(null)
                                    }
                                }
                            }
                        })
                    }
    }

    fun isColorReady() = colorReady

    /**
     * 推送傅里叶数据
     * @param fft FloatArray 傅里叶数据
     * @param byteLength Int 数据总长度
     * @param times Float 数据缩小比例
     */
    fun pushFFTData(fft: FloatArray, byteLength: Int, times: Float) {
        this.clip?.onFFTData(fft, byteLength, times)
    }

    fun updateTimer(isBePlaying: Boolean) {
        // Calls made during an animation are dropped, not queued; the delayed task in
        // playAnimation enables the timer afterwards.
        if (isAnimating) {
            return
        }
        if (isBePlaying) {
            engineClient.setTimerEnable(timeline, true)
        } else {
            engineClient.setTimerEnable(timeline, false)
        }
    }

    fun connectSurface(
        surface: Surface,
        isBePlaying: Boolean,
        callback: NeAVEditorEngineClient.ExtralCallback?
    ) {
        // Attaches the surface, installs playbackCallback (together with the extra callback when
        // one is given) and then starts playback.
        engineClient.connectTimelineWithLiveWindow(timeline, surface)
        if (callback != null) {
            engineClient.setPlaybackCallbackEx(timeline, playbackCallback, callback)
        } else {
            engineClient.setPlaybackCallback(timeline, playbackCallback)
        }
        engineClient.startPlaybackEx(timeline, false, false)
        // The caller passes its paused state here, so the timer runs while it is not paused.
        engineClient.setTimerEnable(timeline, !isBePlaying)
    }

    /**
     * Each of the three slots gets its key string as the id. The path is the key string only when
     * a live bitmap is cached for it, and is otherwise left blank. The color comes from
     * colorCache, or 0 when the key is null or has no color cached.
     */
    fun setPlaybackMediaInfo(key1: Long?, key2: Long?, key3: Long?) {
        val info1 = NeAVDataType.NeAudioMediaInfo().also {
            it.m_strId = key1.toString()
            val bitmap = bitmapCache.get(key1.toString())
            it.m_strPath = if (bitmap?.isRecycled == false) key1.toString() else ""
            it.m_mainColor = key1?.let { key -> colorCache[key] } ?: 0
        }

        val info2 = NeAVDataType.NeAudioMediaInfo().also {
            it.m_strId = key2.toString()
            val bitmap = bitmapCache.get(key2.toString())
            it.m_strPath = if (bitmap?.isRecycled == false) key2.toString() else ""
            it.m_mainColor = key2?.let { key -> colorCache[key] } ?: 0
        }


        val info3 = NeAVDataType.NeAudioMediaInfo().also {
            it.m_strId = key3.toString()
            val bitmap = bitmapCache.get(key3.toString())
            it.m_strPath = if (bitmap?.isRecycled == false) key3.toString() else ""
            it.m_mainColor = key3?.let { key -> colorCache[key]} ?: 0
        }
        // Locked like release, so the three infos are not written into a timeline that is being
        // removed.
        synchronized(this@PlayerAnimModeController) {
            timeline?.setPlaybackMediaInfo(info1, info2, info3)
        }
    }

    fun pausePlayback() {
        engineClient.pausePlayback(timeline)
    }

    fun resumePlayback2() {
        engineClient.resumePlayback(timeline)
    }
    fun setCacheSize(size: Int, callback: ((String) -> Unit)?) {
           // resize trims immediately, and each dropped entry goes through entryRemoved. Shrinking
           // therefore recycles bitmaps and reports their keys to the callback set before this
           // call, not to the new one.
           bitmapCache.resize(size)
           statusCallback = callback
    }

    companion object

}
