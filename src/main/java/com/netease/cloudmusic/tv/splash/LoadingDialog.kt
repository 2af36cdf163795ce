/*
 * A non-cancellable loading dialog that shows an animated image, taken from resources or from
 * imageUrl, above a title whose trailing dots cycle every 500 ms while the dialog is showing. The
 * show and dismiss listeners are always wrapped, even when callers pass none, so that showing
 * fades the content in and records startTime. dismissIfShownLongEnough uses that time to keep the
 * dialog on screen for at least 1500 ms.
 */
package com.netease.cloudmusic.tv.splash

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.widget.TextView
import androidx.annotation.StringRes
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.cloudmusic.common.ThreadUtils
import com.netease.cloudmusic.iot.ResourceIds
import com.netease.cloudmusic.reportcore.ui.dialog.BaseDialog
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.loadLocalAnim
import com.netease.cloudmusic.tv.loadRemoteAnim
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.widgets.TVRoundedFrameLayout
import com.netease.cloudmusic.utils.animateAlpha
import java.lang.ref.WeakReference

class LoadingDialog(context: Context, @StringRes titleRes: Int? = null, private val imageUrl: String? = null): BaseDialog(context, R.style.qj) {

    // 用弱引用接收context
    private val contextRef= WeakReference<Context>(context)

    private val title: String = if (titleRes == null) {
        ResourceHelper.getString(R.string.daz)
    } else {
        ResourceHelper.getString(titleRes)
    }
    private var loadingText: TextView? = null
    private var dotCount = 0
    private val handler = Handler(Looper.getMainLooper())
    private var startTime = 0L

    /**
     * Installing the wrappers here means the fade-in and the startTime record happen even when no
     * caller sets a listener.
     */
    init {
        setOnShowListener(null)
        setOnDismissListener(null)
    }

    /**
     * Each tick writes the title plus dotCount dots and posts itself again after 500 ms, giving
     * title, title., title.., title... and then back to title. The isShowing check ends the loop.
     */
    private fun updateDots() {
        if (!isShowing) {
            return
        }

        if (dotCount > 3) {
            dotCount = 0
        }
        val temp = SpannableStringBuilder("")
        for (i in 0 until dotCount) {
            temp.append(".")
        }
        loadingText?.text = "${title}${temp}"
        dotCount++
        handler.postDelayed({
            updateDots()
       }, 500)
    }

    fun dismissIfShownLongEnough() {
        // If the dialog was never shown, startTime is 0, so the difference is large and the
        // immediate branch runs, where isShowing makes it a no-op.
        val timeSpent = System.currentTimeMillis() - startTime
        val intervalMillis = 1500L
        if (timeSpent > intervalMillis) {
            if (isShowing) {
                val temp = contextRef.get() as? Activity
                // The dialog is dismissed only when the weakly held context is still an Activity
                // that is not finishing; otherwise it stays up.
                if (temp != null && !temp.isFinishing) {
                    dismiss()
                }
            }
        } else {
            // Called 400 ms after show, this waits the remaining 1100 ms. It is not posted through
            // handler, so onStop does not remove it, and it rechecks the state itself.
            ThreadUtils.postDelayed({
                if (isShowing) {
                    val temp = contextRef.get() as? Activity
                    if (temp != null && !temp.isFinishing) {
                        dismiss()
                    }
                }
            }, intervalMillis - timeSpent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cm)
        this.setCancelable(false)
        if (imageUrl == null) {
            findViewById<SimpleDraweeView>(ResourceIds.openImage).loadLocalAnim(R.drawable.wf, context)
        } else {
            findViewById<SimpleDraweeView>(ResourceIds.openImage).loadRemoteAnim(imageUrl, context)
        }
        loadingText = findViewById(R.id.a7f)
    }

    override fun onStart() {
        super.onStart()
        handler.postDelayed({
            updateDots()
        }, 500)
    }

    override fun onStop() {
        super.onStop()
        // This clears every pending dot tick, so a later onStart begins one fresh loop instead of
        // a second, overlapping one.
        handler.removeCallbacksAndMessages(null)
    }

    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        super.setOnDismissListener(DismissListenerWrapper(listener))
    }

    override fun setOnShowListener(listener: DialogInterface.OnShowListener?) {
        super.setOnShowListener(object: DialogInterface.OnShowListener {
            override fun onShow(dialog: DialogInterface?) {
                findViewById<TVRoundedFrameLayout>(ResourceIds.openContent).animateAlpha(true)
                startTime = System.currentTimeMillis()
                listener?.onShow(dialog)
            }
        })
    }

    private class DismissListenerWrapper(private val listener: DialogInterface.OnDismissListener?) : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface?) {
            listener?.onDismiss(dialog)
        }
    }
}
