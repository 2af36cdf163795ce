/*
 * Static defaults for IBaseDataSource members, each taking the source as _this. The id is the
 * music info id, either boxed as a Long or as its decimal string. readDelegate ignores position
 * and calls read. The read data type and readBufDelegate both return 0, and readBufDelegate leaves
 * the buffer untouched.
 */
package com.netease.cloudmusic.module.player.datasource;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class IBaseDataSourceHelper {

    public static Object getIdOf(IBaseDataSource _this){
        return _this.getMusicInfoId();
    }

    public static String getSourceIdOf(IBaseDataSource _this){
        return String.valueOf(_this.getMusicInfoId());
    }

    public static long readDelegate(IBaseDataSource _this, long position, byte[] buffer, long offset) throws IOException {
        return _this.read(buffer, offset);
    }

    public static int getReadDataTypeDefault(IBaseDataSource _this){
        return 0;
    }

    public static long readBufDelegate(IBaseDataSource _this, long position, ByteBuffer buffer, long offset) throws IOException {
        return 0;
    }
}
