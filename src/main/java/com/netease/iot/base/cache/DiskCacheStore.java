/*
 * Stores CachedResponse values in a DiskLruCache, keeping the metadata JSON in slot 0 and the body
 * text in slot 1 of each entry. Instances come from open, which creates the directory first. If
 * the disk cache cannot be opened, enabled stays false and get, put and remove do nothing and
 * return null or false. All reads and writes move whole UTF-8 strings through readString and
 * writeString.
 */
package com.netease.iot.base.cache;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.netease.cloudmusic.network.cache.Cache;
import com.netease.cloudmusic.network.cache.disk.DiskLruCache;
import com.netease.cloudmusic.utils.FileUtils2;
import com.netease.cloudmusic.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class DiskCacheStore implements KeyValueCache<CachedResponse>, Cache<CachedResponse> {

  /**
   * Set to true only after DiskLruCache.open succeeds in the constructor.
   */
  private volatile boolean enabled = false;

  private DiskLruCache cache;

  private DiskCacheStore(File directory, long maxSize) {
    try {
      cache = DiskLruCache.open(directory, 202002, 2, maxSize);
      enabled = true;
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public static DiskCacheStore open(String directory, long maxSize) {
    File dir = new File(directory);
    FileUtils2.ensureDir(dir, true);
    return new DiskCacheStore(dir, maxSize);
  }

  @Override
  @Nullable
  public CachedResponse get(String key) {
    if (!enabled) return null;

    DiskLruCache.Snapshot snapshot = null;
    try {
      snapshot = cache.get(key);
      if (snapshot == null) return null;

      // Unparsable or unreadable metadata counts as a miss, but the entry is left on disk.
      CacheMeta meta = CacheMeta.parse(readString(snapshot, 0));
      if (meta == null) return null;

      // May be null if slot 1 cannot be read; put never stores an empty body.
      String body = readString(snapshot, 1);

      CachedResponse response = new CachedResponse();
      response.setMeta(meta);
      response.setBody(body);

      return response;
    } catch (IOException e) {
      return null;
    } finally {
      // Runs on every path, including the early returns, so the snapshot's streams are always
      // released.
      IoUtils.closeQuietly(snapshot);
    }
  }

  @Override
  public void put(String key, CachedResponse response) {
    if (!enabled) return;

    DiskLruCache.Editor editor = null;
    try {
      if (response.getMeta() != null && TextUtils.isEmpty(response.getBody())) {
        // An empty body would leave slot 1 unwritten (a stale older body, or a new entry that
        // cannot commit), so the entry is dropped instead; readers treat both as a miss.
        cache.remove(key);
        return;
      }
      editor = cache.edit(key);
      if (editor == null) return;

      CacheMeta meta = response.getMeta();
      // A null meta means nothing is written, so the editor is aborted rather than committed.
      if (meta == null) {
        abortQuietly(editor);
        return;
      }

      // Meta is written before the body, and both before commit, so a failure in either write
      // aborts the whole edit.
      writeString(editor, 0, meta.toJSONString());
      writeString(editor, 1, response.getBody());
      editor.commit();
    } catch (IOException e) {
      // Write failures are reported through IotCacheHelper before the partly written edit is
      // dropped.
      IotCacheHelper.INSTANCE.reportException(e);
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
   * Swallows IOException and IllegalStateException from abort, so cleanup never throws out of put.
   */
  private static void abortQuietly(@Nullable DiskLruCache.Editor editor) {
    if (editor != null) {
      try {
        editor.abort();
      } catch (IOException | IllegalStateException ignored) {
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
    // An empty or null value leaves the slot unwritten, which is why put removes entries whose
    // body is empty.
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
