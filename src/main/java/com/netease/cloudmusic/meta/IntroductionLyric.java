/*
 * Shows a song's brief description as a block of lyric-style text that the user can scroll up and
 * down. The constructor splits the description into numbered lines. Each line's wrapped layout is
 * computed once and cached by its index. drawLyric stacks these layouts below a top margin and
 * shifts them by offsetY when the text is taller than the space between the top and bottom
 * margins. fling and startScroll start the shared Scroller from -offsetY, and computeScrollOffset
 * feeds its position to moveV, which clamps offsetY. Width and height are only known after the
 * first drawLyric, so scrolling does nothing before that.
 */
package com.netease.cloudmusic.meta;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.netease.cloudmusic.DimenRes;
import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.lyric.LyricFontSize;
import com.netease.cloudmusic.lyric.LyricLayout;
import com.netease.cloudmusic.lyric.LyricParser;
import com.netease.cloudmusic.ui.LyricView;
import com.netease.cloudmusic.utils.StringUtils;

import java.util.List;

/**
 * 以歌词样式显示的歌曲简介，可上下滚动
 */

public class IntroductionLyric extends CommonLyric {

    private static final long serialVersionUID = 8194053150649127923L;

    /**
     * VSPACE is the gap between sentences. LINE_VSPACE is the gap between wrapped lines inside one
     * sentence: a sixth of VSPACE by integer division, so 30 px gives 5 px.
     */
    private static int VSPACE = NeteaseMusicApplication.getInstance().getResources().getDimensionPixelSize(DimenRes.introLyricVSpace);
    private static int LINE_VSPACE = VSPACE / 6;
    private static int PADDING_LR = NeteaseMusicApplication.getInstance().getResources().getDimensionPixelSize(DimenRes.introLyricPaddingLR);
    private static int BRIEF_TOP_HEIGHT = NeteaseMusicApplication.getInstance().getResources().getDimensionPixelSize(DimenRes.briefTopHeight);
    private static int BRIEF_BOTTOM_HEIGHT = NeteaseMusicApplication.getInstance().getResources().getDimensionPixelSize(DimenRes.briefBottomHeight);
    private static int BRIEF_LEFT_PADDING = NeteaseMusicApplication.getInstance().getResources().getDimensionPixelSize(DimenRes.briefLeftPadding);

    /**
     * Scratch rect handed to every layout call.
     */
    private final Rect mRect = new Rect();

    /**
     * Vertical shift of the whole text. moveV sets it back to 0 whenever it would push the first
     * sentence below the top margin.
     */
    private int offsetY = 0;
    private LyricView mLyricView;
    // 保存每句歌词对应的信息
    private SparseArray<LyricLayout> sentenceInfoMap = new SparseArray();
    /**
     * Maps a sentence index to its {top, bottom} y range. It is filled only when drawSentence runs
     * without a canvas.
     */
    private SparseArray<int[]> locationArray = new SparseArray<int[]>(10);
    private boolean isMoving = false;
    /**
     * isFling and isScrolling are set as a pair by fling and startScroll, so at most one is true;
     * computeScrollOffset uses them to pick how to map the scroller position.
     */
    private boolean isFling = false;
    private boolean isScrolling = false;
    private int width;
    private int height;
    /**
     * 0 means not yet measured; onLyricFontChange resets it so that drawLyric measures again.
     */
    private int mAllBriefDescHeight = 0;// Total height of introduction
    /**
     * Set at the end of the constructor; every layout, draw and scroll entry point returns early
     * while it is false.
     */
    private boolean initDown = false;
    private Scroller scroller;
    private long musicId;
    private Paint mPaint;

    public IntroductionLyric(Context ctx, LyricView lv, LyricInfo lyricInfo, int fontSize, Paint paint) {
        super(ctx, lv, lyricInfo, 0, fontSize);
        mLyricView = lv;
        musicId = lyricInfo.getMusicId();
        mPaint = paint;
        // The lines come from the brief description, not from timed lyrics.
        sortlines = LyricParser.splitLyricLines(lyricInfo.getBriefDesc());
        if (!StringUtils.isBlank("")) {
            sortlines.add(0, new CommonLyricLine("", 0, -1));
        }
        // Each line's index is its list position, which is also its key in the layout cache.
        for (int i = 0; i < sortlines.size(); i++) {
            sortlines.get(i).setIndex(i);
        }
        // One Scroller is shared by fling and startScroll, so starting either one replaces the
        // other.
        scroller = new Scroller(ctx, new DecelerateInterpolator(.604f));
        initDown = true;
    }

    @Override
    protected LyricLayout computeSentenceInfoWithCache(CommonLyricLine line, Paint mPaint, int width, int height) {

        // The size is set on the paint passed in even when the guard below returns.
        mPaint.setTextSize(getLyricSize(1));
        // The placeholder layout is not cached, so a later call made once the view has a size lays
        // the line out for real.
        if (!this.initDown || this.mPaint == null || width == 0 || height == 0) {
            return new LyricLayout();
        }

        String content = line.getContent();

        // The cache is keyed by index alone, so a line keeps its first wrapping until
        // onLyricFontChange clears the cache.
        LyricLayout sentenceInfo = sentenceInfoMap.get(line.getIndex());
        if (sentenceInfo == null) {
            // Wraps to the width minus padding on both sides: a 1080 px width with 40 px padding
            // wraps at 1000 px.
            sentenceInfo = LyricParser.layoutTextDefault(content, mPaint, width - PADDING_LR * 2, LINE_VSPACE, mRect,
                    mLyricView.getLineType(), false);
            sentenceInfoMap.put(line.getIndex(), sentenceInfo);
        }
        return sentenceInfo;

    }

    /**
     * Draws each wrapped line left-aligned at BRIEF_LEFT_PADDING, with its baseline at y plus the
     * line height, then moves down by line height plus LINE_VSPACE. With heights 40 and 40,
     * LINE_VSPACE 5 and yPos 100, the baselines are 140 and 185 and the range recorded without a
     * canvas is {100, 190}.
     */
    private void drawSentence(Canvas canvas, Paint mPainter, LyricLayout sentenceInfo, int lineIndex, int yPos) {

        List<String> contents = sentenceInfo.contents;
        List<Integer> heights = sentenceInfo.heights;
        mPainter.setTextAlign(Paint.Align.LEFT);
        mPainter.setTextSize(getLyricSize(1));
        int xLocation = BRIEF_LEFT_PADDING;
        int y = yPos;
        for (int i = 0; i < contents.size(); i++) {
            int lineH = heights.get(i);
            String content = contents.get(i);

            // Draws a lyric line
            if (canvas != null) {
                canvas.drawText(content, xLocation, y + lineH, mPainter);
            }

            y += lineH + LINE_VSPACE;
        }

        // Without a canvas only the vertical range of the sentence is recorded
        if (canvas == null) {
            locationArray.put(lineIndex, new int[]{yPos, y});
        }
    }

    /**
     * Returns false before the first draw. Otherwise it returns whether the scroller is still
     * running, and it moves offsetY while it is.
     */
    @Override
    public boolean computeScrollOffset() {
        if (!this.initDown || mPaint == null || width == 0 || height == 0) {
            return false;
        }
        boolean result = scroller.computeScrollOffset();

        if (result) {
            if (isFling) {
                int curY = scroller.getCurrY() - scroller.getStartY() - scroller.getStartY();
                moveV(curY);
            } else if (isScrolling) {
                // Scrolls start at -offsetY, so negating gives offsetY back. From offsetY -200, a
                // scroll of 50 ends at currY 250, which sets offsetY to -250.
                int curY = -scroller.getCurrY();
                moveV(curY);
            }
        }

        return result;
    }

    /**
     * Draws the brief description and remembers the view size for scrolling.
     */
    @Override
    public void drawLyric(Canvas canvas, int width, int height) {
        // drawLyric is the only place width and height are stored, so moveV and
        // computeScrollOffset stay inert until it has run with a real size.
        if (!this.initDown || width == 0 || height == 0 || mPaint == null) {
            return;
        }
        this.width = width;
        this.height = height;
        int startY = BRIEF_TOP_HEIGHT;
        if (mAllBriefDescHeight == 0) {
            mAllBriefDescHeight = getAllBriefSentenceHeight();
        }

        // The offset is applied only when the text overflows. With height 1000 and margins of 100,
        // 600 px of text stays pinned at the top margin.
        if (mAllBriefDescHeight > (height - BRIEF_TOP_HEIGHT - BRIEF_BOTTOM_HEIGHT)) {
            startY += offsetY;
        }

        LyricLayout sentenceInfo;
        CommonLyricLine sentenceStr;
        int currentSentenceTextHeight;
        for (int i = 0; i < sortlines.size(); i++) {
            sentenceStr = sortlines.get(i);
            sentenceInfo = computeSentenceInfoWithCache(sentenceStr, mPaint, width, height);
            currentSentenceTextHeight = sentenceInfo.totalHeight;

            // Drawing stops at the first sentence that starts at or below the bottom edge.
            // Sentences above the top are still drawn.
            if (startY >= height) {
                return;
            }

            drawSentence(canvas, mPaint, sentenceInfo, i, startY);
            // The next sentence starts after this one's height plus VSPACE.
            startY += (currentSentenceTextHeight + VSPACE);
        }
    }

    @Override
    public boolean fling(int velocityX, int velocityY, int startScrollY, int startScrollX, int topBoundary,
                         int bottomBoundary) {
        isFling = true;
        isScrolling = false;
        // Y starts at -offsetY and is bounded by topBoundary and bottomBoundary.
        scroller.fling(scroller.getCurrY(), -offsetY, velocityX, velocityY, startScrollY, startScrollX, topBoundary, bottomBoundary);
        return true;
    }

    /**
     * Adds up the sentence heights with VSPACE between them, sized from the view's own width and
     * height. Heights 100, 60 and 80 with VSPACE 30 give 300. An empty list gives -VSPACE.
     */
    public int getAllBriefSentenceHeight() {
        int height = 0;

        LyricLayout sentenceInfo;
        CommonLyricLine sentenceStr;
        int currentSentenceTextHeight;
        for (int i = 0; i < sortlines.size(); i++) {
            sentenceStr = sortlines.get(i);
            sentenceInfo = computeSentenceInfoWithCache(sentenceStr, mPaint, mLyricView.getWidth(), mLyricView.getHeight());
            currentSentenceTextHeight = sentenceInfo.totalHeight;
            height += VSPACE + currentSentenceTextHeight;
        }

        // Removes the gap that the loop added after the last sentence.
        height = height - VSPACE;
        return height;

    }

    /**
     * Bottom y of the last sentence at the current offset: the top margin plus offsetY plus the
     * full text height.
     */
    public int getLastSentenceY(int width, int height) {

        int y = BRIEF_TOP_HEIGHT + offsetY;

        LyricLayout sentenceInfo;
        CommonLyricLine sentenceStr;
        int currentSentenceTextHeight;
        for (int i = 0; i < sortlines.size(); i++) {
            sentenceStr = sortlines.get(i);
            sentenceInfo = computeSentenceInfoWithCache(sentenceStr, mPaint, width, height);
            currentSentenceTextHeight = sentenceInfo.totalHeight;
            y += (currentSentenceTextHeight + VSPACE);
        }
        return y - VSPACE;
    }

    @Override
    public float getLyricSize(int sentenceSize) {
        if (mLyricView != null) {
            return mLyricView.getLyricSize(sentenceSize);
        } else {
            return LyricFontSize.LyricFontNormal.getSizePx(sentenceSize);
        }
    }

    @Override
    public long getMusicId() {
        return musicId;
    }

    @Override
    public boolean isFlingOrScrolling() {
        // The flags change only in fling and startScroll, so they stay set after the scroller
        // finishes.
        return isFling || isScrolling;
    }

    @Override
    public boolean isMoving() {
        return this.isMoving;
    }

    /**
     * Stores yy and then clamps it. First the top of the text may not go below the top margin.
     * Then the end of the last sentence may not rise above height minus the bottom margin. With
     * height 1000, margins of 100 and 1200 px of text, yy -500 puts the end at 800, so offsetY
     * becomes -400.
     */
    public void moveV(int yy) {
        if (!this.initDown || mPaint == null || width == 0 || height == 0) {
            return;
        }

        offsetY = yy;
        int startY = BRIEF_TOP_HEIGHT + offsetY;
        if (startY == Integer.MIN_VALUE) {
            return;
        }
        // Measured with the new offsetY, before the top clamp changes it.
        int lastSentenceEndY = getLastSentenceY(width, height);
        if (lastSentenceEndY == Integer.MIN_VALUE) {
            return;
        }

        // Keep the content between the top and bottom margins
        if (startY > BRIEF_TOP_HEIGHT) {
            offsetY = offsetY - (startY - BRIEF_TOP_HEIGHT);
        }

        if (lastSentenceEndY < (height - BRIEF_BOTTOM_HEIGHT)) {
            offsetY += (height - BRIEF_BOTTOM_HEIGHT - lastSentenceEndY);
        }

    }

    @Override
    public void onLyricFontChange(LyricFontSize lastSize, LyricFontSize newSize) {

        // Clears every cached measurement so that the next drawLyric lays everything out at the
        // new size.
        sentenceInfoMap.clear();
        locationArray.clear();
        mAllBriefDescHeight = 0;

    }

    @Override
    public void scrollToCurLyric() {

    }

    @Override
    public void setMoving(boolean isMoving) {
        this.isMoving = isMoving;
    }

    /**
     * Replacing the paint does not clear layouts that are already cached.
     */
    public void setPaint(Paint mPaint) {
        this.mPaint = mPaint;
    }

    @Override
    public boolean startScroll(int sx, int sy, int duration) {
        isFling = false;
        isScrolling = true;
        // Y starts at -offsetY and moves by sy over the duration.
        scroller.startScroll(scroller.getCurrY(), -offsetY, sx, sy, duration);
        return true;
    }

    @Override
    public boolean stopScroll() {
        // Returns whether the scroller had already finished. It is forced to stop in either case.
        boolean executed = scroller.isFinished();
        scroller.forceFinished(true);
        return executed;
    }

    @Override
    public boolean isIntroLyric() {
        return true;
    }

    @Override
    public boolean isUnScrolling() {
        return true;
    }

}
