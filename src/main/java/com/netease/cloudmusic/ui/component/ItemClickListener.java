package com.netease.cloudmusic.ui.component;

/**
 * Told which item of a list row was clicked and at which position.
 */
public interface ItemClickListener<T> {
    void onClick(T item, int position);
}
