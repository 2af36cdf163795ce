/*
 * Wraps an input stream and feeds every byte that read returns into an MD5 digest, so a caller can
 * read a stream to its end and then take its hash.
 */
package com.netease.cloudmusic.core.digest;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestInputStream extends FilterInputStream {
    private MessageDigest mDigest;

    /**
     * MessageDigest.digest() resets the digest, so a second call without further reads returns the
     * hash of no data.
     */
    public byte[] getDigest() {
        return mDigest.digest();
    }

    @Override
    public int read() throws IOException {
        int b = in.read();
        if (b != -1) {
            mDigest.update((byte) b);
        }
        return b;
    }

    @Override
    public synchronized void reset() throws IOException {
        // A fresh digest is started before rewinding, so the hash covers only the bytes read again
        // after the mark.
        try {
            mDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException ignore) {
        }
        in.reset();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // Only the count actually read is hashed, and nothing is added at end of stream;
        // FilterInputStream.read(byte[]) routes here, so whole-array reads are hashed too.
        int count = in.read(b, off, len);
        if (count != -1) {
            mDigest.update(b, off, count);
        }
        return count;
    }

    public DigestInputStream(InputStream in) throws NoSuchAlgorithmException {
        super(in);
        mDigest = MessageDigest.getInstance("MD5");
    }
}
