package com.netease.cloudmusic.utils;

import android.media.MediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Reads and writes the tags of audio files: ID3v2 (2.3 and 2.4) on MP3 files, and the title,
 * artist and album the platform retriever finds in other formats (read only).
 */
public class AudioTagIO {

    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    private static final Charset UTF16 = Charset.forName("UTF-16");
    private static final Charset UTF16BE = Charset.forName("UTF-16BE");
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public enum TagKey {
        SongName("TIT2"), ArtistName("TPE1"), AlbumArtist("TPE2"), AlbumName("TALB"), Track("TRCK"), TrackCd("TPOS"),
        Comment("COMM"), AlbumPic("APIC");

        final String frameId;

        TagKey(String frameId) {
            this.frameId = frameId;
        }
    }

    public static class TagInfo {
        private String title;
        private String artist;
        private String album;
        private byte[] commentBytes;

        public String getTitle() {
            return title;
        }

        public String getArtist() {
            return artist;
        }

        public String getAlbum() {
            return album;
        }

        public byte[] getCommentBytes() {
            return commentBytes;
        }
    }

    public static TagInfo read(String path) {
        return readTagInfo(path, null);
    }

    /**
     * format is the MIME type when known. Null when the file can't be read or holds no tag.
     */
    public static TagInfo readTagInfo(String path, String format) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        TagInfo info = readId3(path);
        if (info != null || (format != null && format.contains("mpeg"))) {
            return info;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            info = new TagInfo();
            info.title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            info.artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            info.album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            return info.title == null && info.artist == null && info.album == null ? null : info;
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Replaces the ID3v2 tag of an MP3 file by one holding the given values (AlbumPic is the path
     * of a JPEG or PNG file). Other formats are left as they are and give false.
     */
    public static boolean write(String path, String suffix, Map<TagKey, String> tags) {
        if (path == null || suffix == null || !suffix.toLowerCase().endsWith("mp3")) {
            return false;
        }
        File file = new File(path);
        File temp = new File(path + ".tag");
        try {
            ByteArrayOutputStream frames = new ByteArrayOutputStream();
            for (Map.Entry<TagKey, String> entry : tags.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                byte[] body = frameBody(entry.getKey(), entry.getValue());
                if (body == null) {
                    continue;
                }
                frames.write(entry.getKey().frameId.getBytes(LATIN1));
                writeInt(frames, body.length, false);
                frames.write(0);
                frames.write(0);
                frames.write(body);
            }
            int audioStart = id3Size(path);
            try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(temp)) {
                out.write(new byte[]{'I', 'D', '3', 3, 0, 0});
                writeInt(out, frames.size(), true);
                frames.writeTo(out);
                skipFully(in, audioStart);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return file.delete() && temp.renameTo(file);
        } catch (IOException e) {
            e.printStackTrace();
            temp.delete();
            return false;
        }
    }

    private static byte[] frameBody(TagKey key, String value) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (key == TagKey.AlbumPic) {
            File pic = new File(value);
            if (!pic.isFile()) {
                return null;
            }
            body.write(0);
            body.write((value.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg").getBytes(LATIN1));
            body.write(0);
            body.write(3);
            body.write(0);
            try (InputStream in = new FileInputStream(pic)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    body.write(buffer, 0, n);
                }
            }
        } else if (key == TagKey.Comment) {
            // Latin-1 with an empty description, so the payload reads back byte for byte.
            body.write(0);
            body.write("eng".getBytes(LATIN1));
            body.write(0);
            body.write(value.getBytes(LATIN1));
        } else {
            body.write(1);
            body.write(value.getBytes(UTF16));
        }
        return body.toByteArray();
    }

    private static TagInfo readId3(String path) {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            byte[] header = new byte[10];
            if (file.read(header) != 10 || header[0] != 'I' || header[1] != 'D' || header[2] != '3') {
                return null;
            }
            int version = header[3];
            int size = syncSafe(header, 6);
            byte[] tag = new byte[size];
            file.readFully(tag);
            TagInfo info = new TagInfo();
            int pos = 0;
            if ((header[5] & 0x40) != 0 && version >= 3) {
                int extSize = version == 4 ? syncSafe(tag, 0) : readInt(tag, 0) + 4;
                pos = extSize;
            }
            while (pos + 10 <= size && tag[pos] != 0) {
                String id = new String(tag, pos, 4, LATIN1);
                int frameSize = version == 4 ? syncSafe(tag, pos + 4) : readInt(tag, pos + 4);
                int start = pos + 10;
                if (frameSize <= 0 || start + frameSize > size) {
                    break;
                }
                if ("TIT2".equals(id)) {
                    info.title = text(tag, start, frameSize);
                } else if ("TPE1".equals(id)) {
                    info.artist = text(tag, start, frameSize);
                } else if ("TALB".equals(id)) {
                    info.album = text(tag, start, frameSize);
                } else if ("COMM".equals(id) && frameSize > 4) {
                    int encoding = tag[start];
                    int textStart = skipString(tag, start + 4, start + frameSize, encoding);
                    String comment = decode(tag, textStart, start + frameSize - textStart, encoding);
                    info.commentBytes = comment.getBytes(encoding == 0 ? LATIN1 : UTF8);
                }
                pos = start + frameSize;
            }
            return info;
        } catch (IOException e) {
            return null;
        }
    }

    /** The length of the ID3v2 tag at the start of the file, 0 without one. */
    private static int id3Size(String path) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            byte[] header = new byte[10];
            if (file.read(header) != 10 || header[0] != 'I' || header[1] != 'D' || header[2] != '3') {
                return 0;
            }
            return 10 + syncSafe(header, 6) + ((header[5] & 0x10) != 0 ? 10 : 0);
        }
    }

    private static String text(byte[] tag, int start, int length) {
        return decode(tag, start + 1, length - 1, tag[start]).replace("\u0000", "");
    }

    private static String decode(byte[] data, int start, int length, int encoding) {
        Charset charset = encoding == 1 ? UTF16 : encoding == 2 ? UTF16BE : encoding == 3 ? UTF8 : LATIN1;
        return new String(data, start, Math.max(length, 0), charset);
    }

    private static int skipString(byte[] data, int pos, int end, int encoding) {
        boolean wide = encoding == 1 || encoding == 2;
        while (pos < end) {
            if (wide) {
                if (pos + 1 < end && data[pos] == 0 && data[pos + 1] == 0) {
                    return pos + 2;
                }
                pos += 2;
            } else {
                if (data[pos] == 0) {
                    return pos + 1;
                }
                pos++;
            }
        }
        return end;
    }

    private static int syncSafe(byte[] data, int offset) {
        return ((data[offset] & 0x7f) << 21) | ((data[offset + 1] & 0x7f) << 14) | ((data[offset + 2] & 0x7f) << 7) | (data[offset + 3] & 0x7f);
    }

    private static int readInt(byte[] data, int offset) {
        return ((data[offset] & 0xff) << 24) | ((data[offset + 1] & 0xff) << 16) | ((data[offset + 2] & 0xff) << 8) | (data[offset + 3] & 0xff);
    }

    private static void writeInt(OutputStream out, int value, boolean syncSafe) throws IOException {
        if (syncSafe) {
            out.write(new byte[]{(byte) ((value >> 21) & 0x7f), (byte) ((value >> 14) & 0x7f), (byte) ((value >> 7) & 0x7f), (byte) (value & 0x7f)});
        } else {
            out.write(new byte[]{(byte) (value >>> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value});
        }
    }

    private static void skipFully(InputStream in, long count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            if (skipped <= 0) {
                if (in.read() < 0) {
                    return;
                }
                skipped = 1;
            }
            count -= skipped;
        }
    }
}
