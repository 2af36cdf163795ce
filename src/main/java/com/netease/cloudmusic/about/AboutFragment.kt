/*
 * Shows the About page: a title bar with a back action, a version line, and three text links that
 * each open a text dialog through a listener holding this fragment. A long press on the version
 * line shows a device-info report built by buildDeviceInfo. The link listeners store their dialog
 * in the shared dialog field, and onSaveInstanceState dismisses it if it is still showing.
 */
package com.netease.cloudmusic.about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.netease.cloudmusic.IdRes
import com.netease.cloudmusic.LayoutRes
import com.netease.cloudmusic.NeteaseMusicApplication
import com.netease.cloudmusic.customui.ExtraInfoUtils
import com.netease.cloudmusic.fragment.FragmentBase
import com.netease.cloudmusic.network.cookie.store.CloudMusicCookieStore
import com.netease.cloudmusic.account.AccountViewModel
import com.netease.cloudmusic.session2.Session
import com.netease.cloudmusic.ui.IotTitleView
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import com.netease.cloudmusic.utils.ScreenUtils

class AboutFragment : FragmentBase() {
    /**
     * Only cookies whose names are in this list reach the report, and they appear in the cookie
     * store's order, not this list's.
     */
    private val cookieNames = listOf("appver", "buildver", "os", "osver", "mobilename", "resolution", "channel", "distributeChannel")
    /**
     * Each of the three link listeners overwrites this field, so it holds only the last dialog
     * opened; the long-press dialog is never stored here.
     */
    internal var dialog: MaterialDialog? = null
    /**
     * Builds one "[name]  value" line per entry, each ending in a newline, starting with the
     * version code; two matching cookies with the same name give two lines.
     */
    internal fun buildDeviceInfo(): String {
        val context = context
        val list = CloudMusicCookieStore.getInstance().getAllCookies()
        val sb = StringBuilder()
        sb.append("[vercode]  ").append(NeteaseMusicUtils.getVersionCode(NeteaseMusicApplication.getInstance())).append("\n")
        list.forEach {
            val name = it.name()
            if (cookieNames.contains(name)) {
                sb.append("[").append(name).append("]  ").append(it.value()).append("\n")
            }
        }
        val userId = Session.getInstance().getUserId()
        // The userid line is left out while the session reports NO_USER_ID.
        if (userId != Session.NO_USER_ID) {
            sb.append("[").append("userid").append("]  ").append(userId.toString()).append("\n")
        }
        // Without a context both the screen and other lines are omitted. Each trimIndent raw
        // string reduces to its content line plus one newline, e.g. height 400dp, width 800dp, 240
        // dpi and density 1.5 give "[screen] 400x800,240-1.5-1.5-" followed by the screen
        // description.
        if (context != null) {
            sb.append("[screen] ").append("""
            ${resources.configuration.screenHeightDp}x${resources.configuration.screenWidthDp},${resources.displayMetrics.densityDpi}-${resources.displayMetrics.density}-${resources.displayMetrics.scaledDensity}-${ScreenUtils.getScreenDescription(context)}

            """.trimIndent())
            sb.append("[other] ").append("""
            ${NeteaseMusicUtils.getDeviceDescription(context)},${ExtraInfoUtils.getExtraInfo(context)}

            """.trimIndent())
        }
        return sb.toString()
    }

    private fun initViews(root: View) {
        root.findViewById<IotTitleView>(IdRes.titleView).setBackListener {
            AccountViewModel.goBack(activity)
        }
        root.context?.let {
            // Appends to the text the layout already holds, so the label reads as that text, then
            // " V" and the version name.
            root.findViewById<TextView>(IdRes.versionText).apply {
                append(" V")
                append(NeteaseMusicUtils.getVersionName(it))
                setOnLongClickListener(AboutLongClickListener(it, root, this@AboutFragment))
            }
        }
        root.findViewById<TextView>(IdRes.serviceText).setOnClickListener(ServiceClickListener(root, this))

        root.findViewById<TextView>(IdRes.privacyText).setOnClickListener(PrivacyClickListener(root, this))

        root.findViewById<TextView>(IdRes.childrenText).setOnClickListener(ChildrenClickListener(root, this))
    }

    override fun onCreateViewInner(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return getLayoutInflater().inflate(LayoutRes.fragmentAbout, container, false).apply {
            if (this != null){
                initViews(this)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        dialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onLoadData(state: Bundle?) {

    }
}
