/*
 * Click callback given the clicked view, its PlaylistSimple and an index.
 */
package com.netease.cloudmusic.tv.activity;

import android.view.View;

import com.netease.cloudmusic.app.PlaylistSimple;

public interface PlaylistItemClickListener {
    void onItemClick(View view, PlaylistSimple playlistSimple, int index);
}
