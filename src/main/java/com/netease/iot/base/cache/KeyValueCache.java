package com.netease.iot.base.cache;

import androidx.annotation.Nullable;

/**
 * Contract for a string-keyed store whose get returns null on a miss.
 */
interface KeyValueCache<T> {

  void put(String key, T value);

  @Nullable
  T get(String key);

  boolean remove(String key);
}
