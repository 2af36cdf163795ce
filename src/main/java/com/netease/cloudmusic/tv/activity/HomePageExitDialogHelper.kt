/*
 * Builds the content for the home page's exit-style popups and shows one after a delay.
 * scheduleExitDialog fills the shared HomePageDialogHelper.exitPopupData at most once per empty
 * value. It picks a logged-in variant with resource cards, or a not-logged-in variant with a QR
 * code, from ErrorHandler.hasMusicUCookie(). It then posts a 3000 ms task on the caller's handler.
 * That task checks that the activity is still alive and hands freshly built dialog data to
 * TvDialogHelper.showAutoGrantDialog. Every builder takes its title and subtitle colours from
 * buildColorStyle.
 */
package com.netease.cloudmusic.tv.activity

import android.os.Handler
import com.netease.cloudmusic.app.dialog.TvDialogHelper
import com.netease.cloudmusic.core.ErrorHandler
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.mainHelper.DialogColorStyle
import com.netease.cloudmusic.tv.activity.mainHelper.DialogStateColorStyle
import com.netease.cloudmusic.tv.activity.mainHelper.ExitResource
import com.netease.cloudmusic.tv.activity.mainHelper.HomePageDialogButton
import com.netease.cloudmusic.tv.activity.mainHelper.HomePageDialogHelper
import com.netease.cloudmusic.tv.activity.mainHelper.HomePageExitDialogData
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.utils.AppUtils

/**
 * 退出弹窗相关
 */
object HomePageExitDialogHelper {

    fun scheduleExitDialog(activity: MainActivity, handler: Handler) {
        // The choice is made only while the shared field is null, so a later call keeps the
        // earlier variant even if the login state has changed since.
        if (HomePageDialogHelper.exitPopupData == null) {
            HomePageDialogHelper.exitPopupData =
                if (ErrorHandler.hasMusicUCookie()) buildExitConfirmData()
                else buildLoginExitData()
        }
        // The lambda captures the activity, so the activity stays referenced until the task runs;
        // each call posts another task, so two calls show two dialogs.
        handler.postDelayed({ showExitDialog(activity) }, 3000L)
    }

    /**
     * Returns false on every call, whatever the build type.
     */
    fun isDialogSuppressed(): Boolean {
        AppUtils.isDebuggable()
        return false
    }

    private fun showExitDialog(activity: MainActivity) {
        // The delayed task can run after the user has left the screen, and a finishing or
        // destroyed activity cannot host a dialog window.
        if (activity.isFinishing || activity.isDestroyed) return
        // The data is rebuilt on every show rather than read from the cached field, and both
        // callbacks do nothing.
        TvDialogHelper.showAutoGrantDialog(
            activity,
            buildNewUserDialogData(),
            {},
            {},
        )
    }

    // ===== 弹窗数据构建 =====

    private fun buildExitConfirmData(): HomePageExitDialogData {
        // The four cards are fixed constants; some carry only tagImg or only tagText, and the
        // other tag field keeps the data class default.
        val items = listOf(
            ExitResource(
                resourceName = "超过听的周杰伦...",
                resourceSubName = "音乐人",
                coverImg = "https://img.example/cover/artist.jpg",
                tagImg = "https://img.example/badge/left-top.png",
                tagText = "VIP",
            ),
            ExitResource(
                resourceName = "那些你想念却...",
                resourceSubName = "歌单",
                coverImg = "https://img.example/cover/playlist.jpg",
                tagImg = "https://img.example/badge/left-top.png",
            ),
            ExitResource(
                resourceName = "青年晚报",
                resourceSubName = "节目",
                coverImg = "https://img.example/cover/program.jpg",
                tagText = "VIP",
            ),
            ExitResource(
                resourceName = "特别推荐宝藏...",
                resourceSubName = "音乐人",
                coverImg = "https://img.example/cover/artist.jpg",
                tagText = "VIP",
            ),
        )

        // showQrCode is false and no qrGuideImage is given, so this variant relies on the resource
        // cards instead of a QR prompt.
        return HomePageExitDialogData(
            background = "https://img.example/bg/top.png",
            title = "确定要退出吗？",
            titleColor = buildColorStyle(),
            subTitle = "为你精选的好歌还没听完",
            subTitleColor = buildColorStyle(),
            resources = items,
            buttons = listOf(
                HomePageDialogButton("退出", textColor = DialogStateColorStyle.createSolidStyle(), backgroundColor = DialogStateColorStyle.createGradientStyle()),
                HomePageDialogButton("留下听歌", textColor = DialogStateColorStyle.createSolidStyle(), backgroundColor = DialogStateColorStyle.createGradientStyle()),
            ),
            showQrCode = false,
        )
    }

    /**
     * 未登录时构建退出弹窗数据
     */
    private fun buildLoginExitData(): HomePageExitDialogData {
        // No resources list is passed, so the cards fall back to the data class default; the QR
        // guide image is shown instead.
        return HomePageExitDialogData(
            background = "https://img.example/bg/top.png",
            title = "确定要退出吗？",
            titleColor = buildColorStyle(),
            subTitle = "登录领免费VIP 领取畅听全部歌曲",
            subTitleColor = buildColorStyle(),
            buttons = listOf(
                HomePageDialogButton("退出", textColor = DialogStateColorStyle.createSolidStyle(), backgroundColor = DialogStateColorStyle.createGradientStyle()),
                HomePageDialogButton("留下听歌", textColor = DialogStateColorStyle.createSolidStyle(), backgroundColor = DialogStateColorStyle.createGradientStyle()),
            ),
            showQrCode = true,
            qrGuideImage = "https://img.example/qr/right-bottom.png",
        )
    }

    /**
     * Uses the same four cards as buildExitConfirmData, so a card change has to be made in both
     * lists.
     */
    private fun buildNewUserDialogData(): HomePageExitDialogData {
        val items = listOf(
            ExitResource(
                resourceName = "超过听的周杰伦...",
                resourceSubName = "音乐人",
                coverImg = "https://img.example/cover/artist.jpg",
                tagImg = "https://img.example/badge/left-top.png",
                tagText = "VIP",
            ),
            ExitResource(
                resourceName = "那些你想念却...",
                resourceSubName = "歌单",
                coverImg = "https://img.example/cover/playlist.jpg",
                tagImg = "https://img.example/badge/left-top.png",
            ),
            ExitResource(
                resourceName = "青年晚报",
                resourceSubName = "节目",
                coverImg = "https://img.example/cover/program.jpg",
                tagText = "VIP",
            ),
            ExitResource(
                resourceName = "特别推荐宝藏...",
                resourceSubName = "音乐人",
                coverImg = "https://img.example/cover/artist.jpg",
                tagText = "VIP",
            ),
        )

        // showQrCode is not set here, so the data class default decides whether a QR code appears.
        return HomePageExitDialogData(
            background = "https://img.example/bg/top.png",
            title = "新人专属",
            titleColor = buildColorStyle(),
            subTitle = "已为你开通 15 天免费会员",
            subTitleColor = buildColorStyle(),
            resources = items,
            buttons = listOf(
                HomePageDialogButton("我知道了", textColor = DialogStateColorStyle.createSolidStyle(), backgroundColor = DialogStateColorStyle.createGradientStyle()),
                HomePageDialogButton("立即播放", textColor = DialogStateColorStyle.createSolidStyle(), backgroundColor = DialogStateColorStyle.createGradientStyle()),
            ),
        )
    }

    /**
     * getColor returns an ARGB Int, which is negative when alpha is FF. Masking with 0xFFFFFF
     * drops the alpha and leaves a non-negative value, so %06X always prints six hex digits. For
     * example, 0xFF3A3A3A becomes 0x3A3A3A, which prints as "#3A3A3A".
     */
    private fun buildColorStyle() = DialogColorStyle(
        startColor = "#FFFFFF",
        colors = listOf(
            String.format("#%06X", 0xFFFFFF.and(ResourceHelper.getColor(R.color.t7))),
            String.format("#%06X", 0xFFFFFF.and(ResourceHelper.getColor(R.color.t6))),
            String.format("#%06X", 0xFFFFFF.and(ResourceHelper.getColor(R.color.t5))),
        ),
        orientation = "BL_TR",
    )
}
