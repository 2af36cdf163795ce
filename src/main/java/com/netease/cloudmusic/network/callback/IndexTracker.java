/*
 * Records int indexes one at a time and returns them all as an array.
 */
package com.netease.cloudmusic.network.callback;

public interface IndexTracker {
    int[] getIndexes();

    void addIndex(int index);
}
