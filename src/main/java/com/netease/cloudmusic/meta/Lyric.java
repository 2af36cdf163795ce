/*
 * A generic base for lyrics: short string header fields that default to empty, an int re that
 * defaults to 1, an int offset that defaults to 0, and the ordered lines typed by the line
 * subclass. It holds data only and has no logic beyond getters and setters.
 */
package com.netease.cloudmusic.meta;

import java.util.List;

public abstract class Lyric<T extends LyricLine> {

    protected String ti = "";
    protected String al = "";
    protected String ar = "";
    protected String co = "";
    protected String lr = "";
    protected String by = "";
    protected String dt = "";
    /**
     * Unlike the other header fields, hash starts with a non-empty default.
     */
    protected String hash = "music.163.com";
    protected int re = 1;
    /**
     * An int that defaults to 0.
     */
    protected int offset = 0;
    /**
     * Null until it is assigned.
     */
    protected List<T> sortlines;// 有序歌词行列表

    public String getAl() {
        return al;
    }

    public String getAr() {
        return ar;
    }

    public String getBy() {
        return by;
    }

    public String getCo() {
        return co;
    }

    public String getDt() {
        return dt;
    }

    public String getHash() {
        return hash;
    }

    public String getLr() {
        return lr;
    }

    public int getOffset() {
        return offset;
    }

    public int getRe() {
        return re;
    }

    /**
     * Returns the stored list itself, so any change a caller makes to it shows up here.
     */
    public List<T> getSortlines() {
        return sortlines;
    }

    public String getTi() {
        return ti;
    }

    public void setAl(String al) {
        this.al = al;
    }

    public void setAr(String ar) {
        this.ar = ar;
    }

    public void setBy(String by) {
        this.by = by;
    }

    public void setCo(String co) {
        this.co = co;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setLr(String lr) {
        this.lr = lr;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setRe(int re) {
        this.re = re;
    }

    public void setSortlines(List<T> sortlines) {
        this.sortlines = sortlines;
    }

    public void setTi(String ti) {
        this.ti = ti;
    }

}
