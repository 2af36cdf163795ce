/*
 * Supplies the cookie store's settings: a storage file name, an app key and a cookie domain taken
 * from the root domain of the network manager's current domain config. One eagerly created
 * instance is shared through getInstance. A cookie is expired by saving a replacement rather than
 * by deleting anything.
 */
package com.netease.nmcservice.network.cookie;

import com.netease.cloudmusic.network.NetworkManager;
import com.netease.cloudmusic.network.cookie.store.AbsCookieStore;
import com.netease.cloudmusic.network.domain.DomainConfig;
import com.netease.cloudmusic.network.utils.NetLog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;

/**
 * Cookie store with its own storage file and app key.
 */
public class CustomCookieStore extends AbsCookieStore {

  private static final String APP_KEY = "YOUR_APP_KEY";

  private static final String DEFAULT_PREFERENCE_NAME = "nmvideocreator_cookie_storage";

  /**
   * Cookie set for tests.
   */
  public static Cookie sTestCookie = null;

  private static CustomCookieStore sInstance = new CustomCookieStore();

  public static CustomCookieStore getInstance() {
    return sInstance;
  }

  @Override
  public void expireCookie(String name) {
    DomainConfig domainConfig = NetworkManager.getInstance().getDomainConfig();
    // The replacement keeps the target's name and uses the root-domain host and path "/", with an
    // empty value and an expiry a fixed offset before now, so it is already past its expiry when
    // saved.
    Cookie cookie =
        new Cookie.Builder()
            .domain(DomainConfig.hostOf(domainConfig.getRootDomain()))
            .name(name)
            .path("/")
            .value("")
            .expiresAt(System.currentTimeMillis() - 19850925L)
            .build();
    List<Cookie> cookies = new ArrayList<>();
    cookies.add(cookie);
    saveCookies(cookies);
  }

  @Override
  public String getCookieDomain() {
    // Read fresh on each call, so a changed domain config is picked up without rebuilding the
    // store.
    DomainConfig domainConfig = NetworkManager.getInstance().getDomainConfig();
    String cookieDomain = DomainConfig.hostOf(domainConfig.getRootDomain());
    NetLog.debugWithTag("CloudMusicCookieStore", "cookie domain:" + cookieDomain);
    return cookieDomain;
  }

  @Override
  protected List<Cookie> initCustomCookie(String domain) {
    return super.initCustomCookie(domain);
  }

  @Override
  protected String appKey() {
    return APP_KEY;
  }

  @Override
  public String getCookieFileName() {
    return DEFAULT_PREFERENCE_NAME;
  }
}
