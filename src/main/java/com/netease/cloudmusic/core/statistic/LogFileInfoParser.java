/*
 * Builds a LogFileInfo from the native header of one log file, returning null for a null path or
 * for a path that is not an existing regular file.
 */
package com.netease.cloudmusic.core.statistic;

import com.netease.cloudmusic.log.bilog.BILogHeaderInfo;
import com.netease.cloudmusic.log.bilog.BILogger;

import java.io.File;

// Parse log file/header info from the native storage engine.
class LogFileInfoParser {
    static LogFileInfo parse(String path) {
        LogFileInfo fileInfo = null;
        if (path == null) {
            return null;
        }
        File file = new File(path);
        // Directories and missing paths give null rather than an empty info.
        if (file.exists() && file.isFile()) {
            BILogHeaderInfo headerInfo = BILogger.readHeaderInfo(path);
            fileInfo = new LogFileInfo();
            // Only header fields are copied, and uploadCount stays 0.
            fileInfo.setUuid(headerInfo.getUuid());
            fileInfo.setFilePath(path);
            fileInfo.setErrorCode(headerInfo.getErrorCode());
            fileInfo.setSeqStart(headerInfo.getSeqStart());
            fileInfo.setSeqEnd(headerInfo.getSeqEnd());
            fileInfo.setSeqs(headerInfo.getSeqs());
        }
        return fileInfo;
    }
}
