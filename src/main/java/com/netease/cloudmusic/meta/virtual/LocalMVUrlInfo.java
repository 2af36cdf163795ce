/*
 * Play-url info for an MV stored on the device, where the url is the file path itself. Length and
 * validity are read from the file system on each call. Code, expiry, url time, pay and
 * server-refresh answers are fixed constants, so the entry never expires or asks to be fetched
 * again.
 */
package com.netease.cloudmusic.meta.virtual;

import com.netease.cloudmusic.meta.ResolutionInfo;
import com.netease.cloudmusic.meta.metainterface.IPlayUrlInfo;

import java.io.File;
import java.util.List;

public class LocalMVUrlInfo extends MVUrlInfo {
    private String filePath;

    public LocalMVUrlInfo(long mvId, String filePath, int bitrate) {
        // id and br are fields of MVUrlInfo, filled here instead of from a server response.
        id = mvId;
        this.filePath = filePath;
        br = bitrate;
    }

    public static IPlayUrlInfo createLocalMVUrlInfo(LocalMV mv) {
        return new LocalMVUrlInfo(mv.getId(), mv.getFilePath(), mv.getCurrentBitrate());
    }

    @Override
    public long getLength() {
        // File.length returns 0 when the file is missing.
        return new File(this.filePath).length();
    }

    @Override
    public String getPlayUrl() {
        return this.filePath;
    }

    @Override
    public String getUrl() {
        return getPlayUrl();
    }

    @Override
    public boolean isLocal() {
        return true;
    }

    @Override
    public boolean isValidate() {
        return new File(this.filePath).exists();
    }

    @Override
    public boolean checkIfGetFromServer(List<ResolutionInfo> resolutionInfoList, int index) {
        return false;
    }

    @Override
    public int getCode() {
        return 200;
    }

    @Override
    public long getExpi() {
        return Long.MAX_VALUE;
    }

    @Override
    public long getUrlTime() {
        return 0L;
    }

    @Override
    public boolean shouldPay() {
        return false;
    }
}
