/*
 * Drives an app update through subclass hooks. start offers the update on the main thread.
 * download fetches the package on a worker thread into a temporary file, then moves it onto the
 * package path. Progress, result and completion are posted back through one main-thread handler,
 * and the listener hears the outcome. onIntent tells the listener an install starts, then launches
 * the installer.
 */
package com.netease.cloudmusic.appupdate;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.netease.cloudmusic.common.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The update flow over its hooks: offer the update, fetch the package with progress, then offer
 * to install it. Subclasses show each step (notification, popup).
 */
public abstract class HintManager {

    /** Whether the last package fetch finished. */
    public static volatile boolean downloadSucceeded;

    /**
     * Subclasses read these to build their notification and popup; the listener may be null, and
     * every use checks it.
     */
    protected Context context;
    protected UpdateListener listener;
    protected ModeSelectDialogViewModel updateInfo;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HintManager(Context context, UpdateListener listener, ModeSelectDialogViewModel updateInfo) {
        this.context = context;
        this.listener = listener;
        this.updateInfo = updateInfo;
    }

    /** Offers the update: a package already fetched goes straight to the install offer. */
    public void start(boolean fromBackgroundThread) {
        // hasApk is true only for a non-empty package file, so the popup can offer install rather
        // than download.
        Runnable offer = () -> showUpdatePopup(context, false, updateInfo.isApkDownloaded());
        if (fromBackgroundThread) {
            // Posting keeps the popup on the main thread when start is called from another thread.
            mainHandler.post(offer);
        } else {
            offer.run();
        }
    }

    /** Fetches the package on a worker thread, reporting progress, then the result. */
    protected void download(boolean silent, boolean isClickButton) {
        if (!silent) {
            showProgress();
        }
        ThreadUtils.execute(() -> {
            boolean success = fetch(silent);
            // Written on the worker thread before the result is posted; volatile, so other threads
            // read the latest outcome.
            downloadSucceeded = success;
            // On the main thread, the listener calls, then showFinished, then onComplete run in
            // that order; onComplete runs even when silent or failed.
            mainHandler.post(() -> {
                if (listener != null) {
                    listener.onDownloadResult(success);
                    if (!success) {
                        listener.onDownloadFail();
                    }
                }
                if (!silent) {
                    showFinished(success);
                }
                onComplete();
            });
        });
    }

    private boolean fetch(boolean silent) {
        File target = updateInfo.getApkFile();
        // Fetching into a ".tmp" sibling keeps a partial download off the package path, which
        // isApkDownloaded would otherwise count as fetched.
        File temp = new File(target.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(updateInfo.getDownloadUrl()).openConnection();
            long total = connection.getContentLength();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    // getContentLength gives -1 when the size is unknown, so percent stays 0; with
                    // 5,000,000 total and 2,500,000 done it is 50.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // Posting only when the percent changes caps updates at one per percent step,
                    // not one per 8 KB buffer.
                    if (!silent && percent != lastPercent) {
                        lastPercent = percent;
                        mainHandler.post(() -> updateProgress(percent));
                    }
                }
            }
            // Any old package is removed before the rename; the fetch succeeds only if both steps
            // do.
            return (!target.exists() || target.delete()) && temp.renameTo(target);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // A failed fetch removes the partial temporary file.
            temp.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Opens the installer the intent names. */
    protected void onIntent(Intent intent) {
        if (listener != null) {
            listener.onInstallStart();
        }
        context.startActivity(intent);
    }

    protected abstract void showProgress();

    protected abstract void showFinished(boolean success);

    protected abstract void updateProgress(int progress);

    protected abstract void onComplete();

    protected abstract void showUpdatePopup(Context context, boolean isClickButton, boolean hasApk);
}
