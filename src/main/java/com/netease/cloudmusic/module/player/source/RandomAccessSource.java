package com.netease.cloudmusic.module.player.source;

import com.netease.cloudmusic.module.player.datasource.DataSource;

/**
 * A music file read at random positions; the readers of the music files implement it.
 */
public interface RandomAccessSource extends DataSource {
}
