/*
 * Holds one video tag read from a JSON object. parse builds a fresh instance and copies in only
 * the keys that are present and not JSON null, so any other field keeps its Java default (0, null
 * or false). The rest of the class is plain getters and setters. Being Serializable, a whole tag
 * can be stored or passed between components as one value.
 */
package com.netease.cloudmusic.meta.virtual;

import java.io.Serializable;

import org.json.JSONObject;

public class VideoTag implements Serializable {
    public static final long SPECIAL_NO_REDIRCT_ID = -1;
    private static final long serialVersionUID = -1085890688013415978L;
    private String alg;
    private long id;
    private String name;
    private String relatedVideoType;
    private String url;
    /** 是否需要选中该 tab */
    private boolean selectTab;

    public static VideoTag parse(JSONObject jsonObject) {
        VideoTag videoTag = new VideoTag();
        // The isNull guard skips both missing keys and explicit JSON nulls, so those never reach
        // the opt* call and the field keeps its default instead of a coerced value.
        if (!jsonObject.isNull("id")) {
            videoTag.setId(jsonObject.optLong("id"));
        }
        if (!jsonObject.isNull("name")) {
            videoTag.setName(jsonObject.optString("name"));
        }
        if (!jsonObject.isNull("alg")) {
            videoTag.setAlg(jsonObject.optString("alg"));
        }
        if (!jsonObject.isNull("url")) {
            videoTag.setUrl(jsonObject.optString("url"));
        }
        if (!jsonObject.isNull("relatedVideoType")) {
            // The type is normalised by upper-casing and then trimming, for example " mv " becomes
            // "MV". toUpperCase uses the default locale.
            videoTag.setRelatedVideoType(jsonObject.optString("relatedVideoType").toUpperCase().trim());
        }
        if (!jsonObject.isNull("selectTab")) {
            // optBoolean yields false for a value it cannot read as a boolean, so a malformed
            // selectTab behaves the same as an unselected tab.
            videoTag.setSelectTab(jsonObject.optBoolean("selectTab"));
        }
        return videoTag;
    }

    public String getAlg() {
        return alg;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRelatedVideoType() {
        return relatedVideoType;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSelectTab() {
        return selectTab;
    }

    public void setAlg(String alg) {
        this.alg = alg;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRelatedVideoType(String relatedVideoType) {
        this.relatedVideoType = relatedVideoType;
    }

    public void setSelectTab(boolean selectTab) {
        this.selectTab = selectTab;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
