/*
 * Shows an operational guide hint as a TV dialog rather than as an inline view. maybeDisplayHint
 * reads the hint's extra JSON and turns its generalizedObject into a HiltDialogVO with Moshi. It
 * then passes that object, with the template's viewType, to showHint. showHint picks a dialog
 * layout by viewType, builds a DialogConfig through the two buildDialog overloads, and hands it to
 * TvDialogHelper or BannerDialog. For hint-driven dialogs the dismiss callback calls reset, which
 * removes the stored HintItem from HintManager; openCommonDialog reaches the same path without a
 * hint item.
 */
package com.netease.cloudmusic.tv.hilt

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import com.netease.cloudmusic.app.dialog.BannerDialog
import com.netease.cloudmusic.app.dialog.BtnAction
import com.netease.cloudmusic.app.dialog.BtnStyle
import com.netease.cloudmusic.app.dialog.DialogConfig
import com.netease.cloudmusic.app.dialog.DialogImage
import com.netease.cloudmusic.app.dialog.TvDialogHelper
import com.netease.cloudmusic.module.hint.HintManager
import com.netease.cloudmusic.module.hint.meta.Hint
import com.netease.cloudmusic.module.hint.view.HintContainer
import com.netease.cloudmusic.module.hint.view.HintItem
import com.netease.cloudmusic.module.hint.view.HintPriority
import com.netease.cloudmusic.module.hint.view.IHintView
import com.netease.cloudmusic.network.retrofit.MoshiProvider
import com.netease.cloudmusic.tv.bean.ButtonInfo
import com.netease.cloudmusic.tv.bean.HiltDialogVO
import com.netease.cloudmusic.tv.signin2.bean.ButtonColor
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector
import com.netease.cloudmusic.utils.DoubleConverter
import com.netease.cloudmusic.utils.ViewUtils
import org.json.JSONException

class OpGuideDialogCommonHintView @JvmOverloads constructor(
    private val context: Context, attributeSet: AttributeSet? = null
) : IHintView {

    /**
     * No view is supplied to the container, because display happens through a dialog in
     * maybeDisplayHint.
     */
    override val view: View?
        get() = null

    /**
     * Holds the HintItem from the latest maybeDisplayHint call so that reset can remove it; each
     * call overwrites it.
     */
    private var mHintView: HintItem? = null

    override fun initHint(hintView: HintItem) {

    }

    override fun updateHintData(hintView: HintItem, hintData: Hint) {

    }

    /**
     * Keeps the interface's default width.
     */
    override val viewWidth: Int get() = super.viewWidth

    override fun maybeDisplayHint(
        hintContainer: HintContainer, hintView: HintItem, triggerBy: HintPriority
    ) {
        // Stored before parsing, so a later reset targets this item even if parsing then fails.
        mHintView = hintView
        try {
            val data = hintView.hintData.data
            val bgs = data?.extraJSON
            // getString throws JSONException when the template has no viewType key, so no dialog
            // is shown and the catch below handles it.
            val viewType = hintView.hintData.template?.extraJSON?.getString("viewType")
            // If extraJSON is null, toString on the null result gives the text "null" rather than
            // throwing here.
            val obj = bgs?.getJSONObject("generalizedObject").toString()
            val vo = MoshiProvider.getMoshi().adapter(HiltDialogVO::class.java).fromJson(obj)
            if (vo == null) {
                return
            }
            // Dismissing the dialog removes mHintView through HintManager.removeHintView.
            var dismissed = false
            showHint(context, vo, viewType) {
                dismissed = true
                reset()
            }
            // Reported when showHint returns without having already dismissed, so an unmatched
            // viewType that showed nothing is not reported.
            if (!dismissed) {
                hintView.getInteractionCallback().onShow()
            }
        } catch (e: JSONException) {
            // A JSON error only logs; reset is not called, so the hint item stays registered and
            // onShow is not reported.
            e.printStackTrace()
            return
        }
    }

    override fun onContainerVisibilityChanged(
        hintContainer: HintContainer, hintView: HintItem, visibility: Boolean
    ) {
        // Only forwards to the interface's default handling.
        super.onContainerVisibilityChanged(
            hintContainer, hintView, visibility
        )
    }

    fun reset() {
        // If no maybeDisplayHint call has stored an item yet, this passes null.
        HintManager.removeHintView(mHintView)
    }

    companion object {
        /**
         * Entry for callers that already hold a parsed HiltDialogVO; an unmatched viewType still
         * invokes onDismiss at once.
         */
        @JvmStatic
        fun openCommonDialog(
            context: Context, vo: HiltDialogVO, viewType: String?, onDismiss: (() -> Unit)?
        ) {
            showHint(
                context, vo, viewType, onDismiss
            )
        }

        /**
         * Copies the title, subtitle, colours and both buttons out of the object into the full
         * overload.
         */
        private fun buildDialog(
            context: Context, data: HiltDialogVO, image: DialogImage, dismiss: (() -> Unit)?
        ): DialogConfig = buildDialog(
            context,
            data.title,
            data.subTitle,
            data.titleColor,
            data.subTitleColor,
            data.leftBtn,
            data.rightBtn,
            image,
            dismiss,
        )

        /**
         * Color.parseColor throws on a malformed or null string, so runCatching turns any bad
         * colour into null. A missing button title becomes an empty string.
         */
        private fun buildDialog(
            context: Context,
            title: String?,
            subTitle: String?,
            titleColor: String?,
            subTitleColor: String?,
            leftBtn: ButtonInfo?,
            rightBtn: ButtonInfo?,
            image: DialogImage,
            dismiss: (() -> Unit)?,
        ): DialogConfig = DialogConfig(
            title = title,
            titleColor = runCatching { Color.parseColor(titleColor) }.getOrNull(),
            subTitle = subTitle,
            subTitleColor = runCatching { Color.parseColor(subTitleColor) }.getOrNull(),
            leftBtn = BtnAction(text = leftBtn?.title ?: "", action = {
                leftBtn?.action?.let {
                    // The left button redirects only when an action URL exists, and its lambda
                    // returns true whether or not one was present.
                    UrlRedirector.redirect(context, it)
                }
                true
            }, btnStyle = BtnStyle()),
            rightBtn = BtnAction(
                text = rightBtn?.title ?: "",
                backgroundDrawable = ButtonColor.createBackground(
                    ButtonColor(
                        focusStartColor = rightBtn?.color?.focusBgColor?.getOrNull(0),
                        focusEndColor = rightBtn?.color?.focusBgColor?.getOrNull(1),
                        normalStartColor = rightBtn?.color?.normalBgColor?.getOrNull(0),
                        normalEndColor = rightBtn?.color?.normalBgColor?.getOrNull(1)
                    )
                ),
                focusTextColor = runCatching { Color.parseColor(rightBtn?.color?.focusTextColor) }.getOrNull(),
                normalTextColor = runCatching { Color.parseColor(rightBtn?.color?.normalTextColor) }.getOrNull(),
                action = {
                    rightBtn?.action?.let {
                        // The right button's gradient takes index 0 as the start colour and index
                        // 1 as the end colour; getOrNull gives null for shorter lists. For
                        // example, focusBgColor ["#111111"] gives a start colour and a null end
                        // colour.
                        UrlRedirector.redirect(context, it)
                    }
                    true
                },
                btnStyle = BtnStyle()
            ),
            image = image,
            widthPx = DoubleConverter.doubleToInt(373.5),
            onDismiss = dismiss
        )

        /**
         * Every branch passes onDismiss into the config, or calls it directly, so hint-driven
         * callers always get the reset path.
         */
        @JvmStatic
        fun showHint(
            context: Context, data: HiltDialogVO, viewType: String?, onDismiss: (() -> Unit)? = null
        ) {
            // An unmatched or null viewType shows nothing and runs onDismiss at once.
            when (viewType) {
                //全屏背景
                "tv_full_bg_btn_with_title_subtitle" -> {
                    // Prefers the single bg field and falls back to the first entry of bgs. For
                    // example, bg null with bgs ["a","b"] gives "a", and both missing gives null.
                    val bg = data.bg ?: data.bgs?.getOrNull(0)
                    val config = buildDialog(
                        context, data, DialogImage(
                            imageWidth = DoubleConverter.doubleToInt(373.5),
                            imageHeight = ViewUtils.dp2pxInt(345),
                            dialogBgUrl = bg,
                            imageStyle = 0
                        ), onDismiss
                    )
                    // This template and the album one use the same image height,
                    // ViewUtils.dp2pxInt(345); the panel template below uses a shorter one.
                    TvDialogHelper.displayCommonDialog(context, config)
                }
                //面板覆盖
                "tv_top_bg_btn_with_title_subtitle", "tv_bg_btn_with_title_subtitle" -> {
                    // Two viewType values share this layout with imageStyle 1.
                    val bg = data.bg ?: data.bgs?.getOrNull(0)
                    val config = buildDialog(
                        context, data, DialogImage(
                            imageWidth = DoubleConverter.doubleToInt(373.5),
                            imageHeight = DoubleConverter.doubleToInt(171.5),
                            dialogBgUrl = bg,
                            imageStyle = 1
                        ), onDismiss
                    )
                    TvDialogHelper.displayCommonDialog(context, config)
                }
                //专辑效果
                "tv_album_bg_btn_with_title_subtitle" -> {
                    // The image is square: 150 dp converted to pixels for both sides, while
                    // dialogBgSize keeps the full-background template's width and height.
                    val dst = ViewUtils.dp2pxInt(150)
                    val bg = data.bg ?: data.bgs?.getOrNull(0)
                    val config = buildDialog(
                        context, data, DialogImage(
                            imageWidth = dst,
                            imageHeight = dst,
                            dialogBgUrl = bg,
                            imageStyle = 2,
                            imageUrl = "https://images.example/obj/default_album_cover.png",
                            dialogBgSize = DoubleConverter.doubleToInt(373.5) to ViewUtils.dp2pxInt(
                                345
                            )
                        ), onDismiss
                    )
                    TvDialogHelper.displayCommonDialog(context, config)
                }
                //Banner图
                "tv_banner_bg_btn_with_title_subtitle" -> {
                    // The banner passes a default DialogImage, because the images come from the
                    // bgs list instead.
                    val config = buildDialog(
                        context, data, DialogImage(), onDismiss
                    )
                    // The whole bgs list goes to BannerDialog, and an empty list when bgs is null;
                    // bg is not used here.
                    BannerDialog.show(context, config, data.bgs ?: emptyList())
                }
                else -> onDismiss?.invoke()
            }
        }
    }
}
