package com.netease.cloudmusic.video.playerproxy;

import java.net.Socket;

/** Takes over player requests of the music proxy: intercept answers null for a request it leaves alone. */
public interface IMusicProxyInterceptor {
    IProxyRequest intercept(String request);

    void onHandleRequest(Socket socket, IProxyRequest request);
}
