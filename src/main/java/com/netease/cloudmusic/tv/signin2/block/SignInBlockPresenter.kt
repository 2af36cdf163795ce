/*
 * Binds a sign-in block in a leanback row. bindItem reads the block's extraParam map to size the
 * background and to choose whether the calendar, gift list and QR container show, based on the
 * user type. It also fills the titles and wires the subscribe and rule-detail buttons. The most
 * recently bound binding is kept in a field, so the LiveData observers on the login view model
 * write into that view. Focus listeners added at inflation repaint the subscribe button from the
 * skin and a view tag that bindItem stores.
 */
package com.netease.cloudmusic.tv.signin2.block

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.toColorInt
import androidx.core.view.isVisible
import androidx.leanback.widget.Presenter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.netease.cloudmusic.app.dialog.TvDialogHelper
import com.netease.cloudmusic.app.widget.AfterLoginAction as AfterLoginHelper
import com.netease.cloudmusic.audio.auth.HonorLoginViewModel as LoginUIDViewModel
import com.netease.cloudmusic.iot.binding.SignInBlockBinding
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.fragment.TVHomePageFragment
import com.netease.cloudmusic.tv.homepage.SimpleItemPresenter
import com.netease.cloudmusic.tv.presenter.bean.BlockData
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.recommend.bean.Skin
import com.netease.cloudmusic.tv.recommend.bean.StatusColor
import com.netease.cloudmusic.tv.signin2.SignInViewModel
import com.netease.cloudmusic.tv.ui.DrawableFactory2
import com.netease.cloudmusic.tv.ui.setMultiColorGradient
import com.netease.cloudmusic.tv.ui.HtmlUtils
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.widgets.buttons.bindBlocks
import com.netease.cloudmusic.utils.DoubleConverter
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.ViewUtils
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.iimage.IImage

/**
 * 签到签到区块展示
 */
class SignInBlockPresenter(private val owner: TVHomePageFragment) :
    SimpleItemPresenter<SignInBlockBinding, BlockData, SignInBlockPresenter.BlockViewHolder>(null) {
    /**
     * Shared by the observer callbacks. It is set on every bind and cleared in releaseViewHolder
     * only when the released holder owns it, so releasing an older holder does not drop a newer
     * one.
     */
    private var binding: SignInBlockBinding? = null

    /**
     * Keeps the generated binding so bindItem can reach the views without looking them up again.
     */
    class BlockViewHolder(val binding: SignInBlockBinding) : Presenter.ViewHolder(binding.root)

    /**
     * Scoped to the owner fragment, so every caller using that fragment gets the same instance and
     * the same LiveData.
     */
    private val uidViewModel: LoginUIDViewModel =
        ViewModelProvider(owner)[LoginUIDViewModel::class.java]
    private val signInViewModel = ViewModelProvider(owner).get(SignInViewModel::class.java)

    /**
     * Written in bindItem and read at focus time by applyButtonBackground and applyTextColor. When
     * it is null, both fall back to built-in colours.
     */
    private var skin: Skin? = null

    /**
     * The observers are held in fields so that removeObserver gets the same instances that observe
     * registered.
     */
    private val bitmapObserver = Observer<Bitmap?> {
        setBlockBitmap(it)
    }

    private val pairObserver: Observer<Pair<Int?, Any?>?> = Observer {
        handleSubscribeResult(it)
    }

    private val vipObserver = Observer<Boolean> {
        setLoginState(it)
    }

    /**
     * Uses owner as the LifecycleOwner. Calling observe again with the same observer and owner is
     * ignored by LiveData, so repeated binds do not stack callbacks.
     */
    private fun observeViewModel(observe: Boolean) {
        if (observe) {
            with(uidViewModel) {
                qrCodeBitmap.observe(owner, bitmapObserver)
                loginResult.observe(owner, pairObserver)
                distinctError.observe(owner, vipObserver)
            }
        } else {
            with(uidViewModel) {
                qrCodeBitmap.removeObserver(bitmapObserver)
                loginResult.removeObserver(pairObserver)
                distinctError.removeObserver(vipObserver)
            }
        }
    }

    /**
     * Runs once per inflated view. The subscribe listener reads the tag on each focus change, so
     * values that bindItem writes later are still used.
     */
    private fun bindFocusListeners(binding: SignInBlockBinding) {
        binding.subscribe.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                val isSubscribed = binding.subscribe.getTag(R.id.ag4) as? Boolean
                // A missing tag counts as not subscribed.
                applyTextColor(hasFocus, isSubscribed == true, binding.subscribe)
                applyButtonBackground(hasFocus, isSubscribed == true, binding.subscribe)
                focusHelper.onFocusChanged(v, hasFocus)
            }
        // 用透明度处理焦点状态
        binding.actionButton.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                v.alpha = 1f
            } else {
                v.alpha = 0.9f
            }
            focusHelper.onFocusChanged(v, hasFocus)
        }
    }


    /**
     * Null bitmaps are ignored, so the previous image stays. The call is a no-op while no binding
     * is held, and any exception from setting the image is swallowed.
     */
    private fun setBlockBitmap(bitmap: Bitmap?) {
        if (bitmap != null) {
            runCatching {
                binding?.icon?.setImageBitmap(bitmap)
            }
        }
    }

    /**
     * Driven by distinctError. With true, it shows the bottom layout, dims the QR container to 0.1
     * and makes the action button call startLoginPolling again. With false, it hides the layout
     * and restores alpha, but the click listener stays set.
     */
    private fun setLoginState(login: Boolean) {
        if (login) {
            binding?.bottomLayout?.isVisible = true
            binding?.loginQrContainer?.alpha = 0.1f
            binding?.actionButton?.setOnClickListener {
                ClickTracker.trackUnionClick(it)
                uidViewModel.startLoginPolling(false, 60000L, true)
                ClickTracker.trackUnionClickEnd(it)
            }
        } else {
            binding?.bottomLayout?.isVisible = false
            binding?.loginQrContainer?.alpha = 1f
        }
    }


    /**
     * Acts only when the pair's first value is 200. A null pair, a null first value or any other
     * code does nothing. On 200 it runs the after-login actions, then asks the sign-in data source
     * to sign in.
     */
    private fun handleSubscribeResult(p: Pair<Int?, Any?>?) {
        p?.first?.takeIf { it == 200 }?.apply {
            AfterLoginHelper.executeAfterLoginSuccess()
            signInViewModel.signInDataSource.signIn()
        }
    }


    override fun onViewAttachedToWindow(holder: Presenter.ViewHolder?) {
        super.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: Presenter.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
    }

    /**
     * Tells the row that this block spans two columns.
     */
    override val spanCount: Int
        get() = 2


    override fun bindItem(
        viewHolder: BlockViewHolder,
        data: BlockData
    ) {
        with(viewHolder.binding) {
            // Makes the observer callbacks target this holder's views from now on.
            binding = this
            val imgUrl = data.extraParam?.get("SING_IN_BLOCK_BG_IMAGE") as? String
            val type = data.extraParam?.get("SIGN_IN_USER_TYPE") as? String
            // Only "has_vip", "no_login" and "default" change layout and visibility. A null or
            // other type leaves whatever a previous bind set on the reused view.
            val hasVip = type == "has_vip"
            if (hasVip) {
                // For "has_vip" the background is shortened and the calendar, gift list and QR
                // container are hidden.
                val params = blockBgImage.layoutParams as ConstraintLayout.LayoutParams
                params.height = DoubleConverter.doubleToInt(194.5)
                blockBgImage.layoutParams = params
                signInCalendar.isVisible = false
                giftList.root.isVisible = false
                loginQrContainer.isVisible = false
            } else if (type == "no_login") {
                val params = blockBgImage.layoutParams as ConstraintLayout.LayoutParams
                params.height = ViewUtils.dp2pxInt(384)
                blockBgImage.layoutParams = params
                signInCalendar.isVisible = true
                giftList.root.isVisible = true
                loginQrContainer.isVisible = true
                // The QR container gets a white rounded background only in the "no_login" case.
                loginQrContainer.background =
                    DrawableFactory2.createSolidGradient(ViewUtils.dp2pxFloatInt(18), Color.WHITE)
            } else if (type == "default") {
                val params = blockBgImage.layoutParams as ConstraintLayout.LayoutParams
                params.height = ViewUtils.dp2pxInt(384)
                blockBgImage.layoutParams = params
                signInCalendar.isVisible = true
                giftList.root.isVisible = true
                loginQrContainer.isVisible = false
            }

            // Requests the background at 623 by 269.5 dp, whatever height was chosen above.
            ServiceFacade.get(IImage::class.java).loadImage(
                blockBgImage,
                ImageUrlUtils.getImageUrlWithHq(
                    imgUrl,
                    ViewUtils.dp2px(623f),
                    ViewUtils.dp2px(269.5f),
                    0,
                    3
                )
            )
            signInCalendar.buildCalendar()
            // bind data
            title.text = data.name
            subTitle.text = HtmlUtils.fromHtml(data.subName)

            val giftListData = data.extraParam?.get("GIFT_LIST_BLOCK_DATA") as? BlockData
            // A null gift list block is passed on as is.
            giftList.bindBlocks(giftListData)


            val data3Name = giftListData?.name.orEmpty()
            val data3SubName = giftListData?.subName.orEmpty()
            // The two parts are joined with a line break. For example, "A" and "B" give "A<br/>B".
            // Missing parts become empty strings.
            detail.text = HtmlUtils.fromHtml("$data3Name<br/>$data3SubName")

            val signInData =
                data.extraParam?.get("SIGN_IN_CALENDAR_BLOCK_DATA") as? BlockData
            signInCalendar.buildCalendar()
            signInCalendar.setData(signInData?.lists as? List<CardData>)


            calendarTitle.text = signInData?.name
            val subName = signInData?.subName
            // The divider is shown only when a calendar subtitle exists.
            if (subName != null) {
                calendarTitleDivider.isVisible = true
                calendarSubTitle.text = subName
            } else {
                calendarTitleDivider.isVisible = false
            }


            val clickData = data.extraParam?.get("SIGN_IN_ACTIVITY_CLICK") as? String
            if (clickData != null) {
                showDetail.isVisible = true
                showDetail.text = clickData
            } else {
                showDetail.isVisible = false
            }

            val detailText = data.extraParam?.get("SIGN_IN_ACTIVITY_DETAIL_TEXT") as? String
            // This decides the final visibility of showDetail, replacing the choice made from the
            // click text. A click listener is set only when detail text exists.
            showDetail.isVisible = detailText != null
            if (detailText == null) {
                showDetail.setOnClickListener(null)
            } else {
                showDetail.setOnClickListener {
                    ClickTracker.trackUnionClick(it)
                    TvDialogHelper.showTextDialog(root.context, detailText)
                    ClickTracker.trackUnionClickEnd(it)
                }
            }

            // 订阅
            val subscribeTitle = data.extraParam?.get("SIGN_IN_SUBSCRIBE_TITLE") as? String
            val action = data.extraParam?.get("SIGN_IN_SUBSCRIBE_ACTION") as? String

            // Shown only when both the title and the action are non-empty.
            subscribe.isVisible = !(subscribeTitle.isNullOrEmpty() || action.isNullOrEmpty())
            subscribe.text = subscribeTitle

            // A null or unparsable action gives a null path. For example, an action whose last
            // path segment is "subscribe" gives isSubscribed = true.
            val path = kotlin.runCatching { Uri.parse(action).lastPathSegment }.getOrNull()
            val isSubscribed = path == "subscribe"
            // The focus listener and the click listener both read this tag, so they always see the
            // state from the latest bind.
            subscribe.setTag(R.id.ag4, isSubscribed)
            // Must be stored before the focus listener is re-run at the end of bindItem, so the
            // repaint uses this block's skin.
            skin = data.extraParam?.get("SIGN_IN_SUBSCRIBE_SKIN") as? Skin

            // 规则颜色
            val skinR = data.extraParam?.get("SIGN_IN_SKIN") as? Skin
            // Takes the first focus colour and the first normal colour. Any parse failure skips
            // the whole block. Re-running the focus listener applies the colours without waiting
            // for a focus change.
            skinR?.ruleTextColor?.let { s ->
                runCatching {
                    val focus = s.focus?.getOrNull(0)?.let { Color.parseColor(it) }
                    val normal = s.normal?.getOrNull(0)?.let { Color.parseColor(it) }
                    showDetail.setTextColors(normal, focus)
                    showDetail.onFocusChangeListener?.onFocusChange(
                        showDetail,
                        showDetail.hasFocus()
                    )
                }
            }
            skinR?.ruleBgColor?.let { bg ->
                showDetail.background = StatusColor.createDrawable(bg)
            }

            // Passes the skin's background image key, which may be null, to the sign-in view
            // model.
            signInViewModel.postKey(skinR?.bgImage)

            // A missing list, or any unparsable string in it, makes the title fall back to the
            // three resource colours t7, t6 and t5.
            val sixthTitleColors = skinR?.textColor
                ?.normal
                ?.runCatching { map { Color.parseColor(it) }.toIntArray() }
                ?.getOrNull() ?: intArrayOf(
                ResourceHelper.getColor(R.color.t7),
                ResourceHelper.getColor(R.color.t6),
                ResourceHelper.getColor(R.color.t5)
            )

            title.setMultiColorGradient(sixthTitleColors)

            // The tag is read at click time, so the data source gets the state from the latest
            // bind.
            subscribe.setOnClickListener {
                ClickTracker.trackUnionClick(it)
                val isSubscribed = subscribe.getTag(R.id.ag4) as? Boolean
                signInViewModel.subscribeDataSource.subscribe(isSubscribed == true)
                ClickTracker.trackUnionClickEnd(it)
            }

            // Paints the subscribe button now with the current skin and tag, as if focus had just
            // changed.
            subscribe.onFocusChangeListener?.onFocusChange(subscribe, subscribe.hasFocus())

            // Observers are active only for "no_login". Any other type removes them.
            observeViewModel(type == "no_login")
        }
    }

    /**
     * Inflates without attaching to the parent, as the row adds the view itself. The focus
     * listeners are set once per view here.
     */
    override fun createViewHolder(parent: ViewGroup): BlockViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = SignInBlockBinding.inflate(inflater, parent, false)
        bindFocusListeners(binding)
        return BlockViewHolder(binding)
    }

    /**
     * Removes the observers whatever holder is released.
     */
    override fun releaseViewHolder(viewHolder: BlockViewHolder) {
        observeViewModel(false)
        if (binding == viewHolder.binding) {
            binding = null
        }
    }


    /**
     * Both drawables are built on first use and shared by all later calls. This one is the default
     * for an unsubscribed button, with colour stops at 0, 0.33 and 1.
     */
    private val gradientBgLazy = lazy {
        DrawableFactory2.createGradient(
            ViewUtils.dp2pxFloatInt(72), intArrayOf(
                "#FFD1C5".toColorInt(),
                "#FFD1C5".toColorInt(),
                "#FFE8E5".toColorInt()
            ), GradientDrawable.Orientation.BL_TR, floatArrayOf(0f, 0.33f, 1f)
        )
    }

    /**
     * White when focused, and otherwise white at low alpha (0x1A).
     */
    private val selectorBgLazy = lazy {
        val focus =
            DrawableFactory2.createSolidGradient(ViewUtils.dp2pxFloatInt(72), Color.WHITE)
        val normal =
            DrawableFactory2.createSolidGradient(ViewUtils.dp2pxFloatInt(72), 0x1AFFFFFF)
        DrawableFactory2.createFocusSelector(focus, normal)
    }

    private fun getSelectorBackground() = selectorBgLazy.value

    private fun getGradientBackground() = gradientBgLazy.value

    /**
     * Builds backgrounds from the skin's colour lists, dropping strings that fail to parse. If
     * either list ends up empty, the defaults are used instead.
     */
    private fun applyButtonBackground(hasFocus: Boolean, isSubscribed: Boolean, view: TextView) {
        val bgColors = skin?.bgColor?.let { s ->
            val focus =
                s.focus?.mapNotNull { runCatching { Color.parseColor(it) }.getOrNull() }
                    ?.toIntArray()
            val normal =
                s.normal?.mapNotNull { runCatching { Color.parseColor(it) }.getOrNull() }
                    ?.toIntArray()

            if (focus == null || focus.isEmpty() || normal == null || normal.isEmpty()) {
                null
            } else {
                val focusBg = if (focus.size == 1) {
                    DrawableFactory2.createSolidGradient(ViewUtils.dp2pxFloatInt(72), focus[0])
                } else {
                    focus.indices.map {
                        // Stops are spaced by 1/size and the last is forced to 1. For example,
                        // three colours give 0, 0.333 and 1, and four give 0, 0.25, 0.5 and 1.
                        if (it == focus.size - 1) 1f else (it * (1f / focus.size)) * 1f
                    }.toFloatArray().let { f ->
                        DrawableFactory2.createGradient(
                            ViewUtils.dp2pxFloatInt(72), focus, GradientDrawable.Orientation.BL_TR, f
                        )
                    }
                }
                val normalBg = if (normal.size == 1) {
                    DrawableFactory2.createSolidGradient(ViewUtils.dp2pxFloatInt(72), normal[0])
                } else {
                    normal.indices.map {
                        if (it == normal.size - 1) 1f else (it * (1f / normal.size)) * 1f
                    }.toFloatArray().let { f ->
                        DrawableFactory2.createGradient(
                            ViewUtils.dp2pxFloatInt(72), normal, GradientDrawable.Orientation.BL_TR, f
                        )
                    }
                }
                DrawableFactory2.createFocusSelector(focusBg, normalBg)
            }
        }
        // Without usable skin colours, a subscribed button gets the focus selector and an
        // unsubscribed one gets the gradient.
        view.background =
            bgColors ?: if (isSubscribed) getSelectorBackground() else getGradientBackground()
    }

    /**
     * Uses the first skin colour for the current focus state. A missing list, an empty list or a
     * parse failure falls through to the defaults.
     */
    private fun applyTextColor(hasFocus: Boolean, isSubscribed: Boolean, view: TextView) {
        val textColor = skin?.textColor?.let { s ->
            if (hasFocus) {
                s.focus?.getOrNull(0)?.let { runCatching { Color.parseColor(it) }.getOrNull() }
            } else {
                s.normal?.getOrNull(0)?.let { runCatching { Color.parseColor(it) }.getOrNull() }
            }
        } ?: if (!hasFocus) {
            if (isSubscribed) Color.WHITE else ResourceHelper.getColor(R.color.t4)
        } else {
            // 没有皮肤时的默认取色
            if (isSubscribed) ResourceHelper.getColor(R.color.t4) else Color.BLACK
        }
        view.setTextColor(textColor)
        // A subscribed button is drawn bold at full alpha, and an unsubscribed one normal at 0.9.
        if (isSubscribed) {
            view.alpha = 1f
            // 加粗
            view.setTypeface(view.typeface, Typeface.BOLD)
        } else {
            view.alpha = 0.9f
            view.setTypeface(view.typeface, Typeface.NORMAL)
        }
    }

    companion object


}

// The binding names these views by another scheme; these are the names this presenter reads them by.
private val SignInBlockBinding.subscribe get() = giftText2
/**
 * Each alias is a getter that returns the binding's field on every call and holds no state of its
 * own.
 */
private val SignInBlockBinding.icon get() = giftIcon
private val SignInBlockBinding.loginQrContainer get() = contentLayout
private val SignInBlockBinding.blockBgImage get() = actionBtnIcon
private val SignInBlockBinding.signInCalendar get() = calendarView
private val SignInBlockBinding.giftList get() = containerInclude
private val SignInBlockBinding.title get() = tabText1
private val SignInBlockBinding.subTitle get() = dateText
private val SignInBlockBinding.detail get() = tabText3
private val SignInBlockBinding.calendarTitle get() = tabText2
private val SignInBlockBinding.calendarSubTitle get() = iconText
private val SignInBlockBinding.calendarTitleDivider get() = dividerLine
private val SignInBlockBinding.showDetail get() = giftReqBtn
