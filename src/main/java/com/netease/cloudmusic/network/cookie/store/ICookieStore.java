package com.netease.cloudmusic.network.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * A persistent cookie store that serves as OkHttp's cookie jar.
 */
public interface ICookieStore extends CookieJar {

    void saveCookie(Cookie cookie);

    void saveCookies(List<Cookie> cookies);

    boolean removeCookie(Cookie cookie);

    void removeAllCookie();

    List<Cookie> getAllCookies();

    List<Cookie> loadCookie(HttpUrl url);
}
