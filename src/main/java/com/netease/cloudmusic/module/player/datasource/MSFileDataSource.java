/*
 * File data source that also carries a start play position for callers to read back. Its factories
 * fill fields inherited from FileDataSource, and it reports a buffered position of 0.
 */
package com.netease.cloudmusic.module.player.datasource;

import com.netease.cloudmusic.module.player.datasource.biz.BizMusicMeta;

public class MSFileDataSource<T> extends FileDataSource<T> {

    /**
     * Only stored and returned; set through the chaining setter and read through
     * getStartPlayPosition.
     */
    private int startPlayPosition;

    /**
     * 创建实例
     *
     * @param path 歌曲路径
     * @param musicMeta 音乐元数据
     * @return MSFileDataSource实例
     */
    public static <T> MSFileDataSource<T> newInstance(String path, BizMusicMeta<T> musicMeta) {
        MSFileDataSource<T> msDataSource = new MSFileDataSource<>();
        msDataSource.mPath = path;
        msDataSource.mMusicMeta = musicMeta;
        return msDataSource;
    }

    /**
     * 生成实例
     *
     * @param path 待播放的文件路径
     * @param bizMusicMeta 待播放的文件音乐元数据
     * @param needDecrypt 是否需要解密
     * @return MSFileDataSource 数据源实例
     */
    public static <T> MSFileDataSource<T> newInstance(
            String path, BizMusicMeta<T> bizMusicMeta, boolean needDecrypt) {
        MSFileDataSource<T> dataSource = newInstance(path, bizMusicMeta);
        // Built through the two-argument factory, then the inherited decrypt flag is set from
        // needDecrypt.
        dataSource.mCacheNeedDecode = needDecrypt;
        return dataSource;
    }

    public int getStartPlayPosition() {
        return startPlayPosition;
    }

    /**
     * Returns this so the call can be chained onto newInstance.
     */
    public MSFileDataSource<T> setStartPlayPosition(int startPlayPosition) {
        this.startPlayPosition = startPlayPosition;
        return this;
    }

    @Override
    public long getBufferedPosition() {
        return 0;
    }

    @Override
    public String toString() {
        return "MSFileDataSource{" +
                ", play=" + startPlayPosition +
                '}';
    }
}
