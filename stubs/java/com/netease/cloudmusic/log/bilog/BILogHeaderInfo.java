// Stand-in for the header record that the native bilog library (not served) fills from a log
// file's first line; BILoggerWrapper._checkHeader fills it here.
package com.netease.cloudmusic.log.bilog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BILogHeaderInfo {
    UUID uuid;
    String userInfo = "";
    int errorCode;
    long seqStart = -1;
    long seqEnd = -1;
    List<Long> seqs = new ArrayList<>();

    public UUID getUuid() {
        return uuid;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public long getSeqStart() {
        return seqStart;
    }

    public long getSeqEnd() {
        return seqEnd;
    }

    public List<Long> getSeqs() {
        return seqs;
    }
}
