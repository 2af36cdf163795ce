/*
 * Downloads an update APK into a cache folder while a dialog shows progress, and launches the
 * system installer on success. show builds the dialog, wires both cancel paths and starts the
 * download. startDownload removes old files on an IO thread, then on the main thread creates and
 * prepares a download request. The request's callbacks update the bar, dismiss the dialog, and
 * either show a failure toast or start the install intent. cancelTask sets the cancelled flag, and
 * both threads check it so that a cancel made before the request exists stops the request from
 * being created.
 */
package com.netease.cloudmusic.tv.setting.update

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar

import androidx.core.content.FileProvider

import app.dialog.core.AppDialog

import com.netease.cloudmusic.app.dialog.TvDialogHelper
import com.netease.cloudmusic.app.ui.TVButton
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.network.RequestFactory
import com.netease.cloudmusic.network.callback.DownloadCallback
import com.netease.cloudmusic.network.request.DownloadRequest
import com.netease.cloudmusic.network.model.DownloadEntity
import com.netease.cloudmusic.network.model.DownloadResult
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.utils.DeviceUtils

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.Call
import okhttp3.Response

class ApkUpdater(val context: Context, private val apkUrl: String, private val md5: String) {

    companion object {
        private const val APK_NAME = "TVCloudMusic.apk"
        private const val TEMP_APK_NAME = "downloadApk.temp"
    }

    /**
     * The dialog is held so the download callbacks can dismiss it, and it stays null until show
     * runs.
     */
    private var dialog: android.app.Dialog? = null

    private var downloadTask: DownloadRequest? = null
    private var progressBar: ProgressBar? = null
    /**
     * startDownload sets this on the IO thread, and createInstallIntent reads it later to find the
     * downloaded file.
     */
    private var apkDir: String? = null
    /**
     * It is volatile because cancelTask writes it from dialog listeners while the IO coroutine
     * reads it.
     */
    @Volatile
    private var cancelled = false

    fun show() {
        val view = LayoutInflater.from(context).inflate(R.layout.cr, null)
        val positiveBtn = view.findViewById<TVButton>(R.id.apn)
        progressBar = view.findViewById(R.id.aad)
        dialog = TvDialogHelper
                .createDialogBuilder(context, false, 2697513, 9f / 16)
                .customView(view, false)
                .showListener(DialogInterface.OnShowListener {
                    positiveBtn.requestFocus()
                })
                .cancelListener(DialogInterface.OnCancelListener {
                    cancelTask()
                })
                .build()
        positiveBtn.setOnClickListener {
            ClickTracker.beforeClick(it)
            cancelTask()
            dialog?.dismiss()
            ClickTracker.afterClick(it)
        }
        // The download starts before the dialog shows, and progressBar is already assigned, so
        // early progress callbacks still reach it.
        startDownload()
        dialog?.show()
    }

    /**
     * A second call finds no request and only sets the flag again.
     */
    private fun cancelTask() {
        downloadTask?.cancel()
        downloadTask = null
        cancelled = true
    }

    private fun buildApkDirPath(): String {
        // externalCacheDir can be null when external storage is unavailable, so the internal cache
        // is the fallback.
        val cacheDir = context.externalCacheDir ?: context.cacheDir
        return cacheDir.absolutePath + File.separator + "apk"
    }

    private fun showFailureToast() {
        dialog?.dismiss()
        ToastUtils.showToastResource(R.string.dac)
    }

    private fun startDownload() {
        GlobalScope.launch(Dispatchers.IO) {
            val dir = buildApkDirPath()
            apkDir = dir
            val apkDirFile = File(dir)
            if (!apkDirFile.exists()) {
                apkDirFile.mkdir()
            }
            val separator = File.separator
            val apkPath = dir + separator + APK_NAME
            val apkFile = File(apkPath)
            // Stale final and temp files are deleted so the new download starts with no leftovers
            // at either path.
            if (apkFile.exists()) {
                apkFile.delete()
            }
            val tempApkPath = dir + separator + TEMP_APK_NAME
            val tempApkFile = File(tempApkPath)
            if (tempApkFile.exists()) {
                tempApkFile.delete()
            }
            // The first cancel check skips the switch to the main thread when the dialog was
            // already closed.
            if (cancelled) {
                return@launch
            }
            withContext(Dispatchers.Main) {
                // The flag is checked again because a cancel can arrive while the switch to the
                // main thread is pending.
                if (cancelled) {
                    return@withContext
                }
                val entity = DownloadEntity.Builder()
                        .url(apkUrl)
                        .md5(md5)
                        .destFileDir(dir)
                        .destFileName(APK_NAME)
                        .tempfile(File(tempApkPath))
                        .build()
                downloadTask = RequestFactory.createDownloadTask(entity, object : DownloadCallback() {


                    override fun onResponseFailure(call: Call?, response: Response?, exception: Exception?) {
                        super.onResponseFailure(call, response, exception)
                        // Clearing the request means a later cancelTask has nothing left to
                        // cancel.
                        downloadTask = null
                        //关闭弹窗
                        showFailureToast()
                    }

                    override fun onProgress(downloaded: Long, total: Long, progress: Float, speed: Long) {
                        super.onProgress(downloaded, total, progress, speed)
                        // progress is scaled by 100, so 0.42 sets the bar to 42.
                        progressBar?.progress = (progress * 100).toInt()
                    }

                    override fun onMainSuccess(result: DownloadResult?, call: Call?, response: Response?) {
                        downloadTask = null
                        // Only a resultCode of 0 counts as success; any other code, or a null
                        // result, shows the failure toast.
                        if (result?.resultCode == 0) {
                            dialog?.dismiss()
                            context.startActivity(createInstallIntent())
                        } else {
                            showFailureToast()
                        }
                    }
                })
                // prepareDownload runs after downloadTask is stored, so a cancel from the dialog
                // can reach this request.
                downloadTask?.prepareDownload()
            }
        }
    }

    private fun createInstallIntent(): Intent {
        val destFile = File(apkDir + File.separator + APK_NAME)
        // From Android 7 on, a file URI handed to another app is refused, so a FileProvider
        // content URI is used, and its authority must match the declared provider.
        val uri = if (DeviceUtils.isAndroid7OrLater()) FileProvider.getUriForFile(ApplicationWrapper.getInstance(), "com.netease.cloudmusic.tv.fileprovider", destFile)
        else Uri.fromFile(destFile)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        // NEW_TASK lets the installer start from a context that may not be an activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (DeviceUtils.isAndroid7OrLater()) {
            // This grants the installer read access to the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        return intent
    }
}
