/*
 * Uploads statistic log files in one multipart request and turns the server's JSON reply into an
 * UploadResult. upload sorts batches of more than five newest first, sends at most five, and
 * reports in extra headers how many files and bytes were held back. uploadFiles builds the
 * request, sets its timeout from the flush policy, and adds a retry interceptor outside debug
 * mode. On reply code 401 it resends once, alone, the first file the server did not acknowledge;
 * if that attempt also gets 401 the file is marked both dropped and successful. Debug mode and the
 * flush policy are static, so every caller shares them.
 */
package com.netease.cloudmusic.core.statistic.encrypt;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.netease.cloudmusic.INoProguard;
import com.netease.cloudmusic.core.statistic.FlushPolicy;
import com.netease.cloudmusic.network.RequestFactory;
import com.netease.cloudmusic.network.exception.NetworkException;
import com.netease.cloudmusic.network.exception.NetworkException2;
import com.netease.cloudmusic.network.interceptor.RetryInterceptor2;
import com.netease.cloudmusic.network.model.MultipleUploadEntity;
import com.netease.cloudmusic.network.request.MultipleUploadRequest;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class StatisticNetworkAgent {

    private static boolean debugMode = false;
    private static FlushPolicy config = null;
    /**
     * Descending by lastModified, newest first, using explicit comparisons rather than subtracting
     * the long timestamps.
     */
    private static final Comparator<File> lastModifiedComparator = (lhs, rhs) -> {
        if (lhs.lastModified() > rhs.lastModified()) {
            return -1;
        } else if (lhs.lastModified() < rhs.lastModified()) {
            return 1;
        } else {
            return 0;
        }
    };

    /**
     * Sums File.length over the list; null or empty gives 0.
     */
    private static long totalSize(List<File> list) {
        long total = 0L;
        if (list != null && !list.isEmpty()) {
            for (File file : list) {
                total += file.length();
            }
        }
        return total;
    }

    /**
     * build extra headers to be sent
     *
     * @param fileList         all files to be sent
     * @param filesWillRequest file list actual will be sent
     * @return headers
     */
    private static Map<String, Object> buildExtraHeaders(List<File> fileList, List<File> filesWillRequest) {
        // Headers are added only when a policy exists and asks to flush. Example: 8 files of 800
        // bytes with 5 files of 500 bytes sent gives x-filecount 3 and x-filesize 300.
        Map<String, Object> result = new HashMap<>();
        FlushPolicy policy = config;
        if (policy != null && policy.shouldFlush()) {
            long earliest = 0L;
            // With more than five files the list has been sorted newest first, so its last entry
            // is the oldest; with five or fewer no date header is sent.
            if (fileList.size() > 5) {
                earliest = fileList.get(fileList.size() - 1).lastModified();
            }
            int count = fileList.size() - filesWillRequest.size();
            if (count > 0) {
                result.put("x-filecount", String.valueOf(count));
            }
            long size = totalSize(fileList) - totalSize(filesWillRequest);
            if (size > 0L) {
                result.put("x-filesize", String.valueOf(size));
            }
            if (earliest > 0L) {
                result.put("x-earliestfiledate", String.valueOf(earliest));
            }
        }
        return result;
    }

    /**
     * Parses the reply's "data" field with fastjson; a null reply, a missing or null field, or a
     * parse error gives null.
     */
    private static UploadResult parseUploadResult(JSONObject rawResult) {
        if (rawResult == null) {
            return null;
        }
        try {
            if (!rawResult.isNull("data")) {
                return JSON.parseObject(rawResult.optString("data"), UploadResult.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void setDebugMode(boolean on) {
        debugMode = on;
    }

    public static void setConfig(FlushPolicy c) {
        config = c;
    }

    /**
     * 上传日志
     *
     * @param fileList 文件
     */
    private static UploadResult uploadFiles(
            List<File> fileList,
            String baseUrl,
            boolean isAsync,
            boolean isDead,
            Map<String, Object> map) {
        UploadResult result = new UploadResult();
        if (fileList == null || fileList.isEmpty()) {
            result.setXinfo("client: no files");
            return result;
        }

        Uri uri = Uri.parse(baseUrl);
        // The multiupload query parameter carries isAsync as "true" or "false".
        String uploadUrl = uri.buildUpon()
                .appendQueryParameter("multiupload", String.valueOf(isAsync))
                .build()
                .toString();

        //create upload task
        MultipleUploadEntity.Builder entityBuilder = new MultipleUploadEntity.Builder(uploadUrl);
        // Missing or non-regular files are skipped; if all are skipped the method returns below
        // before any request, leaving requestCount at 0.
        for (File file : fileList) {
            if (file.exists() && file.isFile()) {
                String.format("upload log file=%s", file.getAbsolutePath());
                entityBuilder.addFile(file, "multipart/form-data");
            }
        }
        MultipleUploadEntity reqEntity = entityBuilder.build();
        List<MultipleUploadEntity.UploadFile> uploadFiles = reqEntity.uploadFiles;
        if (uploadFiles == null || uploadFiles.isEmpty()) {
            result.setXinfo("client: no uploadFiles");
            return result;
        }
        // requestCount 1 marks that a request was really sent; the nested 401 call builds its own
        // result, and its count is not added here.
        result.setRequestCount(1);
        MultipleUploadRequest uploadTask = RequestFactory.createMultipleUploadTask(reqEntity)
                .addInterceptor(new HeaderInterceptor(map));
        FlushPolicy policy = config;
        // Without a policy the timeout is 10000; otherwise the policy's threshold is used.
        int timeout = policy == null ? 10000 : policy.getThreshold();
        uploadTask = uploadTask.setTimeout(timeout);
        //这个地方控制下重试逻辑
        if (!debugMode) {
            uploadTask.addInterceptorClass(RetryInterceptor2.class);
        }
        try {
            JSONObject rawResult = uploadTask.executeForJson();
            if (rawResult == null) {
                result.setXinfo("client: jsonResult is null");
                return result;
            }
            // A reply arrived, so rateTimes is 0; the catch below sets it to 1.
            result.setRateTimes(0);
            int code = rawResult.optInt("code", 0);
            UploadResult uploadResult = parseUploadResult(rawResult);
            if (code == 401) {
                // First attempt: keep what the server acknowledged, then resend the first file, in
                // list order, whose name is not in successfiles. For files a, b, c with
                // successfiles [a], b is resent alone.
                if (!isDead) {
                    if (uploadResult != null) {
                        result.setSuccessfiles(uploadResult.successfiles);
                        result.setRate(uploadResult.rate);
                        result.setMinRate(uploadResult.minRate);
                    }
                    File singleFile = null;
                    for (File f : fileList) {
                        if (!result.successfiles.contains(f.getName())) {
                            singleFile = f;
                            break;
                        }
                    }
                    if (singleFile != null) {
                        // isDead true stops the nested call from recursing again, so a 401 costs
                        // at most one extra request.
                        UploadResult singleResult = uploadFiles(
                                Collections.singletonList(singleFile),
                                baseUrl,
                                isAsync,
                                true,
                                map);
                        if (singleResult != null) {
                            // Names the nested call acknowledged are appended, and its drop list
                            // replaces this result's.
                            result.successfiles.addAll(singleResult.successfiles);
                            result.localDropFiles = singleResult.localDropFiles;
                        }
                    }
                } else {
                    // the single file is still failed
                    List<String> list = Collections.singletonList(fileList.get(0).getName());
                    // The same one-element list serves as both the drop list and the success list,
                    // so StatisticUploader marks that file true in its results.
                    result.setLocalDropFiles(list);
                    result.setSuccessfiles(list);
                    if (uploadResult != null) {
                        result.setRate(uploadResult.rate);
                        result.setMinRate(uploadResult.minRate);
                    }
                }
                // The server's xinfo is kept with a client marker appended; without it only the
                // marker is stored.
                if (uploadResult != null && !TextUtils.isEmpty(uploadResult.xinfo)) {
                    result.setXinfo(uploadResult.xinfo + "(client: code size limit)");
                } else {
                    result.setXinfo("client: code size limit");
                }
            } else if (uploadResult != null) {
                // Any other code with parsed data copies the server's fields as they are.
                result.setSuccessfiles(uploadResult.successfiles);
                result.setRate(uploadResult.rate);
                result.setMinRate(uploadResult.minRate);
                result.setXinfo(uploadResult.xinfo);
            } else {
                // A reply whose data could not be parsed leaves successfiles empty, so no file
                // counts as uploaded.
                result.setXinfo("client: parse UploadResult fail");
            }
        } catch (IOException | NetworkException | NetworkException2 exception) {
            exception.printStackTrace();
            // On a network or I/O failure successfiles stays empty and rateTimes becomes 1.
            result.setRateTimes(1);
        }
        return result;
    }

    public static UploadResult upload(List<File> fileList, String baseUrl, boolean isAsync) {
        // Null or empty input returns an empty result without any request.
        if (fileList == null || fileList.isEmpty()) {
            return new UploadResult();
        }
        if (fileList.size() > 5) {
            // newest first
            Collections.sort(fileList, lastModifiedComparator);
        }
        // upload at most the 5 newest files
        List<File> newList = fileList.subList(0, Math.min(5, fileList.size()));
        Map<String, Object> headers = buildExtraHeaders(fileList, newList);
        return uploadFiles(newList, baseUrl, isAsync, false, headers);
    }


    /**
     * Filled both by fastjson from the server's data object and by uploadFiles; StatisticUploader
     * passes rate and minRate on as the sequence start and end, and rateTimes as the count.
     */
    public static class UploadResult implements Serializable, INoProguard {
        private static final long serialVersionUID = -1796643755947613310L;
        /**
         * Names, not paths, of files counted as uploaded; StatisticUploader matches them against
         * File.getName.
         */
        private List<String> successfiles = new ArrayList<>();
        private List<String> localDropFiles = new ArrayList<>();
        private int requestCount = 0;
        private int rateTimes = 0;
        private long rate;
        private long minRate;
        private String xinfo;

        public List<String> getLocalDropFiles() {
            return localDropFiles;
        }

        public long getMinRate() {
            return minRate;
        }

        public long getRate() {
            return rate;
        }

        public int getRateTimes() {
            return rateTimes;
        }

        public int getRequestCount() {
            return requestCount;
        }

        public List<String> getSuccessfiles() {
            return successfiles;
        }

        public String getXinfo() {
            return xinfo;
        }

        public void setLocalDropFiles(List<String> localDropFiles) {
            this.localDropFiles = localDropFiles;
        }

        public void setMinRate(long minRate) {
            this.minRate = minRate;
        }

        public void setRate(long rate) {
            this.rate = rate;
        }

        public void setRateTimes(int rateTimes) {
            this.rateTimes = rateTimes;
        }

        public void setRequestCount(int requestCount) {
            this.requestCount = requestCount;
        }

        public void setSuccessfiles(List<String> successFiles) {
            this.successfiles = successFiles;
        }

        public void setXinfo(String xinfo) {
            this.xinfo = xinfo;
        }
    }
}
