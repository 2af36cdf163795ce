/*
 * Holds one search correction result: a kind code, the replacement word, a highlight string and a
 * has-more flag. The kind starts as TYPE_NONE and is set either directly as an int or from a
 * server string.
 */
package com.netease.cloudmusic.meta.virtual;

public class SearchCorrectInfo {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_CORRECT = 1;
    public static final int TYPE_COMPLETE = 2;

    private int type = TYPE_NONE;
    private String correctWord;
    private String highlight;
    /**
     * Boxed so it can stay null when never set; unboxing the result of isCorrectHasMore() while it
     * is null throws NullPointerException.
     */
    private Boolean correctHasMore;

    public SearchCorrectInfo() {
    }

    public SearchCorrectInfo(int type, String correctWord) {
        this.type = type;
        this.correctWord = correctWord;
    }

    public String getCorrectWord() {
        return correctWord;
    }

    public String getHighlight() {
        return highlight;
    }

    public int getType() {
        return type;
    }

    public Boolean isCorrectHasMore() {
        return correctHasMore;
    }

    public void setCorrectHasMore(Boolean correctHasMore) {
        this.correctHasMore = correctHasMore;
    }

    public void setCorrectWord(String correctWord) {
        this.correctWord = correctWord;
    }

    public void setHighlight(String highlight) {
        this.highlight = highlight;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Maps the two known strings to TYPE_CORRECT or TYPE_COMPLETE; any other string, including
     * null, leaves the current type unchanged.
     */
    public void setType(String type) {
        if ("query_correct".equals(type)) {
            this.type = TYPE_CORRECT;
        } else if ("suggest_complete".equals(type)) {
            this.type = TYPE_COMPLETE;
        }
    }
}
