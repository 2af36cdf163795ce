/*
 * Draws a scrolling lyric page: the sentence at the current time is laid out with the highlight
 * paint and centred vertically, earlier sentences are stacked upward and later ones downward until
 * they leave the view. drawLyric drives this, calling buildSentenceInfo to wrap each sentence plus
 * any translation into a LyricLayout and drawSentence to paint it or, with a null canvas, only
 * measure it. A change of current sentence starts a scroller animation whose remaining distance
 * also drives highlightTextSize and normalTextSize, so the new line grows while the old one
 * shrinks.
 */
package com.netease.cloudmusic.audio.player.lyric

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import com.netease.cloudmusic.DrawableRes2
import com.netease.cloudmusic.lyric.LyricLayout
import com.netease.cloudmusic.lyric.LyricParser
import com.netease.cloudmusic.meta.CommonLyric
import com.netease.cloudmusic.meta.CommonLyricLine
import com.netease.cloudmusic.meta.LyricInfo
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.ui.LyricView
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.StringUtils

open class LyricRenderer(
    context: Context,
    lyricView: LyricView?,
    info: LyricInfo?,
    width: Int,
    height: Int
) : CommonLyric(context, lyricView, info, width, height) {

    /**
     * Distance captured when a line-change scroll starts; the size getters divide by it, so while
     * it is 0 they return fixed sizes.
     */
    private var lineChangeDistance: Int = 0
    var maxTextSize = 0.toFloat()
    var minTextSize = 0.toFloat()

    private var transColor = -838860801 // 0xcdffffff

    private var smoothScroll = true

    private val tag = "IotLyric"

    init {
        smoothScroll = LyricConfig.smoothScrollProvider()
    }

    /**
     * These getters name the size codes: 4 maximum, 3 highlight, 1 normal, 2 minimum; maximum and
     * minimum are used for translation lines.
     */
    val lyricMaxSize: Float
        get() = getLyricSize(4)

    val highlightBaseSize: Float
        get() = getLyricSize(3)

    val normalBaseSize: Float
        get() = getLyricSize(1)

    val lyricMinSize: Float
        get() = getLyricSize(2)

    private var debugLog:Boolean = false

    private  fun logDebug(messgae:String){
        if (debugLog) {
            IotLogger.log(tag, messgae)
        }
    }

    /**
     * Clamped duration of the sentence that became current at the last line change; starting at
     * Long.MAX_VALUE keeps the short-line rule in the size getters from applying before any
     * change.
     */
    private var currentLineDuration: Long = Long.MAX_VALUE
    private var minAnimDuration: Long = 300

    override fun drawLyric(canvas: Canvas?, width: Int, height: Int) {
        if (!initDown || width == 0 || height == 0 || pHighLight == null || pNormal == null) return
        val highlightTextBaseSize = highlightBaseSize
        val normalTextBaseSize = normalBaseSize
        
        this.width = width
        this.height = height
        // While isMoving, recordTime picks the centred line; curRealIdx always uses getTime(), so
        // the two indices can differ only then.
        val time = if (isMoving) recordTime else time
        var curIdx = LyricParser.findLineIndex(time, sortlines)
        val curRealIdx = LyricParser.findLineIndex(
            getTime(), sortlines
        )
        if (curIdx == -1) {

            return
        }
        val curSentence = sortlines[curIdx]
        val baseSentenceInfo = buildSentenceInfo(
            curSentence,
            pHighLight,
            width,
            height,
            highlightTextBaseSize
        )
        val curSentenceHeight = baseSentenceInfo?.totalHeight ?: 0
        // Top of the current sentence when vertically centred, e.g. height 800 and sentence height
        // 100 give 350, before middleOffsetY shifts it.
        var y = (height - curSentenceHeight) / 2 // 基准行的第一行
        if (!isMoving && !isReseting) {
            if (preSentence == null) {
                preSentence = curSentence
                distance = 0
                increaseY = 0
            } else if (preSentence != curSentence) {
                val preSentenceY = getFirstSentenceY(
                    width,
                    height,
                    preSentence!!.startTime
                )
                val curSentenceY = getFirstSentenceY(
                    width,
                    height,
                    curSentence.startTime
                )
                var duration = curSentence.duration
                if (duration < 0) {
                    duration = 0
                }
                currentLineDuration = duration.toLong()
                increaseY = preSentenceY - curSentenceY
                distance = increaseY
                preSentence = curSentence

                // A pending reset folds the line change into offsetY and scrolls from -offsetY
                // back to 0 over lineChangeTime instead of animating distance.
                if (needReset) {
                    isFling = false
                    isScrolling = false
                    isReseting = true
                    offsetY += distance
                    increaseY = 0
                    distance = 0
                    scroller.startScroll(
                        scroller.currX, -offsetY, 0, offsetY,
                        lineChangeTime.toInt()
                    )
                    needReset = false
                } else {
                    isLineChanging = true
                    lineChangeDistance = distance
                    // The scroll lasts lineChangeTime or half the new sentence's duration,
                    // whichever is shorter: with 300 ms, a 400 ms sentence scrolls in 200 ms and a
                    // 2000 ms one in 300 ms.
                    val duration = if(curSentence.duration / 2 > lineChangeTime) lineChangeTime else curSentence.duration / 2
                    scroller.startScroll(
                        scroller.currX, distance, 0, -distance,
                        duration.toInt()
                    )
                }
            }
        }
        if (!isFling && !isReseting && !isMoving && !isScrolling) {
            moveV(offsetY, time)
        }
        var midY = y + middleOffsetY.toInt()
        val highlightSize = highlightTextSize
        logDebug(" 开始绘制高亮部分  curIndex $curIdx   width: $width y: $midY   baseSentenceInfo: $baseSentenceInfo")
        var scaleTextSize = 1F
        // The highlighted line is laid out at its base size and drawn scaled, e.g. a 26 px
        // animated size over a 28 px base gives about 0.93; a non-positive base keeps 1.
        if (highlightTextBaseSize > 0) {
            scaleTextSize = highlightSize / highlightTextBaseSize
        }

        drawSentence(
            canvas, pHighLight, baseSentenceInfo, curIdx, width, midY,
            highlightTextBaseSize, scaleTextSize
        )

        // From here y is the top and midY the bottom of the current sentence; the upward loop
        // moves y, the downward loop moves midY.
        y = midY
        midY += curSentenceHeight
        logDebug(" 获取midY 值  midY: $midY  y : $y   sentenceHeight: $curSentenceHeight")

        // 绘制上半部分
        var i = curIdx - 1
        while (i >= 0) {
            val sentenceInfo = sortlines[i]
            var textSize = normalBaseSize
            // The line just before curRealIdx is leaving the highlight, so it uses normalTextSize,
            // which shrinks during a line change, and is drawn scaled from the normal base.
            if (i == curRealIdx - 1) {
                textSize = normalTextSize
            }
            val sentenceInfo1 = buildSentenceInfo(
                sentenceInfo,
                pNormal,
                width,
                height,
                textSize
            )
            val sentenceHeight = sentenceInfo1?.totalHeight ?: 0
            y -= VSPACE + sentenceHeight
            if (y + sentenceHeight <= 0) {
                break
            } else {
                logDebug(" 绘制上半部分")
            }
            var scaleTextSizeTemp = 1f
            if (i == curRealIdx - 1 && normalTextBaseSize > 0) {
                scaleTextSizeTemp = textSize / normalTextBaseSize
            }
            drawSentence(
                canvas, pNormal, sentenceInfo1, i, width, y,
                normalTextBaseSize, scaleTextSizeTemp
            )
            i--
        }
        logDebug(" 获取y 值  y: $midY")
        // 绘制下半部分
        var i1 = curIdx + 1
        val length = sortlines.size
        while (i1 < length) {
            val sentenceInfo = sortlines[i1]
            val textSize = normalBaseSize
            val sentenceInfo1 = buildSentenceInfo(
                sentenceInfo,
                pNormal,
                width,
                height,
                normalTextBaseSize
            )
            val sentenceHeight = sentenceInfo1?.totalHeight ?: 0
            // Each lower sentence starts VSPACE below the previous bottom; the loop stops at the
            // first one whose top is at or past the view bottom.
            y = midY + VSPACE
            if (y >= height) {
                break
            } else {
                logDebug(" 绘制下半部分")
            }
            logDebug(" sentenceInfo  $sentenceInfo1  i: $i1  width: $width  y :$y")
            // Only while isMoving can curRealIdx lie below the centred line; that line then keeps
            // the highlight paint.
            drawSentence(
                canvas, if (i1 == curRealIdx) pHighLight else pNormal,
                sentenceInfo1, i1, width, y, textSize, 1f
            )
            midY = y + sentenceHeight
            i1++
        }
    }

    /**
     * Grows from the normal to the highlight base size as distance falls from lineChangeDistance
     * to 0: with sizes 20 and 28, lineChangeDistance 100 and distance 25 it returns 20 + 8 × 75 /
     * 100 = 26. Short lines stay at normal size; non-smooth mode jumps to the highlight size.
     */
    val highlightTextSize: Float
        get() {
            val lineChangeDistance = lineChangeDistance
            val biggestTextSize = highlightBaseSize
            val smallestTextSize = normalBaseSize
            // 当当前脚词动画时长过短，无需变化大小
            if (currentLineDuration < minAnimDuration) {
                return smallestTextSize
            }
            if (!smoothScroll) {
                return biggestTextSize
            }
            if (lineChangeDistance != 0 && biggestTextSize != smallestTextSize) {
                return smallestTextSize + (biggestTextSize - smallestTextSize) * (lineChangeDistance - distance) / lineChangeDistance
            }
            return biggestTextSize
        }

    /**
     * Mirror of highlightTextSize for the outgoing line: with the same numbers it returns 28 − 6 =
     * 22, reaching the normal size when distance hits 0; short lines and non-smooth mode use the
     * normal size.
     */
    val normalTextSize: Float
        get() { //处于动画时非字体大小最大的尺寸
            val lineChangeDistance = lineChangeDistance
            val biggestTextSize = highlightBaseSize
            val smallestTextSize = normalBaseSize
            // 当当前脚词动画时长过短，无需变化大小
            if (currentLineDuration < minAnimDuration) {
                return smallestTextSize
            }
            if (!smoothScroll) {
                return smallestTextSize
            }
            if (lineChangeDistance != 0 && biggestTextSize != smallestTextSize) {
                return biggestTextSize - (biggestTextSize - smallestTextSize) * (lineChangeDistance - distance) / lineChangeDistance
            }
            return smallestTextSize
        }

    /**
     * Wraps the sentence to the view width minus PADDING_LR on both sides and appends any
     * translation or romanization for the current mode, adding its height to totalHeight. The
     * paint is left at textSize and the sentence's mode is synced with the info's mode.
     */
    fun buildSentenceInfo(
        sentence: CommonLyricLine,
        paint: Paint,
        width: Int,
        height: Int,
        textSize: Float
    ): LyricLayout? {
        paint.textSize = textSize
        // Before initialisation or without lyric info an empty LyricLayout is returned instead of
        // a laid-out one.
        if (!initDown || pHighLight == null || pNormal == null || width == 0 || height == 0) return LyricLayout()
        val info = mLyricInfo ?: return LyricLayout()
        val mode = info.getLocalMode()
        paint.textSize = textSize
        val lyricInfo = LyricParser.layoutText(
            sentence.content,
            paint,
            width - PADDING_LR * 2,
            LINE_VSPACE,
            mRect,
            mLyricView!!.getLineType(),
            highlightBaseSize,
            false
        )
        if (!StringUtils.isBlank(sentence.getTransOrRome(mode))) {
            // maxWidth and maxHeight are set to the number of original-text lines; drawSentence
            // treats every line index at or above maxWidth as translation.
            val maxWidth = lyricInfo.contents.size
            lyricInfo.maxWidth = maxWidth
            lyricInfo.maxHeight = maxWidth
            paint.textSize = interpolateTextSize(textSize)
            val transLyricInfo = LyricParser.layoutText(
                sentence.getTransOrRome(mode),
                paint,
                width - PADDING_LR * 2,
                LINE_VSPACE,
                mRect,
                mLyricView!!.getLineType(),
                lyricMaxSize,
                true
            )
            lyricInfo.contents.addAll(transLyricInfo.contents)
            lyricInfo.widths.addAll(transLyricInfo.widths)
            lyricInfo.heights.addAll(transLyricInfo.heights)
            lyricInfo.totalHeight += transLyricInfo.totalHeight
        } else {
            paint.textSize = textSize
        }
        paint.textSize = textSize
        if (!sentence.isSameMode(mode)) {
            sentence.updateMode(mode)
        }
        return lyricInfo
    }

    /**
     * Maps textSize linearly from the normal–highlight range onto the minimum–maximum range: with
     * normal 30, highlight 40, min 10 and max 20, a textSize of 35 gives 15. Equal normal and
     * highlight sizes return the minimum, avoiding a division by zero.
     */
    fun interpolateTextSize(textSize: Float): Float {
        if (highlightBaseSize == normalBaseSize) {
            return lyricMinSize
        }
        return lyricMinSize + (lyricMaxSize - lyricMinSize) * (textSize - normalBaseSize) / (highlightBaseSize - normalBaseSize)
    }

    /**
     * 绘制一行歌词
     */
    fun drawSentence(
        canvas: Canvas?,
        paint: Paint,
        sentence: LyricLayout?,
        index: Int,
        width: Int,
        y: Int,
        textSize: Float,
        textSizeScale: Float
    ) {
        var y = y
        var init_y = y

        var paint = paint
        if (sentence == null) return
        val contents = sentence.contents
        val heights = sentence.heights
        val maxWidth = sentence.maxWidth
        var endHeight = y
        // For the card style endHeight is the sentence bottom including one LINE_VSPACE per line,
        // used to test whether the play icon lies on this sentence.
        if (mDrawType == 1) {
            //如果是卡片样式，这里去计算总高度
            for (i in contents.indices) {
                endHeight += heights[i] + LINE_VSPACE
            }
        }

        for (i in contents.indices) {
            val color = paint.color
            val lineHeight = heights[i]
            val text = contents[i]
            if (canvas != null) {
                // 绘制播放点击区域内容
                val iconLoc = playIconPosition
                // The icon counts as on this sentence within VSPACE above its top or below
                // endHeight; a selection matching both index and layout records the sentence
                // midpoint in mScrollPosition.
                if (mDrawType == 1 && iconLoc >= (init_y - VSPACE) && iconLoc <= endHeight + VSPACE) {
                    //如果是卡片样式，则遍历到每一行需要更新一次选中项
                    selectedSentenceInfo = getSelectSentenceInfo(
                        playIconPosition
                    )
                    if (selectedSentenceInfo != null && selectedSentenceInfo.getLine() != null) {
                        if (index == selectedSentenceInfo?.lineNum && sentence == selectedSentenceInfo) {
                            mScrollPosition = (endHeight + init_y) / 2
                            paint = if (paint === pHighLight) pHighLight else lyricOverPaint
                        }
                    }
                }
                // A maxWidth of 0 means no translation; otherwise later lines are translation,
                // drawn at the interpolated size and, with the highlight paint, in the translation
                // colour, restored after each line.
                if (maxWidth >= 1 && maxWidth <= i) {
                    paint.textSize = interpolateTextSize(textSize)
                    if (paint == pHighLight) {
                        if (null != transPaint) {
                            paint.color = transPaint!!.color
                        } else {
                            paint.color = transColor
                        }
                    }
                } else {
                    paint.textSize = textSize
                }
                // Centred on the scaled width, e.g. width 1000, measured 400 and scale 1.2 give x
                // = 260; alignModel 1 left-aligns at 0.
                var x = (width - paint.measureText(text) * textSizeScale) / 2.0f
                if (alignModel == 1) {
                    x = 0f
                }
                logDebug(" text: $text  x: $x  y: $y  contentHeight: $lineHeight, scale: $textSizeScale, textSize: $textSize")
                // Coordinates are divided by the scale so that after canvas.scale the text lands
                // at x and y + lineHeight; save and restore keep the scale from reaching later
                // drawing.
                if (textSizeScale != 1f) {
                    canvas.save()
                    canvas.scale(textSizeScale, textSizeScale)
                    canvas.drawText(text, x / textSizeScale, (lineHeight + y) / textSizeScale, paint)
                    canvas.restore()
                } else {
                    canvas.drawText(text, x, lineHeight + y.toFloat(), paint)
                }
                paint.color = color
            }
            logDebug(
                "y: " + y + "  contentHeight: " + lineHeight + "   " +
                        "LINE_VSPACE " + LINE_VSPACE
            )
            y += lineHeight + LINE_VSPACE
        }

        if (canvas != null) {
            if (mDrawType == 2) {
                // For mDrawType 2 the selected sentence gets a lazily loaded press background
                // inside the side padding, from one LINE_VSPACE above its top to y + LINE_VSPACE,
                // where y already includes the last line's gap.
                if (selectedSentenceInfo != null && index == selectedSentenceInfo!!.lineNum && sentence == selectedSentenceInfo) {
                    if (lrcPressDrawable == null) {
                        lrcPressDrawable =
                            ResourceHelper.getDrawable(DrawableRes2.LYRIC_PRESS_BG)
                    }
                    //遮罩顶部向上多展开一个间距
                    lrcPressDrawable.setBounds(
                        PADDING_LR,
                        init_y - LINE_VSPACE,
                        width - PADDING_LR,
                        y + LINE_VSPACE
                    )
                    lrcPressDrawable.draw(canvas)
                }
            }

            // After the last sentence, lyricContributor is drawn centred in pNormal at normal
            // size, baseline three text heights below y, and y then moves on five text heights.
            if (index == sortlines.size - 1) {
                val paint: Paint = pNormal
                if (StringUtils.isNotBlank(lyricContributor)) {
                    paint.textSize = normalBaseSize
                    paint.getTextBounds(
                        lyricContributor, 0, lyricContributor!!.length,
                        mRect
                    )
                    var x = (width - mRect.right + mRect.left) / 2.0f
                    val transHeight = mRect.bottom - mRect.top
                    if (alignModel == 1) {
                        x = 0f
                    }
                    logDebug(
                        " last text: " + lyricContributor + "  x: " + x +
                                "  y: " + y + "  lcHeight: " + transHeight + " "
                    )
                    canvas.drawText(
                        lyricContributor, x,
                        y.toFloat() + transHeight * 3, paint
                    )
                    //计算y的位置，坐标计算后面也需要
                    y += transHeight * 5
                }
            }
        }
        // A null canvas is a measuring pass: the sentence's top and bottom are stored in
        // locationArray under its index.
        if (canvas == null) {
            locationArray.put(index, intArrayOf(init_y, y))
        }
    }

}
