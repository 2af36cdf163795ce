/*
 * Describes one file download: its source, its identity for comparison (id and md5), where it
 * lands, and whether it must be unpacked. getConverter picks a plain or unzipping converter for
 * the entity. The download is written to a temp file named after the destination, and makeDestFile
 * then moves it into place. Equality and hashing use only id and md5, so two entries for the same
 * file match even when their other fields differ. Instances come from the Builder, whose defaults
 * are async = true and deleteTempFileOnFail = true.
 */
package com.netease.cloudmusic.network.model;

import android.text.TextUtils;

import com.netease.cloudmusic.network.convert.FileDownloadConverter;
import com.netease.cloudmusic.network.convert.UnzipDownloadConverter;
import com.netease.cloudmusic.utils.FileUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DownloadEntity {
    /**
     * Suffix appended to destFileName to name the default temp file.
     */
    public static final String sTemp = ".temp";
    public String id;//配合MD5判断是否相同
    public String url;//下载地址
    public String md5;
    public boolean async;

    public File tempfile;//临时文件
    public Object object;//携带信息

    public String destFileDir;//目的文件夹
    public String destFileName;//目的文件名
    public long totalFileLength;//文件总大小
    public boolean needUnZip;//是否需要解压
    public MIME_TYPE mimeType;
    public boolean deleteTempFileOnFail = true;//下载失败时是否删除临时文件

    @Override
    public String toString() {
        return "DownloadEntity{" +
                "id='" + id + '\'' +
                ", url='" + url + '\'' +
                ", md5='" + md5 + '\'' +
                ", async='" + async + '\'' +
                ", tempfile=" + tempfile +
                ", object=" + object +
                ", destFileDir='" + destFileDir + '\'' +
                ", destFileName='" + destFileName + '\'' +
                ", totalFileLength=" + totalFileLength +
                ", needUnZip=" + needUnZip +
                ", mimeType=" + mimeType +
                ", deleteTempFileOnFail=" + deleteTempFileOnFail +
                '}';
    }

    private DownloadEntity(Builder builder) {
        id = builder.id;
        url = builder.url;
        md5 = builder.md5;
        async = builder.async;
        tempfile = builder.tempfile;
        object = builder.object;
        destFileDir = builder.destFileDir;
        destFileName = builder.destFileName;
        totalFileLength = builder.totalFileLength;
        mimeType = builder.mimeType;
        deleteTempFileOnFail = builder.deleteTempFileOnFail;
        needUnZip = builder.needUnZip;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public boolean checkMimeType(String muiltType) {
        return true;
    }

    /**
     * Deletes the file carried by the result, not this entity's tempfile field. It returns true
     * only when the flag is on, that file is non-null and the delete succeeded.
     */
    public boolean deleteTempFileOnFail(DownloadResult result) {
        final File file = result.file;
        if (deleteTempFileOnFail && file != null) {
            return file.delete();
        } else {
            return false;
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Object.equals is identity, so this is a shortcut for the same instance.
        if (super.equals(obj)) return true;

        if (obj instanceof DownloadEntity) {
            DownloadEntity info = (DownloadEntity) obj;
            // TextUtils.equals treats two nulls as equal, so two entities with no id and no md5
            // compare equal.
            if (!TextUtils.equals(id, info.id)) {
                return false;
            }
            if (!TextUtils.equals(md5, info.md5)) {
                return false;
            }
            return true;
        }
        return false;
    }

    public FileDownloadConverter getConverter() {
        // A new converter is created on every call, bound to this entity.
        return needUnZip ? new UnzipDownloadConverter(this) : new FileDownloadConverter(this);
    }

    public String getMimeType() {
        // Returns the enum constant's name, e.g. "AUDIO", or null when no type was set.
        return mimeType == null ? null : mimeType.name();
    }

    /**
     * The temp file is created lazily and cached. With destFileDir "/data/x" and destFileName
     * "song.mp3" it is "/data/x/song.mp3.temp".
     */
    public File getTempFile() {
        if (tempfile != null) return tempfile;
        tempfile = new File(destFileDir, destFileName + sTemp);
        return tempfile;
    }

    public long getTempFileLength() {
        // Reads only the cached field, so it returns 0 until getTempFile or the builder has set a
        // temp file.
        return tempfile != null ? tempfile.length() : 0;
    }

    @Override
    public int hashCode() {
        // The id hash is preferred, then the md5 hash, then 0. Entities that are equal share both
        // strings and so always hash alike.
        if (!TextUtils.isEmpty(id)) {
            return id.hashCode();
        }
        if (!TextUtils.isEmpty(md5)) {
            return md5.hashCode();
        }
        return 0;
    }

    /**
     * Moves a finished download to destFileDir/destFileName, creating the directory first. It
     * returns the final file on success, or the temp file itself when it could not be moved or
     * copied, so callers can compare the returned file with the temp file to see whether the move
     * worked.
     */
    public File makeDestFile(File tempfile) {
        FileUtils2.ensureDir(destFileDir);
        File file = new File(destFileDir, destFileName);
        // When the temp file already is the destination, nothing is moved.
        if (file.equals(tempfile)) return tempfile;

        // Any older file at the destination is removed first, so the rename or copy does not
        // collide with it.
        if (file.exists()) {
            file.delete();
        }
        // Rename is tried first. If it fails, the data is copied, and the temp file is deleted
        // only after a successful copy.
        if (!tempfile.renameTo(file)) {
            if (!copyFile(tempfile, file)) {
                return tempfile;
            }
            tempfile.delete();
        }
        return file;
    }

    /**
     * Copies src to dest in 8 KB chunks and returns true on success. On any IOException the
     * partial dest is deleted so no truncated file remains.
     */
    private static boolean copyFile(File src, File dest) {
        InputStream in = null;
        OutputStream out = null;
        boolean ok = false;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // The output is closed inside the try so that a failed flush on close counts as a
            // failure. Setting it to null keeps the finally block from closing it twice.
            out.close();
            out = null;
            ok = true;
        } catch (IOException e) {
            ok = false;
        } finally {
            try { if (in != null) in.close(); } catch (IOException ignored) { }
            try { if (out != null) out.close(); } catch (IOException ignored) { }
            if (!ok) dest.delete();
        }
        return ok;
    }

    public static final class Builder {
        private String id;
        private String url;
        private String md5;
        /**
         * The existing default comment covers async; deleteTempFileOnFail below also defaults to
         * true, so temp files are removed on failure unless turned off.
         */
        private boolean async = true;//默认为true
        private File tempfile;
        private Object object;
        private String destFileDir;
        private String destFileName;
        private long totalFileLength;
        private boolean needUnZip;
        private MIME_TYPE mimeType;
        private boolean deleteTempFileOnFail = true;

        public Builder async(boolean async) {
            this.async = async;
            return this;
        }

        public DownloadEntity build() {
            return new DownloadEntity(this);
        }

        public Builder deleteTempFileOnFail(boolean deleteTempFileOnFail) {
            this.deleteTempFileOnFail = deleteTempFileOnFail;
            return this;
        }

        public Builder destFileDir(String destFileDir) {
            this.destFileDir = destFileDir;
            return this;
        }

        public Builder destFileName(String destFileName) {
            this.destFileName = destFileName;
            return this;
        }

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder md5(String md5) {
            this.md5 = md5;
            return this;
        }

        public Builder mimeType(MIME_TYPE mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public Builder needUnZip(boolean needUnZip) {
            this.needUnZip = needUnZip;
            return this;
        }

        public Builder object(Object object) {
            this.object = object;
            return this;
        }

        public Builder tempfile(File tempfile) {
            this.tempfile = tempfile;
            return this;
        }

        public Builder totalFileLength(long totalFileLength) {
            this.totalFileLength = totalFileLength;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }
    }
}
