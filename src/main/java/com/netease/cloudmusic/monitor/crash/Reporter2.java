/*
 * Contract for delivering a content string under a named service.
 */
package com.netease.cloudmusic.monitor.crash;

public interface Reporter2 {

    void report(String service, String content);
}
