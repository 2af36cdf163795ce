/*
 * Outcome of an asynchronous send: the response on success, or an error code and message on
 * failure.
 */
package com.netease.cloudmusic.monitor.statistic;

public interface Callback2 {

    void onSuccess(String service, String response);

    void onError(String service, String customCode, String msg);

}
