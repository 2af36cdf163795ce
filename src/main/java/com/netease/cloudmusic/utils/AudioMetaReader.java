package com.netease.cloudmusic.utils;

import android.media.MediaMetadataRetriever;

/**
 * Reads an audio file's duration, bitrate and format through the platform's metadata retriever.
 */
public final class AudioMetaReader {
    private AudioMetaReader() {
    }

    public static class Meta {
        /** Whole seconds. */
        public int duration;
        /** Bits per second. */
        public int bitrate;
        /** The MIME type, such as "audio/mpeg". */
        public String formatString;

        public int getBitrate() {
            return bitrate;
        }

        /** What the fingerprint match sends beside the fingerprints: the duration in seconds. */
        public Integer getMetaInfo() {
            return duration;
        }
    }

    /** Null when the file can't be read. */
    public static Meta read(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Meta meta = new Meta();
            meta.duration = (int) (parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000);
            meta.bitrate = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            meta.formatString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            return meta;
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static Meta readMeta(String path) {
        return read(path);
    }

    private static long parseLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
