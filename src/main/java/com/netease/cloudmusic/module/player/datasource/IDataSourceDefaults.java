/*
 * Static defaults for IDataSource members, each taking the source as _this: clone delegates to the
 * source, the type is HTTP, changing songs needs no stop, and cache files are supported.
 */
package com.netease.cloudmusic.module.player.datasource;

public final class IDataSourceDefaults {

    public static IBaseDataSource cloneSourceDefault(IDataSource _this){
        return _this.clone();
    }

    public static IDataSource.DataSourceType getDataSourceTypeDefault(IDataSource _this){
        return IDataSource.DataSourceType.HTTP;
    }

    public static boolean changeSongNeedStopDefault(IDataSource _this){
        return false;
    }

    public static boolean supportCacheFileDefault(IDataSource _this){
        return true;
    }
}
