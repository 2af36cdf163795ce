package com.netease.iot.base.cache;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.utils.AppVersionUtils;

/**
 * Initialized on first use, which needs the application context to exist by then.
 */
class CacheDefaults {
  // Must be initialized before config, whose constructor reads it
  public static final long versionCode = AppVersionUtils.getVersionCode(ApplicationWrapper.getInstance().getApplicationContext());
  public static final CacheConfig config = new CacheConfig();
}
