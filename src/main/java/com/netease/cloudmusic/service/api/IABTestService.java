/*
 * Contract for reading the current A/B test group assignment as text.
 */
package com.netease.cloudmusic.service.api;

public interface IABTestService {
    /**
     * 获取分流组的json
     */
    String getABTestLog();
}
