package com.netease.cloudmusic.ui.component;

/**
 * A row that highlights the given search word in its text.
 */
public interface IHighLightWord {

    void setHighLightWord(String key);
}
