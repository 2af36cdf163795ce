/*
 * Callbacks for error codes, log messages and per-file upload decisions keyed by file name.
 */
package com.netease.cloudmusic.log.bilog;

import java.util.ArrayList;
import java.util.HashMap;

public interface BILoggerListener {

    void onError(int code, String msg);
    void onLog(String msg);
    HashMap<String,Boolean> onUpload(String dir, ArrayList<String> files);

}
