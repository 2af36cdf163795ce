/*
 * Gives the player one random-access view of a music file, whatever form it is stored in. The
 * constructor picks a MusicSource once, and every reader call then forwards to it. The choice is a
 * plain file whose bytes are decoded after each read when hasEncoded is set, a native-backed
 * source for ".ncm" files, or a plain RandomAccessFile otherwise. NativeMusicSource wraps an aHgb9
 * handle: it opens the handle, sets its key, and releases it on close.
 */
package com.netease.cloudmusic.utils.musicfile;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.netease.cloudmusic.common.AppPaths;
import com.netease.cloudmusic.module.player.source.RandomAccessSource;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.cloudmusic.utils.FileUtils2;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class MusicFileReader implements RandomAccessSource {
    private MusicSource source;

    /**
     * hasEncoded takes priority over the extension, so an encoded ".ncm" path still goes through
     * the decoding source. Open failures surface as FileNotFoundException.
     */
    public MusicFileReader(String path, boolean hasEncoded) throws FileNotFoundException {
        if(hasEncoded){
            source= new DecodingMusicSource(path);
        } else if (isNcmFile(path)) {
            source=new NativeMusicSource(path);
        } else {
            source=new PlainMusicSource(path);
        }
    }

    /**
     * The extension test ignores case, so "a.NCM" counts; null or empty paths return false.
     */
    public static boolean isNcmFile(String path){
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        String ext=FileUtils2.getFileExtension(path);
        return "ncm".equalsIgnoreCase(ext)||"ncm".equalsIgnoreCase(ext);
    }

    @Override
    public void close() throws IOException {
        source.close();
    }

    @Override
    public long length() throws IOException {
        return source.length();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return source.read(b,off,len);
    }

    @Override
    public void seek(long pos) throws IOException {
        source.seek(pos);
    }

    public int read(byte[] b) throws IOException {
        // Fills the buffer from offset 0, up to its whole length.
        return read(b,0,b.length);
    }

    interface MusicSource extends Closeable{
        long length() throws IOException;

        int read(byte[] b, int off, int len) throws IOException;

        void seek(long pos) throws IOException;
    }

    public static class NativeMusicSource implements MusicSource {
        /**
         * Each instance appends System.nanoTime() to this base to get its own temp path, which is
         * used only in write mode.
         */
        private static final String tempFilePath = AppPaths.TEMP_PATH + File.separator + "id3tmpfile";
        private aHgb9 nativeFile;
        private String tempPath;
        private String sourcePath;

        public NativeMusicSource(String source) throws FileNotFoundException {
            this(source,false);
        }

        public static boolean encryptFile(String src, byte[] meta, String image) {
            // True when the native call returns 0. It uses version 1 and client 'a', the same
            // values the constructor opens files with.
            return aHgb9.encryptFile(src, "neteasecloudmusic".getBytes(), (short) 1, (short) 'a', meta, image) == 0;
        }

        public byte[] getImage() {
            return nativeFile.getImage();
        }

        public byte[] getComment() {
            return nativeFile.getComment();
        }

        public void setKey(String key) {
            // The key bytes use the platform default charset.
            nativeFile.setKey2(key.getBytes());
        }

        public NativeMusicSource(String source, boolean write) throws FileNotFoundException {
            this.sourcePath=source;
            nativeFile = new aHgb9();
            tempPath = tempFilePath + System.nanoTime();
            // Write mode opens the temp path with mode 2, and read mode opens the source with mode
            // 1. A nonzero result frees the native handle before throwing, so a failed open leaves
            // nothing held.
            if (nativeFile.open2(write ? tempPath : source, write ? 2 : 1, (short) 1, (short) 'a') != 0) {
                nativeFile.release();
                throw new FileNotFoundException("open fail");
            }

            // Set only after a successful open and before any read can happen.
            setKey("neteasecloudmusic");
        }

        @Override
        public void close() throws IOException {
            nativeFile.release();
        }

        @Override
        public long length() throws IOException {
            return nativeFile.getSize();
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            return nativeFile.read2(b,off,len);
        }

        @Override
        public void seek(long pos) throws IOException {
            // Always seeks with whence 0, and the native return value is discarded.
            nativeFile.seek2(pos,0);
        }
    }

    /**
     * An inner, non-static class, so it needs an enclosing MusicFileReader. Any Throwable from
     * close is rewrapped as an IOException to match the interface.
     */
    class PlainMusicSource implements MusicSource {
        private RandomAccessFile file;

        public PlainMusicSource(String path) throws FileNotFoundException {
            this.file = new RandomAccessFile(path, "r");
        }

        @SuppressLint("TryCatchExceptionError")
        @Override
        public void close() throws IOException {
            try {
                file.close();
            }catch (Throwable e){
                throw new IOException(e);
            }
        }

        @Override
        public long length() throws IOException {
            return file.length();
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            return file.read(b,off,len);
        }

        @Override
        public void seek(long pos) throws IOException {
            file.seek(pos);
        }
    }

    class DecodingMusicSource extends PlainMusicSource{

        public DecodingMusicSource(String path) throws FileNotFoundException {
            super(path);
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            // Only the rc bytes actually read, starting at off, are decoded. A -1 at end of file
            // passes through untouched, and seek and length come from the plain file unchanged.
            int rc=super.read(b, off, len);
            if(rc!=-1){
                NeteaseMusicUtils.decode(b,off,rc);
            }
            return rc;
        }
    }
}
