/*
 * Wraps OkHttp's journaled DiskLruCache on the system file system and exposes entries as plain
 * streams. open initializes at once, so the journal is read on the calling thread. get returns a
 * Snapshot for reading an entry's values. edit returns an Editor whose writes must end in commit
 * or abort. A null from OkHttp passes through as null.
 */
package com.netease.cloudmusic.network.cache.disk;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.internal.io.FileSystem;
import okio.Okio;

/**
 * The disk LRU cache the network and IoT caches open by directory: OkHttp's journaled
 * DiskLruCache does the work, with streams in place of its okio sources and sinks.
 */
public final class DiskLruCache {

    /**
     * The delegate that every call forwards to.
     */
    private final okhttp3.internal.cache.DiskLruCache cache;

    private DiskLruCache(okhttp3.internal.cache.DiskLruCache cache) {
        this.cache = cache;
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize)
            throws IOException {
        okhttp3.internal.cache.DiskLruCache cache = okhttp3.internal.cache.DiskLruCache.create(
                FileSystem.SYSTEM, directory, appVersion, valueCount, maxSize);
        // Initializing now means journal I/O errors are thrown from open instead of from the first
        // get or edit.
        cache.initialize();
        return new DiskLruCache(cache);
    }

    public Snapshot get(String key) throws IOException {
        okhttp3.internal.cache.DiskLruCache.Snapshot snapshot = cache.get(key);
        // Null when the cache has no readable entry for the key.
        return snapshot == null ? null : new Snapshot(snapshot);
    }

    public Editor edit(String key) throws IOException {
        okhttp3.internal.cache.DiskLruCache.Editor editor = cache.edit(key);
        // Null when OkHttp refuses the edit, such as while another edit of the same key is open.
        return editor == null ? null : new Editor(editor);
    }

    public boolean remove(String key) throws IOException {
        return cache.remove(key);
    }

    public static final class Snapshot implements java.io.Closeable {
        private final okhttp3.internal.cache.DiskLruCache.Snapshot snapshot;

        Snapshot(okhttp3.internal.cache.DiskLruCache.Snapshot snapshot) {
            this.snapshot = snapshot;
        }

        /**
         * Each call opens a new buffered stream over value index, which must be in 0 to valueCount
         * minus 1.
         */
        public InputStream getInputStream(int index) {
            return Okio.buffer(snapshot.getSource(index)).inputStream();
        }

        @Override
        public void close() {
            // Releases the entry's sources; every snapshot from get needs this call.
            snapshot.close();
        }
    }

    public static final class Editor {
        private final okhttp3.internal.cache.DiskLruCache.Editor editor;

        Editor(okhttp3.internal.cache.DiskLruCache.Editor editor) {
            this.editor = editor;
        }

        public OutputStream newOutputStream(int index) {
            // Bytes stay in the okio buffer until the stream is flushed or closed, so close it
            // before commit.
            return Okio.buffer(editor.newSink(index)).outputStream();
        }

        public void commit() throws IOException {
            // Publishes the written values as the entry's new state.
            editor.commit();
        }

        public void abort() throws IOException {
            // Drops the values written by this editor.
            editor.abort();
        }
    }
}
