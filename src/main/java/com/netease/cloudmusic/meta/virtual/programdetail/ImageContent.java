/*
 * Holds one image block on a program detail page: its URL, its pixel width and height, and a flag
 * saying whether more content follows. DJDisplayUnit.convertDjDisplayUnitsIn builds these from
 * type 3 units and copies their size across.
 */
package com.netease.cloudmusic.meta.virtual.programdetail;

import java.io.Serializable;

public class ImageContent implements ProgramDetailInfo, Serializable {
    private static final long serialVersionUID = 5923816603656987204L;
    protected int width;
    protected int height;
    protected String imageUrl;
    /**
     * Set by the converter to true for every unit except the last, and for the last only when the
     * caller's own hasNext is true.
     */
    protected boolean hasNext;

    public ImageContent() {
    }

    public ImageContent(String url) {
        imageUrl = url;
    }

    public int getHeight() {
        return height;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getWidth() {
        return width;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setWidth(int width) {
        this.width = width;
    }

}
