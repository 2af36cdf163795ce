/*
 * Makes one video network request for the given call id.
 */
package com.netease.cloudmusic.video.network;

public interface IVideoNetworkRequestFactory {

    IVideoNetworkRequest create(String callId);
}
