/*
 * Data source tied to typed business metadata; it reports HTTP or local origin, whether it
 * supports a cache file, and whether changing songs needs a stop. clone is narrowed to return
 * IDataSource.
 */
package com.netease.cloudmusic.module.player.datasource;

import com.netease.cloudmusic.module.player.datasource.biz.BizMusicMeta;

public interface IDataSource<T> extends IBaseDataSource {

    enum DataSourceType {
        HTTP,
        LOCAL
    }

    BizMusicMeta<T> getBizMusicMeta();

    DataSourceType getDataSourceType();

    @Override
    @SuppressWarnings("squid:S2975")
    IDataSource<T> clone();

    boolean supportCacheFile();

    boolean changeSongNeedStop();
}
