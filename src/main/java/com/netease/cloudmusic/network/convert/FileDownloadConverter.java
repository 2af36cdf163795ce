/*
 * Streams a download response into the entity's temp file, appending from the file's current
 * length so an interrupted download continues where it stopped. It then checks the length, an
 * optional MD5 and the MIME type, and asks the entity to turn the temp file into the destination
 * file. Failures return a DownloadResult with a numeric result code instead of throwing, and most
 * of them also ask the entity to delete the temp file. An optional DownloadCallback, set before
 * convert, gets throttled progress on the main thread and can stop the read loop through its
 * isDownloading or isFinished flags.
 */
package com.netease.cloudmusic.network.convert;

import android.text.TextUtils;

import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.statistic.IStatistic;
import com.netease.cloudmusic.network.RequestFactory;
import com.netease.cloudmusic.network.callback.DownloadCallback;
import com.netease.cloudmusic.network.model.DownloadEntity;
import com.netease.cloudmusic.network.model.DownloadResult;
import com.netease.cloudmusic.network.request.BaseRequest;
import com.netease.cloudmusic.network.utils.NetLog;
import com.netease.cloudmusic.utils.AppUtils;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.internal.Util;
import timber.log.Timber;

/**
 * 将请求结果转化为文件的转换器
 *
 */
public class FileDownloadConverter implements ResponseConverter<DownloadResult> {

    /**
     * Supplies the temp file, the expected total length, the MD5, the URL, the MIME check and the
     * final file step.
     */
    private DownloadEntity entity;
    /**
     * Stays null unless setListener is called; when null there is no progress reporting and no
     * early stop.
     */
    private DownloadCallback listener;

    public FileDownloadConverter(DownloadEntity entity) {
        this.entity = entity;
    }

    /**
     * Writes the message to the debug log and sends it as a DownloadFile dev BI event; it is only
     * called in debuggable builds.
     */
    private void reportError(String errMsg) {
        Timber.d(errMsg);
        IStatistic statistic = ServiceFacade.get(IStatistic.class);
        statistic.logDevBI("DownloadFile", "Reason", errMsg);
    }

    @Override
    public DownloadResult convert(BaseRequest request, Response response) throws IOException {
        File outfile = entity.tempfile;
        byte[] cache = new byte[8 * 1024];
        final long total = entity.totalFileLength;
        long tempFileLength = outfile.length();
        // startPos counts bytes on disk, starting from whatever an earlier attempt left in the
        // temp file.
        long startPos = tempFileLength;
        String md5 = this.entity.md5;
        entity.getMimeType();
        int code = response.code();
        InputStream input = null;
        FileOutputStream output = null;
        String error = null;
        DownloadResult result = null;
        try {
            // For HTTP 416 (range not satisfiable) nothing is read, and the existing temp file is
            // judged later by its length and MD5 alone.
            if (code != 416) {
                input = response.body().byteStream();
                long contentLength = response.body().contentLength();
                // The expected final length is the body length plus the bytes already on disk; for
                // example, 4000 bytes on disk and a Content-Length of 6000 give 10000.
                tempFileLength = contentLength + tempFileLength;
                error = "From Body BodyLength = " + contentLength + " TempFileLength = " + startPos;
                // A total of 0 turns this check off; a mismatch returns code 1 before anything is
                // written.
                if (total != 0 && total != tempFileLength) {
                    result = new DownloadResult.Builder().file(outfile).resultCode(1).md5(md5).build();
                    entity.deleteTempFileOnFail(result);
                    return result;
                }
                // The header MD5 is compared only in debuggable builds and only when both values
                // are present, and the comparison is case-sensitive, unlike the whole-file check
                // further down.
                if (AppUtils.isDebuggable()) {
                    String responseMd5 = response.header("Content-MD5");
                    if (!TextUtils.isEmpty(md5) && !TextUtils.isEmpty(responseMd5)) {
                        if (!responseMd5.equals(md5)) {
                            result = new DownloadResult.Builder().file(outfile).resultCode(2).md5(md5).build();
                            entity.deleteTempFileOnFail(result);
                            return result;
                        }
                    }
                }
                String contentType = response.header("Content-Type");
                NetLog.debug(contentType);
                // A content type the entity rejects returns code 3 before anything is written.
                if (!entity.checkMimeType(contentType)) {
                    result = new DownloadResult.Builder().file(outfile).resultCode(3).md5(md5).build();
                    entity.deleteTempFileOnFail(result);
                    return result;
                }
                // Opened in append mode so new bytes follow the ones kept from an earlier attempt.
                output = new FileOutputStream(outfile, true);
                int length;
                long lastTime = 0;
                long lastfilelength = 0;
                while ((length = input.read(cache)) != -1) {
                    // Either listener flag ends the loop early; the checks after the loop then
                    // choose code 4 or 6.
                    if (listener != null && listener.isDownloading()) {
                        break;
                    }
                    if (listener != null && listener.isFinished()) {
                        break;
                    }
                    startPos = startPos + length;
                    output.write(cache, 0, length);
                    if (listener != null) {
                        long curr = System.currentTimeMillis();
                        final long deltaTime = curr - lastTime;
                        // Report progress at most every 50 ms, but always for the last chunk
                        if (deltaTime < 50 && startPos != tempFileLength) {
                            continue;
                        }
                        // Speed is bytes per whole second, and intervals under a second count as
                        // one; for example, 65536 bytes in 800 ms give 800 / 1000 = 0, raised to
                        // 1, so the speed is 65536. The first chunk is always reported because
                        // lastTime starts at 0.
                        long deltaSecond = deltaTime / 1000;
                        if (deltaSecond == 0) {
                            ++deltaSecond;
                        }
                        final long speed = (startPos - lastfilelength) / deltaSecond;
                        // These are copied into final locals so the Runnable posted to the main
                        // thread sees fixed values.
                        final long progress = startPos;
                        final long totalLength = tempFileLength;
                        RequestFactory.getNetworkManager().postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(progress, totalLength, 1.0f * progress / totalLength, speed);
                            }
                        });
                        lastTime = System.currentTimeMillis();
                        lastfilelength = startPos;
                    }
                }
                output.flush();
                // After a full read, startPos becomes the expected length, so the next size check
                // compares the real file length against what should have arrived.
                startPos = tempFileLength;
            } else {
                error = "From Code 416 TempFileLength = " + startPos;
            }
            // A stop through isDownloading returns code 4 and deletes the temp file.
            if (listener != null && listener.isDownloading()) {
                result = new DownloadResult.Builder().file(outfile).resultCode(4).build();
                entity.deleteTempFileOnFail(result);
                return result;
            }
            // A stop through isFinished returns code 6 with no file and leaves the temp file in
            // place.
            if (listener != null && listener.isFinished()) {
                result = new DownloadResult.Builder().resultCode(6).build();
                return result;
            }
            // Returns code 1 if the file length differs from the expected length, or if a 416
            // response comes with no MD5 to verify the existing file.
            if (outfile.length() != startPos || (code == 416 && TextUtils.isEmpty(md5))) {
                if (AppUtils.isDebuggable()) {
                    reportError("onError total " + error + " total = " + startPos + " temp length = " + outfile.length() + " code = " + code + " url = " + entity.url);
                }
                result = new DownloadResult.Builder().file(outfile).resultCode(1).md5(md5).build();
                entity.deleteTempFileOnFail(result);
                return result;
            }
            // The MD5 of the whole file is compared without regard to case and is skipped when no
            // MD5 is set.
            if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(NeteaseMusicUtils.getFileMd5(outfile.getPath()))) {
                if (AppUtils.isDebuggable()) {
                    reportError("onError MD5 total " + error + " total = " + startPos + " temp length = " + outfile.length() + " code = " + code + " url = " + entity.url);
                }
                result = new DownloadResult.Builder().file(outfile).resultCode(2).md5(md5).build();
                entity.deleteTempFileOnFail(result);
                return result;
            }
            if (AppUtils.isDebuggable()) {
                reportError("total " + error + " total = " + startPos + " temp length = " + outfile.length() + " code = " + code + " url = " + entity.url);
            }
            // The entity turns the checked temp file into the destination file; the success result
            // carries that file, its length and the HTTP status.
            File file = entity.makeDestFile(outfile);
            result = new DownloadResult.Builder().file(file).filelength(startPos).resultCode(0).responseCode(response.code()).md5(md5).build();
            return result;
        } finally {
            if (input != null) {
                Util.closeQuietly(input);
            }
            if (output != null) {
                Util.closeQuietly(output);
            }
        }
    }

    /**
     * Must be called before convert for progress reports or early stopping to take effect.
     */
    public void setListener(DownloadCallback listener) {
        this.listener = listener;
    }
}
