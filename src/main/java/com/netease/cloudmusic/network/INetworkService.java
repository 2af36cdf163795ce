package com.netease.cloudmusic.network;

import com.squareup.moshi.Moshi;

import java.util.List;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * The network service other modules look up: the API Retrofit, its Moshi and OkHttpClient, the
 * cookies, plus the older request calls of the service it extends.
 */
public interface INetworkService extends com.netease.cloudmusic.service.api.INetworkService {

    Retrofit getApiRetrofit();

    Moshi getMoshi();

    OkHttpClient getOkHttpClient();

    List<Cookie> getAllCookies();

    /**
     * A GET call for an image URL on the API client.
     */
    Call getImageCall(String url);

    /**
     * Posts a log body to url; true when the server answered code 200.
     */
    boolean uploadStatisticLog(String url, byte[] data);
}
