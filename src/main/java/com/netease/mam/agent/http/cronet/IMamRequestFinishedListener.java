/*
 * Receives a finished request's RequestFinishedInfo; MamCronetRequest implements it to pass that
 * info on for tracing.
 */
package com.netease.mam.agent.http.cronet;

import org.chromium.net.RequestFinishedInfo;

public interface IMamRequestFinishedListener {
    public void onRequestFinished(RequestFinishedInfo info);
}
