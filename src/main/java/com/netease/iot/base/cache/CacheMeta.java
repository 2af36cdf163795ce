/*
 * Describes a stored cache entry by version, URL and app version, and round-trips itself through
 * fastjson JSON text.
 */
package com.netease.iot.base.cache;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.netease.cloudmusic.INoProguard;

import java.io.Serializable;

/**
 * Cache metadata
 */
public class CacheMeta implements Serializable, INoProguard {
  private static final long serialVersionUID = -7464796286213367099L;

  private long version;
  private String url;
  private long appVersion;

  public CacheMeta() {}

  public CacheMeta(String url) {
    this.url = url;
  }

  @Nullable
  public static CacheMeta parse(String value) {
    if (TextUtils.isEmpty(value)) return null;
    else {
      try {
        return JSON.parseObject(value, CacheMeta.class);
      } catch (JSONException e) {
        return null;
      }
    }
  }

  public long getAppVersion() {
    return appVersion;
  }

  public String getUrl() {
    return url;
  }

  public long getVersion() {
    return version;
  }

  public void setAppVersion(long appVersion) {
    this.appVersion = appVersion;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public void setVersion(long version) {
    this.version = version;
  }

  /**
   * DiskCacheStore writes this string into slot 0 of an entry and reads it back with parse.
   */
  public String toJSONString() {
    return JSON.toJSONString(this);
  }
}
