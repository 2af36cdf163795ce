/*
 * Player data source factory as a singleton; it opens each name as a MusicFileReader and passes
 * the random flag through.
 */
package com.netease.cloudmusic.utils.musicfile

import com.netease.cloudmusic.module.player.datasource.DataSource
import com.netease.cloudmusic.module.player.datasource.DataSourceFactory

import java.io.FileNotFoundException

object MusicFileDataSourceFactory : DataSourceFactory {
    @Throws(FileNotFoundException::class)
    override fun create(name: String, random: Boolean): DataSource {
        return MusicFileReader(name, random)
    }
}
