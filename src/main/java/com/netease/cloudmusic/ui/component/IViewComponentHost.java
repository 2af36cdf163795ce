package com.netease.cloudmusic.ui.component;

/**
 * The screen or list that holds IViewComponent rows.
 */
public interface IViewComponentHost {
}
