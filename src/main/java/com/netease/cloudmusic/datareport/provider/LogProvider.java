/*
 * Logging sink with four levels, each of which takes a name and a message.
 */
package com.netease.cloudmusic.datareport.provider;

public interface LogProvider {

    void logVerbose(String name, String message);

    void logDebug(String name, String message);

    void logError(String name, String message);

    void logInfo(String name, String message);

}
