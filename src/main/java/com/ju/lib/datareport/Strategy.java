/*
 * Holds a parsed reporting strategy. It has global settings (encrypt, compress, policy sequence,
 * network type, result code), one TypeStrategy each for business, debug and exception reports, a
 * tag set and a map of extra params. StrategyHelper fills it through the setters, and
 * ReportService reads the exception section's URL to upload crash reports.
 */
package com.ju.lib.datareport;

import android.text.TextUtils;

import java.util.Map;
import java.util.Set;

class Strategy {
    private long policySeq;
    private boolean encrypt;
    private boolean compress;
    private TypeStrategy exception;
    private TypeStrategy debug;
    private TypeStrategy business;
    private Set<String> tags;
    private Map<String, String> ext;
    private int netType;
    /**
     * Stays at Integer.MIN_VALUE until setResultCode runs, so toString shows whether a result code
     * was ever parsed.
     */
    private int resultCode = Integer.MIN_VALUE;

    public TypeStrategy getBusiness() {
        return business;
    }

    public TypeStrategy getDebug() {
        return debug;
    }

    public TypeStrategy getException() {
        return exception;
    }

    public long getPolicySeq() {
        return policySeq;
    }

    public Set<String> getTags() {
        return tags;
    }

    public boolean isCompress() {
        return compress;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public void setBusiness(TypeStrategy business) {
        this.business = business;
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    public void setDebug(TypeStrategy debug) {
        this.debug = debug;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public void setException(TypeStrategy exception) {
        this.exception = exception;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public void setPolicySeq(long policySeq) {
        this.policySeq = policySeq;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setTags(Set<String> tags) {
        this.tags = tags;
    }

    @Override
    public String toString() {
        return "Strategy: ResultCode = " + resultCode +
                ", Encrypt = " + encrypt +
                ", Compress = " + compress +
                ", PolicySeq = " + policySeq +
                ", NetType = " + netType + "\n" +
                "Business = " + business + "\n" +
                "Debug = " + debug + "\n" +
                "Exception = " + exception + "\n" +
                "Tags = " + tags + "\n" +
                "Ext = " + ext;
    }

    /**
     * Upload settings for one report type: an enabled flag, the target URL, a duration and a file
     * size.
     */
    static final class TypeStrategy {
        private int fileSize;
        private long duration;
        private boolean status;
        private String url;

        TypeStrategy(boolean status, String url, long duration, int fileSize) {
            // The enabled flag is forced off when the URL is empty: (true, "", 60, 1024) gives
            // status false.
            this.status = status && !TextUtils.isEmpty(url);
            this.url = url;
            this.duration = duration;
            this.fileSize = fileSize;
        }

        public long getDuration() {
            return duration;
        }

        public int getFileSize() {
            return fileSize;
        }

        public String getUrl() {
            return url;
        }

        public boolean isStatus() {
            return status;
        }

        @Override
        public String toString() {
            return "TypeStrategy: Status = " + status +
                    ", Url = " + url +
                    ", Duration = " + duration +
                    ", FileSize = " + fileSize;
        }
    }

    static class CloseTypeStrategy {
        /**
         * Shared disabled instance with an empty URL and zero limits. StrategyHelper uses it when
         * building a section throws, and ReportService skips it because its URL is empty.
         */
        static final TypeStrategy CLOSED = new TypeStrategy(false, "", 0, 0);
    }
}
