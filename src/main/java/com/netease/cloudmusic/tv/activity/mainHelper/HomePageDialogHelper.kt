/*
 * Decides which home-page popup the TV main screen should show, then shows it. awaitConfirm sends
 * a "tv_home" hint request built from switches plus the optional popup JSON and send-vip scene. It
 * stores the exit-retention hint in the shared exitPopupData and the first other hint in one of
 * the instance fields, then returns whether anything should be shown. show must run after
 * awaitConfirm, because it reads those fields in a fixed priority order to pick a dialog. The
 * companion keeps the exit popup across instances and clears a QR-code exit popup once a login
 * event arrives.
 */
package com.netease.cloudmusic.tv.activity.mainHelper

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import app.vip.blackswitch.BlackVipSwitch
import com.netease.cloudmusic.NeteaseMusicApplication
import com.netease.cloudmusic.app.dialog.BtnAction
import com.netease.cloudmusic.app.dialog.DialogConfig
import com.netease.cloudmusic.app.dialog.GuideLoginHelper
import com.netease.cloudmusic.app.dialog.LoginDialog
import com.netease.cloudmusic.app.dialog.TvDialogHelper
import com.netease.cloudmusic.timer.LiveEvents
import com.netease.cloudmusic.core.ErrorHandler
import com.netease.cloudmusic.module.hint.HintSceneManager
import com.netease.cloudmusic.module.hint.resource.HintResourceApi
import com.netease.cloudmusic.network.retrofit.MoshiProvider
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.DialogPresenter
import com.netease.cloudmusic.tv.activity.MainActivity
import com.netease.cloudmusic.tv.bean.HiltDialogVO
import com.netease.cloudmusic.tv.hilt.OpGuideDialogCommonHintView
import com.netease.cloudmusic.tv.hotel.HotelRemoteConfig
import com.netease.cloudmusic.tv.sendvip.sendviptime.MusicVipActivityParticipateVO
import com.netease.cloudmusic.tv.singin.SignInDialogData
import com.netease.cloudmusic.tv.singin.SignInDialogFragment
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.ui.TvSpUtils
import com.netease.cloudmusic.utils.AppUtils
import com.netease.cloudmusic.utils.IotLogger
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * A non-null externalRequest suppresses the client-side login prompt in both awaitConfirm and
 * show; popupJson and sendVipScene only shape the request scene.
 */
class HomePageDialogHelper(
    private val context: FragmentActivity,
    private val externalRequest: String?,
    private val popupJson: JSONObject? = null,
    private val sendVipScene: String? = null
) : DialogPresenter {
    /**
     * One awaitConfirm call fills at most one of these four; show checks autoGrantData, then
     * hiltDialog, then the login case, then signInData, then popupData.
     */
    private var popupData: HomePageDialogData? = null
    private var signInData: SignInDialogData? = null
    private var hiltDialog: HiltDialogVO? = null
    private var autoGrantData: HomePageExitDialogData? = null


    companion object {
        /**
         * Lives on the companion, so it is shared by every helper; awaitConfirm overwrites it only
         * when a matching retention hint arrives.
         */
        var exitPopupData: HomePageExitDialogData? = null

        init {
            // Registered once when the companion initializes and never removed; only a login=true
            // event with a QR-code exit popup clears the data.
            LiveEvents.NetworkState.loginState().observeForeverWithNoStick(object : Observer<Boolean> {
                override fun onChanged(isLogin: Boolean) {
                    if (isLogin && exitPopupData?.showQrCode == true) {
                        exitPopupData = null
                    }
                }
            })
        }

        /**
         * Dispatches on the viewType that awaitConfirm copied from the hint template; every type
         * other than the QR login guide goes to the common hint view.
         */
        fun showHiltDialog(context: FragmentActivity, vo: HiltDialogVO) {
            when (vo.viewType) {
                //扫码登录引导
                "login_guide_with_qrcode" -> {
                    val title = vo.title
                    val subTitle = vo.subTitle
                    // A missing button gives an empty label, so the left button is still created.
                    val text = vo.btn?.title ?: ""
                    val cfg = DialogConfig(title, subTitle, leftBtn = BtnAction(text))
                    GuideLoginHelper.show(context, cfg)
                }

                else -> {
                    OpGuideDialogCommonHintView.showHint(context, vo, vo.viewType)
                }
            }
        }
    }

    private fun withDefaultColors(data: HomePageExitDialogData?): HomePageExitDialogData? {
        // Returns the data untouched when titleColor is already set, so such a payload keeps its
        // own subtitle and button colors even where they are null.
        if (data == null || data.titleColor != null) return data

        // titleColor is always null at this point, so the default is always used; each gradient
        // stop drops the alpha byte, e.g. color int 0xFF1A2B3C becomes "#1A2B3C".
        val titleColor = data.titleColor ?: DialogColorStyle(
            "#FFFFFF", listOf(
                String.format("#%06X", 0xFFFFFF and ResourceHelper.getColor(R.color.t7)),
                String.format("#%06X", 0xFFFFFF and ResourceHelper.getColor(R.color.t6)),
                String.format("#%06X", 0xFFFFFF and ResourceHelper.getColor(R.color.t5))
            ), "", "", "BL_TR"
        )
        // Unlike the title, a subtitle color that the payload supplies is kept.
        val subTitleColor = data.subTitleColor ?: DialogColorStyle(
            "#FFFFFF", listOf(
                String.format("#%06X", 0xFFFFFF and ResourceHelper.getColor(R.color.t7)),
                String.format("#%06X", 0xFFFFFF and ResourceHelper.getColor(R.color.t6)),
                String.format("#%06X", 0xFFFFFF and ResourceHelper.getColor(R.color.t5))
            ), "", "", "BL_TR"
        )

        // 为每个按钮添加默认颜色
        val buttonsWithDefaultColors = data.buttons?.map { button ->
            if (button.textColor == null && button.backgroundColor == null) {
                // Only buttons missing both colors get defaults; a button with one color set keeps
                // its null for the other.
                button.copy(
                    textColor = DialogStateColorStyle.createSolidStyle(),
                    backgroundColor = DialogStateColorStyle.createGradientStyle()
                )
            } else {
                button
            }
        }

        return data.copy(
            titleColor = titleColor,
            subTitleColor = subTitleColor,
            buttons = buttonsWithDefaultColors
        )
    }

    override suspend fun awaitConfirm(): Boolean {
        val sceneJson = HintSceneManager.buildSceneJson("tv_home").apply {
            // newVipRightsSwitch is sent as a number while tvSkipTask is sent as a string.
            put("newVipRightsSwitch", if (BlackVipSwitch.isBlackVipOn()) {1} else {0})
            put("tvSkipTask", if (TvSpUtils.isTvSkipTask()) "1" else "0")
            popupJson?.let { put("tvPopup", it) }
            sendVipScene?.let {
                // getJSONObject throws when the scene has no "states" object, and this runs before
                // the try, so that exception leaves awaitConfirm instead of turning into false.
                getJSONObject("states").put("tvSendVipScene", JSONObject().apply { put("current", it) })
            }
        }.toString()
        val resource = HintResourceApi.requestResource(null, "tv_home", sceneJson, true)
        // Any throw inside this block yields false, but an exitPopupData already assigned stays
        // assigned.
        return try {
            //退出弹窗
            resource?.hints?.firstOrNull {
                // If no hint matches, exitPopupData keeps its previous value; a match without
                // extra sets it to null.
                it.position?.code == "tv_homepage_retention_popup" &&
                    it.template?.extraJSON?.optString("viewType") == "tvExitPopupView"
            }?.let { hint ->
                exitPopupData = hint.data?.extra?.let { extra ->
                    runCatching {
                        // Keeps only extraMap; a parse failure is logged and leaves exitPopupData
                        // null.
                        MoshiProvider.getMoshi().adapter(HomePageExitHintData::class.java).fromJson(extra)?.extraMap
                            .also { "exitPopupData = $it" }
                    }.onFailure {
                        IotLogger.recordError(
                            "HomePageDialogHelper",
                            "EXIT_POSITION data error: $it, data=$extra"
                        )
                    }.getOrNull()
                }
            }
            // 取第一个非退出位置的弹窗
            resource?.hints?.find {
                // Only the first hint outside the retention position is used; the returns inside
                // this inline let leave awaitConfirm directly.
                it.position?.code != "tv_homepage_retention_popup"
            }?.let { hint ->
                if (hint.template?.extraJSON?.optString("viewType") == "tvAutoGrantPopupView") {
                    // The payload is a JSON string inside generalizedObject; a parse failure is
                    // logged and leaves autoGrantData null, yet true is still returned.
                    autoGrantData = hint.data?.extraJSON?.optString("generalizedObject")
                        ?.let { json ->
                            return@let runCatching {
                                MoshiProvider.getMoshi()
                                    .adapter(HomePageExitDialogData::class.java)
                                    .fromJson(json)
                            }.onFailure {
                                IotLogger.recordError(
                                    "HomePageDialogHelper",
                                    "VIEW_TYPE_AUTO_GRANT data error: $it, data=$json"
                                )
                            }.getOrNull()
                        }?.let { data -> withDefaultColors(data) }
                    if (AppUtils.isDebuggable()) {
                        "VIEW_TYPE_AUTO_GRANT data = $autoGrantData"
                    }
                    return true
                } else if (hint.template?.extraJSON?.optString("viewType") == "tvSignPopupView") {
                    val ext = hint.data?.extraJSON
                    // This parse is not wrapped in runCatching, so a malformed sign-in payload
                    // reaches the outer catch and yields false; the hint code is copied onto the
                    // result.
                    if (ext != null && !ext.isNull("generalizedObject")) {
                        signInData = MoshiProvider.getMoshi().adapter(SignInDialogData::class.java)
                            .fromJson(ext.optString("generalizedObject"))
                        signInData?.code = hint.code
                    }
                    return true
                }
                val viewType = hint.template?.extraJSON?.optString("viewType")
                // These view types all map to HiltDialogVO and are later shown through
                // showHiltDialog.
                if (viewType == "login_guide_with_qrcode" ||
                    viewType == "tv_bg_btn_with_title_subtitle" ||
                    viewType == "tv_banner_bg_btn_with_title_subtitle" ||
                    viewType == "tv_full_bg_btn_with_title_subtitle" ||
                    viewType == "tv_top_bg_btn_with_title_subtitle" ||
                    viewType == "payment_type_listen_together_album"
                ) {
                    val ext = hint.data?.extraJSON
                    "$viewType${ext?.optString("generalizedObject")}"
                    runCatching {
                        hiltDialog = ext?.optString("generalizedObject")
                            ?.let {
                                MoshiProvider.getMoshi().adapter(HiltDialogVO::class.java)
                                    .fromJson(it)
                            }
                        // The template viewType replaces whatever the payload held, because
                        // showHiltDialog dispatches on it.
                        hiltDialog?.viewType = viewType
                    }.onFailure {
                        "parse login task data error: $it, data=${ext?.optString("generalizedObject")}"
                    }.getOrNull()
                    // Returns true even when parsing failed and hiltDialog is null.
                    return true
                }
                // A null extra or null parse result returns false through the elvis below.
                hint.data?.extra?.let {
                    MoshiProvider.getMoshi().adapter(HomePageDialogData::class.java).fromJson(it)
                }?.apply {
                    xHeaderTraceId = hint.traceId
                    code = hint.code
                    // A payload without generalizedObject returns false before popupData is
                    // assigned.
                    if (generalizedObject == null) return false
                    // The template viewType lets show tell the single-button and QR-code popups
                    // apart.
                    generalizedObject?.viewType = hint.template?.extraJSON?.optString("viewType")
                    popupData = this
                } ?: return false
                return true
            }
            // 无弹窗数据且未登录时，由端上展示登录弹窗
            if (externalRequest == null && !ErrorHandler.hasMusicUCookie()
                && HotelRemoteConfig.needsLoginTip()
            ) {
                // With no popup hint, true still results when there is no external request, no
                // music cookie and the hotel config asks for a login tip; show then opens
                // LoginDialog.
                return true
            }
            false
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * Held weakly so this helper does not keep a dismissed dialog reachable.
     */
    private var dialogRef: WeakReference<DialogFragment>? = null

    fun setDialogRef(ref: WeakReference<DialogFragment>?) {
        dialogRef = ref
    }

    override fun show() {
        val popMsg = "show dialog, actionTaskVO=$hiltDialog, signInDialogData=$signInData" + ", dialogData=$popupData, autoGrantDialogData=$autoGrantData" + ", externalRequest=$externalRequest"
        // The returned flag only decides the debug log; show returns either way, so no other popup
        // is tried.
        autoGrantData?.let {
            val bool = TvDialogHelper.showAutoGrantDialog(context, it, {}, {})
            if (bool) IotLogger.recordDebug("HomePageDialogHelper", "sign_popup_show popup_type=auto_grant")
            return
        }
        hiltDialog?.let {
            showHiltDialog(context, it)
            return
        }
        // 未登录且无其他弹窗数据时显示登录弹窗
        if (popupData == null && externalRequest == null && !ErrorHandler.hasMusicUCookie() && HotelRemoteConfig.needsLoginTip()
        ) {
            (context as MainActivity).apply {
                // context must be a MainActivity here or the cast throws; because only popupData
                // is checked, this branch wins over pending signInData.
                LoginDialog.show(supportFragmentManager)
            }
            return
        }

        if (signInData != null) {
            SignInDialogFragment.show(context, signInData!!)
        } else if (popupData?.generalizedObject?.viewType == "tvSingleButtonPopupView") {
            TvDialogHelper.showHomePageTextDialog(context, popupData)
        } else if (popupData?.generalizedObject?.viewType == "tvPopupQrCodeView") {
            TvDialogHelper.showHomePageActivityDialog(context, popupData)
        } else if (popupData?.generalizedObject != null && !popupData?.generalizedObject!!.isOldPopup) {
            TvDialogHelper.showCommonHomepageDialog(context, popupData)
        } else {
            // explain is shown as the title; with no generalizedObject nothing is shown.
            popupData?.generalizedObject?.let { obj ->
                TvDialogHelper.showSendVipDialog(context,
                    MusicVipActivityParticipateVO(
                        reason = obj.reason,
                        text = obj.text,
                        bgPic = obj.bgPic,
                        title = obj.explain
                ), {
                    (NeteaseMusicApplication.getInstance().currentActivity as? FragmentActivity)?.let {
                        // The login callback uses whichever activity is current when it fires, not
                        // context, and does nothing if that activity is not a FragmentActivity.
                        LoginDialog().apply {
                            show(it.supportFragmentManager, "login")
                            setDialogRef(WeakReference(this))
                        }
                    }
                }, logId = popupData?.code)
            }
        }
    }
}
