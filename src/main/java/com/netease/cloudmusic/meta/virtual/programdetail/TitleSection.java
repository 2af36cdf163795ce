/*
 * Marks the heading of one section on a program detail page. It records the title, the module code
 * that says which kind of section follows, and whether the item just above it was text. The
 * converters in the meta package add one of these before each group of items they append.
 */
package com.netease.cloudmusic.meta.virtual.programdetail;

import java.io.Serializable;

public class TitleSection implements ProgramDetailInfo, Serializable {

    private static final long serialVersionUID = 2217837081467489822L;

    private String title;
    /**
     * Holds the flag the converters pass in, which tells whether the item placed just before this
     * heading was text.
     */
    private boolean itemAboveIsText;
    private int type;

    public static final int MODULE_INTRODUCIONT = 1;
    public static final int MODULE_RELATED_DJ = 2;
    public static final int MODULE_RADIO_INTRODUCTION = 3;
    public static final int MODULE_LATEST_UPDATE = 4;
    public static final int MODULE_FREE_LISTEN = 5;
    public static final int MODULE_COMMENT = 6;
    public static final int MODULE_VIDEO = 7;

    public boolean isFreeListenModule() {
        return type == MODULE_FREE_LISTEN;
    }

    public TitleSection(String title, int type, boolean itemAboveIsText) {
        this.title = title;
        this.itemAboveIsText = itemAboveIsText;
        this.type = type;
    }

    /**
     * Leaves type at its default 0, which matches none of the module constants, so every isXModule
     * check returns false; RadioCommentsInfo uses this form for its comment heading.
     */
    public TitleSection(String title, boolean isAboveTextDisplay) {
        this.title = title;
        itemAboveIsText = isAboveTextDisplay;
    }

    public String getTitle() {
        return title;
    }

    public boolean isItemAboveIsText() {
        return itemAboveIsText;
    }

    public boolean isLatestUpdateModule() {
        return type == MODULE_LATEST_UPDATE;
    }

    public boolean isVideoModule() {
        return type == MODULE_VIDEO;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
