/*
 * Builds and shows every TV dialog in the app from one stateless object: agreement and privacy
 * prompts, home-page campaign pop-ups, upgrade, logout, VIP, QR-code and the exit/auto-grant
 * retention dialogs. Each public show method inflates a layout or view binding, fills it from its
 * arguments, and gets a window from createDialogBuilder. It then shows the dialog, wires the
 * buttons and registers tracking elements. The retention dialogs share one path: the public entry
 * picks a RetentionStyleDialogConfig and showRetentionCardsDialog renders it, using the private
 * parseColors, gradient and drawable helpers to turn the server's color styles into text shaders
 * and button backgrounds. Click listeners run after show() and normally dismiss the dialog before
 * invoking the caller's callback.
 */
package com.netease.cloudmusic.app.dialog

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.Animatable
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.core.ExecutorSupplier
import com.facebook.imagepipeline.image.ImageInfo
import com.netease.cloudmusic.common.framework2.loading.LoadingDialogState
import org.renrevo.android.novaimageloader.drawee.controller.NovaControllerListener
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Point
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import com.afollestad.materialdialogs.DialogAction
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.cloudmusic.app.ui.TVButton
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.app.widget.LoginQRCodeView
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.common.framework2.loading.OnGrantedClickListener
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.db.dao.impl.InteractRecordDao
import com.netease.cloudmusic.iot.databinding.DialogCloseRetentionBinding
import com.netease.cloudmusic.iot.databinding.DialogCommonHomepageBinding
import com.netease.cloudmusic.iot.databinding.DialogResourceClickBinding
import com.netease.cloudmusic.iot.databinding.DialogSendVipTimeBinding
import com.netease.cloudmusic.iot.databinding.HomePageActivityDialogBinding
import com.netease.cloudmusic.iot.databinding.ItemDialogCloseRetentionBinding
import com.netease.cloudmusic.iot.databinding.TvCommonDialogLayoutBinding
import com.netease.cloudmusic.module.hint.InteractType
import com.netease.cloudmusic.session2.Session
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.PrivacyAgreementActivity
import com.netease.cloudmusic.tv.activity.mainHelper.DialogColorStyle
import com.netease.cloudmusic.tv.activity.mainHelper.DialogStateColorStyle
import com.netease.cloudmusic.tv.activity.mainHelper.HomePageDialogButton
import com.netease.cloudmusic.tv.activity.mainHelper.HomePageDialogData
import com.netease.cloudmusic.tv.activity.mainHelper.HomePageExitDialogData
import com.netease.cloudmusic.tv.sendvip.sendviptime.MusicVipActivityParticipateVO
import com.netease.cloudmusic.tv.ui.DrawableFactory2
import com.netease.cloudmusic.tv.ui.HtmlUtils
import com.netease.cloudmusic.tv.ui.ImageLoader
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.ui.TvSpUtils
import com.netease.cloudmusic.tv.ui.TvUtils
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector
import com.netease.cloudmusic.tv.vipcontent.VipContentHelper
import com.netease.cloudmusic.tv.widgets.TvUiTagView
import com.netease.cloudmusic.utils.ChannelUtil
import com.netease.cloudmusic.utils.DateTimeUtils
import com.netease.cloudmusic.utils.DoubleConverter
import com.netease.cloudmusic.utils.ImageLoadUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.ViewUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.vip.blackswitch.BlackVipSwitch
import java.net.URLDecoder

/**
 * 处理Dialog调用的类
 */
object TvDialogHelper {

    /**
     * onAgree runs only from the dismiss listener, which is attached inside the show listener.
     * Since the dialog is not cancelable, the confirm button's dismiss() is the only way shown
     * here to trigger it.
     */
    private fun showAgreementDialog(
        context: Context,
        onAgree: () -> Unit
    ) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.bg, null)
        val titleView = contentView.findViewById<TextView>(androidx.media.R.id.title)
        val contentTv = contentView.findViewById<TextView>(R.id.ajt)
        val confirmButton = contentView.findViewById<TextView>(R.id.ck)
        titleView.text = ResourceHelper.getString(R.string.a5b)
        contentTv.text = ResourceHelper.getString(R.string.a5a)
        confirmButton.text = ResourceHelper.getString(R.string.a5_)

        // The dismiss listener is installed lazily in showListener because the Dialog instance is
        // only available as the DialogInterface passed to that callback.
        val dialog = createDialogBuilder(
            context = context,
            isCancelable = false,
            backgroundColor = 0x292929,
            widthRatio = 0.39f
        )
            .customView(contentView, false)
            .showListener { dialogInterface ->
                confirmButton.requestFocus()
                (dialogInterface as Dialog).setOnDismissListener { onAgree() }
            }
            .build()
        dialog.show()
        // The click listener is attached after show(); it only dismisses, and the agreement
        // callback then fires through the dismiss listener set above.
        confirmButton.setOnClickListener { dialog.dismiss() }
    }

    /**
     * Shows nothing when there is no background picture. The exposure record is written only after
     * the dialog is shown and only when dialogData.code is non-null, because the elvis return
     * exits before the DAO call.
     */
    fun showHomePageActivityDialog(context: Context, dialogData: HomePageDialogData?) {
        val bgPic = dialogData?.generalizedObject?.bgPic
        val buttonText = dialogData?.generalizedObject?.cancelBtn?.text

        if (bgPic == null) return

        val binding = HomePageActivityDialogBinding.inflate(LayoutInflater.from(context))
        val dialog = createDialogBuilder(
            context = context,
            isCancelable = false,
            backgroundColor = 0x292929,
            widthRatio = 1.0f
        )
            .customView(binding.root, false)
            .showListener { binding.button.requestFocus() }
            .build()

        // 图片 1480 * 680
        val p = ImageLoader.limitDownScale(0.7f)
        // The requested size is 740x340 dp scaled by ImageLoader.limitDownScale(0.7f), so devices
        // that limit down-scaling fetch a proportionally smaller image.
        ImageLoadUtils.loadImage(
            binding.image,
            ImageUrlUtils.getImageUrlWithHq(
                bgPic,
                (740.dp2pxInt() * p).toInt(),
                (340.dp2pxInt() * p).toInt(),
                0,
                3
            )
        )
        // Without a cancelBtn text the button keeps whatever text the layout defines.
        buttonText?.let { binding.button.text = it }
        // Dismisses first, then redirects with the dialog's own context; a null actionUrl is
        // passed through to UrlRedirector unchanged.
        binding.button.setOnClickListener {
            dialog.dismiss()
            UrlRedirector.redirect(dialog.context, dialogData.generalizedObject?.cancelBtn?.actionUrl)
        }

        dialog.show()
        // The elvis return here only skips the exposure count; the dialog has already been shown
        // by this point.
        InteractRecordDao.increaseInteractRecord(
            "tv_home",
            dialogData?.code ?: return,
            InteractType.EXPOSURE
        )
    }

    /**
     * Requires generalizedObject. If the buttonStyle JSON is missing or any of its six colors
     * cannot be parsed, the method returns before show(), so a bad style suppresses the whole
     * dialog rather than falling back to defaults.
     */
    fun showCommonHomepageDialog(context: Context, dialogData: HomePageDialogData?) {
        val generalizedObject = dialogData?.generalizedObject ?: return
        val binding = DialogCommonHomepageBinding.inflate(LayoutInflater.from(context))
        ImageLoadUtils.loadImage(
            binding.imageView,
            ImageUrlUtils.getImageUrlWithHq(
                generalizedObject.bgPic,
                540.dp2pxInt(),
                324.dp2pxInt(),
                0,
                1
            )
        )

        val dialog = createDialogBuilder(
            context = context,
            isCancelable = false,
            backgroundColor = 0x292929,
            widthRatio = 1.0f
        )
            .customView(binding.root, false)
            .showListener { binding.rightButton.requestFocus() }
            .build()

        // format color style
        try {
            // Every color key must be present. getString returns null for a missing key,
            // Color.parseColor then throws, and the catch below aborts the dialog.
            val buttonStyleParser = JSON.parseObject(generalizedObject.buttonStyle)
            val focusStartColor =
                Color.parseColor(buttonStyleParser.getString("focusStartColor"))
            val focusEndCoor =
                Color.parseColor(buttonStyleParser.getString("focusEndColor"))

            val focusTextColor =
                Color.parseColor(buttonStyleParser.getString("focusTextColor"))

            val normalStartColor =
                Color.parseColor(buttonStyleParser.getString("normalStartColor"))
            val normalEndCoot =
                Color.parseColor(buttonStyleParser.getString("normalEndColor"))
            val normalTextColor =
                Color.parseColor(buttonStyleParser.getString("normalTextColor"))

            // Both buttons share one style. setTextColor gives the initial unfocused color, and
            // applyStyle hands TVButton the normal/focus pair to switch between.
            binding.leftButton.setTextColor(normalTextColor)
            binding.rightButton.setTextColor(normalTextColor)
            binding.leftButton.applyStyle(normalTextColor, focusTextColor)
            binding.rightButton.applyStyle(normalTextColor, focusTextColor)

            // The same focused and unfocused drawable instances back both buttons' state
            // selectors; corners use a 40 dp radius with a left-to-right gradient.
            val focusDrawable = DrawableFactory2.createGradient(
                40.dp2pxFloat(), intArrayOf(
                    focusStartColor,
                    focusEndCoor,
                ), GradientDrawable.Orientation.LEFT_RIGHT
            )

            val unFocusDrawable = DrawableFactory2.createGradient(
                40.dp2pxFloat(), intArrayOf(
                    normalStartColor,
                    normalEndCoot
                ), GradientDrawable.Orientation.LEFT_RIGHT
            )
            binding.leftButton.background =
                DrawableFactory2.createStateSelector(focusDrawable, unFocusDrawable)
            binding.rightButton.background =
                DrawableFactory2.createStateSelector(focusDrawable, unFocusDrawable)

        } catch (ex: Exception) {
            ex.printStackTrace()
            return
        }

        // A missing ackBtn hides the left button entirely; otherwise clicking it redirects to its
        // actionUrl before dismissing.
        if (generalizedObject.ackBtn == null) {
            binding.leftButton.visibility = View.GONE
        } else {
            binding.leftButton.text = generalizedObject.ackBtn?.text
            binding.leftButton.setOnClickListener {
                UrlRedirector.redirect(context, generalizedObject.ackBtn?.actionUrl)
                dialog.dismiss()
            }
        }

        // The same rule applies to cancelBtn and the right button, which is also the button
        // focused when the dialog appears.
        if (generalizedObject.cancelBtn == null) {
            binding.rightButton.visibility = View.GONE
        } else {
            binding.rightButton.text = generalizedObject.cancelBtn?.text
            binding.rightButton.setOnClickListener {
                UrlRedirector.redirect(context, generalizedObject.cancelBtn?.actionUrl)
                dialog.dismiss()
            }
        }

        // 埋点
        ElementBuilder.newBuilder(binding.root)
            .setPageId("panel_tv_homepage_common_popup")
            .setExposure(true)
            .createParams()
            .setCid(dialogData.c_planId)
            .setCtype("spm")
            .setTraceId(dialogData.xHeaderTraceId)
            .setCtrp(dialogData.s_ctrp)

        // Each button's cid is its own label text, so the click reports can be told apart by
        // label.
        ElementBuilder.newBuilder(binding.leftButton)
            .setElementId("btn_tv_popup_positive_feedback")
            .setPolicy(ReportPolicy.REPORT_POLICY_CLICK)
            .createParams()
            .setCtype("spm")
            .setCid(generalizedObject.ackBtn?.text)

        ElementBuilder.newBuilder(binding.rightButton)
            .setElementId("btn_tv_popup_negative_feedback")
            .setPolicy(ReportPolicy.REPORT_POLICY_CLICK)
            .createParams()
            .setCtype("spm")
            .setCid(generalizedObject.cancelBtn?.text)

        // The builder's built-in action buttons are made non-focusable so D-pad navigation stays
        // on the custom buttons inside the binding.
        dialog.getActionButton(DialogAction.POSITIVE).isFocusable = false
        dialog.getActionButton(DialogAction.NEUTRAL).isFocusable = false
        dialog.getActionButton(DialogAction.NEGATIVE).isFocusable = false
        dialog.show()

        // The exposure count is keyed by dialogData.code under the "tv_home" scope and is written
        // after show().
        InteractRecordDao.increaseInteractRecord(
            "tv_home",
            dialogData.code,
            InteractType.EXPOSURE
        )
    }

    /**
     * Requires both dialogData and generalizedObject; the title may contain HTML, while the
     * subtitle and button label are set as plain text.
     */
    fun showHomePageTextDialog(context: Context, dialogData: HomePageDialogData?) {
        if (dialogData == null || dialogData.generalizedObject == null) return

        val contentView = LayoutInflater.from(context).inflate(R.layout.g6, null)

        val titleView = contentView.findViewById<TextView>(androidx.media.R.id.title)
        val contentTv = contentView.findViewById<TextView>(R.id.subTitle)
        val confirmButton = contentView.findViewById<TextView>(R.id.h9)

        try {
            val title = dialogData.generalizedObject?.title
            // Html.fromHtml with a mode flag exists only from Android N; older devices use the
            // single-argument overload. Any parse failure leaves the layout's default title.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                titleView.text = Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY)
            } else {
                titleView.text = Html.fromHtml(title)
            }
        } catch (e: Throwable) {
            // ignore
        }

        contentTv.text = dialogData.generalizedObject?.subTitle
        confirmButton.text = dialogData.generalizedObject?.leftBtn?.text

        // logInfo is a JSON string that must contain both dialog_scid and btn_scid. org.json's
        // getString throws when a key is missing, and the catch then leaves the dialog without
        // tracking.
        val logInfo = dialogData.generalizedObject?.logInfo
        // 埋点
        if (logInfo != null) {
            try {
                val logObject = org.json.JSONObject(logInfo)
                ElementBuilder.newBuilder(contentView)
                    .setPageId(logObject.getString("dialog_scid"))
                    .setExposure(true)
                ElementBuilder.newBuilder(confirmButton)
                    .setElementId(logObject.getString("btn_scid"))
            } catch (e: Throwable) {
                // ignore
            }
        }

        val dialog = createDialogBuilder(
            context = context,
            isCancelable = false,
            backgroundColor = 0x292929,
            widthRatio = 0.56f
        )
            .customView(contentView, false)
            .showListener { confirmButton.requestFocus() }
            .build()

        dialog.show()

        // Exposure is recorded right after show(), before the confirm button is wired.
        InteractRecordDao.increaseInteractRecord(
            "tv_home",
            dialogData.code,
            InteractType.EXPOSURE
        )

        confirmButton.setOnClickListener {
            UrlRedirector.redirect(context, dialogData.generalizedObject?.leftBtn?.actionUrl)
            dialog.dismiss()
        }
    }

    /**
     * A null context silently shows nothing. The text is rendered as HTML, and any exception while
     * building or showing leads to a toast instead of a dialog.
     */
    fun showTextDialog(context: Context?, text: String) {
        if (context == null) {
            return
        }
        val contentView = LayoutInflater.from(context).inflate(R.layout.nk, null)
        val textView = contentView.findViewById<TextView>(R.id.aag)
        // ScrollingMovementMethod lets a long text scroll inside the TextView with the remote's
        // arrow keys.
        textView.movementMethod = ScrollingMovementMethod.getInstance()
        try {
            textView.text = HtmlUtils.fromHtml(text)
            val dialog = createDialogBuilder(
                context = context,
                isCancelable = false,
                backgroundColor = 0x080812,
                widthRatio = 1.0f
            )
                .customView(contentView, false)
                .build()

            dialog.show()
            // Setting MATCH_PARENT on the window after show() makes the dialog fill the screen in
            // both directions instead of keeping the width from widthRatio.
            dialog.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showToast("读取错误")
        }
    }

    /**
     * Blocks until the user decides: the dialog cannot be cancelled by back or an outside touch.
     * Confirm dismisses and then calls the listener with the dialog, while cancel dismisses and
     * finishes the activity.
     */
    fun showPrivacyDialog(activity: Activity, onGrantedClickListener: OnGrantedClickListener) {
        val contentView = LayoutInflater.from(activity).inflate(R.layout.la, null)
        val titleView = contentView.findViewById<TextView>(androidx.media.R.id.title)
        val confirmButton = contentView.findViewById<TextView>(R.id.ck)
        val cancelButton = contentView.findViewById<TextView>(R.id.abc)

        titleView.paint.isFakeBoldText = true
        val titleString = activity.getString(R.string.cc1)
        activity.getString(R.string.cbp)
        titleView.text = titleString

        // The three links open the agreement page with the service, privacy and children types
        // respectively.
        contentView.findViewById<View>(R.id.l5).setOnClickListener {
            PrivacyAgreementActivity.start(activity, PrivacyAgreementActivity.TYPE_SERVICE)
        }
        contentView.findViewById<View>(R.id.l6).setOnClickListener {
            PrivacyAgreementActivity.start(activity, PrivacyAgreementActivity.TYPE_PRIVACY)
        }
        contentView.findViewById<View>(R.id.l7).setOnClickListener {
            PrivacyAgreementActivity.start(activity, PrivacyAgreementActivity.TYPE_CHILDREN)
        }

        createDialogBuilder(
            context = activity,
            isCancelable = false,
            backgroundColor = 0x292929,
            widthRatio = 0.77f
        )
            .customView(contentView, false)
            .canceledOnTouchOutside(false)
            .build()
            .run {
                show()
                confirmButton.setOnClickListener {
                    dismiss()
                    onGrantedClickListener.onClick(this)
                }
                cancelButton.setOnClickListener {
                    dismiss()
                    activity.finish()
                }

                // Focus is requested after a 500 ms delay rather than in a show listener.
                confirmButton.postDelayed({ confirmButton.requestFocus() }, 500)
                // Pointing the left focus target at the button itself keeps a D-pad left press
                // from moving focus away from confirm.
                confirmButton.nextFocusLeftId = R.id.ck

                ElementBuilder.newBuilder(contentView)
                    .setExposure(true)
                    .setPageId("page_tv_privacy")

                ElementBuilder.newBuilder(confirmButton)
                    .setElementId("btn_tv_privacy_confirm")
                    .setPolicy(ReportPolicy.REPORT_POLICY_ALL)

                ElementBuilder.newBuilder(cancelButton)
                    .setElementId("btn_tv_privacy_cancle")
                    .setPolicy(ReportPolicy.REPORT_POLICY_ALL)
            }
    }

    /**
     * logOut runs before dismiss() on the OK button; the cancel button only dismisses.
     */
    fun showLogOutDialog(
        context: Context,
        logOut: () -> Unit,
    ) {
        val logOutDialogView = LayoutInflater.from(context).inflate(R.layout.ib, null)
        val okBtn = logOutDialogView.findViewById<TextView>(R.id.ck)
        val cancelBtn = logOutDialogView.findViewById<TextView>(R.id.abc)

        createDialogBuilder(
            context = context,
            isCancelable = false,
            backgroundColor = 0x292929,
            widthRatio = 0.56f
        )
            .customView(logOutDialogView, false)
            .build()
            .run {
                show()
                okBtn.setOnClickListener {
                    logOut()
                    dismiss()
                }
                cancelBtn.setOnClickListener {
                    dismiss()
                }
            }
    }

    fun showQrCodeDialog(
        context: Context,
        contentString: CharSequence,
        title: CharSequence,
        qrcodeUrl: String
    ) {
        val qrcodeContentView = LayoutInflater.from(context).inflate(R.layout.ch, null)
        val contentInfo = qrcodeContentView.findViewById<TextView>(R.id.li)
        val cancel = qrcodeContentView.findViewById<TextView>(R.id.cm)
        val titleView = qrcodeContentView.findViewById<TextView>(R.id.lk)
        val qrCodeImage = qrcodeContentView.findViewById<ImageView>(R.id.aaq)

        // Uses the lifecycle scope when the context is a LifecycleOwner, so the QR load is tied to
        // that lifecycle; any other context falls back to GlobalScope.
        val scope = if (context is LifecycleOwner) {
            context.lifecycleScope
        } else GlobalScope

        // The QR image is loaded asynchronously while the dialog is built and shown, so the dialog
        // can appear before the image is ready.
        scope.launch {
            loadQrCode(qrcodeUrl, qrCodeImage)
        }
        titleView.text = title
        contentInfo.text = contentString

        createDialogBuilder(
            context = context,
            isCancelable = false,
            backgroundColor = 0x292929,
            widthRatio = 0.57f
        )
            .customView(qrcodeContentView, false)
            .showListener { cancel.requestFocus() }
            .build()
            .run {
                show()
                cancel.setOnClickListener { dismiss() }
            }

    }

    /**
     * logicParent links this dialog's tracking element to the calling view, and popUpUrl is
     * attached as the element's data; the only button just dismisses.
     */
    fun showResourceClickDialog(context: Context, url: String, popUpUrl: String, logicParent: View) {
        val binding = DialogResourceClickBinding.inflate(LayoutInflater.from(context))
        ImageLoadUtils.loadImage(
            binding.image,
            ImageUrlUtils.getImageUrl(url, 400.dp2pxInt(), 185.dp2pxInt())
        )
        val dialog = createDialogBuilder(
            context = context,
            isCancelable = false,
            backgroundColor = 0x292929,
            widthRatio = 1.0f
        )
            .customView(binding.root, false)
            .showListener { binding.button.requestFocus() }
            .build()

        binding.button.setOnClickListener {
            dialog.dismiss()
        }

        ElementBuilder.newBuilder(binding.root)
            .setElementId("mod_tv_songplay_style_activity_guide")
            .setLogicParent(logicParent)
            .setData(popUpUrl)
        dialog.getActionButton(DialogAction.POSITIVE).isFocusable = false
        dialog.getActionButton(DialogAction.NEUTRAL).isFocusable = false
        dialog.getActionButton(DialogAction.NEGATIVE).isFocusable = false
        dialog.show()
    }

    /**
     * Both callbacks are optional and run after the dialog has been dismissed. logId, when given,
     * is used as the exposure record key.
     */
    fun showSendVipDialog(
        context: Context,
        dataVO: MusicVipActivityParticipateVO,
        onPositiveDismiss: (() -> Unit)? = null,
        onNegativeDismiss: (() -> Unit)? = null,
        logId: String? = null
    ) {
        val binding = DialogSendVipTimeBinding.inflate(LayoutInflater.from(context))
        binding.contentText.text = dataVO.text

        // Restricted mode uses a local drawable and never loads a remote image.
        if (TvUtils.isRestricted()) {
            binding.imageBg.background = ResourceHelper.getDrawable(R.drawable.mi)
        } else {
            // A blank bgPic falls back to the imgUrl field of a custom config entry. When that key
            // is absent the URL becomes an empty string and is still passed to the image loader.
            val img = dataVO.bgPic.takeIf { it.isNotBlank() }
                ?: ServiceFacade.get(ICustomConfig::class.java).getAppCustomConfig(
                    "YOUR_CUSTOM_CONFIG_KEY",
                    JSONObject(),
                    "iot#tv_home_guide_img_url"
                ).also {
                    IotLogger.debug("TVDialogHelper", it.toString())
                }.run {
                    if (containsKey("imgUrl")) getString("imgUrl") else ""
                }.also {
                    IotLogger.debug("TVDialogHelper imgUrl", it)
                }

            val imageContext = binding.imageBg.context
            ImageLoadUtils.loadImage(
                binding.imageBg,
                ImageUrlUtils.getImageUrlWithHq(
                    img,
                    DoubleConverter.doubleToInt(697.5),
                    DoubleConverter.doubleToInt(410.5),
                    0,
                    1
                ),
                object : NovaControllerListener() {
                    // On success the view gets the shadow background; on failure its background is
                    // cleared. The context is captured before the request so the drawable can be
                    // resolved inside the callback.
                    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) = onFinish(true)

                    override fun onFailure(id: String?, throwable: Throwable?) = onFinish(false)

                    fun onFinish(isSuccess: Boolean) {
                        if (isSuccess) {
                            binding.imageBg.background = imageContext.getDrawable(R.drawable.background_shadow)
                        } else {
                            binding.imageBg.background = null
                        }
                    }
                }
            )
        }
        // Only the focused state has a drawable, so the button has no background until it gains
        // focus.
        binding.button.background = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_focused), GradientDrawable().apply {
                setColor(0x99FFFFFF.toInt())
                cornerRadius = 50f
            })
        }
        binding.button.text = ResourceHelper.getString(R.string.di9, context)
        // The button reopens the same text in the full-screen text dialog, using an empty string
        // when the text is null.
        binding.button.setOnClickListener { showTextDialog(context, dataVO.text.orEmpty()) }
        // Any reason other than 1 hides the agree button and moves the cancel button with a 259 dp
        // right margin.
        if (dataVO.reason != 1) {
            binding.agreeTakeVip.visibility = View.GONE
            ViewUtils.setMarginRight(binding.cancelTakeVip, 259.dp2pxInt())
        }
        // Text turns black on focus and white otherwise, matching the light focused backgrounds.
        binding.agreeTakeVip.innerFocusChange = { innerView: View, isFocused: Boolean ->
            binding.agreeTakeVip.setTextColor(if (isFocused) Color.BLACK else Color.WHITE)
        }
        binding.cancelTakeVip.innerFocusChange = { innerView: View, isFocused: Boolean ->
            binding.cancelTakeVip.setTextColor(if (isFocused) Color.BLACK else Color.WHITE)
        }
        val dialog = createDialogBuilder(
            context = context,
            isCancelable = false,
            backgroundColor = 0x292929,
            widthRatio = 1.0f
        )
            .customView(binding.root, false)
            .showListener {
                // The focus goes to agree when it is visible, otherwise to cancel, since the
                // hidden button cannot take focus.
                if (binding.agreeTakeVip.isVisible) {
                    binding.agreeTakeVip.requestFocus()
                } else {
                    binding.cancelTakeVip.requestFocus()
                }
            }
            .build()

        dialog.getActionButton(DialogAction.POSITIVE).isFocusable = false
        dialog.getActionButton(DialogAction.NEUTRAL).isFocusable = false
        dialog.getActionButton(DialogAction.NEGATIVE).isFocusable = false
        dialog.show()

        binding.agreeTakeVip.setOnClickListener {
            dialog.dismiss()
            onPositiveDismiss?.invoke()
        }
        binding.cancelTakeVip.setOnClickListener {
            dialog.dismiss()
            onNegativeDismiss?.invoke()
        }

        ElementBuilder.newBuilder(binding.root)
            .setExposure(true)
            .setPageId("page_tv_marketing_popup")
            .createParams()
            .setCtype("spm")

        // The exposure record is only written when the caller passes a logId.
        if (logId != null) {
            InteractRecordDao.increaseInteractRecord(
                "tv_home",
                logId,
                InteractType.EXPOSURE
            )
        }
    }

    /**
     * Shows the current video-log flag; confirm stores true and cancel stores false, each followed
     * by dismiss(). The cancel button gets the initial focus.
     */
    fun showVideoLogToggleDialog(context: Context) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.ib, null)
        val contentText = contentView.findViewById<TextView>(androidx.leanback.R.id.content)
        val confirmButton = contentView.findViewById<TextView>(R.id.ck)
        val cancelButton = contentView.findViewById<TextView>(R.id.abc)
        val state = TvSpUtils.isVideoLogEnabled().run {
            if (this) {
                "开"
            } else {
                "关"
            }
        }
        contentText.text = "打开或者关闭播放视频日志\n 当前状: $state"
        confirmButton.text = "开"
        cancelButton.text = "关"
        val dialog = createDialogBuilder(
            context = context,
            isCancelable = false,
            backgroundColor = 0x292929,
            widthRatio = 0.56f
        )
            .customView(contentView, false)
            .showListener { cancelButton.requestFocus() }
            .build()
        dialog.show()
        confirmButton.setOnClickListener {
            TvSpUtils.setOpenVideoLog(true)
            dialog.dismiss()
        }
        cancelButton.setOnClickListener {
            TvSpUtils.setOpenVideoLog(false)
            dialog.dismiss()
        }
    }

    /**
     * Optional parts appear only when their argument is given. An empty leftText hides the left
     * button, the right button always shows and starts focused, and each click dismisses before
     * calling its optional callback.
     */
    fun showCommonDialog(
        context: Context,
        title: String,
        leftText: String,
        rightText: String,
        subTitle: String? = null,
        @DrawableRes icon: Int? = null,
        iconSize: Point? = null,
        image: String? = null,
        onLeftClick: (() -> Unit)? = null,
        onRightClick: (() -> Unit)? = null,
        widthRatio: Float? = null
    ) {
        // The width ratio falls back to 0.56 of the screen.
        val defaultWidth = widthRatio ?: 0.56f
        val contentView = LayoutInflater.from(context).inflate(R.layout.b9, null)
        val titleView = contentView.findViewById<TextView>(androidx.leanback.R.id.content)
        val leftBtn = contentView.findViewById<TextView>(R.id.ck)
        val rightBtn = contentView.findViewById<TextView>(R.id.abc)
        val subTitleView = contentView.findViewById<TextView>(R.id.ajh)
        val iconView = contentView.findViewById<ImageView>(R.id.ao2)
        val imageView = contentView.findViewById<SimpleDraweeView>(R.id.ao3)
        titleView.text = title
        if (leftText.isEmpty()) {
            leftBtn.visibility = View.GONE
        } else {
            leftBtn.visibility = View.VISIBLE
            leftBtn.text = leftText
        }
        rightBtn.text = rightText
        subTitle?.let {
            subTitleView.visibility = View.VISIBLE
            subTitleView.text = it
        }
        // iconSize replaces the icon's layout width and height in pixels and is ignored when no
        // icon is given.
        icon?.let {
            iconView.isVisible = true
            iconView.setImageResource(icon)
            iconSize?.let {
                val iconParams = iconView.layoutParams
                iconParams.width = iconSize.x
                iconParams.height = iconSize.y
                iconView.layoutParams = iconParams
            }
        }
        // With an image the title gets a 14 dp top margin and the subtitle a 15 dp bottom margin.
        // The image is requested at 300x100 dp.
        image?.let {
            // 单独重设间距
            val titleLp = titleView.layoutParams as ViewGroup.MarginLayoutParams
            titleLp.topMargin = 14.dp2pxInt()
            titleView.layoutParams = titleLp

            val subLp = subTitleView.layoutParams as ViewGroup.MarginLayoutParams
            subLp.bottomMargin = 15.dp2pxInt()
            subTitleView.layoutParams = subLp

            imageView.isVisible = true
            ImageLoadUtils.loadImage(
                imageView,
                ImageUrlUtils.getImageUrl(image, 300.dp2pxInt(), 100.dp2pxInt())
            )
        }
        val dialog = createDialogBuilder(
            context = context,
            isCancelable = false,
            backgroundColor = 0x292929,
            widthRatio = defaultWidth
        )
            .customView(contentView, false)
            .showListener { rightBtn.requestFocus() }
            .build()
        dialog.show()
        leftBtn.setOnClickListener {
            dialog.dismiss()
            onLeftClick?.invoke()
        }
        rightBtn.setOnClickListener {
            dialog.dismiss()
            onRightClick?.invoke()
        }
    }

    /**
     * payCallback is bound to dismissal rather than to the button, so it runs however the dialog
     * is dismissed after show().
     */
    fun showPayDialog(
        context: Context,
        payCallback: () -> Unit,
    ) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.c4, null)
        val positiveBtn = contentView.findViewById<TextView>(R.id.ck)
        val dialog = createDialogBuilder(
            context = context,
            isCancelable = false,
            backgroundColor = 0x292929,
            widthRatio = 0.56f
        )
            .customView(contentView, false)
            .showListener { positiveBtn.requestFocus() }
            .build()
        dialog.show()
        dialog.setOnDismissListener { payCallback() }
        // The button is looked up again through the dialog by the same id as positiveBtn; clicking
        // it only dismisses, which in turn fires payCallback.
        dialog.findViewById(R.id.ck).setOnClickListener { dialog.dismiss() }
    }

    /**
     * A blank title keeps the layout's default. On show the content scrolls back to the top and
     * cancel takes focus; cancel calls logOut and update calls download, each after dismiss().
     */
    fun showUpgradeDialog(
        context: Context,
        title: String,
        contentString: String,
        download: () -> Unit,
        logOut: () -> Unit,
    ) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.av, null)
        val titleTV = contentView.findViewById<TextView>(R.id.anl)
        val contentScrollView = contentView.findViewById<ScrollView>(R.id.ajz)
        val contentInfo = contentView.findViewById<TextView>(R.id.ld)
        val cancel = contentView.findViewById<TextView>(R.id.cl)
        val updateNow = contentView.findViewById<TextView>(R.id.aql)
        val updateOverDate = contentView.findViewById<TextView>(R.id.apm)
        val updateOverDateTip = contentView.findViewById<TextView>(R.id.api)
        if (title.isNotBlank()) {
            titleTV.text = title
        }
        contentInfo.text = contentString
        val dialog = createDialogBuilder(
            context = context,
            isCancelable = false,
            backgroundColor = 0x292929,
            widthRatio = 0.5625f
        )
            .customView(contentView, false)
            .showListener {
                contentScrollView.scrollTo(0, 0)
                cancel.requestFocus()
            }
            .build()

        // 进行黑名单判断
        val defaultConfig = ServiceFacade.get(ICustomConfig::class.java)?.getAppCustomConfig(
            "YOUR_CUSTOM_CONFIG_KEY", JSONObject(), "iot#tv_upgrade_config"
        ) ?: JSONObject()
        // 未配置黑名单或渠道在黑名单中时，不允许直接下载
        var canDownload = false
        // canDownload becomes true only when the config holds a download_blacklist array and the
        // channel matches none of its entries. Matching is substring-based: the entry "ab" blocks
        // a channel "xab1". Non-string entries are ignored.
        defaultConfig.getJSONArray("download_blacklist")?.let { blacklistArray ->
            var blackList = false
            blacklistArray.forEach {
                if (it is String && ChannelUtil.channel.contains(it)) {
                    blackList = true
                }
            }
            canDownload = !blackList
        }
        // When downloading is not allowed, the update button and its tip are hidden and the date
        // line shows a replacement string.
        if (!canDownload) {
            updateOverDate.setText(R.string.dh7)
            updateNow.visibility = View.GONE
            updateOverDateTip.visibility = View.GONE
        }
        dialog.show()
        cancel.setOnClickListener {
            dialog.dismiss()
            logOut()
        }
        updateNow.setOnClickListener {
            dialog.dismiss()
            download()
        }
    }

    /**
     * Each of the three timestamps is compared with the session privilege's now value. A later one
     * is formatted as a date, and an earlier or equal one shows the shared expired text.
     */
    fun showVipExpiryDialog(
        context: Context,
        svipTime: Long,
        blackTime: Long,
        tvVipTime: Long,
        remain: Long
    ) {
        val view = LayoutInflater.from(context).inflate(R.layout.c_, null)

        val content = view.findViewById<TextView>(R.id.ak1)
        val blackVip = view.findViewById<TextView>(R.id.fj)
        val tvVip = view.findViewById<TextView>(R.id.aqq)
        val remainTime = view.findViewById<TextView>(R.id.ac8)
        val description = view.findViewById<TextView>(R.id.ne)
        val cancel = view.findViewById<TextView>(R.id.cm)
        val title = view.findViewById<TextView>(R.id.lk)

        title.text = ResourceHelper.getString(R.string.di7)

        // The description line appears only when VipContentHelper returns a non-null value.
        VipContentHelper.getDescription()?.let {
            description.visibility = View.VISIBLE
            description.text = it
        }

        val expireDefault = ResourceHelper.getString(R.string.dil)

        val privilege = Session.getInstance().userPrivilege
        val currentTimeStamp = privilege.now
        content.text = if (svipTime > currentTimeStamp) {
            context.getString(R.string.dh4, DateTimeUtils.formatDate(svipTime))
        } else {
            context.getString(R.string.dh4, expireDefault)
        }

        // The black VIP line is shown only while the BlackVipSwitch is on, and is hidden
        // otherwise.
        if (BlackVipSwitch.isBlackVipOn()) {
            blackVip.visibility = View.VISIBLE
            blackVip.text = if (blackTime > currentTimeStamp) {
                context.getString(R.string.si, DateTimeUtils.formatDate(blackTime))
            } else {
                context.getString(R.string.si, expireDefault)
            }
        } else {
            blackVip.visibility = View.GONE
        }

        tvVip.text = if (tvVipTime > currentTimeStamp) {
            context.getString(R.string.di6, DateTimeUtils.formatDate(tvVipTime))
        } else {
            context.getString(R.string.di6, expireDefault)
        }

        // The remaining count appears only for positive values; zero or negative leaves the view
        // in its layout state.
        if (remain > 0) {
            remainTime.visibility = View.VISIBLE
            remainTime.text = context.getString(R.string.cmp, remain.toString())
        }

        val dialog = createDialogBuilder(
            context = context,
            isCancelable = false,
            backgroundColor = 0x292929,
            widthRatio = 0.57f
        ).customView(view, false)
            .showListener { cancel.requestFocus() }
            .build()

        dialog.show()

        cancel.setOnClickListener { dialog.dismiss() }
    }

    /**
     * Shows the agreement dialog with a no-op callback when privacy has not been confirmed yet.
     */
    fun showAgreementDialogIfNeeded(context: Context) {
        if (!LoadingDialogState.isPrivacyConfirmed()) {
            showAgreementDialog(context) {}
        }
    }

    /**
     * The cancel button gets the initial focus. Confirm calls logOut before dismiss().
     */
    fun showLogOutConfirmDialog(
        context: Context,
        logOut: () -> Unit,
    ) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.ib, null)
        val contentText = contentView.findViewById<TextView>(androidx.leanback.R.id.content)
        val positiveBtn = contentView.findViewById<TextView>(R.id.ck)
        val cancelBtn = contentView.findViewById<TextView>(R.id.abc)
        contentText.text = context.getString(R.string.a4t)
        val dialog = createDialogBuilder(
            context = context,
            isCancelable = false,
            backgroundColor = 0x292929,
            widthRatio = 0.56f
        )
            .customView(contentView, false)
            .showListener { cancelBtn.requestFocus() }
            .build()
        dialog.show()

        positiveBtn.setOnClickListener {
            logOut()
            dialog.dismiss()
        }
        cancelBtn.setOnClickListener { dialog.dismiss() }
    }

    /**
     * Registers the container as a tracked element at position 1 with the resource id, or an empty
     * string, as cid. Each button dismisses before its optional callback.
     */
    fun showFunctionSwitchDialog(
        context: Context,
        resourceId: String?,
        logicParent: View,
        onConfirm: (() -> Unit)?,
        onCancel: (() -> Unit)?,
    ) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.c9, null)
        val confirmButton = contentView.findViewById<TextView>(R.id.ck)
        val cancelButton = contentView.findViewById<TextView>(R.id.abc)
        val titleTextView = contentView.findViewById<TextView>(androidx.media.R.id.title)
        titleTextView.text = context.getString(R.string.dbl)
        val contentTextView = contentView.findViewById<TextView>(androidx.leanback.R.id.content)
        contentTextView.text = context.getString(R.string.dbm)
        val dialog = createDialogBuilder(
            context = context,
            isCancelable = false,
            backgroundColor = 0x292929,
            widthRatio = 0.56f
        )
            .customView(contentView, false)
            .build()
        dialog.show()

        ElementBuilder.newBuilder(contentView)
            .setElementId("mod_tv_setting_function_switch")
            .setLogicParent(logicParent)
            .createParams()
            .setCid(resourceId ?: "")
            .setCtype("spm")
            .setPosition(1)
        ElementBuilder.newBuilder(confirmButton)
            .setElementId("btn_tv_confrim")
            .setPolicy(ReportPolicy.REPORT_POLICY_CLICK)
        ElementBuilder.newBuilder(cancelButton)
            .setElementId("btn_tv_cancel")
            .setPolicy(ReportPolicy.REPORT_POLICY_CLICK)

        confirmButton.setOnClickListener {
            dialog.dismiss()
            onConfirm?.invoke()
        }
        cancelButton.setOnClickListener {
            dialog.dismiss()
            onCancel?.invoke()
        }
    }

    /**
     * Returns false without showing anything when there are no resources. Otherwise it keeps the
     * first four, adds two default button labels when none are given, and returns true after
     * handing off to the card renderer.
     */
    fun showAutoGrantDialog(
        context: Context,
        data: HomePageExitDialogData,
        okClick: () -> Unit,
        playClick: () -> Unit,
    ): Boolean {
        val resources = data.resources?.take(4).orEmpty()
        if (resources.isEmpty()) {
            IotLogger.log("TVDialogHelper", "auto grant missing resources, skip popup. data=$data")
            return false
        }

        val buttons = data.buttons?.takeIf { it.isNotEmpty() } ?: listOf(
            HomePageDialogButton(text = ResourceHelper.getString(R.string.db5)),
            HomePageDialogButton(text = ResourceHelper.getString(R.string.db6))
        )

        // showQrCode is forced off in the copied data; the card style itself comes from
        // resourceStyle in the config.
        val finalData = data.copy(
            resources = resources,
            buttons = buttons,
            showQrCode = false
        )
        // Here the right button redirects, dismisses and calls playClick through the OUT action.
        // The left button keeps the config defaults: it redirects, dismisses and calls okClick.
        showRetentionCardsDialog(
            context = context,
            data = finalData,
            config = RetentionStyleDialogConfig(
                pageId = "panel_tv_auto_grant",
                resourceElementId = "cell_tv_auto_grant_resource",
                leftButtonElementId = "btn_tv_auto_grant_dismiss",
                rightButtonElementId = "btn_tv_auto_grant_play",
                defaultFocusRightButton = true,
                dismissOnRightClick = true,
                redirectOnRightClick = true,
                resourceStyle = RetentionResourceStyle.AUTO_GRANT_RESOURCE_CARDS
            ),
            okClick = okClick,
            outClick = playClick
        )
        return true
    }

    /**
     * 关闭retention通用弹窗
     */
    fun showExitRetentionDialog(
        context: Context,
        data: HomePageExitDialogData,
        okClick: () -> Unit,
        outClick: () -> Unit,
    ) {
        // The QR branch swaps the left and right actions: left runs outClick without a redirect,
        // and right dismisses and runs okClick. A blank title or subtitle falls back to string
        // resources.
        if (data.showQrCode) {
            val buttons = data.buttons?.takeIf { it.isNotEmpty() } ?: listOf(
                HomePageDialogButton(text = ResourceHelper.getString(R.string.dbn)),
                HomePageDialogButton(text = ResourceHelper.getString(R.string.dbo))
            )
            val qrTitle = data.title.takeIf { it.isNotBlank() }
                ?: ResourceHelper.getString(R.string.dbr)
            val qrSubTitle = data.subTitle.takeIf { it.isNotBlank() }
                ?: ResourceHelper.getString(R.string.dbp)
            val finalData = data.copy(
                title = qrTitle,
                subTitle = qrSubTitle,
                buttons = buttons
            )
            showRetentionCardsDialog(
                context = context,
                data = finalData,
                config = RetentionStyleDialogConfig(
                    pageId = "panel_tv_retain_popup_qr",
                    resourceElementId = "cell_tv_retain_popup_qr_resource",
                    leftButtonElementId = "btn_tv_retain_popup_qr_exit",
                    rightButtonElementId = "btn_tv_retain_popup_qr_stay",
                    defaultFocusRightButton = true,
                    dismissOnRightClick = true,
                    redirectOnLeftClick = false,
                    leftButtonAction = RetentionButtonAction.OUT,
                    rightButtonAction = RetentionButtonAction.OK,
                    resourceStyle = RetentionResourceStyle.QR_CODE
                ),
                okClick = okClick,
                outClick = outClick
            )
            return
        }
        // The non-QR path uses the config defaults: left focused, left redirects, dismisses and
        // calls okClick, and right calls outClick without dismissing or redirecting. With no right
        // element id the right button is not tracked.
        showRetentionCardsDialog(
            context = context,
            data = data,
            config = RetentionStyleDialogConfig(
                pageId = "panel_tv_retain_popup",
                resourceElementId = "cell_tv_retain_popup_resource",
                leftButtonElementId = "btn_tv_retain_popup_play",
                resourceStyle = RetentionResourceStyle.EXIT_RESOURCE_CARDS
            ),
            okClick = okClick,
            outClick = outClick
        )
    }

    /**
     * Shared renderer for every retention dialog. It sets texts and colors, styles both buttons,
     * fills focusLayout with either the QR login view or resource cards, lays them out with a
     * ConstraintSet, and then shows and tracks the dialog.
     */
    private fun showRetentionCardsDialog(
        context: Context,
        data: HomePageExitDialogData,
        config: RetentionStyleDialogConfig,
        okClick: () -> Unit,
        outClick: () -> Unit,
    ) {
        val binding = DialogCloseRetentionBinding.inflate(LayoutInflater.from(context))
        val dialog = createDialogBuilder(
            context = context,
            isCancelable = false,
            backgroundColor = 0x292929,
            widthRatio = 1.0f
        )
            .customView(binding.root, false)
            .showListener {
                // The focused button is chosen from the config each time the dialog is shown.
                if (config.defaultFocusRightButton) {
                    binding.rightButton.requestFocus()
                } else {
                    binding.leftButton.requestFocus()
                }
            }
            .build()
        binding.title.text = data.title
        binding.subTitle.text = data.subTitle
        // titleColor and subTitleColor may be a single color or a gradient; without a usable color
        // both texts stay white.
        applyTextColorStyle(binding.title, data.titleColor, Color.WHITE)
        applyTextColorStyle(binding.subTitle, data.subTitleColor, Color.WHITE)

        val bgColor = ResourceHelper.getColor(R.color.cp)
        val radius = 40.dp2pxFloat()
        val ratio = 0.7f
        // The 540x373 dp background request is scaled by limitDownScale(0.7f) before the dp-to-px
        // conversion.
        val imgScale = ImageLoader.limitDownScale(ratio)
        ImageLoadUtils.loadImage(
            binding.image,
            ImageUrlUtils.getImageUrlWithHq(
                data.background,
                ViewUtils.dp2px(540 * imgScale),
                ViewUtils.dp2px(373 * imgScale),
                0,
                2
            )
        )

        // A missing first or second button falls back to string resources for its label; its
        // redirect then does nothing because handleButtonClick skips null buttons.
        val firstButton = data.buttons?.getOrNull(0)
        val secondButton = data.buttons?.getOrNull(1)
        val playText = firstButton?.text ?: ResourceHelper.getString(R.string.dcs)
        binding.leftButton.setText(playText)
        val secondaryText =
            secondButton?.text ?: ResourceHelper.getString(R.string.dct)
        binding.rightButton.setText(secondaryText)
        // Unfocused text defaults to white at 0xCD alpha and focused text to opaque white.
        applyButtonTextColor(binding.leftButton, firstButton?.textColor, 0xCDFFFFFF.toInt(), Color.WHITE)
        applyButtonTextColor(binding.rightButton, secondButton?.textColor, 0xCDFFFFFF.toInt(), Color.WHITE)
        // Without a server style, the unfocused background is white at 0x0D alpha and the focused
        // one is the cp color resource, both with a 40 dp radius.
        binding.leftButton.background =
            buildButtonBackground(
                state = firstButton?.backgroundColor,
                defaultNormalArgb = 0x0DFFFFFF,
                defaultFocusArgb = bgColor,
                radius = radius
            )
        binding.rightButton.background =
            buildButtonBackground(
                state = secondButton?.backgroundColor,
                defaultNormalArgb = 0x0DFFFFFF,
                defaultFocusArgb = bgColor,
                radius = radius
            )

        binding.leftButton.setOnClickListener {
            handleButtonClick(
                context, dialog, firstButton,
                config.redirectOnLeftClick, config.dismissOnLeftClick, config.leftButtonAction,
                okClick, outClick
            )
        }
        binding.rightButton.setOnClickListener {
            handleButtonClick(
                context, dialog, secondButton,
                config.redirectOnRightClick, config.dismissOnRightClick, config.rightButtonAction,
                okClick, outClick
            )
        }
        // The QR style rebuilds focusLayout itself and yields no item list; the card styles return
        // the inflated cards for positioning below.
        val resourceItems = when (config.resourceStyle) {
            RetentionResourceStyle.QR_CODE -> {
                addQrLoginView(context, data, binding, dialog)
                null
            }

            RetentionResourceStyle.EXIT_RESOURCE_CARDS,
            RetentionResourceStyle.AUTO_GRANT_RESOURCE_CARDS ->
                buildResourceItems(context, data, binding, dialog, config, okClick)
        }

        val constraintSet = ConstraintSet()
        constraintSet.clone(binding.focusLayout)
        // Resource cards only get constraints here; for the QR view, which set its own
        // constraints, this clone-and-apply does not change them.
        if (!resourceItems.isNullOrEmpty()) {
            // Each card got a generated id in buildResourceItems, which is what lets the
            // ConstraintSet address it.
            val itemIds = resourceItems.map { it.root.id }.toIntArray()
            if (itemIds.size == 1) {
                // 单个元素时，将资源位控件居中显示
                constraintSet.connect(itemIds[0], ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
                constraintSet.connect(itemIds[0], ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
            } else if (itemIds.size > 1) {
                // 多个元素时使用水平链
                constraintSet.createHorizontalChain(
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.LEFT,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.RIGHT,
                    itemIds,
                    null,
                    ConstraintSet.CHAIN_SPREAD
                )
            }
        }
        constraintSet.applyTo(binding.focusLayout)

        dialog.show()
        if (config.resourceStyle == RetentionResourceStyle.QR_CODE) {
            IotLogger.debug("TVDialogHelper", "sign_retain_show retain_type=unlogin")
        }
        ElementBuilder.newBuilder(binding.root)
            .setExposure(true)
            .setPageId(config.pageId)
        ElementBuilder.newBuilder(binding.leftButton)
            .setElementId(config.leftButtonElementId)
            .setPolicy(ReportPolicy.REPORT_POLICY_ALL)
        config.rightButtonElementId?.let {
            ElementBuilder.newBuilder(binding.rightButton)
                .setElementId(it)
                .setPolicy(ReportPolicy.REPORT_POLICY_ALL)
        }
    }

    /**
     * Configures one retention dialog variant. The booleans choose, per button, whether a click
     * redirects to the button's actionUrl and dismisses, and the actions choose which caller
     * callback runs. rightButtonElementId may be null, in which case the right button gets no
     * tracking element.
     */
    internal data class RetentionStyleDialogConfig(
        val pageId: String,
        val resourceElementId: String,
        val leftButtonElementId: String,
        val rightButtonElementId: String? = null,
        val defaultFocusRightButton: Boolean = false,
        val dismissOnLeftClick: Boolean = true,
        val dismissOnRightClick: Boolean = false,
        val redirectOnLeftClick: Boolean = true,
        val redirectOnRightClick: Boolean = false,
        val leftButtonAction: RetentionButtonAction = RetentionButtonAction.OK,
        val rightButtonAction: RetentionButtonAction = RetentionButtonAction.OUT,
        val resourceStyle: RetentionResourceStyle = RetentionResourceStyle.EXIT_RESOURCE_CARDS,
    )

    /**
     * Chooses what fills focusLayout: resource cards for the two card styles, or the QR login
     * view.
     */
    internal enum class RetentionResourceStyle {
        EXIT_RESOURCE_CARDS,
        AUTO_GRANT_RESOURCE_CARDS,
        QR_CODE
    }

    /**
     * Maps a button to the caller's okClick (OK) or outClick (OUT).
     */
    internal enum class RetentionButtonAction {
        OK,
        OUT
    }

    /**
     * Zero or one parsed color gives plain text: the shader is cleared and the color is used, or
     * defaultColor when none parsed. Two or more are posted as a text gradient so the button has
     * been measured first.
     */
    private fun applyButtonColorStyle(button: TVButton, style: DialogColorStyle?, defaultColor: Int) {
        val colors = parseColors(style)
        if (colors.size <= 1) {
            button.paint.shader = null
            button.setTextColor(colors.firstOrNull() ?: defaultColor)
            return
        }
        button.post { applyTextGradient(button, colors, style?.orientation) }
    }

    /**
     * A missing focus style reuses the normal style. The first color of each style seeds
     * TVButton.applyStyle, and innerFocusChange reapplies the full style, including gradients,
     * whenever focus changes.
     */
    private fun applyButtonTextColor(
        button: TVButton,
        state: DialogStateColorStyle?,
        defaultNormalColor: Int,
        defaultFocusColor: Int
    ) {
        val normalStyle = state?.normal
        val focusStyle = state?.focus ?: normalStyle
        val normalColors = parseColors(normalStyle)
        val focusColors = parseColors(focusStyle)
        val normalColor = normalColors.firstOrNull() ?: defaultNormalColor
        val focusColor = focusColors.firstOrNull() ?: defaultFocusColor
        button.applyStyle(normalColor, focusColor)
        // Applies the style matching the current focus once up front; later focus changes are
        // handled by the callback set below.
        applyButtonColorStyle(
            button,
            if (button.hasFocus()) focusStyle else normalStyle,
            if (button.hasFocus()) focusColor else normalColor
        )
        button.innerFocusChange = { innerView: View, isFocused: Boolean ->
            applyButtonColorStyle(
                button,
                if (isFocused) focusStyle else normalStyle,
                if (isFocused) focusColor else normalColor
            )
        }
    }

    /**
     * Unlike the button variant, this keeps separate branches for no color (defaultColor) and one
     * color, clearing the shader in both.
     */
    private fun applyTextColorStyle(textView: TextView, style: DialogColorStyle?, defaultColor: Int) {
        val colors = parseColors(style)
        if (colors.isEmpty()) {
            textView.paint.shader = null
            textView.setTextColor(defaultColor)
            return
        }
        if (colors.size == 1) {
            textView.paint.shader = null
            textView.setTextColor(colors.first())
            return
        }
        textView.post { applyTextGradient(textView, colors, style?.orientation) }
    }

    private fun applyTextGradient(textView: TextView, colors: IntArray, orientation: String?) {
        // Before layout the width and height are 0, so the measured text width and the line height
        // are used instead.
        val width = textView.width.takeIf { it > 0 }
            ?: textView.paint.measureText(textView.text?.toString() ?: "").toInt()
        val height = textView.height.takeIf { it > 0 } ?: textView.lineHeight
        val coordinates = resolveGradientCoordinates(width.toFloat(), height.toFloat(), orientation)
        // The stops match the color count, and CLAMP extends the end colors beyond the gradient's
        // endpoints.
        textView.paint.shader = LinearGradient(
            coordinates[0],
            coordinates[1],
            coordinates[2],
            coordinates[3],
            colors,
            buildGradientStops(colors.size),
            Shader.TileMode.CLAMP
        )
        textView.invalidate()
    }

    private fun buildButtonBackground(
        state: DialogStateColorStyle?,
        defaultNormalArgb: Int,
        defaultFocusArgb: Int,
        radius: Float
    ): Drawable {
        // The normal background comes from state.normal. The focus background comes from
        // state.focus, or state.normal when focus is missing, and each uses its own default color
        // when nothing parses.
        val normalDrawable = buildColorDrawable(
            style = state?.normal,
            defaultColor = defaultNormalArgb,
            radius = radius
        )
        val focusStyle = state?.focus ?: state?.normal
        val focusDrawable = buildColorDrawable(
            style = focusStyle,
            defaultColor = defaultFocusArgb,
            radius = radius
        )
        // The focused drawable comes first, matching the (focus, normal) order used with
        // createStateSelector elsewhere in this object.
        return DrawableFactory2.createStateSelector(
            focusDrawable,
            normalDrawable
        )
    }

    private fun buildColorDrawable(
        style: DialogColorStyle?,
        defaultColor: Int,
        radius: Float
    ): Drawable {
        // Two or more colors give a gradient with evenly spaced stops. Otherwise a solid rounded
        // drawable is built from the single color or the default.
        val colors = parseColors(style)
        return if (colors.size > 1) {
            DrawableFactory2.createGradient(
                radius,
                colors,
                parseOrientation(style?.orientation),
                buildGradientStops(colors.size)
            )
        } else {
            val color = colors.firstOrNull() ?: defaultColor
            DrawableFactory2.createSolidGradient(radius, color)
        }
    }

    private fun parseColors(style: DialogColorStyle?): IntArray {
        if (style == null) {
            return IntArray(0)
        }
        // Priority: a non-empty colors list, then a non-blank single color, then a start/end pair.
        // Blank entries or entries Color.parseColor rejects are dropped, so ["#FFFFFF", "x"]
        // yields one color and renders as solid.
        val sourceColors = when {
            style.colors.isNotEmpty() -> style.colors
            !style.color.isNullOrBlank() -> listOf(style.color)
            !style.startColor.isNullOrBlank() || !style.endColor.isNullOrBlank() ->
                listOf(style.startColor, style.endColor)
            else -> emptyList()
        }
        return sourceColors.mapNotNull { color ->
            color.takeIf { it.isNotBlank() }?.let { runCatching { Color.parseColor(it) }.getOrNull() }
        }.toIntArray()
    }

    private fun buildGradientStops(size: Int): FloatArray? {
        if (size <= 1) {
            return null
        }
        // Evenly spaced stops: size 3 gives [0, 0.5, 1], size 4 gives [0, 1/3, 2/3, 1].
        return FloatArray(size) { index -> index / (size - 1).toFloat() }
    }

    // 返回渐变的起止坐标 [x0, y0, x1, y1]
    private fun resolveGradientCoordinates(width: Float, height: Float, orientation: String?): FloatArray {
        // Any unknown or null orientation falls back to left-to-right. For width 200 and height
        // 40, "TL_BR" gives (0, 0, 200, 40) and the default gives (0, 0, 200, 0).
        return when (orientation) {
            "BOTTOM_TOP" -> floatArrayOf(0f, height, 0f, 0f)
            "RIGHT_LEFT" -> floatArrayOf(width, 0f, 0f, 0f)
            "BL_TR" -> floatArrayOf(0f, height, width, 0f)
            "BR_TL" -> floatArrayOf(width, height, 0f, 0f)
            "TL_BR" -> floatArrayOf(0f, 0f, width, height)
            "TR_BL" -> floatArrayOf(width, 0f, 0f, height)
            "TOP_BOTTOM" -> floatArrayOf(0f, 0f, 0f, height)
            else -> floatArrayOf(0f, 0f, width, 0f)
        }
    }

    /**
     * Uses the same orientation names as resolveGradientCoordinates; anything else, including
     * null, means LEFT_RIGHT.
     */
    private fun parseOrientation(input: String?): GradientDrawable.Orientation {
        return when (input) {
            "TOP_BOTTOM" -> GradientDrawable.Orientation.TOP_BOTTOM
            "TR_BL" -> GradientDrawable.Orientation.TR_BL
            "RIGHT_LEFT" -> GradientDrawable.Orientation.RIGHT_LEFT
            "BR_TL" -> GradientDrawable.Orientation.BR_TL
            "BOTTOM_TOP" -> GradientDrawable.Orientation.BOTTOM_TOP
            "BL_TR" -> GradientDrawable.Orientation.BL_TR
            "TL_BR" -> GradientDrawable.Orientation.TL_BR
            else -> GradientDrawable.Orientation.LEFT_RIGHT
        }
    }

    // 添加二维码登录View到布局中
    private fun addQrLoginView(
        context: Context,
        data: HomePageExitDialogData,
        binding: DialogCloseRetentionBinding,
        dialog: Dialog
    ) {
        // Removes everything in focusLayout, so the QR dialog shows no resource cards.
        binding.focusLayout.removeAllViews()

        // Builds a 153 dp QR view holding a 130 dp code with 9 dp corners, with tips and the logo
        // turned off; refreshLayout applies these settings.
        LoginQRCodeView(context).apply {
            id = View.generateViewId()
            backgroundSize = 153.dp2pxInt()
            setQRCodeSize(130.dp2pxInt())
            setCornerRadius(9.dp2pxFloat())
            setShowTips(false)
            setShowLogoImage(false)
            refreshLayout()
        }.run {
            val qrGuideImageView = SimpleDraweeView(context).apply {
                id = View.generateViewId()
                hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
            }
            binding.focusLayout.addView(
                this, ConstraintLayout.LayoutParams(
                    153.dp2pxInt(), 153.dp2pxInt()
                )
            )
            binding.focusLayout.addView(
                qrGuideImageView, ConstraintLayout.LayoutParams(
                    278.dp2pxInt(), 25.dp2pxInt()
                )
            )
            // A blank qrGuideImage falls back to the first resource's cover. If both are empty,
            // only a log line is written and the guide view stays blank.
            val guideImageUrl = data.qrGuideImage.takeIf { it.isNotBlank() }
                ?: data.resources?.firstOrNull()?.coverImg.orEmpty()
            if (guideImageUrl.isNotBlank()) {
                ImageLoadUtils.loadImage(
                    qrGuideImageView,
                    ImageUrlUtils.getImageUrl(
                        guideImageUrl,
                        278.dp2pxInt(),
                        25.dp2pxInt()
                    )
                )
            } else {
                IotLogger.log("TVDialogHelper", "close retention qr guide image is empty")
            }
            val constraintSet = ConstraintSet()
            constraintSet.clone(binding.focusLayout)
            // 设置二维码约束
            constraintSet.connect(id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            constraintSet.connect(
                id,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM
            )

            constraintSet.connect(qrGuideImageView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            constraintSet.connect(qrGuideImageView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

            // The packed chain keeps the QR view and the guide image together as a centered group,
            // with 24 dp between them from the left margin below.
            constraintSet.createHorizontalChain(
                ConstraintSet.PARENT_ID,
                ConstraintSet.LEFT,
                ConstraintSet.PARENT_ID,
                ConstraintSet.RIGHT,
                intArrayOf(id, qrGuideImageView.id),
                null,
                ConstraintSet.CHAIN_PACKED
            )
            constraintSet.setMargin(qrGuideImageView.id, ConstraintSet.LEFT, 24.dp2pxInt())
            constraintSet.applyTo(binding.focusLayout)
            // Runs after the views are attached and constrained, so login binding works on a view
            // already in focusLayout.
            bindQrLogin(context, dialog, this)
        }
    }

    private fun bindQrLogin(
        context: Context,
        dialog: Dialog,
        qrView: LoginQRCodeView,
    ) {
        // Login works only when the context is both a LifecycleOwner and a ViewModelStoreOwner.
        // Otherwise the QR view is shown but nothing is bound or refreshed.
        val lifecycleOwner = context as? LifecycleOwner
        val viewModelStoreOwner = context as? ViewModelStoreOwner
        if (lifecycleOwner != null && viewModelStoreOwner != null) {
            qrView.bindLifecycle(viewModelStoreOwner, lifecycleOwner)
            qrView.setOnLoginStateListener(object : LoginQRCodeView.OnLoginStateListener {
                override fun onLoginResult(resultPair: android.util.Pair<Int, Any>) {}

                // A successful login closes the dialog; login results are otherwise ignored.
                override fun onLoginSuccess() = dialog.dismiss()
            })
            qrView.refreshQRCode()
        } else {
            IotLogger.log("TVDialogHelper", "context is not lifecycle/store owner, qr login disabled")
        }

        // 处理对话框关闭时的资源清理
        dialog.setOnDismissListener {
            qrView.release()
        }
    }

    // 构建资源卡片
    private fun buildResourceItems(
        context: Context,
        data: HomePageExitDialogData,
        binding: DialogCloseRetentionBinding,
        dialog: Dialog,
        config: RetentionStyleDialogConfig,
        okClick: () -> Unit
    ): List<ItemDialogCloseRetentionBinding>? {
        // Null resources yield null. Otherwise at most four cards are built, one per resource in
        // list order.
        val resources = data.resources ?: return null

        val itemViews = mutableListOf<ItemDialogCloseRetentionBinding>()

        resources.take(4).forEachIndexed { index, resource ->
            val itemBinding = ItemDialogCloseRetentionBinding.inflate(LayoutInflater.from(context))
            itemBinding.root.id = View.generateViewId()
            itemBinding.itemTitle.text = resource.resourceName
            itemBinding.itemSubtitle.text = resource.resourceSubName
            ImageLoadUtils.loadImage(
                itemBinding.rightImage,
                ImageUrlUtils.getImageUrl(
                    resource.coverImg,
                    110.dp2pxInt(),
                    110.dp2pxInt()
                )
            )
            // A card click redirects to the resource, dismisses, and then calls okClick.
            itemBinding.root.setOnClickListener {
                UrlRedirector.redirect(context, resource.actionUrl)
                dialog.dismiss()
                okClick()
            }
            // Mirrors focus into the selected state, which a selector in the card layout can use
            // for highlighting.
            itemBinding.root.setOnFocusChangeListener { view, hasFocus ->
                view.isSelected = hasFocus
            }
            // The tag image and tag text are optional and each is added only when non-empty.
            val tagImageUrl = resource.tagImg.takeIf { it.isNotEmpty() }
            if (tagImageUrl != null) {
                ImageLoadUtils.loadImage(
                    itemBinding.leftImage,
                    ImageUrlUtils.getImageUrl(tagImageUrl, 30.dp2pxInt(), 17.dp2pxInt())
                )
            }
            val tagText = resource.tagText.takeIf { it.isNotEmpty() }
            if (tagText != null) {
                val tagView = TvUiTagView(context).apply {
                    setTagType(1)
                    setDoubleText("" to tagText)
                }
                itemBinding.rightContainer.addView(tagView)
            }

            // Cards are added without explicit layout params; their horizontal placement is set
            // later in showRetentionCardsDialog.
            binding.focusLayout.addView(itemBinding.root)
            val actionUrl = resource.actionUrl
            // The action URL is percent-decoded before parsing. Parse failures only log, and the
            // card is then tracked with empty type and id.
            val uri = runCatching { Uri.parse(URLDecoder.decode(actionUrl)) }.getOrNull()
            if (uri == null) {
                IotLogger.log("TVUrlRedirector", "url: $actionUrl")
            }
            val path = uri?.path?.removePrefix("/")

            IotLogger.debug("showCloseRetentionDialog", "path: $path")
            var objectType = ""
            var objectId = ""
            // The path without its leading slash picks the tracked object type and the query key
            // for its id. For example, a path of /playlist/detail with LIST_ID=7 gives type "list"
            // and id "7". Other paths leave both empty.
            when (path) {
                "player" -> {
                    objectType = "song"
                    objectId = uri?.getQueryParameter("RESOURCE_ID").orEmpty()
                }

                "playlist/detail" -> {
                    objectType = "list"
                    objectId = uri?.getQueryParameter("LIST_ID").orEmpty()
                }

                "playlist/AlbumPlaylistActivity" -> {
                    objectType = "album"
                    objectId = uri?.getQueryParameter("LIST_ID").orEmpty()
                }

                "TvPodcastDetailActivity" -> {
                    objectType = "voicelist"
                    objectId = uri?.getQueryParameter("PODCAST_ID").orEmpty()
                }
            }

            // Positions are 1-based, following the order of the resources list.
            ElementBuilder.newBuilder(itemBinding.root)
                .setElementId(config.resourceElementId)
                .setPolicy(ReportPolicy.REPORT_POLICY_ALL)
                .createParams()
                .setCid(objectId)
                .setCtype(objectType)
                .setPosition(index + 1)

            itemViews.add(itemBinding)
        }
        return itemViews
    }

    /**
     * Order matters: the redirect happens first (only when asked and the button exists), then the
     * optional dismiss, then exactly one of okClick or outClick chosen by action.
     */
    internal fun handleButtonClick(
        context: Context,
        dialog: Dialog,
        button: HomePageDialogButton?,
        shouldRedirect: Boolean,
        shouldDismiss: Boolean,
        action: RetentionButtonAction,
        okClick: () -> Unit,
        outClick: () -> Unit
    ) {
        if (shouldRedirect && button != null) {
            UrlRedirector.redirect(context, button.actionUrl)
        }
        if (shouldDismiss) {
            dialog.dismiss()
        }
        when (action) {
            RetentionButtonAction.OK -> okClick()
            RetentionButtonAction.OUT -> outClick()
        }
    }

    /**
     * Local shorthands for converting dp to pixels through ViewUtils.
     */
    private fun Int.dp2pxInt() = ViewUtils.dp2pxInt(this)

    private fun Int.dp2pxFloat() = ViewUtils.dp2pxFloat(toFloat())

    /**
     * 简单创建一个Dialog
     *
     * @param context 使用的Context
     * @param isCancelable 是否可用返回键取消
     * @param backgroundColor Dialog背景色
     * @param widthRatio dialog占全屏的宽度比例
     * @param widthPx dialog的像素宽度
     * */
    fun createDialogBuilder(
        context: Context,
        isCancelable: Boolean,
        backgroundColor: Int,
        widthRatio: Float? = null,
        widthPx: Int? = null
    ): FullWidthDialog.FullWidthDialogBuilder {
        // Both width settings can be applied: widthPx is set first and widthRatio afterwards. How
        // they combine is up to FullWidthDialogBuilder.
        val builder = FullWidthDialog.FullWidthDialogBuilder(context)
        builder.backgroundColor(backgroundColor).cancelable(isCancelable)
        widthPx?.let { builder.setWidth(it) }
        widthRatio?.let { builder.widthRatio = it }
        return builder
    }

    /**
     * Builds a dialog from a DialogConfig and returns it already shown. Absent buttons are hidden,
     * the right button takes focus when present, and each click dismisses before calling the
     * button's action with the clicked view.
     */
    fun displayCommonDialog(
        context: Context,
        dialogConfig: DialogConfig,
    ): Dialog {
        val widthRatio = dialogConfig.width ?: 0.56f
        val binding = TvCommonDialogLayoutBinding.inflate(LayoutInflater.from(context))
        binding.title.text = dialogConfig.title
        // An empty or null subtitle hides its view.
        binding.subTitle.isVisible = !dialogConfig.subTitle.isNullOrEmpty()
        binding.subTitle.text = dialogConfig.subTitle
        dialogConfig.titleColor?.let {
            binding.title.setTextColor(it)
        }
        dialogConfig.subTitleColor?.let {
            binding.subTitle.setTextColor(it)
        }

        val leftBtn = dialogConfig.leftBtn
        if (leftBtn == null) {
            binding.leftBtn.isVisible = false
        } else {
            binding.leftBtn.isVisible = true
            binding.leftBtn.text = leftBtn.text
            leftBtn.normalTextColor?.let {
                binding.leftBtn.setTextColor(it)
            }
            leftBtn.backgroundDrawable?.let {
                binding.leftBtn.background = it
            }
            leftBtn.btnStyle?.let {
                binding.leftBtn.setTextSize(it.textSize)
                val lp = binding.leftBtn.layoutParams as ConstraintLayout.LayoutParams
                lp.width = it.btnWidth
                lp.height = it.btnHeight
                binding.leftBtn.layoutParams = lp
            }
            // On focus loss the configured normal text color is restored; the focused color is
            // left to whatever else styles the button.
            binding.leftBtn.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    dialogConfig.leftBtn?.normalTextColor?.let { binding.leftBtn.setTextColor(it) }
                }
            }
        }
        val rightBtn = dialogConfig.rightBtn
        if (rightBtn == null) {
            binding.rightBtn.isVisible = false
        } else {
            binding.rightBtn.isVisible = true
            binding.rightBtn.text = rightBtn.text
            rightBtn.normalTextColor?.let {
                binding.rightBtn.setTextColor(it)
            }
            rightBtn.backgroundDrawable?.let {
                binding.rightBtn.background = it
            }
            rightBtn.btnStyle?.let {
                binding.rightBtn.setTextSize(it.textSize)
                val lp = binding.rightBtn.layoutParams as ConstraintLayout.LayoutParams
                lp.width = it.btnWidth
                lp.height = it.btnHeight
                binding.rightBtn.layoutParams = lp
            }
            binding.rightBtn.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    dialogConfig.rightBtn?.normalTextColor?.let { binding.rightBtn.setTextColor(it) }
                }
            }
        }

        // showDefaultBg=false strips the root background. Otherwise only imageStyle 2 with a
        // dialogBgUrl replaces it, once the prefetched bitmap arrives, at the given size or
        // 150x150 dp by default.
        if (!dialogConfig.showDefaultBg) {
            // 处理特殊背景
            binding.root.background = null
        } else {
            val imgInfo = dialogConfig.image
            if (imgInfo != null && imgInfo.imageStyle == 2 && imgInfo.dialogBgUrl != null) {
                val sizeMap = imgInfo.dialogBgSize
                val imgUrl = imgInfo.dialogBgUrl!!
                val width = sizeMap?.first ?: 150.dp2pxInt()
                val height = sizeMap?.second ?: 150.dp2pxInt()
                ImageLoadUtils.prefetchImage(
                    ImageUrlUtils.getImageUrl(imgUrl, width, height),
                    object : NovaControllerListener() {
                        override fun onFinalBitmapSet(bitmap: Bitmap?, factory: PlatformBitmapFactory?, supplier: ExecutorSupplier?) {
                            if (bitmap != null) binding.root.background = BitmapDrawable(context.resources, bitmap)
                        }
                    })
            }
        }

        var imgView: View? = null
        val imageInfo = dialogConfig.image
        if (imageInfo != null) {
            /**
             * 对传入背景图方式进行处理：
             * 有自定义背景View，则直接使用
             * 没有自定义背景View，则使用图片地址加载
             * 如果都没有, 则不显示背景
             */
            binding.bgImage.isVisible = imageInfo.imageUrl != null

            if (imageInfo.imageView != null) {
                // The custom view is inserted at index 0 so it sits behind the other children and
                // is centered on all four parent edges. A missing width or height becomes 0.
                binding.root.addView(
                    imageInfo.imageView,
                    0,
                    ConstraintLayout.LayoutParams(
                        imageInfo.imageWidth ?: 0,
                        imageInfo.imageHeight ?: 0
                    ).apply {
                        leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                        rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    }
                )
                imgView = imageInfo.imageView
            } else if (imageInfo.imageUrl != null) {
                val url = imageInfo.imageUrl
                // A URL image is requested at 70% of the given size, or at 200x100 dp when no size
                // is given.
                val width = imageInfo.imageWidth?.run {
                    (this * 0.7f).toInt()
                } ?: 200.dp2pxInt()
                val height = imageInfo.imageHeight?.run {
                    (this * 0.7f).toInt()
                } ?: 100.dp2pxInt()
                ImageLoadUtils.loadImage(binding.bgImage, ImageUrlUtils.getImageUrl(url, width, height))
                imgView = binding.bgImage
            }

            // When imageHeightPercent is in (0, 1], the bottom margin reserves the rest of the
            // height. For a height of 300 and a ratio of 0.6, the total is 500 and the margin is
            // 200. Otherwise imageStyle 0, 1 or 2 picks a fixed margin.
            if (imgView != null) {
                val rl = imgView.layoutParams as ConstraintLayout.LayoutParams
                imageInfo.imageWidth?.let { rl.width = it }
                imageInfo.imageHeight?.let { rl.height = it }
                val ratio = imageInfo.imageHeightPercent
                if (ratio != null && ratio > 0 && ratio <= 1) {
                    val dialogHeight = rl.height / ratio
                    rl.bottomMargin = (dialogHeight - rl.height).toInt()
                } else {
                    if (imageInfo.imageStyle == 0) {
                        rl.bottomMargin = 0
                    } else if (imageInfo.imageStyle == 1) {
                        rl.bottomMargin = DoubleConverter.doubleToInt(173.5)
                    } else if (imageInfo.imageStyle == 2) {
                        rl.bottomMargin = 180.dp2pxInt()
                    }
                }
                imgView.layoutParams = rl
            }
        }

        // widthPx is forwarded only here; the other dialogs in this object pass widthRatio alone.
        val dialog = createDialogBuilder(
            context = context,
            isCancelable = false,
            backgroundColor = 0x292929,
            widthRatio = widthRatio,
            widthPx = dialogConfig.widthPx
        )
            .customView(binding.root, false)
            .showListener {
                if (dialogConfig.rightBtn != null) {
                    binding.rightBtn.requestFocus()
                } else {
                    binding.leftBtn.requestFocus()
                }
            }
            .dismissListener { dialogConfig.onDismiss?.invoke() }
            .build()

        dialog.show()

        binding.leftBtn.setOnClickListener {
            dialog.dismiss()
            dialogConfig.leftBtn?.action?.invoke(it)
        }
        binding.rightBtn.setOnClickListener {
            dialog.dismiss()
            dialogConfig.rightBtn?.action?.invoke(it)
        }

        // The returned dialog is already showing, so callers can dismiss it themselves.
        return dialog
    }

}
