/*
 * Shows the lyric line that matches the playback position in one centred TextView, with any
 * translation on a smaller second line. loadLyric records the track id and asks LyricManager for
 * lyrics, handing it the lazily built lyricListener. That listener shows a status message for
 * failed or unsynced lyrics. For synced lyrics it subscribes the view to LrcTimeUpdater and forces
 * one update for the current play index. After that, each timer tick turns the position into a
 * line index, and the text is redrawn when that index changes. Detaching from the window removes
 * both listeners and may blank the text.
 */
package com.netease.cloudmusic.audio.player.lyric

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.netease.cloudmusic.NeteaseMusicApplication
import com.netease.cloudmusic.R
import com.netease.cloudmusic.meta.CommonLyricLine
import com.netease.cloudmusic.meta.LyricInfo
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.lyric.LrcTimeUpdater
import com.netease.cloudmusic.lyric.LyricManager
import com.netease.cloudmusic.lyric.LyricParser
import com.netease.cloudmusic.tv.quicklisten.QuickListenManager
import com.netease.cloudmusic.tv.quicklisten.QuickListenPlayHelper
import com.netease.cloudmusic.utils.ColorUtils2
import com.netease.cloudmusic.utils.getCurrentMusicInfo
import com.netease.cloudmusic.utils.PlayHelper
import com.netease.cloudmusic.utils.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OneLineLyricView constructor(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), LrcTimeUpdater.LrcTimeListener {
    private lateinit var lyricTextView: TextView
    /**
     * Id of the track whose lyrics were last requested; onLrcLoaded drops results carrying any
     * other id, so a late reply for an earlier track cannot replace the current one.
     */
    private var musicId: Long = 0
    /**
     * Holds the last status message shown; clearLyric blanks the view only while this is still
     * null, that is, before any status message has been shown.
     */
    private var lyricText: String? = null
    /**
     * True when the loaded lyrics have no timing; updateLyricLine then ignores every tick and the
     * no-lyric text stays on screen.
     */
    private var unScrolling = false
    
    private var inQuickListenPage = false

    private var lyricColor = 0x66FFFFFF  //文字颜色
    private var lyricTextSize = ViewUtils.dp2pxFloat(18F) //文字大小

    private var shadowRadius = 0F  //阴影半径
    /**
     * -1 means no line drawn yet, so the first valid index found always differs from it and is
     * drawn.
     */
    private var currentLineIndex = -1   //当前歌词的位置
    /**
     * Lines in time order as returned by LyricInfo.sortLines; entries may be null, which is why
     * reads use !! or ?.let.
     */
    private var lyricLines: List<CommonLyricLine?> = arrayListOf()  //歌词集合

    private val translationEnabled: Boolean = true
    private val translateTextSize: Float    //翻译文字大小
    /**
     * Built once by lazy so the same instance is passed to requestLyric and later to
     * removeListener.
     */
    private val lyricListener: LyricManager.LyricListener by lazy {
        object : LyricManager.LyricListener {

            override fun onError(id: Long) {
                showLyricState(
                    LyricInfo.LyricInfoType.Lyric_Error,
                    NeteaseMusicApplication.getInstance().getString(R.string.loadLrcFail3)
                )
            }


            /**
             * Results for a track other than musicId are ignored before any state changes.
             */
            override fun onLrcLoaded(lyricInfo: LyricInfo) {
                if (musicId != lyricInfo.musicId) {
                    //音乐已经改变
                    return
                }
                when (lyricInfo.lyricInfoType) {
                    LyricInfo.LyricInfoType.Lyric_Loaded_Or_Update, LyricInfo.LyricInfoType.Lyric_In_Local -> {
                        //歌词加载完成
                        lyricLines = lyricInfo.sortLines
                        unScrolling = lyricInfo.isUnScrolling
                        // Only lyrics with timing register for time updates; unscrolled lyrics
                        // just show the no-lyric text.
                        if (unScrolling) {
                            showText(resources.getString(R.string.noLrc3))
                        } else {
                            LrcTimeUpdater.getInstance().addListener(lyricInfo.musicId, this@OneLineLyricView)
                            // The current track and play index are read on the IO dispatcher, and
                            // the dispatch goes back to the main thread because it ends in
                            // TextView updates.
                            GlobalScope.launch(Dispatchers.IO) {
                                getCurrentMusicInfo()?.also {
                                    var playIndex = PlayHelper.getInstance().playerState
                                    // On the quick-listen page with quick listen off, the index
                                    // comes from QuickListenPlayHelper's last index rather than
                                    // the player state.
                                    if (isInQuickListenPage() && !QuickListenManager.isQuickListenEnabled()) {
                                        playIndex = QuickListenPlayHelper.getLastPlayIndex()
                                    }
                                    withContext(Dispatchers.Main.immediate) {
                                        LrcTimeUpdater.getInstance().dispatchLrcUpdate(playIndex, it.id, true)
                                        //需要在主线程，更新歌词到最新的Index
                                    }
                                }
                            }
                        }
                    }
                    LyricInfo.LyricInfoType.Lyric_Not_Collected -> {
                        showLyricState(
                            LyricInfo.LyricInfoType.Lyric_Not_Collected,
                            resources.getString(R.string.noLrc3)
                        )
                    }
                    LyricInfo.LyricInfoType.Lyric_No_Lyrics -> {
                        showLyricState(
                            LyricInfo.LyricInfoType.Lyric_No_Lyrics,
                            resources.getString(R.string.pureMusicNoLyric)
                        )
                    }
                    LyricInfo.LyricInfoType.Lyric_Error -> {
                        showLyricState(
                            LyricInfo.LyricInfoType.Lyric_Error,
                            resources.getString(R.string.noLrc3)
                        )
                    }
                    LyricInfo.LyricInfoType.Lyric_Local_Miss -> {
                        showLyricState(
                            LyricInfo.LyricInfoType.Lyric_Local_Miss,
                            resources.getString(R.string.noLrc3)
                        )
                    }
                    // A loading error is shown as the Lyric_Error state but with the load-failure
                    // text.
                    LyricInfo.LyricInfoType.Lyric_Loading_Error -> {
                        showLyricState(
                            LyricInfo.LyricInfoType.Lyric_Error,
                            resources.getString(R.string.loadLrcFail3)
                        )
                    }
                    else -> {
                    }
                }
            }

            override fun onLrcStartLoad(id: Long) {
                // Clears lines and index from the previous track first, so stale lines are not
                // drawn while the new ones load.
                resetState()
                showLyricState(
                    LyricInfo.LyricInfoType.Lyric_Loading,
                    NeteaseMusicApplication.getInstance().getString(R.string.loadingLrc)
                ) //歌词开始加载
            }

        }
    }

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.OneLineLyricView, 0, 0)
        lyricTextSize = typedArray.getDimension(R.styleable.OneLineLyricView_lyricTextSize, lyricTextSize)
        shadowRadius = typedArray.getDimension(R.styleable.OneLineLyricView_shadowRadius, shadowRadius)
        lyricColor = typedArray.getInt(R.styleable.OneLineLyricView_lyricColor, lyricColor)

        //歌词翻译大小
        translateTextSize = typedArray.getFloat(R.styleable.OneLineLyricView_translateTextScale, 0.65f) * lyricTextSize
        orientation = VERTICAL

        // The maxLines attribute, 2 by default, overrides the fixed 2 set inside
        // createLyricTextView.
        val maxLines = typedArray.getInt(R.styleable.OneLineLyricView_maxLines, 2)
        typedArray.recycle()
        lyricTextView = createLyricTextView(context)
        lyricTextView.maxLines =  maxLines
        addView(lyricTextView)

    }

    /**
     * Creates the lyric TextView
     */
    private fun createLyricTextView(context: Context): TextView {
        return TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, lyricTextSize)
            setTextColor(lyricColor)
            gravity = Gravity.CENTER
            maxLines = 2     //设置为2行
            ellipsize = TextUtils.TruncateAt.END
            // The shadow sits directly under the text with no offset; with the default radius of 0
            // no shadow is drawn.
            paint.setShadowLayer(shadowRadius, 0F, 0F, -0x33000000)

        }
    }

    /**
     * Builds the lyric text, with the translation on a second, smaller line
     */
    private fun buildLyricText(lyricLine: CommonLyricLine): CharSequence {
        val lyric: String = lyricLine.content
        var result: CharSequence = lyric
        val translation = lyricLine.translateContent
        if (translationEnabled && !translation.isBlank()) {
            result = SpannableStringBuilder("$lyric\n").apply {
                val translationSpan = SpannableString(translation)
                translationSpan.setSpan(AbsoluteSizeSpan(translateTextSize.toInt()), 0, translationSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                append(translationSpan)
            }
        }
        return result

    }

    /**
     * 判断下一行（最后一行）是否为无歌词提示
     */
    private fun isNoLyricLine(lineIndex: Int): Boolean {
        return lineIndex >= 0 && lineIndex == lyricLines.size - 2 && (lyricLines.get(lineIndex + 1)?.let {lyricLine -> lyricLine.content == this.resources.getString(R.string.pureMusicNoLyric) ||
                lyricLine.content== this.resources.getString(R.string.pureMusicEnjoy) ||
                lyricLine.content== this.resources.getString(R.string.noLyricsYet) } ?: false)
    }

    /**
     * 显示歌词
     */
    private fun showText(vararg arrayOfTextList: CharSequence) {
        // Only the first argument is shown; a call with no arguments would throw.
        lyricTextView.text = arrayOfTextList[0]
    }

    /**
     * 显示歌词状态文字
     */
    private fun showLyricState(lyricInfoType: LyricInfo.LyricInfoType, description: String) {
        // Only the listed states change the text and set lyricText; any other state leaves the
        // view as it was.
        when (lyricInfoType) {
            LyricInfo.LyricInfoType.Lyric_Loading,
            LyricInfo.LyricInfoType.Lyric_Not_Collected,
            LyricInfo.LyricInfoType.Lyric_No_Lyrics,
            LyricInfo.LyricInfoType.Lyric_Error,
            LyricInfo.LyricInfoType.Lyric_Local_Miss,
            LyricInfo.LyricInfoType.Lyric_Loading_Error -> {
                lyricText = description
                lyricTextView.text = description
            }
            else -> {
            }
        }

    }


    private fun resetState() {
        lyricLines = ArrayList<CommonLyricLine?>()
        currentLineIndex = -1
        unScrolling = false

    }


    private fun updateLyricLine(curPlayPosition: Int) {
        if (unScrolling || lyricLines.isEmpty()) return
        val lineIndex = LyricParser.findLineIndex(curPlayPosition.toLong(), lyricLines)
        if (lineIndex >= 0 && currentLineIndex != lineIndex) {
            currentLineIndex = lineIndex
            val lyricLine = lyricLines.get(lineIndex)
            showText(buildLyricText(lyricLine!!))
        } else if (isNoLyricLine(lineIndex)) {
            val lyricLine = lyricLines.get(lineIndex + 1)
            showText(buildLyricText(lyricLine!!))
        }

    }

    /**
     * 设置颜色
     */
    fun setLyricColor(c: Int) {
        lyricTextView.setTextColor(ColorUtils2.withAlpha(c, 0.4f))
    }

    /**
     * Blanks the text only if no status message has ever been stored; otherwise the last shown
     * text remains.
     */
    fun clearLyric() {
        if (lyricText == null) {
            lyricTextView.text = ""
        }
    }

    fun isInQuickListenPage(): Boolean {
        return this.inQuickListenPage
    }

    fun setInQuickListenPage(inQuickListenPage: Boolean) {
        this.inQuickListenPage = inQuickListenPage
    }

    fun registerLyricListener() {
        LrcTimeUpdater.getInstance().removeListener(this)
    }

    /**
     * Drops both the lyric-load listener and the time listener, so late callbacks no longer touch
     * this view.
     */
    fun unregisterLyricListener() {
        LyricManager.getInstance().removeListener(this.lyricListener)
        LrcTimeUpdater.getInstance().removeListener(this)
        clearLyric()
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unregisterLyricListener()
    }

    /**
     * The musicId and force arguments are ignored; only the play position picks the line.
     */
    override fun onLrcTimerUpdate(curPlayPosition: Int, musicId: Long, force: Boolean) {
        updateLyricLine(curPlayPosition)
    }

    /**
     * Keeps the width the LinearLayout measured but sets the height to exactly the TextView's
     * measured height.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val measuredTextView = lyricTextView.measuredHeight
        this.setMeasuredDimension(measuredWidth, measuredTextView)

    }

    /**
     * Clears first; a null musicInfo stops here without a request, and musicId keeps its previous
     * value.
     */
    fun loadLyric(musicInfo: MusicInfo?, isShowTransition: Boolean) {
        clearLyric()
        if (musicInfo == null) return
        // filterMusicId is the key later compared with lyricInfo.musicId in onLrcLoaded.
        musicId = musicInfo.filterMusicId
        // The same flag turns on both translation and the setRomeEnabled option in the request;
        // buildLyricText shows any translation present, since translationEnabled is always true.
        LyricManager.getInstance().requestLyric(this.lyricListener, musicInfo).setTranslationEnabled(isShowTransition).setRomeEnabled(isShowTransition).load()
    }

}
