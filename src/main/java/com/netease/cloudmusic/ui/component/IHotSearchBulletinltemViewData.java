/*
 * Accessors for one hot-search bulletin entry: icon, icon type, content, search and display words,
 * and score.
 */
package com.netease.cloudmusic.ui.component;

public interface IHotSearchBulletinltemViewData {
    String getHotIcon();

    int getIconType();

    String getSearchContent();

    String getSearchWord();

    /**
     * 实际显示的词，searchWord 是用来搜索的词
     */
    String getShowSearchWord();

    String getSearchScore();
}
