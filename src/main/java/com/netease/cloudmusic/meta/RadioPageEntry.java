/*
 * Describes one entry on a radio page: a type code from the TYPE_ constants, a resource id kept as
 * a string, an optional icon image URL, a title and a position.
 */
package com.netease.cloudmusic.meta;

import com.netease.cloudmusic.utils.StringUtils;

public class RadioPageEntry {
    /**
     * Codes 1 to 9 for the type field; nothing in this class checks that type holds one of them.
     */
    public static final int TYPE_RADIO_CATEGORY = 1;
    public static final int TYPE_RADIO_RANK = 2;
    public static final int TYPE_RADIO_FEE = 3;
    public static final int TYPE_VIP = 4;
    public static final int TYPE_RADIO = 5;
    public static final int TYPE_PROGRAM = 6;
    public static final int TYPE_SPECIAL_COLUMN = 7;
    public static final int TYPE_WEBVIEW = 8;
    public static final int TYPE_ORPHEUS = 9;

    private int type;
    private String resourceId;
    private String iconImageUrl;
    private String title;
    /**
     * Neither constructor sets this, so it stays 0 until setPosition is called.
     */
    private int position;


    public RadioPageEntry() {
    }

    public RadioPageEntry(int type, String resourceId, String iconImageUrl, String title) {
        this.type = type;
        this.resourceId = resourceId;
        this.iconImageUrl = iconImageUrl;
        this.title = title;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public int getPosition() {
        return position;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    /**
     * True only when a non-blank iconImageUrl is present; a null or blank URL gives false.
     */
    public boolean isUseOtherImg() {
        return StringUtils.isNotBlank(iconImageUrl);
    }

    public void setIconImageUrl(String iconImageUrl) {
        this.iconImageUrl = iconImageUrl;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }


}
