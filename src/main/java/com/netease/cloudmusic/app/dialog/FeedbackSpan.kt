/*
 * Builds a feedback page link that carries session, device, version and channel details, and shows
 * it as a rendered bitmap in a dialog. showQrDialog first inflates the layout and sets the title.
 * It then launches a lifecycle coroutine that builds the link with buildUrl and tries to shorten
 * it. Finally it switches to Main to draw the bitmap and show the dialog. The span's own click
 * handler does nothing.
 */
package com.netease.cloudmusic.app.dialog

import android.content.Context
import android.net.Uri
import android.os.Build
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.netease.cloudmusic.audio.auth.LoginApi
import com.netease.cloudmusic.common.BuildInfo
import com.netease.cloudmusic.domain.CMDomainConfig
import com.netease.cloudmusic.network.cookie.store.CloudMusicCookieStore
import com.netease.cloudmusic.session2.Session
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.utils.ChannelUtil
import com.netease.cloudmusic.utils.DeviceInfoUtils
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.VersionUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FeedbackSpan : ClickableSpan() {
    companion object {
        private fun buildUrl(context: Context): String = run {
            val domainConfig = CMDomainConfig.getInstance()
            // Uses the production page when the domain config reports the music domain, and the QA
            // page otherwise.
            val targetUrl = if (domainConfig.isMusicDomain()) {
                "https://feedback.example/commit/index.html"
            } else {
                "https://feedback-qa.example/commit/index.html"
            }
            // Uri.Builder encodes each appended value. userId is the session id converted to text.
            Uri.parse(targetUrl)
                .buildUpon()
                .appendQueryParameter("feedbackSource", "1700")
                .appendQueryParameter("userId", Session.getInstance().userId.toString())
                .appendQueryParameter("platform", CloudMusicCookieStore.getInstance().os())
                .appendQueryParameter("brand", Build.BRAND)
                .appendQueryParameter("model", Build.MODEL)
                .appendQueryParameter("deviceId", DeviceInfoUtils.getDeviceID())
                .appendQueryParameter("appver", VersionUtils.getAppVersionName(context))
                .appendQueryParameter("buildver", BuildInfo.GIT_VERSION)
                .appendQueryParameter("channel", ChannelUtil.channel)
                .build().toString()
        }

        fun showQrDialog(context: Context?, title: String): d.a.a.l? {
            // With a null context, nothing is inflated and no dialog appears.
            context ?: return null
            val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_qr_code, null)
            val imageView: ImageView = contentView.findViewById(R.id.qrImage)
            val textView: TextView = contentView.findViewById(R.id.dialog_title)
            textView.text = title
            // Pixel width for the rendered bitmap, computed from 225 dp before the coroutine
            // starts.
            val width = DisplayUtils.dpToPx(225f)
            (context as? LifecycleOwner)?.lifecycleScope?.launch(Dispatchers.b()) {
                // This block only runs when context is a LifecycleOwner, which ties it to that
                // lifecycle. Any other context gets no dialog.
                val link = buildUrl(context)
                // runCatching absorbs any exception thrown by the shortening call and leaves null
                // in its place.
                val shortenLink = runCatching { LoginApi.shortenUrl(link) }.getOrNull()
                // Setting the bitmap and showing the dialog touch views, so they run on Main.
                withContext(Dispatchers.Main) {
                    // Falls back to the full link when shortening fails or yields a blank result
                    val finalLink = shortenLink.takeUnless { it.isNullOrBlank() } ?: link
                    // The bitmap is rendered from whichever link was chosen, at the width computed
                    // earlier.
                    val qrGenerator = d.k.d.a.j.b_2(finalLink, width)
                    val bitmap2 = qrGenerator.a(d.f.d.x.c.f_2.M)
                    imageView.setImageBitmap(bitmap2)
                    // The builder is made not cancelable and receives the inflated view, which
                    // already holds the bitmap.
                    TvDialogHelper.createDialogBuilder(context, cancelable = false, glowColor = 0x080812, alpha = 1F)
                        .m(contentView, false)
                        .e()
                        .show()
                }
            }
            return null
        }
    }

    override fun onClick(widget: View) {
        // No-op
    }
}
