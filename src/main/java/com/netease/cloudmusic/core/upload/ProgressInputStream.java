/*
 * Wraps a stream and passes counts of bytes read to a ProgressListener, collecting them in
 * pendingBytes until batchSize is reached. Both read methods count only successful reads, so end
 * of stream (-1) reports nothing.
 */
package com.netease.cloudmusic.core.upload;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import com.netease.cloudmusic.core.digest.ProgressListener;

/**
 * Inputstream which can report progress through listener
 */
class ProgressInputStream extends FilterInputStream {

    private final ProgressListener callback;
    private int batchSize;
    private int pendingBytes;

    ProgressInputStream(InputStream in, ProgressListener callback) {
        super(in);
        this.callback = callback;
    }

    /**
     * Passes the collected count as the first onProgress argument and 0 as the second, then clears
     * the count.
     */
    private void reportProgress(int size) {
        this.pendingBytes += size;
        if (pendingBytes >= batchSize) {
            callback.onProgress(pendingBytes, 0L);
            pendingBytes = 0;
        }
    }

    @Override
    public void close() throws IOException {
        if (pendingBytes > 0) {
            reportProgress(pendingBytes);
        }
        super.close();
    }

    @Override
    public int read() throws IOException {
        int byteRead = super.read();
        if (byteRead != -1) {
            reportProgress(1);
        }
        return byteRead;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int bytesRead = super.read(b, off, len);
        if (bytesRead != -1) {
            reportProgress(bytesRead);
        }
        return bytesRead;
    }

}
