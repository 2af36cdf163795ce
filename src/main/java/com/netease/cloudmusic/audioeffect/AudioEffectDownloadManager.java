/*
 * Downloads audio effect packages through one shared manager, verifies them and applies them once
 * complete. download cancels every running task, then applies an already downloaded effect, shows
 * a toast when there is no network, or starts a DownloadTask registered in tasks under its
 * identifier. The task streams the response into a temp file, checks status, content type, length
 * and MD5, renames it to the final path and deletes other cached files of the same id and type.
 * Post-execute applies the effect, reports to the optional callback, shows a toast on failure and
 * notifies listeners, who were first told state 0 when the task started.
 */
package com.netease.cloudmusic.audioeffect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cloudmusic.audioeffect.manager.AudioEffectManager;
import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.module.player.audioeffect.download.AudioEffectDownloadInfo;
import com.netease.cloudmusic.module.player.audioeffect.download.AudioEffectIdentifier;
import com.netease.cloudmusic.music.base.audioeffect.AudioEffectStrings;
import com.netease.cloudmusic.music.base.bridge.member.audioeffect.AudioEffectDownloadCallback;
import com.netease.cloudmusic.network.RequestFactory;
import com.netease.cloudmusic.network.request.DownloadRequest;
import com.netease.cloudmusic.network.request.result.ResponseWrapper;
import com.netease.cloudmusic.task.LoadingTask;
import com.netease.cloudmusic.utils.DeviceInfoUtils;
import com.netease.cloudmusic.utils.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AudioEffectDownloadManager
{
    /**
     * Created lazily by getInstance.
     */
    private static AudioEffectDownloadManager instance;
    /**
     * Size in bytes of the read buffer for the network stream.
     */
    private int bufferSize;
    /**
     * Receives the tag and message from logError; while null, errors are dropped.
     */
    private ErrorCallback errorListener;
    private ArrayList<AudioEffectListener> listeners;
    private ToastCallback toastCallback;
    /**
     * Holds tasks from startDownload until realDoInBackground's finally removes them, so download
     * can cancel any task still running.
     */
    private ConcurrentHashMap<AudioEffectIdentifier, DownloadTask> tasks;
    
    private AudioEffectDownloadManager() {
        this.bufferSize = 8192;
        this.tasks = new ConcurrentHashMap<AudioEffectIdentifier, DownloadTask>();
        this.listeners = new ArrayList<AudioEffectListener>();
    }
    
    /**
     * A themeId above 0 selects the theme path; 0 or a negative id is applied as a plain
     * downloaded effect.
     */
    private void handleDownloadResult(final AudioEffectDownloadInfo downloadInfo) {
        if (downloadInfo.themeId > 0L) {
            AudioEffectManager.applyTheme(downloadInfo);
        }
        else {
            AudioEffectManager.applyDownloadedAudioEffect(downloadInfo);
        }
    }
    
    /**
     * The task is registered before it runs so a later download call can cancel it, and listeners
     * see state 0 before any background work.
     */
    private void startDownload(final AudioEffectDownloadInfo downloadInfo, @Nullable final AudioEffectDownloadCallback callback) {
        final DownloadTask downloadTask = new DownloadTask(downloadInfo, callback);
        this.tasks.put(downloadTask.identifier, downloadTask);
        this.notifyListeners(downloadTask.identifier, 0);
        downloadTask.doExecute(new Void[0]);
    }
    
    /**
     * Reads the file in 1024-byte chunks and returns the digest as a 32-character lowercase hex
     * string, or null for a non-file or any read error.
     */
    private String computeMd5(final File file) {
        if (!file.isFile()) {
            return null;
        }
        final byte[] array = new byte[1024];
        final MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            final FileInputStream fileInputStream = new FileInputStream(file);
            while (true) {
                final int read = fileInputStream.read(array, 0, 1024);
                if (read == -1) {
                    break;
                }
                messageDigest.update(array, 0, read);
            }
            fileInputStream.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return this.toHex(messageDigest.digest());
    }
    
    /**
     * Returns bare file names in DOWNLOAD_DIR, or null when the directory is missing; for id 12
     * and type 3, "12#3#x" matches while "12#3#x.tmp" and "123#3#x" do not.
     */
    private String[] findCachedFiles(final AudioEffectIdentifier audioEffectIdentifier) {
        final File file = new File(AudioEffectDownloadInfo.DOWNLOAD_DIR);
        String[] list;
        if (file.exists()) {
            // Matches finished files named "<id>#<type>#<suffix>" of the given effect
            list = file.list(new FilenameFilter() {
                @Override
                public boolean accept(final File file, final String s) {
                    boolean b = false;
                    if (s.endsWith(".tmp")) {
                        return b;
                    }
                    final String[] split = s.split("#");
                    if (split.length == 3 && split[0].equals("" + audioEffectIdentifier.id) && split[1].equals("" + audioEffectIdentifier.type)) {
                        b = true;
                    }
                    return b;
                }
            });
        }
        else {
            list = null;
        }
        return list;
    }
    
    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized AudioEffectDownloadManager getInstance() {
        if (AudioEffectDownloadManager.instance == null) {
            AudioEffectDownloadManager.instance = new AudioEffectDownloadManager();
        }
        return AudioEffectDownloadManager.instance;
    }
    
    /**
     * Iterating from the end lets a listener remove itself inside onStateChanged without skipping
     * the others.
     */
    private void notifyListeners(final AudioEffectIdentifier audioEffectIdentifier, final int state) {
        for (int i = this.listeners.size() - 1; i >= 0; --i) {
            this.listeners.get(i).onStateChanged(audioEffectIdentifier, state);
        }
    }
    
    public void addListener(final AudioEffectListener audioEffectListener) {
        this.listeners.add(audioEffectListener);
    }
    
    /**
     * downloaded true applies the effect at once without any network check. Network type code 0
     * counts as no connection. The null callback means results reach callers only through
     * listeners and the toast.
     */
    public void download(final Context context, final AudioEffectDownloadInfo downloadInfo, final boolean downloaded) {
        for (final Map.Entry<AudioEffectIdentifier, DownloadTask> entry : this.tasks.entrySet()) {
            entry.getValue().cancel(false);
        }
        if (downloaded) {
            this.handleDownloadResult(downloadInfo);
        }
        else if (DeviceInfoUtils.getNetworkTypeCode() == 0) {
            if (this.toastCallback != null) {
                this.toastCallback.showToast(AudioEffectStrings.networkUnavailable);
            }
        }
        else {
            this.startDownload(downloadInfo, null);
        }
    }
    
    public void removeListener(final AudioEffectListener audioEffectListener) {
        this.listeners.remove(audioEffectListener);
    }
    
    public void setToastCallback(final ToastCallback toastCallback) {
        this.toastCallback = toastCallback;
    }
    
    /**
     * Masking with 0xFF stops sign extension and single digits get a leading 0, so {0x0A, (byte)
     * 0xFF} gives "0aff" rather than "affffffff". Null or empty input yields null.
     */
    public String toHex(final byte[] array) {
        final StringBuilder sb = new StringBuilder("");
        if (array != null && array.length > 0) {
            for (int i = 0; i < array.length; ++i) {
                final String hexString = Integer.toHexString(array[i] & 0xFF);
                if (hexString.length() < 2) {
                    sb.append(0);
                }
                sb.append(hexString);
            }
            return sb.toString();
        }
        return null;
    }
    
    /**
     * Receives a tag and a message describing a download failure.
     */
    public interface ErrorCallback
    {
        void onError(final String p0, final String p1);
    }
    
    /**
     * Returns 1 on success and -1 on any failure; status, reported to listeners after
     * post-execute, is 1 on success and 3 otherwise.
     */
    class DownloadTask extends LoadingTask<Void, Void, Integer>
    {
        @Nullable
        private AudioEffectDownloadCallback callback;
        private AudioEffectIdentifier identifier;
        private AudioEffectDownloadInfo download;
        private int status;
        
        DownloadTask(final AudioEffectDownloadInfo download, @Nullable final AudioEffectDownloadCallback callback) {
            super(ApplicationWrapper.getInstance());
            this.identifier = new AudioEffectIdentifier(download.id, download.type, download.md5);
            this.download = download;
            this.callback = callback;
        }
        
        /**
         * A null message, such as from an exception without one, is skipped.
         */
        private void logError(@NonNull final String s, @Nullable final String s2) {
            if (s2 == null) {
                return;
            }
            if (AudioEffectDownloadManager.this.errorListener != null) {
                AudioEffectDownloadManager.this.errorListener.onError(s, s2);
            }
        }
        
        @Override
        @SuppressLint({ "TryCatchExceptionError" })
        protected Integer realDoInBackground(final Void... array) {
            // Starting at 3 makes every failure path report 3 without setting it again.
            this.status = 3;
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            File file = null;
            DownloadRequest downloadRequest = null;
            try {
                // An empty URL fails before touching disk and logs nothing.
                if (TextUtils.isEmpty(this.download.url)) {
                    return -1;
                }
                final File dir = new File(AudioEffectDownloadInfo.DOWNLOAD_DIR);
                if (!dir.exists() && !dir.mkdirs()) {
                    this.logError("DownloadAudioEffectTask", "Dir not exist");
                    return -1;
                }
                file = new File(AudioEffectDownloadInfo.getTempFilePath(this.identifier));
                // Opening the stream creates or truncates the temp file before the request is
                // sent.
                fileOutputStream = new FileOutputStream(file);
                downloadRequest = RequestFactory.createDownloadRequest(this.download.url);
                final ResponseWrapper response = downloadRequest.executeDefault();
                final int statusCode = response.getStatusCode();
                if (statusCode != 200) {
                    this.logError("DownloadAudioEffectTask", "Status code is not expected, statusCode: " + statusCode);
                    return -1;
                }
                final String contentType = response.getContentType();
                final long contentLength = response.getContentLength();
                // Rejects text content types and a missing or non-positive length before any body
                // is read.
                if (TextUtils.isEmpty(contentType) || contentType.startsWith("text") || contentLength <= 0L) {
                    this.logError("DownloadAudioEffectTask", "Invalid contentType or contentLength, contentType: " + contentType + " contentLength: " + response.getContentLengthHeader());
                    return -1;
                }
                // The declared length must equal the expected size exactly.
                if (contentLength != this.download.fileSize) {
                    this.logError("DownloadAudioEffectTask", "ContentLength is not expected, contentLength: " + contentLength + " expectedContentLength: " + this.download.fileSize);
                    return -1;
                }
                inputStream = response.body().byteStream();
                final byte[] buffer = new byte[AudioEffectDownloadManager.this.bufferSize];
                while (true) {
                    final int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
                // Rechecks the bytes actually written, since the stream can end early;
                // FileOutputStream does not buffer, so the length is current.
                final long length = file.length();
                if (length != this.download.fileSize) {
                    this.logError("DownloadAudioEffectTask", "Download file length not equals expected file length, fileLength: " + length + ", expected file length: " + this.download.fileSize);
                    file.delete();
                    return -1;
                }
                final String computeMd5 = AudioEffectDownloadManager.this.computeMd5(file);
                // A null digest from computeMd5 also fails this check and removes the file.
                if (!this.download.md5.equals(computeMd5)) {
                    file.delete();
                    this.logError("DownloadAudioEffectTask", "MD5 not match, file md5: " + computeMd5 + ", desired md5: " + this.download.md5);
                    return -1;
                }
                final File targetFile = new File(AudioEffectDownloadInfo.getFilePath(this.identifier));
                // The file is only renamed after both size and MD5 checks pass.
                if (file.renameTo(targetFile)) {
                    // Remove older versions of the same effect
                    final String[] cacheFiles = AudioEffectDownloadManager.this.findCachedFiles(this.identifier);
                    if (cacheFiles != null && cacheFiles.length > 0) {
                        // Comparing names keeps the newly renamed file while deleting older
                        // versions.
                        final String name = targetFile.getName();
                        for (int length2 = cacheFiles.length, j = 0; j < length2; ++j) {
                            final String s = cacheFiles[j];
                            if (!name.equals(s)) {
                                new File(AudioEffectDownloadInfo.DOWNLOAD_DIR, s).delete();
                            }
                        }
                    }
                    // The only place status becomes 1.
                    this.status = 1;
                    return 1;
                }
                this.logError("DownloadAudioEffectTask", "Rename file failed");
                return -1;
            }
            catch (Throwable ex) {
                // Any exception removes the partial temp file.
                if (file != null) {
                    file.delete();
                }
                this.logError("DownloadAudioEffectTask", ex.getMessage());
                ex.printStackTrace();
                return -1;
            }
            finally {
                // Runs on every path, including early returns, so the request is released, streams
                // closed and the tasks entry cleared.
                if (downloadRequest != null) {
                    downloadRequest.release();
                }
                IoUtils.closeQuietly(inputStream);
                IoUtils.closeQuietly(fileOutputStream);
                AudioEffectDownloadManager.this.tasks.remove(this.identifier);
            }
        }
        
        @Override
        protected void realOnPostExecute(final Integer result) {
            // Only 1 is positive, so every -1 path takes the failure branch.
            if (result > 0) {
                AudioEffectDownloadManager.this.handleDownloadResult(this.download);
                if (this.callback != null) {
                    this.callback.onResult(1);
                }
            }
            else {
                if (AudioEffectDownloadManager.this.toastCallback != null) {
                    AudioEffectDownloadManager.this.toastCallback.showToast(AudioEffectStrings.downloadFailed);
                }
                if (this.callback != null) {
                    this.callback.onResult(0);
                }
            }
            // Listeners hear the final status after the callback, 1 on success or 3 on failure.
            AudioEffectDownloadManager.this.notifyListeners(this.identifier, this.status);
        }
    }
    
    /**
     * Receives an int message from AudioEffectStrings to show to the user.
     */
    public interface ToastCallback
    {
        void showToast(final int p0);
    }
}
