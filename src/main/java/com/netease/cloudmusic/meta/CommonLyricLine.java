package com.netease.cloudmusic.meta;

/**
 * A line of plain timed lyrics with its translation and its romanization.
 */
public class CommonLyricLine extends LyricLine {

    private static final long serialVersionUID = 1L;

    private String content;
    private String translateContent = "";
    private String romeContent = "";
    private int index;
    /** The lyric mode the line was last laid out in; -1 before the first layout. */
    private int mode = -1;

    public CommonLyricLine(String content, int startTime, int endTime) {
        this.content = content;
        this.startTime = startTime;
        setEndTime(endTime);
    }

    @Override
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTranslateContent() {
        return translateContent;
    }

    public void setTranslateContent(String translateContent) {
        this.translateContent = translateContent;
    }

    public void setRomeContent(String romeContent) {
        this.romeContent = romeContent;
    }

    /**
     * The second line shown for the lyric mode: 0 the translation, 1 the romanization, any other
     * mode nothing.
     */
    public String getTransOrRome(int mode) {
        if (mode == 0) {
            return translateContent;
        } else if (mode == 1) {
            return romeContent;
        }
        return "";
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isSameMode(int mode) {
        return this.mode == mode;
    }

    public void updateMode(int mode) {
        this.mode = mode;
    }

    public boolean isInTime(long time) {
        return time >= startTime && time <= endTime;
    }
}
