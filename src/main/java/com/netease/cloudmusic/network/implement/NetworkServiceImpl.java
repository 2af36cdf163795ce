/*
 * Answers INetworkService from NetworkManager's singleton. The Retrofit, Moshi, OkHttp client and
 * cookie store are read on each call rather than kept, so they follow whatever the manager holds
 * at that moment. Image calls and statistics uploads both go through that same client.
 */
package com.netease.cloudmusic.network.implement;

import com.netease.cloudmusic.network.INetworkService;
import com.netease.cloudmusic.network.NetworkManager;
import com.squareup.moshi.Moshi;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;

/**
 * The network service NetworkManager registers: the older request calls come from the service it
 * extends, the rest from NetworkManager's configuration.
 */
public class NetworkServiceImpl extends com.netease.cloudmusic.service.impl.NetworkServiceImpl implements INetworkService {

    @Override
    public Retrofit getApiRetrofit() {
        return NetworkManager.getInstance().getRetrofit();
    }

    @Override
    public Moshi getMoshi() {
        return NetworkManager.getInstance().getMoshi();
    }

    @Override
    public OkHttpClient getOkHttpClient() {
        return NetworkManager.getInstance().getOkHttpClient();
    }

    @Override
    public List<Cookie> getAllCookies() {
        return NetworkManager.getInstance().getCookieStore().getAllCookies();
    }

    @Override
    public Call getImageCall(String url) {
        // A plain GET that is built but not run; the caller executes or enqueues it.
        return getOkHttpClient().newCall(new Request.Builder().url(url).get().build());
    }

    @Override
    public boolean uploadStatisticLog(String url, byte[] data) {
        // The bytes are sent raw, as application/octet-stream.
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), data))
                .build();
        // Try-with-resources closes the response and its body on every path.
        try (Response response = getOkHttpClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            // Success needs an HTTP 2xx status, a body, and a JSON "code" of 200. For example,
            // HTTP 200 with {"code":301} returns false.
            return response.isSuccessful() && body != null && new JSONObject(body.string()).optInt("code") == 200;
        } catch (IOException | JSONException e) {
            // An I/O error or a body that is not JSON counts as a failed upload; nothing is
            // thrown.
            e.printStackTrace();
            return false;
        }
    }
}
