/*
 * Java side of a native file codec from the "poison" library. Each instance owns one native
 * handle, created by init and passed to every call. Callers open a file and set a key, then read,
 * seek, and query size, image or comment data. release closes and frees the handle, then zeroes
 * it, and finalize calls release as a fallback.
 */
package com.netease.cloudmusic.utils.musicfile;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.nis.bugrpt.user.ReLinker;

public class aHgb9 {
    private long nativeHandle = 0;

    /**
     * Encrypts a music file natively.
     *
     * @return 0 on success
     */
    public static native int encryptFile(String srcFile, byte[] key, short version, short client, byte[] meta, String mediaImage);

    static {
        // Loaded in the static initializer so that the library is present before init runs in the
        // first constructor.
        ReLinker.loadLibrary(ApplicationWrapper.getInstance(), "poison");
    }

    public aHgb9() {
        nativeHandle = init();
    }

    public void release() {
        // A zero handle means the handle is already released, so a second call, including the one
        // from finalize, does nothing.
        if (nativeHandle == 0) {
            return;
        }
        // The handle is closed before the native free, and the field is zeroed last.
        close(nativeHandle);
        releaseNative();
        nativeHandle = 0;
    }

    public byte[] getComment(){
        return comment(nativeHandle);
    }

    protected void releaseNative() {
        finalizer(nativeHandle);
    }

    public byte[] getImage(){
        return image(nativeHandle);
    }

    public int open2(String file, int mode, short version, short client) {
        return open(nativeHandle, file, mode, version, client);
    }

    public int read2(byte[] b, int off, int len) {
        return read(nativeHandle, b, off, len);
    }

    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }

    public long seek2(long pos, int whence) {
        return seek(nativeHandle, pos, whence);
    }

    public int setKey2(byte[] key) {
        return setKey(nativeHandle, key);
    }

    public long getSize(){
        return size(nativeHandle);
    }

    private native long init();

    private native void finalizer(long handle);

    private native int open(long handle, String file, int mode, short version, short client);

    private native void close(long handle);

    private native long size(long handle);

    private native int setKey(long handle, byte[] key);

    private native short client(long handle);

    private native short version(long handle);

    private native int read(long handle, byte[] buffer, int off, int len);

    private native int write(long handle, byte[] buffer, int len);

    private native long seek(long handle, long npos, int whence);

    private native long getPos(long handle);

    private native int setMeta(long handle, byte[] meta, String mediaImage);

    private native byte[] image(long handle);

    private native int image(long handle, String mediaImage);

    private native byte[] comment(long handle);
}
