/*
 * Bundles one task notification (param, result, message, numeric state and error) as built by
 * ResultLiveData.postResult and read by its observers.
 */
package com.netease.cloudmusic.common.framework.viewmodel;

class ResultEvent<PARAM, RESULT, MESSAGE> {

    final PARAM param;
    final RESULT result;
    final MESSAGE message;
    final int state;
    final Throwable error;

    ResultEvent(PARAM param, RESULT result, MESSAGE message, int state, Throwable error) {
        this.param = param;
        this.result = result;
        this.message = message;
        this.state = state;
        this.error = error;
    }
}
