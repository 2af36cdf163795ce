/*
 * Serializable holder for one video entry of an MV: container, duration, width and height, md5,
 * size, tag and a check flag. Every value is set and read through plain accessors, with no
 * validation.
 */
package com.netease.cloudmusic.meta;

import java.io.Serializable;

public class NoCopyrightMvVideo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String container;
    /**
     * Kept as a double, so fractional values stay exactly as given; no unit conversion is done
     * here.
     */
    private double duration;
    private int height;
    /**
     * Stored as whatever string is supplied; nothing in this class computes or checks it against
     * the size.
     */
    private String md5;
    private long size;
    private String tag;
    private int width;
    /**
     * Starts false and changes only through setCheck; nothing in this class reads it.
     */
    private boolean check;

    public String getContainer() {
        return container;
    }

    public double getDuration() {
        return duration;
    }

    public int getHeight() {
        return height;
    }

    public String getMd5() {
        return md5;
    }

    public long getSize() {
        return size;
    }

    public String getTag() {
        return tag;
    }

    public int getWidth() {
        return width;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setContainer(String container) {
        this.container = container;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setWidth(int width) {
        this.width = width;
    }


}
