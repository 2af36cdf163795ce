/*
 * Serializable holder for one log file's header data, filled by LogFileInfoParser from the native
 * header: file path, error code, sequence range, sequence list and UUID. Only the sequence fields
 * have getters, so the other values are write-only here.
 */
package com.netease.cloudmusic.core.statistic;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

public class LogFileInfo implements Serializable {
    /**
     * A fixed UID keeps serialized instances readable after compatible field changes.
     */
    private static final long serialVersionUID = 8430384711928638410L;
    private int errorCode;
    private String filePath;
    /**
     * LogFileInfoParser never sets it, so parsed instances keep 0.
     */
    private int uploadCount;
    private long seqStart;
    private long seqEnd;
    private List<Long> seqs;
    private UUID uuid;

    public long getSeqEnd() {
        return seqEnd;
    }

    public long getSeqStart() {
        return seqStart;
    }

    public List<Long> getSeqs() {
        return seqs;
    }
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }

    public void setSeqEnd(long seqEnd) {
        this.seqEnd = seqEnd;
    }

    public void setSeqStart(long seqStart) {
        this.seqStart = seqStart;
    }

    public void setSeqs(List<Long> seqs) {
        this.seqs = seqs;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

}
