/*
 * Builds and updates a song card's right-side row of menu buttons and its play icon, rank number
 * and playing animation, keeping all state as tags on the root view and on each button. configUI
 * runs first: it inflates the buttons for the card mode and tags each one with its ButtonType.
 * render then binds the text, the rank and the key handling. changeAddStatus, changeKSongStatus
 * and changePlayStatus change the tags later, and then re-run the visibility logic.
 * changeRightContainerVisible is the one place that turns the added, visible and need-hide tags
 * into the real visibility of the container and its buttons.
 */
package com.netease.cloudmusic.tv.card

import android.graphics.Color
import android.net.Uri
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import com.facebook.drawee.backends.pipeline.Fresco
import com.netease.cloudmusic.focus.constants.ColorRes
import com.netease.cloudmusic.focus.constants.DimenRes
import com.netease.cloudmusic.focus.constants.ResourceIds
import com.netease.cloudmusic.focus.constants.ViewIds
import com.netease.cloudmusic.tvui.uni.databinding.TvUiUniItemMusicBinding
import com.netease.cloudmusic.tvui.uni.databinding.TvUiUniItemMusicMenuItemBinding
import com.netease.cloudmusic.tv.card.MusicCardPresenter.ButtonType
import com.netease.cloudmusic.tv.card.MusicCardPresenter.CardConfig
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.ui.addHorizontalChain
import com.netease.cloudmusic.tv.widgets.buttons.MusicMenuItemData
import com.netease.cloudmusic.tv.widgets.buttons.updateItem
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.ViewUtils

/**
 * 音乐卡片：
 *
 * 1. 后缀扩展按钮的处理，不同的按钮有不同的样式
 *
 * 2. 后缀扩展显示和隐藏的逻辑处理。
 *
 */

fun TvUiUniItemMusicBinding.changeAddStatus(added: Boolean) {
    // The added tag must be written before the visibility call at the end, because
    // changeRightContainerVisible reads it to decide whether the container stays shown while the
    // card is unfocused.
    setAddedTag(added)
    // Only children tagged as ADD are restyled; buttons of any other type keep their current look.
    rightContainer.children.forEach {
        if (getButtonType(it) == ButtonType.ADD) {
            // bind reuses the views already inflated by addButtons, so no new views are created
            // here.
            val vb = TvUiUniItemMusicMenuItemBinding.bind(it)
            if (added) {
                vb.updateItem(
                    MusicMenuItemData(
                        icon = null,
                        iconSize = ResourceHelper.getDimen(DimenRes.addedIconSize),
                        color = ResourceHelper.getColor(ColorRes.menuItemNormal),
                        bg = null,
                    ),
                    MusicMenuItemData(
                        icon = null,
                        iconSize = ResourceHelper.getDimen(DimenRes.addedIconSize),
                        color = -1,
                        bg = ResourceIds.addedBackground,
                    ),
                )
            } else {
                vb.updateItem(
                    MusicMenuItemData(
                        icon = ResourceIds.addIcon,
                        iconSize = ResourceHelper.getDimen(DimenRes.addIconSize),
                        color = ResourceHelper.getColor(ColorRes.menuItemNormal),
                    ),
                    MusicMenuItemData(
                        icon = ResourceIds.addIcon,
                        iconSize = null,
                        color = ResourceHelper.getColor(ColorRes.menuItemFocused),
                    ),
                )
            }
        }
    }
    // The container is re-laid out with the card's current focus or hover state, so an unfocused
    // added card still shows its ADD button at once.
    root.run {
        changeRightContainerVisible(isFocused || hoveredByCustom == true)
    }
}

/**
 * 根据K歌状态切换图标和后缀按钮的显示
 */
fun TvUiUniItemMusicBinding.changeKSongStatus(
    enabled: Boolean, isDisable: Boolean
) {
    // isDisable selects the play icon image and also decides, below, which buttons are allowed to
    // show.
    if (isDisable) {
        playIcon.setImageResource(ResourceIds.playIconDisabled)
    } else {
        playIcon.setImageResource(ResourceIds.playIconNormal)
    }
    // This only writes visible tags; the buttons' real visibility changes only in
    // changeRightContainerVisible, called after the loop.
    rightContainer.children.forEach {
        when (getButtonType(it)) {
            ButtonType.ADD, ButtonType.TOP -> {
                it.setButtonVisibleTag(!isDisable)
            }

            ButtonType.DEL -> {
                // For example, enabled=true and isDisable=true shows DEL and KSONG and hides ADD
                // and TOP, while isDisable=false shows only ADD and TOP. MORE falls into the empty
                // else branch and keeps its tag.
                it.setButtonVisibleTag(isDisable && enabled)
            }

            ButtonType.KSONG -> {
                it.setButtonVisibleTag(enabled && isDisable)
            }

            else -> {
            }
        }
    }
    root.run {
        changeRightContainerVisible(isFocused || hoveredByCustom == true)
    }
}

/**
 * 根据卡片类型和焦点状态切换播放图标、序号和播放动画的显示
 * @param forceShow 不为空时代替根布局的焦点状态
 */
fun TvUiUniItemMusicBinding.changePlayStatus(cardLayoutType: CardLayoutType?, forceShow: Boolean? = null) {
    // With forceShow=false an unfocused layout is applied even while the root holds focus, and
    // with true the other way round.
    val isFocus = forceShow ?: root.hasFocus()
    // A non-null type is stored on the root, so a later call with null, and updatePlayController,
    // can still tell which layout the card uses.
    cardLayoutType?.let { root.setTag(ViewIds.cardLayoutTypeTag, it) }
    when (cardLayoutType) {
        CardLayoutType.MainPageType -> {
            if (isFocus) {
                // The has-play-icon tag is true when unset, so the play icon replaces the rank
                // unless setHasPlayIconTag(false) was called.
                if (getHasPlayIconTag()) { //首页有播放图标
                    playIcon.visibility = View.VISIBLE
                    songRank.visibility = View.GONE
                } else { //首页没有播放图标
                    playIcon.visibility = View.GONE
                    songRank.visibility = View.VISIBLE
                }
                songRankPlay.visibility = View.GONE
                // updatePlayController reads the tag written above, so for this type it always
                // clears the animation controller.
                updatePlayController()
                val log = "changePlayStatus: $cardLayoutType"
            } else {
                playIcon.visibility = View.GONE
                songRankPlay.visibility = View.GONE
                songRank.visibility = View.VISIBLE
                updatePlayController()
                val log = "changePlayStatus: $cardLayoutType"
            }
        }

        CardLayoutType.ArtistType -> {
            if (isFocus) {
                playIcon.visibility = View.VISIBLE
                songRankPlay.visibility = View.GONE
                songRank.visibility = View.GONE
            } else {
                playIcon.visibility = View.GONE
                songRankPlay.visibility = View.VISIBLE
                songRank.visibility = View.GONE
            }
            // This is the only type whose controller gets the auto-playing animation, shown in
            // songRankPlay while the card is unfocused.
            updatePlayController()
            val log = "changePlayStatus: $cardLayoutType"
        }

        CardLayoutType.MvType -> {
            if (isFocus) {
                playIcon.visibility = View.VISIBLE
                songRankPlay.visibility = View.GONE
                songRank.visibility = View.GONE
            } else {
                playIcon.visibility = View.GONE
                songRankPlay.visibility = View.VISIBLE
                songRank.visibility = View.GONE
            }
            // For MvType, songRankPlay is made visible when unfocused, but updatePlayController
            // gives it no controller.
            updatePlayController()
            val log = "changePlayStatus: $cardLayoutType"
        }

        // With no type given, the focused case follows the play-icon tag and the unfocused case
        // follows the stored layout type; the controller is left as it is.
        null -> when {
            isFocus -> {
                if (getHasPlayIconTag()) { //首页有播放图标
                    playIcon.visibility = View.VISIBLE
                    songRank.visibility = View.GONE
                } else { //首页没有播放图标
                    playIcon.visibility = View.GONE
                    songRank.visibility = View.VISIBLE
                }
                songRankPlay.visibility = View.GONE
            }

            else -> {
                playIcon.visibility = View.GONE
                // Example: after an earlier call with ArtistType, changePlayStatus(null) on an
                // unfocused card shows songRankPlay and hides the rank.
                when (root.getTag(ViewIds.cardLayoutTypeTag) as? CardLayoutType) {
                    CardLayoutType.ArtistType, CardLayoutType.MvType -> {
                        songRankPlay.visibility = View.VISIBLE
                        songRank.visibility = View.GONE
                    }
                    CardLayoutType.MainPageType -> {
                        songRankPlay.visibility = View.GONE
                        songRank.visibility = View.VISIBLE
                    }
                    null -> {
                        songRankPlay.visibility = View.GONE
                        songRank.visibility = View.VISIBLE
                    }
                }
            }
        }
    }
}

/**
 * 改变右侧后缀按钮容器的展示状态
 * @param visible 是否把所有按钮显示出来
 */
fun TvUiUniItemMusicBinding.changeRightContainerVisible(visible: Boolean) {
    val log = "changeRightContainerVisible = $visible /n ${Throwable().stackTraceToString()}"
    // The container shows either when the caller asks for all buttons, or when the song is marked
    // added, so the ADD button stays visible without focus.
    if (getMusicItemAddedStatus() || visible) {
        if (visible) {
            rightContainer.visibility = View.VISIBLE
            rightContainer.children.forEach {
                // Buttons with no visible tag count as visible, since isButtonVisible defaults to
                // true.
                if (it.isButtonVisible()) {
                    it.visibility = View.VISIBLE
                } else {
                    it.visibility = View.GONE
                }
            }
        } else {
            // Added but unfocused: ADD is shown, other allowed buttons become INVISIBLE so they
            // keep their layout space, and disallowed ones become GONE.
            rightContainer.visibility = View.VISIBLE
            rightContainer.children.forEach {
                val buttonType = getButtonType(it)
                if (it.isButtonVisible()) {
                    if (buttonType == ButtonType.ADD) {
                        it.visibility = View.VISIBLE
                    } else {
                        it.visibility = View.INVISIBLE
                    }
                } else {
                    it.visibility = View.GONE
                }
            }
        }
    } else {
        rightContainer.visibility = View.GONE
    }
    // The need-hide tag set by render overrides every branch above, even for a focused or added
    // card.
    if (getNeedHideButtonTag()) {
        rightContainer.visibility = View.GONE
    }
}

fun TvUiUniItemMusicBinding.configUI(config: CardConfig) {
    songInfo.defaultSelected = false
    // Each mode adds its own button set; any other mode value adds no buttons and keeps the layout
    // params. Each call appends freshly inflated buttons to rightContainer.
    when (config.mode) {
        0 -> {
            addButtons(ButtonType.ADD, ButtonType.TOP, ButtonType.DEL)
            songInfo.setTextColor(Color.WHITE)
            updatePlayController()
        }

        2 -> {
            addButtons(ButtonType.ADD, ButtonType.TOP, ButtonType.KSONG, ButtonType.MORE)

            // Half the screen width minus 60dp; for example, a 1920px wide screen at density 1.5
            // gives 960 - 90 = 870px.
            val cardWidth =
                DisplayUtils.getScreenWidthWithContext(root.context) / 2 - DisplayUtils.dpToPx(60f)

            // The params are changed in place and assigned back, so the root is laid out again
            // with the new size.
            val lp = root.layoutParams as ViewGroup.LayoutParams
            lp.width = cardWidth
            lp.height = ViewUtils.dp2pxInt(63)
            root.layoutParams = lp

            songInfo.setTextColor(Color.WHITE)
            updatePlayController()
        }

        3 -> {
            //只保留添加和置顶按钮
            addButtons(ButtonType.ADD, ButtonType.TOP)

            val lp = root.layoutParams as ViewGroup.LayoutParams
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewUtils.dp2pxInt(38)
            root.layoutParams = lp

            songInfo.setTextColor(Color.WHITE)
            songRank.alpha = 0.4f
            updatePlayController()
        }

    }
    // A non-null iconRes from the config replaces the play icon image for every mode.
    config.iconRes?.let {
        playIcon.setImageResource(it)
    }
}

private fun TvUiUniItemMusicBinding.addButtons(vararg type: ButtonType) {
    val views = ArrayList<View>()
    type.forEach {
        // attachToRoot is true, so each button is added to rightContainer in the order the types
        // are passed.
        val vb = TvUiUniItemMusicMenuItemBinding.inflate(LayoutInflater.from(root.context), rightContainer, true)
        when (it) {
            ButtonType.ADD -> {
                vb.updateItem(
                    MusicMenuItemData(
                        icon = ResourceIds.addIcon,
                        iconSize = ResourceHelper.getDimen(DimenRes.addIconSize),
                        color = ResourceHelper.getColor(ColorRes.menuItemNormal),
                    ),
                    MusicMenuItemData(
                        icon = ResourceIds.addIcon,
                        iconSize = null,
                        color = ResourceHelper.getColor(ColorRes.menuItemFocused),
                    ),
                )
            }

            ButtonType.DEL -> {
                vb.updateItem(
                    MusicMenuItemData(
                        icon = ResourceIds.deleteIcon,
                        iconSize = ResourceHelper.getDimen(DimenRes.deleteIconSize),
                        color = ResourceHelper.getColor(ColorRes.menuItemNormal),
                    ),
                    MusicMenuItemData(
                        icon = ResourceIds.deleteIcon,
                        iconSize = null,
                        color = ResourceHelper.getColor(ColorRes.menuItemFocused),
                    ),
                )
            }

            ButtonType.TOP -> {
                vb.updateItem(
                    MusicMenuItemData(
                        icon = ResourceIds.topIcon,
                        iconSize = ResourceHelper.getDimen(DimenRes.topIconSize),
                        color = ResourceHelper.getColor(ColorRes.menuItemNormal),
                    ),
                    MusicMenuItemData(
                        icon = ResourceIds.topIcon,
                        iconSize = null,
                        color = ResourceHelper.getColor(ColorRes.menuItemFocused),
                    ),
                )
            }

            ButtonType.KSONG -> {
                vb.updateItem(
                    MusicMenuItemData(
                        icon = ResourceIds.kSongIcon,
                        iconSize = null,
                        color = null,
                        toast = true,
                    ),
                    MusicMenuItemData(
                        icon = ResourceIds.kSongIconFocused,
                        iconSize = null,
                        color = null,
                        toast = true,
                    ),
                )
            }

            ButtonType.MORE -> {
                vb.updateItem(
                    MusicMenuItemData(
                        icon = ResourceIds.moreIcon,
                        iconSize = null,
                        color = null,
                        toast = true,
                    ),
                    MusicMenuItemData(
                        icon = ResourceIds.moreIconFocused,
                        iconSize = null,
                        color = null,
                        toast = true,
                    ),
                )
            }
        }
        views.add(vb.root)
        // The type tag is what getButtonType reads later; visibility and styling code identifies
        // buttons only through it.
        vb.root.setTag(ViewIds.buttonTypeTag, it)
    }

    // The buttons are chained horizontally in vararg order, with a 9dp margin.
    rightContainer.addHorizontalChain(views, margin = ViewUtils.dp2pxInt(9))

    root.postInvalidate()
}

fun getButtonType(view: View): ButtonType? {
    // Returns null for views without a ButtonType tag, which every when on the result then skips.
    return view.getTag(ViewIds.buttonTypeTag) as? ButtonType
}

fun TvUiUniItemMusicBinding.getHasPlayIconTag(): Boolean {
    // An unset tag counts as true, so a card shows the play icon on focus by default.
    return root.getTag(ViewIds.hasPlayIconTag) as? Boolean ?: true
}

fun TvUiUniItemMusicBinding.getMusicItemAddedStatus(): Boolean {
    // An unset tag counts as not added.
    return root.getTag(ViewIds.musicItemAddedTag) as? Boolean ?: false
}

private fun View.isButtonVisible(): Boolean {
    // An unset tag counts as visible, so buttons stay visible until a method writes their tag.
    return getTag(ViewIds.buttonVisibleTag) as? Boolean ?: true
}

fun TvUiUniItemMusicBinding.getNeedHideButtonTag(): Boolean {
    // An unset tag counts as false, so the buttons are not forced hidden.
    return root.getTag(ViewIds.needHideButtonTag) as? Boolean ?: false
}

private fun TvUiUniItemMusicBinding.updatePlayController() {
    // Only ArtistType gets an animation controller; other types and an unset tag clear it.
    when (root.getTag(ViewIds.cardLayoutTypeTag) as? CardLayoutType) {
        CardLayoutType.ArtistType -> {
            // The URI loads the animation from app resources through Fresco's res scheme, and
            // setAutoPlayAnimations starts it as soon as it is decoded.
            val uri = Uri.parse("res:///${ResourceIds.playingAnimation}")
            val controller =
                Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setAutoPlayAnimations(true)
                    .build()
            songRankPlay.controller = controller
        }

        CardLayoutType.MainPageType, CardLayoutType.MvType, null -> {
            songRankPlay.controller = null
        }
    }
}

fun TvUiUniItemMusicBinding.render(data: CardData, config: CardConfig) {
    // Only mode 0 reads the hidden_buttons extra. Each button's visible tag is set to whether its
    // type appears in that list; a missing or non-list value acts as an empty list.
    if (config.mode == 0) {
        val list = data.extraParam?.get("hidden_buttons") as? List<*> ?: emptyList<ButtonType>()
        rightContainer.children.forEach {
            it.setButtonVisibleTag(list.contains(getButtonType(it)))
        }
    }
    val title = data.title
    val subTitle = data.subTitle
    val isGray = data.isGray
    // toString returns a non-null String even when detail is null, so bindText's null check passes
    // whenever render calls it.
    val detail = data.detail.toString()
    // The container is hidden at once, and the tag keeps it hidden through later calls to
    // changeRightContainerVisible.
    if (config.showIcon && data.biPosition == 1) {
        setNeedHideButtonTag(true)
        rightContainer.visibility = View.GONE
    } else {
        setNeedHideButtonTag(false)
    }
    // biPosition serves both as the rank number shown and as the position tested above.
    setRankText(data.biPosition)

    bindText(title, subTitle, detail, isGray, config)

    // The key listener is bound again on each render, replacing the previous one together with its
    // selection state.
    bindListeners()
}

private fun TvUiUniItemMusicBinding.bindText(
    title: CharSequence?,
    subTitle: CharSequence?,
    detail: String?,
    isGray: Boolean,
    config: CardConfig,
) {
    // Only mode 3 highlights detail inside the title; other modes show the plain title.
    if (config.mode == 3 && detail != null) {
        songInfo.highlightText(title, detail)
    } else {
        songInfo.text = title
    }
    if (subTitle.isNullOrBlank()) {
        musicArtists.visibility = View.GONE
    } else {
        musicArtists.visibility = View.VISIBLE
        musicArtists.text = subTitle
    }
    // This text color replaces the white set by configUI, so render must run after configUI for
    // the gray state to show.
    if (isGray) {
        songInfo.setTextColor(ResourceHelper.getColor(ColorRes.songInfoGray))
    } else {
        songInfo.setTextColor(ResourceHelper.getColor(ColorRes.songInfoNormal))
    }
}

private fun TvUiUniItemMusicBinding.setRankText(rankNum: Int) {
    // The font size shrinks with the digit count: 7 gives 14f, 100 gives 13f, 1000 gives 10f.
    val len = rankNum.toString().length
    if (len < 3) {
        songRank.setTextSize(14f)
    } else if (len == 3) {
        songRank.setTextSize(13f)
    } else if (len > 3) {
        songRank.setTextSize(10f)
    }
    songRank.text = rankNum.toString()
}

fun TvUiUniItemMusicBinding.setHasPlayIconTag(hasPlayIcon: Boolean) {
    root.setTag(ViewIds.hasPlayIconTag, hasPlayIcon)
}

// 左右键在左侧区域和后缀按钮之间切换选中项，确认键点击当前选中项
private fun TvUiUniItemMusicBinding.bindListeners() {
    // The selection lives only in this local variable, captured by the listeners below; the
    // selection starts on the left area unless a right button is already selected.
    var selectedView: View = leftContainer
    // When real focus returns to the left area, the key handler's selection follows it.
    leftContainer.onFocusChangeListener = object : View.OnFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            if (hasFocus) {
                selectedView = leftContainer
            }
        }
    }

    // Index 0 is always leftContainer, followed by the buttons in container order; left and right
    // moves walk this list.
    val viewList = ArrayList<View>()
    viewList.add(leftContainer)
    rightContainer.children.forEach { v ->
        viewList.add(v)
        if (v.isSelected) {
            selectedView = v
        }
    }

    root.setOnKeyListener(object : View.OnKeyListener {
        override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    // The click goes to the tracked selection, not the view that holds Android
                    // focus.
                    selectedView.performClick()
                    return true
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    val index = viewList.indexOf(selectedView)
                    var moved = false
                    // The search skips GONE, INVISIBLE and non-clickable entries, and listeners
                    // are called by hand to mimic a focus move without moving real focus.
                    for (leftIndex in index - 1 downTo 0) {
                        val view = viewList[leftIndex]
                        if (view.visibility == View.VISIBLE && view.isClickable) {
                            selectedView = view
                            selectedView.onFocusChangeListener?.onFocusChange(selectedView, true)

                            val oldFocusView = viewList[index]
                            oldFocusView.onFocusChangeListener?.onFocusChange(oldFocusView, false)
                            moved = true
                            break
                        } else {
                            continue
                        }
                    }
                    if (selectedView === leftContainer) {
                        leftContainer.isSelected = true
                    }
                    // If nothing to the left qualifies, the key is not consumed, so normal focus
                    // search can leave the card.
                    return moved
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    val index = viewList.indexOf(selectedView)
                    var rightIndex = index + 1
                    // If the selection is not in the list, indexOf gives -1, so rightIndex starts
                    // at 0, the loop never runs and the key is not consumed.
                    while (rightIndex > 0 && rightIndex < viewList.size) {
                        val view = viewList[rightIndex]
                        if (view.visibility == View.VISIBLE && view.isClickable) {
                            selectedView = view
                            selectedView.onFocusChangeListener?.onFocusChange(selectedView, true)

                            val oldFocusView = viewList[index]
                            oldFocusView.onFocusChangeListener?.onFocusChange(oldFocusView, false)
                            break
                        } else {
                            rightIndex++
                            continue
                        }
                    }
                    leftContainer.isSelected = false
                    // True only when the loop stopped on a usable view; when the scan reaches the
                    // end, rightIndex equals size and the key passes on.
                    return rightIndex > 0 && rightIndex < viewList.size
                }
            }
            return false
        }
    })
}

private fun TvUiUniItemMusicBinding.setAddedTag(isAdded: Boolean) {
    root.setTag(ViewIds.musicItemAddedTag, isAdded)
}

private fun View.setButtonVisibleTag(isVisible: Boolean) {
    setTag(ViewIds.buttonVisibleTag, isVisible)
}

fun TvUiUniItemMusicBinding.setNeedHideButtonTag(needHideButton: Boolean) {
    root.setTag(ViewIds.needHideButtonTag, needHideButton)
}
