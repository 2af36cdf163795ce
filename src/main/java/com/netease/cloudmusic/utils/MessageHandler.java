/*
 * Callback contract for code that consumes an Android Message.
 */
package com.netease.cloudmusic.utils;

import android.os.Message;

/**
 * Message handler
 */

public interface MessageHandler{
    void handleMessage(Message msg);
}
