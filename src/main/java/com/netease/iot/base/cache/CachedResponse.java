/*
 * Pairs a cached body string with nullable metadata; DiskCacheStore stores both in one entry, and
 * its get only returns instances whose meta is set.
 */
package com.netease.iot.base.cache;

import androidx.annotation.Nullable;

import java.io.Serializable;

public class CachedResponse implements Serializable {
  private static final long serialVersionUID = -3591708823407533001L;

  @Nullable
  private CacheMeta meta;
  private String body;

  @Nullable
  public CacheMeta getMeta() {
    return meta;
  }

  public String getBody() {
    return body;
  }

  public void setMeta(CacheMeta meta) {
    this.meta = meta;
  }

  public void setBody(String body) {
    this.body = body;
  }
}
