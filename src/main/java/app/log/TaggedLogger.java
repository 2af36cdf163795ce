/*
 * Writes error, warning and info lines to the Android log under a tag that can be set and defaults
 * to NLogger, and keeps its own debug flag.
 */
package app.log;

import android.util.Log;

import app.sdk.core.common.logging.Logger;

public class TaggedLogger {
    private boolean debugEnabled = false;
    private String tag = "NLogger";

    public int error(String msg){
        return Log.e(tag, msg);
    }

    public int errorWithCause(String msg, Throwable cause){
        return Log.e(tag, msg, cause);
    }

    public int info(String msg){
        return Log.i(tag, msg);
    }

    public void setDebug(boolean debug){
        this.debugEnabled = debug;
        // Turning debug on also enables the shared Logger; turning it off leaves the shared
        // setting unchanged.
        if(debug) Logger.setDebug(true);
    }

    public void setTag(String tag){
        this.tag = tag;
    }

    public boolean isDebugEnabled(){
        return debugEnabled;
    }

    public int warn(String msg){
        return Log.w(tag, msg);
    }

}
