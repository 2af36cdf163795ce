package com.netease.mam.agent.tracer.realhttpurl;

import okhttp3.Call;
import okhttp3.HttpUrl;

/**
 * Reads the URL a call really goes to (its connection address) out of one OkHttp version's
 * internals; each implementation knows one layout.
 */
public interface IRealHttpUrl {
    HttpUrl getRealHttpUrl(Call call) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException;
}
