package com.netease.cloudmusic.network;

/**
 * The Retrofit service NetworkManager registers; its Retrofit is reached through INetworkService.
 */
public interface IRetrofitService {
}
