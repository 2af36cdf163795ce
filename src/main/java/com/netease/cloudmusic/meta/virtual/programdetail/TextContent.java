package com.netease.cloudmusic.meta.virtual.programdetail;

import java.io.Serializable;

/**
 * Text item in a program detail list. hasNext says whether another item follows this one.
 */
public class TextContent implements ProgramDetailInfo, Serializable {
    private static final long serialVersionUID = 1L;
    private String text;
    private boolean hasNext;

    public TextContent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }
}
