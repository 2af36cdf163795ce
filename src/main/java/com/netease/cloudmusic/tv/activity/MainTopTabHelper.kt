/*
 * Builds and keeps up to date the main screen's header: a row of server-supplied top buttons, the
 * title tab margins, the top bar style, and the logo and theme colors. The init block checks once
 * whether the response has top tabs and passes that flag to the button, title-margin and top-bar
 * layout steps, then subscribes to the view model's status LiveData. Each status emission toggles
 * the title, buttons, mask and logos, moves the button row, and recolors everything when the tab
 * color changed. updateTabResponse swaps in a new response and re-runs only the layout steps that
 * the change affects.
 */
package com.netease.cloudmusic.tv.activity

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.core.ExecutorSupplier
import com.netease.cloudmusic.app.ui.TVTopBarHelper
import com.netease.cloudmusic.iot.databinding.ActivityMainBinding as MainTabBinding
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.maintab.cache.MainTabCache
import com.netease.cloudmusic.tv.maintab.viewmodel.MainTabViewModel
import com.netease.cloudmusic.tv.mainpage.servertabs.api.MainTabResponse
import com.netease.cloudmusic.tv.mainpage.servertabs.api.TopTab
import com.netease.cloudmusic.tv.ui.Alignment
import com.netease.cloudmusic.tv.ui.addHorizontalChain
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector
import com.netease.cloudmusic.tv.widgets.MainColorListener
import com.netease.cloudmusic.tv.widgets.button.TvCommonButtonView
import com.netease.cloudmusic.utils.ColorUtils2
import com.netease.cloudmusic.utils.DoubleConverter
import com.netease.cloudmusic.utils.ImageLoadUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.ViewUtils
import kotlin.math.roundToInt

class MainTopTabHelper(
    val context: Context,
    private val lifeCycleOwner: LifecycleOwner,
    val binding: MainTabBinding,
    val topBarHelper: TVTopBarHelper?,
    tabResponse: MainTabResponse,
    private val tabViewModel: MainTabViewModel
) {
    /**
     * Holds the response currently on screen. renderTopButtons reads this field rather than taking
     * a parameter, so updateTabResponse must assign it before re-rendering.
     */
    private var tabResponse = tabResponse
        private set

    private val tag = "MainTopTabHelper"

    init {
        // The observer is registered last, so status-driven visibility and colors are applied on
        // top of the initial layout rather than being overwritten by it.
        val hasTop = hasTopTabs(tabResponse)
        Log.d(tag, "render hasTop = $hasTop")
        renderTopButtons(hasTop)
        applyTitleMargins(hasTop)
        applyTopBarLayout(hasTop)
        observeTabStatus()
    }

    private fun hasTopTabs(response: MainTabResponse): Boolean {
        // A null list and an empty list both count as having no top tabs.
        return !response.topList.isNullOrEmpty()
    }

    private fun createTopButton(tab: TopTab, onClick: () -> Unit): TvCommonButtonView {
        // The style wrapper lets the button pick up the MainTopTabButton theme attributes.
        val contextThemeWrapper = ContextThemeWrapper(context, R.style.MainTopTabButton)
        val btn = TvCommonButtonView(contextThemeWrapper)
        btn.text = tab.name

        // The height is in dp and defaults to 15 when there is no icon detail. The converted pixel
        // value serves as the square size in the image URL and as the fixed icon height.
        val iconSize = ViewUtils.dp2pxInt(tab.iconDetail?.height ?: 15)
        val changeColor = tab.iconDetail?.changeColor == true
        btn.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewUtils.dp2pxInt(32),
        )

        // Each color is parsed on its own. An unparsable value becomes null instead of throwing,
        // and text tinting is turned on only when no normal text color was parsed.
        tab.btnColor?.let { btnColor ->
            val normalTextColor = runCatching {
                Color.parseColor(btnColor.textNormalColor)
            }.getOrNull()
            val focusedTextColor = runCatching {
                Color.parseColor(btnColor.textFocusColor)
            }.getOrNull()
            val focusedBgColor = runCatching {
                Color.parseColor(btnColor.bgFocusColor)
            }.getOrNull()
            btn.applyConfig(
                TvCommonButtonView.TvCommonButtonConfig(
                    backgroundColorFocused = focusedBgColor,
                    normalTextColor = normalTextColor,
                    textColorFocused = focusedTextColor,
                    iconTintWithText = changeColor,
                    textTint = normalTextColor == null
                )
            )
        }

        val iconUrl = tab.iconDetail?.iconUrl
        // The icon loads asynchronously. The button is returned before the bitmap arrives, and the
        // drawable is attached later in this callback.
        ImageLoadUtils.prefetchImage(ImageUrlUtils.getImageUrl(iconUrl, iconSize, iconSize), object : ImageLoadUtils.ImageRequestContext(btn.context) {
            override fun onSafeFinalBitmapSet(
                bitmap: Bitmap?,
                bitmapFactory: PlatformBitmapFactory?,
                executorSupplier: ExecutorSupplier?
            ) {
                super.onSafeFinalBitmapSet(bitmap, bitmapFactory, executorSupplier)
                // A null or recycled bitmap is skipped and the button stays without an icon.
                if (bitmap != null && !bitmap.isRecycled) {
                    runCatching {
                        val drawable = BitmapDrawable(btn.context.resources, bitmap)
                        // The icon keeps its aspect ratio at the fixed height. For example, a
                        // 60x30 bitmap with iconSize 40 px gives ar 2.0 and width 80. Any failure
                        // in building or applying the drawable is caught and logged.
                        val ar = bitmap.width.toFloat() / bitmap.height
                        val width = (iconSize * ar).roundToInt()
                        btn.applyConfig(
                            TvCommonButtonView.TvCommonButtonConfig(
                                iconWidth = width,
                                iconHeight = iconSize,
                                iconTintWithText = changeColor,
                                leftDrawable = drawable
                            )
                        )
                    }.onFailure {
                        Log.d(this@MainTopTabHelper.tag, "createBtn setLeftDrawable error: ${it.message}")
                    }
                }
            }
        })
        // The click handler runs between the tracker's start and end calls.
        btn.setOnClickListener {
            ClickTracker.trackClickStart(it)
            onClick()
            ClickTracker.trackClickEnd(it)
        }
        return btn
    }

    /**
     * Apply logo + mainColor data to the layout.
     * A null argument leaves the matching state unchanged.
     */
    private fun applyLogoState(show: Boolean?, mainColor: Int?) {
        show?.let {
            binding.run {
                icpCode.isVisible = it
                ivGitvLogo.isVisible = it
                ivHomeLogo.isVisible = it
            }
        }
        mainColor?.let { color ->
            binding.run {
                // The tag caches the last applied color, so repeated emissions of the same color
                // skip setTextColor and setTint.
                if (icpCode.getTag(R.id.tag_main_color) != mainColor) {
                    icpCode.setTag(R.id.tag_main_color, mainColor)
                    icpCode.setTextColor(mainColor)
                }
                if (ivGitvLogo.getTag(R.id.tag_main_color) != color) {
                    ivGitvLogo.setTag(R.id.tag_main_color, mainColor)
                    DrawableCompat.setTint(ivGitvLogo.drawable, mainColor)
                }
                if (ivHomeLogo.getTag(R.id.tag_main_color) != color) {
                    ivHomeLogo.setTag(R.id.tag_main_color, mainColor)
                    DrawableCompat.setTint(ivHomeLogo.drawable, mainColor)
                }
            }
        }
    }

    private fun applyTopBarLayout(hasTop: Boolean) {
        // There are two fixed dp sets. With top tabs the bar is smaller and the search remind text
        // is hidden.
        topBarHelper?.setTopBarStyle(
            if (hasTop) {
                TVTopBarHelper.TopBarStyle(
                    horizontalPadding = ViewUtils.dp2pxInt(144),
                    width = ViewUtils.dp2pxInt(36),
                    height = ViewUtils.dp2pxInt(38),
                    avatarSize = ViewUtils.dp2pxInt(13),
                    focusRoundWidth = ViewUtils.dp2pxInt(10),
                    focusSpread = ViewUtils.dp2pxInt(9),
                    margin = ViewUtils.dp2pxInt(28),
                    showSearchRemindText = false
                )
            } else {
                TVTopBarHelper.TopBarStyle(
                    horizontalPadding = ViewUtils.dp2pxInt(166),
                    width = ViewUtils.dp2pxInt(40),
                    height = ViewUtils.dp2pxInt(38),
                    avatarSize = ViewUtils.dp2pxInt(18),
                    focusRoundWidth = ViewUtils.dp2pxInt(12),
                    focusSpread = ViewUtils.dp2pxInt(10),
                    margin = ViewUtils.dp2pxInt(32),
                    showSearchRemindText = true
                )
            }
        )
    }

    private fun applyTitleMargins(hasTop: Boolean) {
        // The cast requires hgTitle to sit in a ConstraintLayout. The params are assigned back
        // afterwards so the change is laid out.
        val titleLp = binding.hgTitle.layoutParams as ConstraintLayout.LayoutParams
        if (hasTop) {
            titleLp.marginStart = ViewUtils.dp2pxInt(23)
            titleLp.marginEnd = ViewUtils.dp2pxInt(23)
            titleLp.topMargin = ViewUtils.dp2px(20.5f)
        } else {
            titleLp.marginStart = ViewUtils.dp2pxInt(230)
            titleLp.marginEnd = ViewUtils.dp2pxInt(200)
            titleLp.topMargin = ViewUtils.dp2px(14.5f)
        }
        binding.hgTitle.layoutParams = titleLp
    }

    private fun renderTopButtons(hasTop: Boolean) {
        binding.topButtonContainer.run {
            // The container is hidden when there are no top tabs or the status says showTab is
            // false. A missing status value counts as shown.
            isVisible = hasTop && tabViewModel.statusData.value?.showTab != false
            // Clearing first keeps a re-render from duplicating buttons.
            removeAllViews()
            tabResponse.topList?.forEach { tab ->
                val btn = createTopButton(tab) {
                    Log.d(this@MainTopTabHelper.tag, "renderTopBtnContainer btn click: $tab")
                    UrlRedirector.redirect(this@MainTopTabHelper.context, tab.action)
                }
                addView(btn)
            }
            // A chain is built only for two or more buttons. A single button keeps its own default
            // position.
            children.toList().takeIf { it.size > 1 }?.let {
                // 标签 + 高度 32dp + 水平间距 6dp
                addHorizontalChain(it, margin = ViewUtils.dp2pxInt(6), alignment = Alignment.LEFT)
            }
        }
    }

    private fun applyThemeColor(color: Int?) {
        if (color == null) {
            // default color
            binding.hgTitle.applyDefaultColorStateList()
            // The indicator is white with alpha 0xe6, which is 230 of 255.
            binding.hgTitle.setSelectedTabIndicatorColor(0xe6ffffff.toInt())
            // logo
            applyLogoState(null, Color.WHITE)
        } else {
            // Selected tabs use the color at 90% alpha and all other tabs use it at 40%. The
            // selected entry must come first because the empty state set matches every state.
            binding.hgTitle.setColorStateList(ColorStateList(arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()), intArrayOf(ColorUtils2.withAlphaFactor(color, 0.9f), ColorUtils2.withAlphaFactor(color, 0.4f))))
            binding.hgTitle.setSelectedTabIndicatorColor(color)
            applyLogoState(null, color)
        }
        // Buttons are reset when the color is null and tinted otherwise. The top bar receives null
        // color data when the color is null.
        updateButtonColors(color)
        topBarHelper?.setColorData(color?.let {
            MainColorListener.ControllerColorData(color, MainColorListener.ColorMode.DEFAULT_MODE)
        })
    }

    fun observeTabStatus() {
        // The observer is bound to lifeCycleOwner and runs on each emission while that owner is
        // active.
        tabViewModel.statusData.observe(lifeCycleOwner) { status ->
            Log.d(tag, "mainPageTabStatus observe: $status, hasTopTab: ${MainTabCache.hasTopList()}")
            if (status.showTab) {
                binding.run {
                    hgTitle.isVisible = true
                    hgTitle.isFocusable = true
                    // Button visibility here depends on MainTabCache.hasTopList(), not on
                    // this.tabResponse.
                    if (MainTabCache.hasTopList()) {
                        topButtonContainer.isVisible = true
                    }
                    tabMask.isVisible = true
                }
                applyLogoState(true, null)
            } else {
                binding.run {
                    hgTitle.isVisible = false
                    hgTitle.isFocusable = false
                    if (MainTabCache.hasTopList()) {
                        topButtonContainer.isVisible = false
                    }
                    tabMask.isVisible = false
                }
                applyLogoState(false, null)
            }

            // The showMinBar flag independently controls both the top bar's visibility and the
            // button row's left margin below.
            topBarHelper?.setTopBarVisible(status.showMinBar)
            if (MainTabCache.hasTopList()) {
                binding.topButtonContainer.apply {
                    val lp = layoutParams as ViewGroup.MarginLayoutParams
                    // The left margin is 204 dp while the mini bar is shown and 23 dp otherwise.
                    lp.leftMargin = ViewUtils.dp2pxInt(if (status.showMinBar) 204 else 23)
                    layoutParams = lp
                }
            }

            // Colors are reapplied only when the flag is set, so other status changes leave the
            // current theme alone.
            if (status.tabColorChanged) {
                applyThemeColor(status.tabColor)
            }
        }
    }

    fun isTitleVisible() = binding.hgTitle.isVisible

    /**
     * Only children implementing MainColorListener are touched. A null color resets them to their
     * own default.
     */
    fun updateButtonColors(color: Int?) {
        Log.d(tag, "updateColor color=$color")
        binding.topButtonContainer.children.forEach { child ->
            if (child is MainColorListener) {
                if (color == null) {
                    child.resetMainColor()
                } else {
                    val colorData = MainColorListener.ControllerColorData(
                        color,
                        MainColorListener.ColorMode.DEFAULT_MODE
                    )
                    child.changeMainColor(colorData)
                }
            }
        }
    }

    fun updateTabResponse(tabResponse: MainTabResponse) {
        val oldTabResponse = this.tabResponse
        this.tabResponse = tabResponse

        val hasTop = hasTopTabs(tabResponse)
        val oldHasTop = hasTopTabs(oldTabResponse)
        Log.d(tag, "render hasTop = $hasTop, oldHasTop = $oldHasTop")
        // If top tabs appear or disappear, the buttons, title margins and top bar are all redone.
        // If tabs stay present but the list differs, only the buttons are rebuilt. Otherwise
        // nothing is re-rendered.
        if (hasTop != oldHasTop) {
            renderTopButtons(hasTop)
            applyTitleMargins(hasTop)
            applyTopBarLayout(hasTop)
        } else if (hasTop && tabResponse.topList != oldTabResponse.topList) {
            renderTopButtons(true)
        }
        // The current tab color is pushed to the buttons, including any just rebuilt. Without a
        // status value nothing is applied, and a null tabColor resets them.
        tabViewModel.statusData.value?.let { updateButtonColors(it.tabColor) }
    }
}
