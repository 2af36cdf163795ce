package com.netease.cloudmusic.tv.base;

import androidx.leanback.widget.ListRowPresenter;

import com.netease.cloudmusic.tv.homepage.HeaderPresenter;

/**
 * Row presenter of the discovery rows: a list row whose header is the home header, whose title
 * view the rows restyle.
 */
public class BaseRowPresenter extends ListRowPresenter {

    public BaseRowPresenter() {
        setHeaderPresenter(new HeaderPresenter());
    }
}
