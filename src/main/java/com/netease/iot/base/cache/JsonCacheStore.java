/*
 * Persists a whole LruCache<String, String> as one fastjson JSON string per key, in a single-slot
 * DiskLruCache entry. As in DiskCacheStore, a failed open leaves enabled false, so every operation
 * quietly does nothing. openDefault caps the store at 3 * 1024 * 1024 = 3,145,728.
 */
package com.netease.iot.base.cache;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.netease.cloudmusic.network.cache.disk.DiskLruCache;
import com.netease.cloudmusic.utils.FileUtils2;
import com.netease.cloudmusic.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

class JsonCacheStore implements KeyValueCache<LruCache<String, String>> {

  private volatile boolean enabled = false;

  private DiskLruCache cache;

  /**
   * The anonymous TypeReference keeps the generic arguments, so fastjson can rebuild an LruCache
   * with String keys and values rather than a raw one.
   */
  private final Type cacheType = new TypeReference<LruCache<String, String>>() {}.getType();

  private JsonCacheStore(File directory, long maxSize) {
    try {
      cache = DiskLruCache.open(directory, 202002, 1, maxSize);
      enabled = true;
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public static JsonCacheStore openDefault(String directory) {
    return open(directory, 3 * 1024 * 1024); // 3MiB
  }

  public static JsonCacheStore open(String directory, long maxSize) {
    File dir = new File(directory);
    FileUtils2.ensureDir(dir, true);
    return new JsonCacheStore(dir, maxSize);
  }

  @Override
  @Nullable
  public LruCache<String, String> get(String key) {
    if (!enabled) return null;

    DiskLruCache.Snapshot snapshot = null;
    try {
      snapshot = cache.get(key);
      if (snapshot == null) return null;

      // Only IOException becomes a miss here; an exception that fastjson throws on malformed text
      // reaches the caller.
      LruCache<String, String> lru = JSON.parseObject(readString(snapshot, 0), cacheType);

      return lru;
    } catch (IOException e) {
      return null;
    } finally {
      IoUtils.closeQuietly(snapshot);
    }
  }

  @Override
  public void put(String key, LruCache<String, String> values) {
    if (!enabled) return;

    DiskLruCache.Editor editor = null;
    try {
      editor = cache.edit(key);
      if (editor == null) return;

      // The whole map is rewritten on each put; if the JSON is empty, writeString writes nothing
      // before commit.
      writeString(editor, 0, JSON.toJSONString(values));
      editor.commit();
    } catch (IOException e) {
      // Unlike DiskCacheStore, a write failure is not reported; the edit is only aborted.
      abortQuietly(editor);
    }
  }

  @Override
  public boolean remove(String key) {
    if (!enabled) return false;

    try {
      return cache.remove(key);
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * Swallows only IOException from abort.
   */
  private static void abortQuietly(@Nullable DiskLruCache.Editor editor) {
    if (editor != null) {
      try {
        editor.abort();
      } catch (IOException ignored) {
      }
    }
  }

  @Nullable
  private static String readString(DiskLruCache.Snapshot snapshot, int index) {
    InputStream is = snapshot.getInputStream(index);
    if (is == null) return null;

    BufferedSource source = null;
    try {
      source = Okio.buffer(Okio.source(is));
      return source.readUtf8();
    } catch (IOException e) {
      return null;
    } finally {
      IoUtils.closeQuietly(source);
    }
  }

  private static void writeString(DiskLruCache.Editor editor, int index, String value) throws IOException {
    if (TextUtils.isEmpty(value)) return;

    OutputStream os = editor.newOutputStream(index);
    if (os == null) return;

    BufferedSink sink = null;
    try {
      sink = Okio.buffer(Okio.sink(os));
      sink.writeUtf8(value);
    } finally {
      IoUtils.closeQuietly(sink);
    }
  }
}
