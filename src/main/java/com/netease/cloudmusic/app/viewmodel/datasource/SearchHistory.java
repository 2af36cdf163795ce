/*
 * Holds one search history entry: the text shown, the keyword to search and whether the entry
 * opens a URL, all serialisable under a fixed serialVersionUID. Equality and hashing use all three
 * fields, and update() changes the keyword and URL flag in place and reports whether anything
 * changed.
 */
package com.netease.cloudmusic.app.viewmodel.datasource;

import com.netease.cloudmusic.INoProguard;
import com.netease.cloudmusic.utils.StringUtils;

import java.io.Serializable;

/**
 * 搜索历史。
 */
public class SearchHistory implements Serializable,INoProguard {

    /**
     * Declared explicitly so deserialisation does not depend on a computed class hash.
     */
    private static final long serialVersionUID = 3053969593922287747L;
    /** 显示文字 */
    private String toShow;
    /** 关键词 */
    private String toSearch;
    /** 是否直接打开Url */
    private boolean url;

    /**
     * Leaves both strings null. equals and hashCode call methods on them, so set both before
     * comparing or hashing the entry.
     */
    public SearchHistory(){

    }

    public SearchHistory(String toShow){
        this.toShow = toShow;
        // An empty keyword makes onlyToShow() return true.
        this.toSearch = "";
    }

    public SearchHistory(String toShow, String toSearch, boolean url){
        this.toShow = toShow;
        this.toSearch = toSearch;
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SearchHistory h = (SearchHistory)o;
        if(url != h.url){
            return false;
        }
        if(!toShow.equals(h.toShow)){
            return false;
        }
        if(!toSearch.equals(h.toSearch)){
            return false;
        }
        return true;
    }

    public String getToSearch(){
        return toSearch;
    }

    public String getToShow(){
        return toShow;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, so equal entries hash alike.
        int result = toShow.hashCode();
        result = 31*result + toSearch.hashCode();
        result = 31*result + (url?1:0);
        return result;
    }

    public boolean isUrl() {
        return url;
    }

    public boolean onlyToShow(){
        return StringUtils.isBlank(toSearch);
    }

    public void setToSearch(String toSearch){
        this.toSearch = toSearch;
    }

    public void setToShow(String toShow){
        this.toShow = toShow;
    }

    public void setUrl(boolean url) {
        this.url = url;
    }

    /**
     * 更新搜索历史相关字段。
     *
     * @param toSearch 要更新的关键词。
     * @param isUrl 是否url
     * @return 是否更新了
     */
    public boolean update(String toSearch, boolean isUrl){
        boolean dirty = false;
        // The keyword is replaced when exactly one of the old and new values is blank, or when the
        // old one is non-blank and differs. Two blank values count as equal, so an old empty
        // keyword with a new null one keeps the old value and reports no change.
        if(StringUtils.isBlank(this.toSearch) && StringUtils.isNotBlank(toSearch)
                || StringUtils.isNotBlank(this.toSearch) && StringUtils.isBlank(toSearch)
                || StringUtils.isNotBlank(this.toSearch) && !this.toSearch.equals(toSearch)){
            this.toSearch = toSearch;
            dirty = true;
        }
        // A URL flag change alone is enough to report the entry as updated.
        if(this.url != isUrl){
            this.url = isUrl;
            dirty = true;
        }
        return dirty;
    }

}
