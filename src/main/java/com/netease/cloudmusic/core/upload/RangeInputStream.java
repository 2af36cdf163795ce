/*
 * Exposes only the bytes from rangeStart up to rangeStart + rangeLength of a wrapped stream. The
 * first read skips forward to rangeStart, and later reads are clamped so that the end of the range
 * reads as end of stream. position tracks the offset in the wrapped stream and is saved and
 * restored together with the wrapped stream's own mark and reset. Closing reaches the wrapped
 * stream only when closeUnderlying is set.
 */
package com.netease.cloudmusic.core.upload;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This is an input stream for partial contents
 */
class RangeInputStream extends FilterInputStream {

    private final boolean closeUnderlying;
    private final long rangeStart;
    private final long rangeLength;
    private long position;
    private long markPosition;

    RangeInputStream(InputStream in, long rangeStart, long rangeLength, boolean closeUnderlying) {
        super(in);
        this.rangeStart = rangeStart;
        this.rangeLength = rangeLength;
        this.closeUnderlying = closeUnderlying;
    }

    @Override
    public int available() throws IOException {
        // Before the range starts, the whole range length counts as readable; inside it, only what
        // is left counts. For example, start 100, length 50 and position 120 give 30, capped by
        // the wrapped stream's own available count.
        long bytesReadable = position < rangeStart ? rangeLength : rangeStart + rangeLength - position;
        return (int) Math.min(bytesReadable, super.available());
    }

    @Override
    public void close() throws IOException {
        if (closeUnderlying) {
            super.close();
        }
    }

    @Override
    public synchronized void mark(int readlimit) {
        markPosition = position;
        super.mark(readlimit);
    }

    @Override
    public int read() throws IOException {
        // Goes through the array read so that the range bookkeeping lives in one place; the mask
        // returns the byte as 0 to 255.
        byte[] b = new byte[1];
        int bytesRead = read(b, 0, 1);
        if (bytesRead == -1) {
            return -1;
        }
        return b[0] & 0xFF;
    }

    @Override
    public synchronized void reset() throws IOException {
        position = markPosition;
        super.reset();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // Skip to the start of this range if we have not done so
        while (position < rangeStart) {
            long skipped = super.skip(rangeStart - position);
            // When skip makes no progress, reading one byte either moves forward by one or reveals
            // end of stream before the range, which returns -1.
            if (skipped <= 0) {
                if (super.read() == -1) {
                    return -1;
                }
                skipped = 1;
            }
            position += skipped;
        }
        long remaining = rangeStart + rangeLength - position;
        if (remaining <= 0) {
            return -1;
        }

        // Requests at most what is left in the range, so len 1024 with 30 left asks for 30.
        int read = super.read(b, off, (int) Math.min(len, remaining));
        if (read > 0) {
            position += read;
        }
        return read;
    }

}
