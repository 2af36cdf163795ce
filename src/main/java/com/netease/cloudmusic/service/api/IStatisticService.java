/*
 * Contract for logging a named statistics event with a variable list of extra values.
 */
package com.netease.cloudmusic.service.api;

public interface IStatisticService {

    void log3(String event, Object... pairs);
}
