/*
 * Immutable-by-convention record of a finished download, built through its Builder. It holds the
 * file produced, its measured length and md5, the MIME type, the HTTP response code and one of the
 * RESULT_* outcome codes. isSuccess checks only resultCode.
 */
package com.netease.cloudmusic.network.model;

import androidx.annotation.NonNull;

import java.io.File;

public class DownloadResult {
    public static final int RESULT_SUCCESS = 0;//下载成功
    public static final int RESULT_FILELENGTH_FAIL = 1;//文件长度不一致
    public static final int RESULT_MD5_FAIL = 2;//MD5不一致
    public static final int RESULT_MIME_FAIL = 3;//mime type不匹配
    public static final int RESULT_INTERUPT = 4;//下载中断
    public static final int RESULT_UNZIP_FILE = 5;//解压失败
    public static final int RESULT_PAUSE = 6;//暂停

    @NonNull
    public File file;
    public String md5;
    public int responseCode;
    public long filelength;
    public String mimeType;
    /**
     * One of the RESULT_* constants. The builder's default of 0 equals RESULT_SUCCESS, so a result
     * built without resultCode reports success.
     */
    public int resultCode;

    public boolean isSuccess() {
        return resultCode == RESULT_SUCCESS;
    }

    /**
     * Lets a later unpack step turn a successful download into a failure; isSuccess then returns
     * false.
     */
    public void setFileUnzipFail() {
        resultCode = RESULT_UNZIP_FILE;
    }

    @Override
    public String toString() {
        return "DownloadResult{" +
                "file=" + file +
                ", md5='" + md5 + '\'' +
                ", filelength=" + filelength +
                ", mimeType='" + mimeType + '\'' +
                ", resultCode=" + resultCode +
                '}';
    }

    /**
     * Copies every builder field; later builder changes do not affect this instance.
     */
    private DownloadResult(Builder builder) {
        file = builder.file;
        md5 = builder.md5;
        filelength = builder.filelength;
        mimeType = builder.mimeType;
        resultCode = builder.resultCode;
        responseCode = builder.responseCode;
    }

    public static final class Builder {
        private File file;
        private String md5;
        public int responseCode;
        private long filelength;
        private String mimeType;
        /**
         * Unset fields stay at Java defaults: null strings and file, 0 for the length and both
         * codes.
         */
        private int resultCode;

        public DownloadResult build() {
            return new DownloadResult(this);
        }

        public Builder file(File file) {
            this.file = file;
            return this;
        }

        public Builder filelength(long filelength) {
            this.filelength = filelength;
            return this;
        }

        public Builder md5(String md5) {
            this.md5 = md5;
            return this;
        }

        public Builder mimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public Builder responseCode(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        public Builder resultCode(int resultCode) {
            this.resultCode = resultCode;
            return this;
        }
    }
}
