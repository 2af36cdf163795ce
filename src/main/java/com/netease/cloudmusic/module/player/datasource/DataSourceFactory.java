package com.netease.cloudmusic.module.player.datasource;

import java.io.FileNotFoundException;

/**
 * Opens the file of a song; random is true for a file whose bytes are encoded.
 */
public interface DataSourceFactory {

    DataSource create(String name, boolean random) throws FileNotFoundException;
}
