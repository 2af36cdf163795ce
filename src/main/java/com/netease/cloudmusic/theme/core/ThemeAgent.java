/*
 * Downloads theme packages and switches the active theme through broadcasts. ThemeAgent is a
 * lazily created singleton that keeps a concurrent map of in-flight download tasks keyed by theme
 * id. switchTheme calls cancel(false) on every task in that map, then either broadcasts a change
 * command at once or starts a download. DownloadThemeTask streams the package into a temporary
 * ".uc!" file. It checks the file's length, its md5 when one is given, and that it opens as a zip
 * with a first entry, then renames it to the theme path. Whether the task succeeds or fails, it
 * removes itself from the map and broadcasts a finish state; on success its post-execute step
 * sends the change command, and otherwise it shows a toast.
 */
package com.netease.cloudmusic.theme.core;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.cloudmusic.DialogUtils;
import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.network.RequestFactory;
import com.netease.cloudmusic.network.datapackage.DataPackageProxy;
import com.netease.cloudmusic.network.exception.NetworkException;
import com.netease.cloudmusic.network.request.result.ResponseWrapper;
import com.netease.cloudmusic.task.LoadingTask;
import com.netease.cloudmusic.utils.DeviceInfoUtils;
import com.netease.cloudmusic.utils.IoUtils;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.cloudmusic.utils.StatisticsUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ThemeAgent {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ThemeAgent sDownloadThemeAgent;

    public static final String EXTRA_THEME_ID = "theme_id";

    public static final String EXTRA_DOWNLOAD_STATE = "download_state";
    public static final String EXTRA_DOWNLOAD_PROGRESS = "download_progress";
    public static final String EXTRA_DOWNLOAD_MAX = "download_max";

    public static final String EXTRA_THEME_VIP = "theme_vip";
    public static final String EXTRA_BLACK_THEME = "black_theme";
    public static final String EXTRA_RECREATE_THEME_WITH_SYSTEM = "recreate_theme_with_system";
    public static final int DOWNLOAD_STATE_START = 1;
    public static final int DOWNLOAD_STATE_FINISH = 2;

    /**
     * Progress is broadcast only when both limits are met: at least 8192 bytes since the last
     * report and at least 1000 ms since it. If 8192-byte reads arrive every 200 ms, the first read
     * meets the byte step and every fifth read also meets the time limit, so reports come at most
     * about once a second.
     */
    private static final long MIN_PROGRESS_STEP = 8192;
    private static final long MIN_PROGRESS_TIME = 1000;

    /**
     * Synchronized so that two threads calling this for the first time still share one instance.
     */
    public static synchronized ThemeAgent getInstance() {
        if (sDownloadThemeAgent == null) {
            sDownloadThemeAgent = new ThemeAgent();
        }
        return sDownloadThemeAgent;
    }

    /**
     * An entry exists from downloadTheme until the task's finally block, and isThemeDownloading
     * and getDownloadProgress both read it.
     */
    private ConcurrentHashMap<Integer, DownloadThemeTask> mDownloadThemeTasks = new ConcurrentHashMap<Integer, DownloadThemeTask>();

    private ThemeAgent() {
    }

    /**
     * Ids of -1 and below count as downloaded without touching the disk. Other ids count only once
     * the final file exists, so a half-written ".uc!" temp file does not qualify.
     */
    public boolean isThemeDownloaded(int id) {
        return id <= -1 || new File(ThemeConfig.getCustomThemePath(id)).exists();
    }

    public boolean isThemeDownloading(int id) {
        return mDownloadThemeTasks.containsKey(id);
    }

    /**
     * The task is put in the map before START is broadcast, so a receiver that calls
     * isThemeDownloading sees true. A second download for the same id replaces the earlier map
     * entry.
     */
    private void downloadTheme(ThemeInfo themeInfo) {
        DownloadThemeTask task = new DownloadThemeTask(themeInfo);
        mDownloadThemeTasks.put(themeInfo.getId(), task);
        notifyDownloadStateChange(DOWNLOAD_STATE_START);
        task.doExecute();

        StatisticsUtils.logEvent(
                "download","type", "skin","id",themeInfo.getId()+"","vipskin",themeInfo.isVip() ? "1" : "0","albumskin",themeInfo.isDigitalAlbum() ? "1" : "0"
                );
    }

    private void notifyDownloadStateChange(int state) {
        Intent notifyIntent = new Intent("com.netease.cloudmusic.action.DOWNLOAD_THEME_STATE_CHANGE");
        notifyIntent.putExtra(ThemeAgent.EXTRA_DOWNLOAD_STATE, state);
        LocalBroadcastManager.getInstance(NeteaseMusicApplication.getInstance()).sendBroadcast(notifyIntent);
    }

    private void sendChangeThemeCommand(ThemeInfo themeInfo) {
        sendChangeThemeCommand(themeInfo, false);
    }

    /**
     * Returns the bytes received so far, not a percentage, and -1 when no task is registered for
     * the id, including after a download has ended.
     */
    public int getDownloadProgress(int themeId) {
        DownloadThemeTask task = mDownloadThemeTasks.get(themeId);
        if (task == null) {
            return -1;
        }
        return task.getProgress();
    }

    /**
     * When applyDirectly is false, a download starts only if the offline check does not block and
     * the device is either off mobile network or the data package proxy is connected; otherwise
     * nothing happens.
     */
    public void switchTheme(Activity activity, ThemeInfo themeInfo, boolean applyDirectly) {
        for (Map.Entry<Integer, DownloadThemeTask> entry : mDownloadThemeTasks.entrySet()) {
            entry.getValue().cancel(false);
        }
        if (applyDirectly) {
            sendChangeThemeCommand(themeInfo);
        } else if (!DialogUtils.isOfflineBlocked(activity)) {
            if (!DeviceInfoUtils.isMobileNetwork() || DataPackageProxy.isProxyConnected()) {
                downloadTheme(themeInfo);
            }
        }
    }
    
    /**
     * Cancels pending downloads the same way as switchTheme, then always sends the change command
     * with the recreate-with-system flag set.
     */
    public void switchThemeWithSystem(ThemeInfo themeInfo) {
        for (Map.Entry<Integer, DownloadThemeTask> entry : mDownloadThemeTasks.entrySet()) {
            entry.getValue().cancel(false);
        }
        sendChangeThemeCommand(themeInfo, true);
    }

    /**
     * Both intents go out through the application's sendBroadcast, not the local manager used for
     * download state. The recreate extra is added only when the flag is true, so receivers must
     * read it with a default of false.
     */
    private void sendChangeThemeCommand(ThemeInfo themeInfo, boolean needRecreateThemeWithSystem){
        Intent changeThemeIntent = new Intent("com.netease.cloudmusic.action.CHANGE_THEME");
        changeThemeIntent.putExtra(EXTRA_THEME_ID, themeInfo.getId());
        changeThemeIntent.putExtra(EXTRA_THEME_VIP, themeInfo.isVip());
        changeThemeIntent.putExtra(EXTRA_BLACK_THEME, themeInfo.isBlackTheme());
        if (needRecreateThemeWithSystem) {
            changeThemeIntent.putExtra(EXTRA_RECREATE_THEME_WITH_SYSTEM, true);
        }
        NeteaseMusicApplication.getInstance().sendBroadcast(changeThemeIntent);

        Intent recreateActivityIntent = new Intent("com.netease.cloudmusic.action.NEED_RECREATE_ACTIVITY_ACTION");
        recreateActivityIntent.putExtra("recreate_type", "theme");
        NeteaseMusicApplication.getInstance().sendBroadcast(recreateActivityIntent);
    }

    /**
     * Removes only the final theme file, and the result of delete is ignored.
     */
    public void deleteTheme(int id) {
        new File(ThemeConfig.getCustomThemePath(id)).delete();
    }

    private class DownloadThemeTask extends LoadingTask<Void, Void, Integer> {
        private ThemeInfo mThemeInfo;

        public int getProgress() {
            return mProgress;
        }

        /**
         * Volatile because only the background thread writes it while getDownloadProgress reads it
         * from other threads.
         */
        private volatile int mProgress;

        DownloadThemeTask(ThemeInfo themeInfo) {
            super(NeteaseMusicApplication.getInstance());
            mThemeInfo = themeInfo;
        }

        @Override
        protected Integer realDoInBackground(Void... params) {
            // Set to 1 only after the rename; a non-200 status leaves it at -1 without throwing.
            int result = -1;
            InputStream input = null;
            ZipInputStream zipInput = null;
            OutputStream output = null;
            File tmpFile = null;

            int id = mThemeInfo.getId();
            try {
                File customThemeDir = new File(ThemeConfig.DIR);
                if (!customThemeDir.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    customThemeDir.mkdir();
                }
                String themePath = ThemeConfig.getCustomThemePath(id);
                // Writing under a distinct name keeps isThemeDownloaded false until the verified
                // file is renamed into place.
                tmpFile = new File(themePath + ".uc!");
                output = new FileOutputStream(tmpFile);
                ResponseWrapper response = RequestFactory.createDownloadTaskByUrl(mThemeInfo.getUrl()).execute();
                long fileLength = response.getContentLength();
                // The declared length is compared before the body is read. Returning here still
                // runs the finally block, so the task is deregistered and FINISH is broadcast.
                if (fileLength != mThemeInfo.getFileLength()) {//file size not match
                    return -1;
                }

                if (response.getStatusCode() == 200) {
                    input = response.body().byteStream();

                    byte data[] = new byte[8192];
                    int count;
                    long lastReportTime = 0;
                    int totalInc = 0;
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                        mProgress += count;
                        totalInc += count;
                        long curTime = SystemClock.elapsedRealtime();
                        // totalInc is reset after each report, while mProgress keeps the running
                        // total that goes into the intent.
                        if (totalInc >= MIN_PROGRESS_STEP && curTime - lastReportTime >= MIN_PROGRESS_TIME) {
                            Intent progressIntent = new Intent("com.netease.cloudmusic.action.DOWNLOAD_THEME_PROGRESS_CHANGE");
                            progressIntent.putExtra(ThemeAgent.EXTRA_THEME_ID, id);
                            // The length is cast to int to fit the extra.
                            progressIntent.putExtra(ThemeAgent.EXTRA_DOWNLOAD_MAX, (int) fileLength);
                            progressIntent.putExtra(ThemeAgent.EXTRA_DOWNLOAD_PROGRESS, mProgress);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(progressIntent);
                            lastReportTime = curTime;
                            totalInc = 0;
                        }
                    }

                    // Rechecks the bytes actually on disk. Throwing here goes to the catch block,
                    // which deletes the temp file.
                    if (tmpFile.length() != mThemeInfo.getFileLength()) {
                        throw new RuntimeException("length download not match");
                    }
                    // Despite its name, this holds the temp file's path, which is what getFileMd5
                    // is given.
                    String md5 = tmpFile.getAbsolutePath();
                    // The md5 check is skipped when the theme info carries no md5.
                    if (mThemeInfo.getMd5() != null) {
                        if (!mThemeInfo.getMd5().equals(NeteaseMusicUtils.getFileMd5(md5))) {
                            throw new RuntimeException("md5 not match");
                        }
                    }

                    // Only the first entry is read; its presence is taken as proof that the file
                    // is a zip.
                    zipInput = new ZipInputStream(new FileInputStream(tmpFile.getAbsolutePath())); // check zip format
                    ZipEntry themeEntry = zipInput.getNextEntry();
                    if (themeEntry == null) {
                        throw new RuntimeException("zip not valid");
                    } else {
                        // After the rename the file sits at the path that isThemeDownloaded
                        // checks.
                        tmpFile.renameTo(new File(themePath));
                        result = 1;
                    }
                }
            } catch (IOException | RuntimeException | NetworkException e) {
                // A failed download must not leave a partial temp file behind.
                if (tmpFile != null) {
                    tmpFile.delete();
                }
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(input);
                IoUtils.closeQuietly(zipInput);
                IoUtils.closeQuietly(output);
                // This runs on every path, including the early return and exceptions, so listeners
                // stop showing a download. It runs before realOnPostExecute applies the theme or
                // shows the toast.
                mDownloadThemeTasks.remove(id);
                notifyDownloadStateChange(2);
            }
            return result;
        }

        @Override
        protected void realOnPostExecute(Integer integer) {
            // A positive result means the file was verified and renamed, so the new theme is
            // applied right away.
            if (integer > 0) {
                sendChangeThemeCommand(mThemeInfo);
            } else {
                DialogUtils.showToastById(ResourceIds.downloadThemeFailed);
            }
        }

    }
}
