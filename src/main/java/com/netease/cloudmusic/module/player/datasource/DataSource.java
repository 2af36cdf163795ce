package com.netease.cloudmusic.module.player.datasource;

import java.io.Closeable;
import java.io.IOException;

/**
 * A file opened for random reads, as FileDataSource reads a song: positions and lengths in bytes.
 */
public interface DataSource extends Closeable {

    long length() throws IOException;

    int read(byte[] b, int off, int len) throws IOException;

    void seek(long pos) throws IOException;
}
