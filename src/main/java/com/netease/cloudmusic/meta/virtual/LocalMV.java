/*
 * Extends MV with the fields of a downloaded MV file: name, path, download state, fail reason and
 * time. It always reports itself as downloaded, and getLocalMVUrlInfo turns it into a play-url
 * object that points at filePath.
 */
package com.netease.cloudmusic.meta.virtual;

import com.netease.cloudmusic.meta.MV;
import com.netease.cloudmusic.meta.metainterface.IPlayUrlInfo;

public class LocalMV extends MV {

    private static final long serialVersionUID = -2888771288306002645L;
    private int downloadFailReason;
    private String fileName;
    private String filePath;
    private int state;
    private long time;

    public int getDownloadFailReason() {
        return this.downloadFailReason;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public IPlayUrlInfo getLocalMVUrlInfo() {
        // Builds a new LocalMVUrlInfo on each call from the id, filePath and current bitrate, so a
        // changed path shows up on the next call.
        return LocalMVUrlInfo.createLocalMVUrlInfo(this);
    }

    public int getState() {
        return this.state;
    }

    public long getTime() {
        return this.time;
    }
    
    /**
     * Returns true regardless of state or of whether the file still exists.
     */
    @Override
    public boolean isDownloaded() {
        return true;
    }

    public void setDownloadFailReason(int downloadFailReason) {
        this.downloadFailReason = downloadFailReason;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
