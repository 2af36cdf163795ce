package com.netease.cloudmusic.video.playerproxy;

/** A player request that an IMusicProxyInterceptor took over from the music proxy. */
public interface IProxyRequest {
}
