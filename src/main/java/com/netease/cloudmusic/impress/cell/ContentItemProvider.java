/*
 * Supplies the content item stored at a given list position.
 */
package com.netease.cloudmusic.impress.cell;

public interface ContentItemProvider<T> {

    T getContentItem(int position);
}
