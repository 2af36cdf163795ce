package com.netease.cloudmusic.meta;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.netease.cloudmusic.DimenRes;
import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.lyric.LyricFontSize;
import com.netease.cloudmusic.lyric.LyricLayout;
import com.netease.cloudmusic.lyric.LyricParser;
import com.netease.cloudmusic.ui.LyricView;
import com.netease.cloudmusic.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Scrolling lyric of a song: lays the lines out, keeps the playing line in the middle of the view,
 * animates line changes, and follows drags and flings. Subclasses draw it in other styles.
 */
public class CommonLyric implements Serializable {

    private static final long serialVersionUID = -2207139428611346337L;

    /** Left and right padding of every line; shared by all lyrics. */
    public static int PADDING_LR = ApplicationWrapper.getInstance().getResources().getDimensionPixelSize(DimenRes.introLyricPaddingLR);

    /** Duration of the scroll to a new line, in ms; shared by all lyrics. */
    public static long lineChangeTime = 300;

    /** Step of one user offset adjustment, in ms. */
    private static final long USER_OFFSET_STEP = 500;

    protected transient Context context;
    protected transient LyricView mLyricView;
    protected LyricInfo mLyricInfo;
    protected List<CommonLyricLine> sortlines;

    protected transient Paint pNormal;
    protected transient Paint pHighLight;
    protected transient Paint transPaint;
    protected transient Paint lyricOverPaint;
    protected transient Drawable lrcPressDrawable;
    protected transient Scroller scroller;
    protected final transient Rect mRect = new Rect();

    /** Gap between two lines, and between the wrapped rows of one line. */
    protected int VSPACE;
    protected int LINE_VSPACE;

    /** 0 plain, 1 card style with the play-current-line button, 2 a pressed line. */
    protected int mDrawType;
    /** 1 draws lines from the left edge; otherwise they are centred. */
    protected int alignModel;

    protected boolean initDown;
    protected int width;
    protected int height;

    protected long time;
    protected long recordTime;
    protected long userLyricOffsetTime;
    protected long preUserLyricOffsetTime;

    protected boolean isMoving;
    protected boolean isFling;
    protected boolean isScrolling;
    protected boolean isReseting;
    protected boolean isLineChanging;
    protected boolean needReset;

    protected CommonLyricLine preSentence;
    /** What is still to scroll of a line change; runs from increaseY down to 0. */
    protected int distance;
    protected int increaseY;
    /** Offset of a drag or fling; 0 keeps the playing line in the middle. */
    protected int offsetY;
    protected int mScrollPosition;

    protected LyricLayout selectedSentenceInfo;
    protected String lyricContributor;

    protected transient SparseArray<LyricLayout> sentenceInfoMap = new SparseArray<>();
    /** Top and bottom of each line as last measured, keyed by line index. */
    protected transient SparseArray<int[]> locationArray = new SparseArray<>();

    public CommonLyric(Context context, LyricView lyricView, LyricInfo lyricInfo, int drawType, int lineOverColor) {
        this.context = context;
        this.mLyricView = lyricView;
        this.mLyricInfo = lyricInfo;
        this.mDrawType = drawType;
        VSPACE = ApplicationWrapper.getInstance().getResources().getDimensionPixelSize(DimenRes.introLyricVSpace);
        LINE_VSPACE = VSPACE / 6;
        sortlines = new ArrayList<>();
        if (lyricInfo != null) {
            if (lyricInfo.getSortLines() != null) {
                sortlines.addAll(lyricInfo.getSortLines());
            }
            lyricContributor = lyricInfo.getLyricContributor();
            userLyricOffsetTime = lyricInfo.getLyricUserOffset();
            preUserLyricOffsetTime = userLyricOffsetTime;
        }
        // The index is the key of the layout cache and of the measured locations.
        for (int i = 0; i < sortlines.size(); i++) {
            sortlines.get(i).setIndex(i);
        }
        lyricOverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lyricOverPaint.setColor(lineOverColor);
        scroller = new Scroller(context, new DecelerateInterpolator(.604f));
        initDown = true;
    }

    public void setpNormal(Paint pNormal) {
        this.pNormal = pNormal;
        sentenceInfoMap.clear();
    }

    public void setpHighLight(Paint pHighLight) {
        this.pHighLight = pHighLight;
    }

    public void setTransPaint(Paint transPaint) {
        this.transPaint = transPaint;
    }

    public Paint getpNormal() {
        return pNormal;
    }

    public Paint getpHighLight() {
        return pHighLight;
    }

    public Paint getTransPaint() {
        return transPaint;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /** The play time with the user's offset applied, which picks the line that shows. */
    public long getTime() {
        return time + userLyricOffsetTime;
    }

    public long getMusicId() {
        return mLyricInfo == null ? 0 : mLyricInfo.getMusicId();
    }

    public float getLyricSize(int sentenceSize) {
        if (mLyricView != null) {
            return mLyricView.getLyricSize(sentenceSize);
        }
        return LyricFontSize.LyricFontNormal.getSizePx(sentenceSize);
    }

    public float getMiddleOffsetY() {
        return distance + offsetY;
    }

    /** Where the play-current-line button points: the middle of the view. */
    public int getPlayIconPosition() {
        return height >> 1;
    }

    public void setDrawType(int drawType) {
        this.mDrawType = drawType;
    }

    public int getDrawType() {
        return mDrawType;
    }

    public void setAlignModel(int alignModel) {
        this.alignModel = alignModel;
    }

    public boolean isIntroLyric() {
        return false;
    }

    public boolean isUnScrolling() {
        return mLyricInfo != null && mLyricInfo.isUnScrolling();
    }

    /** The lyric carries the quality flag (qfy) that lets it be shared. */
    public boolean isCanQfy() {
        return mLyricInfo != null && mLyricInfo.isQfy();
    }

    public boolean isLocalLyric() {
        return mLyricInfo != null && mLyricInfo.getLyricInfoType() == LyricInfo.LyricInfoType.Lyric_In_Local;
    }

    public long getUserLyricOffsetTime() {
        return userLyricOffsetTime;
    }

    public void setUserLyricOffsetTime(long userLyricOffsetTime) {
        this.userLyricOffsetTime = userLyricOffsetTime;
    }

    public long getPreUserLyricOffsetTime() {
        return preUserLyricOffsetTime;
    }

    public void setPreUserLyricOffsetTime(long preUserLyricOffsetTime) {
        this.preUserLyricOffsetTime = preUserLyricOffsetTime;
    }

    public void increaseUserOffsetTime() {
        userLyricOffsetTime += USER_OFFSET_STEP;
    }

    public void decreaseUserOffsetTime() {
        userLyricOffsetTime -= USER_OFFSET_STEP;
    }

    public void recoveryUserOffsetTime() {
        userLyricOffsetTime = 0;
    }

    public LyricLayout getSelectedSentenceInfo() {
        return selectedSentenceInfo;
    }

    public void setSelectedSentenceInfo(LyricLayout selectedSentenceInfo) {
        this.selectedSentenceInfo = selectedSentenceInfo;
    }

    public boolean isMoving() {
        return isMoving;
    }

    /** A drag starts at the line showing now, and the lyric keeps to it until the drag ends. */
    public void setMoving(boolean moving) {
        if (moving && !isMoving) {
            recordTime = getTime();
        }
        isMoving = moving;
    }

    public boolean isFlingOrScrolling() {
        return isFling || isScrolling;
    }

    public boolean fling(int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        isFling = true;
        isScrolling = false;
        scroller.forceFinished(true);
        // The scroller runs on -offsetY: a downward fling moves the lines down.
        scroller.fling(0, -offsetY, 0, -velocityY, minX, maxX, minY, maxY);
        return true;
    }

    public boolean startScroll(int sx, int sy, int duration) {
        isFling = false;
        isScrolling = true;
        scroller.forceFinished(true);
        scroller.startScroll(0, -offsetY, 0, sy, duration);
        return true;
    }

    public boolean stopScroll() {
        boolean finished = scroller.isFinished();
        scroller.forceFinished(true);
        return finished;
    }

    /** Runs the current animation one step; true while it still runs. */
    public boolean computeScrollOffset() {
        if (!initDown || width == 0 || height == 0) {
            return false;
        }
        boolean running = scroller.computeScrollOffset();
        if (running) {
            if (isFling || isScrolling) {
                moveV(-scroller.getCurrY(), getTime());
            } else if (isReseting) {
                offsetY = -scroller.getCurrY();
            } else if (isLineChanging) {
                distance = scroller.getCurrY();
            }
        } else {
            if (isReseting) {
                offsetY = 0;
                isReseting = false;
            }
            if (isLineChanging) {
                distance = 0;
                isLineChanging = false;
            }
        }
        return running;
    }

    /** Scrolls back to the playing line. */
    public void scrollToCurLyric() {
        isMoving = false;
        isFling = false;
        isScrolling = false;
        isLineChanging = false;
        distance = 0;
        if (offsetY != 0) {
            isReseting = true;
            scroller.forceFinished(true);
            scroller.startScroll(0, -offsetY, 0, offsetY, (int) lineChangeTime);
        }
    }

    /** Ends a drag or fling; the drawn position goes back to the playing line with the next line change. */
    public void resetLyricSPosition() {
        isFling = false;
        isScrolling = false;
        needReset = true;
    }

    public void onLyricFontChange(LyricFontSize lastSize, LyricFontSize newSize) {
        sentenceInfoMap.clear();
        locationArray.clear();
    }

    /**
     * Keeps a drag inside the lyric: the first line cannot go below the middle of the view, nor the
     * last one above it.
     */
    public void moveV(int yy, long time) {
        offsetY = yy;
        if (!initDown || width == 0 || height == 0 || sortlines.isEmpty() || pNormal == null) {
            return;
        }
        int middle = height / 2;
        int firstY = getFirstSentenceY(width, height, (int) time) + offsetY;
        if (firstY > middle) {
            offsetY -= firstY - middle;
        }
        int lastBottom = firstY;
        for (int i = 0; i < sortlines.size(); i++) {
            lastBottom += sentenceHeight(i) + (i > 0 ? VSPACE : 0);
        }
        if (lastBottom < middle) {
            offsetY += middle - lastBottom;
        }
    }

    /**
     * Top of the first line when the line at startTime sits in the middle of the view, before any
     * offset.
     */
    public int getFirstSentenceY(int width, int height, int startTime) {
        int index = LyricParser.findLineIndex(startTime, sortlines);
        if (index < 0) {
            index = 0;
        }
        if (sortlines.isEmpty()) {
            return height / 2;
        }
        int y = (height - sentenceHeight(index)) / 2;
        for (int i = index - 1; i >= 0; i--) {
            y -= VSPACE + sentenceHeight(i);
        }
        return y;
    }

    private int sentenceHeight(int index) {
        LyricLayout layout = computeSentenceInfoWithCache(sortlines.get(index), pNormal, width, height);
        return layout == null ? 0 : layout.totalHeight;
    }

    /** Lays a line out in its text and translation, once per line until the font changes. */
    protected LyricLayout computeSentenceInfoWithCache(CommonLyricLine line, Paint paint, int width, int height) {
        if (!initDown || paint == null || width == 0 || height == 0) {
            return new LyricLayout();
        }
        LyricLayout layout = sentenceInfoMap.get(line.getIndex());
        if (layout != null) {
            return layout;
        }
        Paint measure = new Paint(paint);
        measure.setTextSize(getLyricSize(1));
        int lineType = mLyricView == null ? LyricParser.getShowSetting() : mLyricView.getLineType();
        layout = LyricParser.layoutText(line.getContent(), measure, width - PADDING_LR * 2, LINE_VSPACE, mRect,
                lineType, getLyricSize(1), false);
        int mode = mLyricInfo == null ? 0 : mLyricInfo.getLocalMode();
        String trans = line.getTransOrRome(mode);
        if (!StringUtils.isBlank(trans)) {
            // Rows from maxWidth on are the translation.
            layout.maxWidth = layout.contents.size();
            layout.maxHeight = layout.maxWidth;
            measure.setTextSize(getLyricSize(2));
            LyricLayout transLayout = LyricParser.layoutText(trans, measure, width - PADDING_LR * 2, LINE_VSPACE, mRect,
                    lineType, getLyricSize(2), true);
            layout.contents.addAll(transLayout.contents);
            layout.widths.addAll(transLayout.widths);
            layout.heights.addAll(transLayout.heights);
            layout.totalHeight += transLayout.totalHeight;
        }
        layout.setLine(line);
        layout.lineNum = line.getIndex();
        sentenceInfoMap.put(line.getIndex(), layout);
        return layout;
    }

    /**
     * Draws the lyric with the playing line in the middle; with a null canvas it only measures
     * where each line goes.
     */
    public void drawLyric(Canvas canvas, int width, int height) {
        if (!initDown || width == 0 || height == 0 || pNormal == null || pHighLight == null) {
            return;
        }
        if (this.width != width || this.height != height) {
            sentenceInfoMap.clear();
        }
        this.width = width;
        this.height = height;
        long showTime = isMoving ? recordTime : getTime();
        int curIdx = LyricParser.findLineIndex(showTime, sortlines);
        if (curIdx < 0) {
            return;
        }
        int playingIdx = LyricParser.findLineIndex(getTime(), sortlines);
        CommonLyricLine curSentence = sortlines.get(curIdx);
        if (!isMoving && !isReseting) {
            if (preSentence == null) {
                preSentence = curSentence;
            } else if (preSentence != curSentence) {
                // The lines start where the previous line was and scroll to the new one.
                distance = getFirstSentenceY(width, height, preSentence.getStartTime())
                        - getFirstSentenceY(width, height, curSentence.getStartTime());
                increaseY = distance;
                preSentence = curSentence;
                scroller.forceFinished(true);
                if (needReset) {
                    needReset = false;
                    isFling = false;
                    isScrolling = false;
                    offsetY = 0;
                }
                isLineChanging = true;
                scroller.startScroll(0, distance, 0, -distance, (int) lineChangeTime);
            }
        }
        int y = getFirstSentenceY(width, height, curSentence.getStartTime()) + (int) getMiddleOffsetY();
        for (int i = 0; i < sortlines.size(); i++) {
            LyricLayout layout = computeSentenceInfoWithCache(sortlines.get(i), pNormal, width, height);
            int top = y;
            y = drawSentence(canvas, i == playingIdx ? pHighLight : pNormal, layout, width, y);
            locationArray.put(i, new int[]{top, y});
            if (canvas != null && mDrawType == 2 && selectedSentenceInfo != null
                    && selectedSentenceInfo.lineNum == i && lrcPressDrawable != null) {
                lrcPressDrawable.setBounds(PADDING_LR, top - LINE_VSPACE, width - PADDING_LR, y + LINE_VSPACE);
                lrcPressDrawable.draw(canvas);
            }
            y += VSPACE;
        }
        if (canvas != null && StringUtils.isNotBlank(lyricContributor)) {
            pNormal.setTextSize(getLyricSize(1));
            pNormal.getTextBounds(lyricContributor, 0, lyricContributor.length(), mRect);
            float x = alignModel == 1 ? 0 : (width - mRect.width()) / 2.0f;
            canvas.drawText(lyricContributor, x, y + mRect.height() * 2, pNormal);
        }
    }

    /** Draws the rows of one line from y and returns the bottom of the line. */
    private int drawSentence(Canvas canvas, Paint paint, LyricLayout layout, int width, int y) {
        boolean overLine = mDrawType == 1 && selectedSentenceInfo != null && selectedSentenceInfo.lineNum == layout.lineNum;
        Paint linePaint = overLine && paint != pHighLight ? lyricOverPaint : paint;
        for (int i = 0; i < layout.contents.size(); i++) {
            String text = layout.contents.get(i);
            int rowHeight = layout.heights.get(i);
            if (canvas != null && y + rowHeight > 0 && y < height) {
                boolean trans = layout.maxWidth >= 1 && i >= layout.maxWidth;
                float textSize = linePaint.getTextSize();
                int color = linePaint.getColor();
                linePaint.setTextSize(getLyricSize(trans ? 2 : 1));
                if (trans && linePaint == pHighLight && transPaint != null) {
                    linePaint.setColor(transPaint.getColor());
                }
                float x = alignModel == 1 ? 0 : (width - linePaint.measureText(text)) / 2.0f;
                canvas.drawText(text, x, y + rowHeight, linePaint);
                linePaint.setTextSize(textSize);
                linePaint.setColor(color);
            }
            y += rowHeight + (i < layout.contents.size() - 1 ? LINE_VSPACE : 0);
        }
        return y;
    }

    /** Index of the line drawn at y, or -1; the line is also kept as the selected one. */
    public int getSelectSentencePos(int y) {
        LyricLayout layout = getSelectSentenceInfo(y);
        return layout == null ? -1 : layout.lineNum;
    }

    public LyricLayout getSelectSentenceInfo(MotionEvent e) {
        return getSelectSentenceInfo((int) e.getY());
    }

    /** The line drawn at y, laid out, or null when no line is there. */
    public LyricLayout getSelectSentenceInfo(int y) {
        if (locationArray.size() == 0) {
            drawLyric(null, width, height);
        }
        for (int i = 0; i < locationArray.size(); i++) {
            int[] range = locationArray.valueAt(i);
            int index = locationArray.keyAt(i);
            if (y >= range[0] - VSPACE / 2 && y <= range[1] + VSPACE / 2 && index < sortlines.size()) {
                selectedSentenceInfo = computeSentenceInfoWithCache(sortlines.get(index), pNormal, width, height);
                return selectedSentenceInfo;
            }
        }
        return null;
    }
}
