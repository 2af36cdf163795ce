/*
 * run2 reads its input from the output bundle under the same four keys createDownloadOutput
 * writes, so an upstream output built with it feeds this task directly. It resumes from the length
 * of the .tmp file, streams the body into that file while sending progress, checks the md5, then
 * moves the .tmp file onto the target path. Each failure path returns a LoadResult of 2 with no
 * bundle; success returns 1 with a new output bundle.
 */
package com.netease.cloudmusic.core.load.download;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.cloudmusic.core.load.LoadResult;
import com.netease.cloudmusic.core.load.LoadWorker;
import com.netease.cloudmusic.utils.IoUtils;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Downloads the input's url to its path through the given Downloader, going on from a partial
 * ".tmp" file with a Range request; the file is kept only when its md5 matches. Output: the path.
 */
public class DownloadTask extends LoadWorker {
    private static final String KEY_URL = "url";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_SIZE = "size";
    private static final String KEY_PATH = "path";

    /**
     * run2 expects the implementation to hand the response to the callback; an IOException thrown
     * by either ends the task with a failed result and leaves the .tmp file for the next run to
     * resume from.
     */
    public interface Downloader {
        void download(String url, String ifRange, Callback callback) throws IOException;

        interface Callback {
            void onDownload(int statusCode, InputStream is, long length) throws IOException;
        }
    }

    private final Downloader downloader;

    public DownloadTask(Context context, Downloader downloader) {
        super(context);
        this.downloader = downloader;
    }

    public static Bundle createDownloadOutput(String url, String md5, long size, String path) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);
        bundle.putString(KEY_MD5, md5);
        bundle.putLong(KEY_SIZE, size);
        bundle.putString(KEY_PATH, path);
        return bundle;
    }

    /**
     * Null for a null bundle; otherwise the path, which after a successful run is where the
     * finished file lies.
     */
    public static String getPatchPath(Bundle output) {
        return output == null ? null : output.getString(KEY_PATH);
    }

    @Override
    public LoadResult run2() {
        final String url = output.getString(KEY_URL);
        final String md5 = output.getString(KEY_MD5);
        final long size = output.getLong(KEY_SIZE);
        final String path = output.getString(KEY_PATH);
        final File temp = new File(path + ".tmp");
        File parent = temp.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // A leftover .tmp of 4096 bytes gives offset 4096 and the range "bytes=4096-"; no file or
        // an empty one passes null, asking for the whole file.
        final long offset = temp.exists() ? temp.length() : 0L;
        try {
            downloader.download(url, offset > 0 ? "bytes=" + offset + "-" : null, new Downloader.Callback() {
                @Override
                public void onDownload(int statusCode, InputStream is, long length) throws IOException {
                    if (statusCode != 200 && statusCode != 206) {
                        throw new IOException("download " + url + ": status " + statusCode);
                    }
                    // 206 answers the Range: append; 200 sends the whole file again.
                    FileOutputStream os = new FileOutputStream(temp, statusCode == 206);
                    try {
                        long done = statusCode == 206 ? offset : 0L;
                        // A length of 1000 after offset 4096 gives max 5096; a length of 0 or less
                        // falls back to the size from the input.
                        long max = length > 0 ? done + length : size;
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = is.read(buffer)) != -1) {
                            os.write(buffer, 0, read);
                            done += read;
                            sendProgress(done, max);
                        }
                    } finally {
                        IoUtils.closeQuietly(os);
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            return new LoadResult(2, null);
        }
        // An empty md5 skips the check; on a mismatch the .tmp file is deleted, so the next run
        // starts from zero instead of resuming bad bytes.
        if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(NeteaseMusicUtils.getFileMd5(temp.getPath()))) {
            temp.delete();
            return new LoadResult(2, null);
        }
        File target = new File(path);
        // The old target is removed first because renameTo can fail when the destination exists;
        // if the rename still fails, the .tmp file is kept.
        target.delete();
        if (!temp.renameTo(target)) {
            return new LoadResult(2, null);
        }
        return new LoadResult(1, createDownloadOutput(url, md5, size, path));
    }
}
