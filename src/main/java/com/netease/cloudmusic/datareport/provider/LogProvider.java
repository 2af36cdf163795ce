package com.netease.cloudmusic.datareport.provider;

public interface LogProvider {

    /**
     * Each level method takes a name first and then the message.
     */
    void logVerbose(String name, String message);

    void d(String name, String message);

    void e(String name, String message);

    void i(String name, String message);

}
