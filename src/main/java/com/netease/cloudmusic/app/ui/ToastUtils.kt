/*
 * Shows one custom-styled long toast at a time from any thread, replacing whatever toast is still
 * visible.
 */
package com.netease.cloudmusic.app.ui

import android.app.Application
import android.content.Context
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.common.ThreadUtils
import com.netease.cloudmusic.iot.device.prefersTopToast
import com.netease.cloudmusic.utils.DisplayUtils
import java.lang.ref.WeakReference

/**
 * Held weakly, so the helper never keeps a finished toast alive, and volatile because callers on
 * other threads read it in order to cancel it.
 */
@Volatile
private var toastRef: WeakReference<Toast>? = null

object ToastUtils {

@JvmStatic
fun showToastResource(i: Int) {
    // Resolves the text through the application's resources, so no activity is needed.
    val instance: Application = ApplicationWrapper.getInstance()
    showToast(instance.resources.getString(i))
}

@JvmStatic
fun showToast(str: CharSequence) {
    if (TextUtils.isEmpty(str)) {
        return
    }

    // 如果之前的Toast没消失，取消之前的Toast的显示，直接显示最新的Toast
    toastRef?.get()?.cancel()

    // Off the main looper, the call re-posts itself, and the main-thread pass repeats the empty
    // check and the cancel before building the toast.
    if (Looper.myLooper() != Looper.getMainLooper()) {
        ThreadUtils.post { showToast(str) }
    } else {
        val toast = Toast.makeText(ApplicationWrapper.getInstance(), "", Toast.LENGTH_LONG)
        toastRef = WeakReference(toast)

        val inflater = ApplicationWrapper.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(
            R.layout.tv_toast_layout,
            null
        )
        val tv = view.findViewById<TextView>(android.R.id.message)
        tv.text = str
        toast.view = view
        // The 48dp offset is measured from the top or the bottom edge depending on
        // prefersTopToast, and FILL_HORIZONTAL stretches the toast across the width.
        val y2 = DisplayUtils.dpToPx(48f)
        if (prefersTopToast()) {
            toast.setGravity(Gravity.TOP or Gravity.FILL_HORIZONTAL, 0, y2)
        } else {
            toast.setGravity(Gravity.BOTTOM or Gravity.FILL_HORIZONTAL, 0, y2)
        }
        toast.show()
    }
}
}
