package com.netease.cloudmusic.module.player.datasource;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * What the audio player reads a song from: a file, an asset or the network. Sizes and positions are
 * in bytes; read returns the count read, or a negative value at the end or on an error.
 */
public interface IBaseDataSource extends Cloneable {

    boolean canFastSeek();

    void abortRead();

    void close();

    long getBufferedPosition();

    int getError();

    long getMusicInfoId();

    long getSize();

    String getUri();

    void setUri(@NonNull String uri);

    long read(@NonNull byte[] buffer, long offset) throws IOException;

    long readAt(long position, byte[] buffer, long offset) throws IOException;

    long readBufAt(long position, ByteBuffer buffer, long offset);

    long seek(long offset, int whence);

    @NonNull
    IBaseDataSource clone();

    Object getId();

    int getReadDataType();

    String getSourceId();
}
