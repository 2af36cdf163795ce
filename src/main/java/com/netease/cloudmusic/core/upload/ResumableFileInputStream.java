/*
 * Reads a file while counting bytes, so that mark and reset work over a FileInputStream that has
 * neither of its own. markedBytes is the file offset of the last mark and bytesRead counts the
 * bytes consumed since then. reset reopens the file and skips forward to markedBytes.
 */
package com.netease.cloudmusic.core.upload;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * File input stream that supports mark/reset by reopening the file
 */
class ResumableFileInputStream extends InputStream {

    private FileInputStream fileStream;
    private File file;
    private long bytesRead = 0;
    private long markedBytes = 0;

    ResumableFileInputStream(File file) throws FileNotFoundException {
        if (file == null) {
            throw new IllegalArgumentException("File cannot be null");
        }
        this.fileStream = new FileInputStream(file);
        this.file = file;
    }

    @Override
    public int available() throws IOException {
        return fileStream.available();
    }

    @Override
    public void close() throws IOException {
        fileStream.close();
    }

    @Override
    public void mark(int readlimit) {
        // Adds the bytes read since the last mark to the offset. For example, read 10, mark, read
        // 5 and mark again gives markedBytes 15. readlimit is ignored because reset reopens the
        // file.
        markedBytes += bytesRead;
        bytesRead = 0;
    }

    @Override
    public int read() throws IOException {
        int readByte = fileStream.read();
        if (readByte != -1) {
            bytesRead++;
        }
        return readByte;
    }

    @Override
    public void reset() throws IOException {
        // Reopens the file instead of seeking, and loops because skip may move fewer bytes than
        // requested.
        fileStream.close();
        fileStream = new FileInputStream(file);
        long offset = markedBytes;
        while (offset > 0) {
            offset -= fileStream.skip(offset);
        }
        bytesRead = 0;
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = fileStream.skip(n);
        // Skipped bytes count toward the mark offset the same way read bytes do.
        bytesRead += skipped;
        return skipped;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int read = fileStream.read(b, off, len);
        if (read > 0) {
            bytesRead += read;
        }
        return read;
    }

    @Override
    public boolean markSupported() {
        return true;
    }

}
