/*
 * Drives a recent-play card built from TvSongItemBinding. The init block installs the focus
 * listeners, backgrounds and icon once. After that, setData picks one of four layouts from the
 * login flag and the item count and passes it to bindData, which copies the texts into the views
 * and then switches visibility, focusability and sizes. TYPE1 and TYPE2 go through resetLayout, so
 * focus sits on the inner left, right and bottom buttons. TYPE3 and TYPE4 make the root the only
 * focus target. The root's isFocusable flag is the shared state that both the root listener and
 * resetLayout read.
 */
package com.netease.cloudmusic.tv.mapping

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.view.updateLayoutParams
import com.netease.cloudmusic.iot.binding.TvSongItemBinding
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.ui.DrawableFactory2
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.widgets.focus.FocusEffects
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.ViewUtils
import java.io.Serializable

/**
 * 播放历史桌面控件/卡片，一共有三种样式
 *
 * **TYPE1**：显示最近播放列表两首歌<br></br>
 * &nbsp;&nbsp;┏━━┓┏━━┓&nbsp;&nbsp;&nbsp;&nbsp;<br></br>
 * &nbsp;&nbsp;┃  &nbsp;┃┃  &nbsp;┃&nbsp;&nbsp;&nbsp;&nbsp;<br></br>
 * &nbsp;&nbsp;┗━━┛┗━━┛&nbsp;&nbsp;&nbsp;&nbsp;<br></br>
 *
 *
 * **TYPE2**：显示最近播放列表一首歌<br></br>
 * &nbsp;&nbsp;&nbsp;┏━━┓<br></br>
 * &nbsp;&nbsp;┏━┫    ┃<br></br>
 * &nbsp;&nbsp;┃  ┃    ┃<br></br>
 * &nbsp;&nbsp;┗━┻━━━━┛<br></br>
 *
 *
 * **TYPE3 / TYPE4**：不显示歌曲，只显示按钮描述和大图标<br></br>
 * &nbsp;&nbsp;┏━━━━━┓&nbsp;&nbsp;<br></br>
 * &nbsp;&nbsp;┃      ┃&nbsp;&nbsp;<br></br>
 * &nbsp;&nbsp;┗━━━━━┛&nbsp;&nbsp;<br></br>
 */
@Suppress("MemberVisibilityCanBePrivate")
class RecentPlayViewHolder(
    val binding: TvSongItemBinding,
    private val config: Config = Config()
) {

    /**
     * 播放列表卡片类型
     */
    enum class ViewType {
        TYPE1,
        TYPE2,
        TYPE3,  // 已登录但没有播放记录
        TYPE4   // 未登录
    }

    /**
     * Fixed at 1 and used only as the first argument of the highlight helper.
     */
    protected val position = 1
    /**
     * Opaque fill shared by the three inner button backgrounds; the root uses config.bgColor
     * instead.
     */
    private val backgroundColor = 0xff2e2e34.toInt()
    private val logTag = "RecentPlayViewHelper"

    /**
     * 焦点变化的特效逻辑
     */
    val focusHelper by lazy {
        // Created on the first focus change and shared by all four focus listeners.
        FocusEffects.HighlightHelper(position, false)
    }

    init {
        // While a side button is focused, its title scrolls as a marquee; otherwise it is cut with
        // an ellipsis at the end.
        binding.leftLayout.setOnFocusChangeListener { v, hasFocus ->
            focusHelper.onFocusChange(v, hasFocus)
            binding.firstMarqueeText.ellipsize =
                if (hasFocus) TextUtils.TruncateAt.MARQUEE else TextUtils.TruncateAt.END
        }
        binding.rightLayout.setOnFocusChangeListener { v, hasFocus ->
            focusHelper.onFocusChange(v, hasFocus)
            binding.secondMarqueeText.ellipsize =
                if (hasFocus) TextUtils.TruncateAt.MARQUEE else TextUtils.TruncateAt.END
        }
        binding.bottomLayout.setOnFocusChangeListener { v, hasFocus ->
            focusHelper.onFocusChange(v, hasFocus)
        }
        // In the TYPE1/TYPE2 state the root is not focusable. The helper is then skipped, and on
        // focus loss only scaleX and scaleY are set back to 1.
        binding.root.setOnFocusChangeListener { v, hasFocus ->
            if (!binding.root.isFocusable) {
                if (!hasFocus) {
                    IotLogger.logger.log(logTag, "root 取消焦点")
                    v.scaleX = 1f
                    v.scaleY = 1f
                }
            } else {
                IotLogger.logger.log(logTag, "root focus change, focus: $hasFocus")
                focusHelper.onFocusChange(v, hasFocus)
            }
        }

        val focusColor = Color.WHITE
        // A 2.7dp stroke converted to pixels, used by the three inner backgrounds; the root uses
        // 3dp.
        val strokeWidth = ViewUtils.dp2px(2.7F)
        binding.leftLayout.background = DrawableFactory2.createButtonBackground(
            backgroundColor, 11f, strokeWidth, focusColor, Color.TRANSPARENT
        )
        binding.rightLayout.background = DrawableFactory2.createButtonBackground(
            backgroundColor, 11f, strokeWidth, focusColor, Color.TRANSPARENT
        )
        binding.bottomLayout.background = DrawableFactory2.createButtonBackground(
            backgroundColor, 11f, strokeWidth, focusColor, Color.TRANSPARENT
        )

        // 根布局背景设置
        binding.root.background = DrawableFactory2.createButtonBackground(
            config.bgColor,
            15f,
            ViewUtils.dp2px(3f),
            focusColor
        )

        // 图标设置
        binding.iconView.setImageDrawable(ResourceHelper.helper.getDrawable(config.iconResId))
    }

    /**
     * 类型切换
     */
    fun bindData(type: ViewType, data: ViewData?) {
        // With null data the previous texts stay and only the layout changes. Item 0 fills the
        // left side and item 1 the right; a missing item sets that text to null.
        data?.run {
            binding.firstMarqueeText.text = items?.getOrNull(0)?.name
            binding.subtitleView.text = items?.getOrNull(0)?.desc
            binding.secondMarqueeText.text = items?.getOrNull(1)?.name
            binding.durationView.text = items?.getOrNull(1)?.desc
            binding.timeView.text = moreBtnTip
            binding.titleView.text = moreBtnDesc
        }
        when (type) {
            ViewType.TYPE1 -> {
                resetLayout()
                binding.rightLayout.visibility = View.VISIBLE
            }

            ViewType.TYPE2 -> {
                resetLayout()
                binding.rightLayout.visibility = View.GONE
            }

            // 这种卡片只显示底部按钮和描述，由根布局接受焦点
            ViewType.TYPE3, ViewType.TYPE4 -> {
                binding.leftLayout.visibility = View.GONE
                binding.rightLayout.visibility = View.GONE
                binding.bottomLayout.visibility = View.VISIBLE
                binding.titleView.visibility = View.VISIBLE
                // INVISIBLE rather than GONE, so the divider keeps its place in the layout.
                binding.dividerView.visibility = View.INVISIBLE

                // 根布局接受焦点，底部布局不再接受焦点
                binding.root.isFocusable = true
                binding.bottomLayout.isFocusable = false

                // 调整：分割线位置、背景图标大小和底部布局高度。
                binding.dividerView.updateLayoutParams<MarginLayoutParams> {
                    // Moved up from the 90dp used by resetLayout, and the icon grows from 88dp to
                    // 150dp. The TYPE1/TYPE2 values are restored only through resetLayout.
                    topMargin = ViewUtils.dp2pxInt(34)
                }
                binding.imageView.updateLayoutParams<MarginLayoutParams> {
                    width = ViewUtils.dp2pxInt(150)
                    height = ViewUtils.dp2pxInt(150)
                    marginEnd = ViewUtils.dp2pxInt(-34)
                }
                binding.bottomLayout.updateLayoutParams<MarginLayoutParams> {
                    // Wraps the title instead of the fixed 55dp height used for the list layouts.
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
        }
    }

    /**
     * 播放列表数据更新
     */
    fun setData(data: ViewData) {
        IotLogger.logger.log(logTag, "setData: $data")
        // The login flag is checked first, so a logged-out user gets TYPE4 even when items are
        // present. Example: logged in with 3 items gives TYPE1 and only the first two are shown;
        // logged in with null items gives TYPE3.
        if (data.isLogin) {
            if (data.items.isNullOrEmpty()) {
                // 已登录但没有播放记录
                bindData(ViewType.TYPE3, data)
            } else if (data.items?.size == 1) {
                // 用户登录，并且播放列表中只有一首歌
                bindData(ViewType.TYPE2, data)
            } else {
                // 用户登录，并且播放列表中有两首及以上的歌
                bindData(ViewType.TYPE1, data)
            }
        } else {
            // 未登录
            bindData(ViewType.TYPE4, data)
        }
    }

    /**
     * 重置 item 两边布局
     */
    private fun resetLayout() {
        // Read before root.isFocusable is cleared below, since the check would be false afterwards
        // and focus would not be passed on.
        val focused = binding.root.isFocusable && binding.root.hasFocus()
        // 隐藏按钮描述
        binding.titleView.visibility = View.INVISIBLE
        // 恢复播放列表样式
        binding.bottomLayout.visibility = View.VISIBLE
        binding.leftLayout.visibility = View.VISIBLE
        binding.dividerView.visibility = View.VISIBLE

        // 恢复焦点接收权
        binding.root.isFocusable = false
        binding.bottomLayout.isFocusable = true

        // 调整：分割线位置、背景图标大小和底部布局高度。
        binding.leftLayout.updateLayoutParams<MarginLayoutParams> {
            // No branch shown sets this margin to anything other than 0.
            topMargin = 0
        }
        binding.dividerView.updateLayoutParams<MarginLayoutParams> {
            topMargin = ViewUtils.dp2pxInt(90)
        }
        binding.imageView.updateLayoutParams<MarginLayoutParams> {
            width = ViewUtils.dp2pxInt(88)
            height = ViewUtils.dp2pxInt(88)
            marginEnd = ViewUtils.dp2pxInt(-15)
        }
        binding.bottomLayout.updateLayoutParams<MarginLayoutParams> {
            height = ViewUtils.dp2pxInt(55)
        }
        // 如果原根布局有焦点，要把焦点立刻转移到底部布局
        if (focused) {
            // Example: the user is on a TYPE3 card, the first song arrives, and TYPE2 is bound.
            // The root loses focusability, so the bottom button takes focus at once.
            binding.bottomLayout.requestFocus()
        }
    }

    /**
     * The default bgColor is read through ResourceHelper whenever a Config is built with defaults,
     * so that helper must be ready before the holder is constructed.
     */
    data class Config(
        @DrawableRes val iconResId: Int = R.drawable.ic_recent_play,
        @ColorInt val bgColor: Int =
            ResourceHelper.helper.getColor(R.color.recent_play_card_bg)
    )

    /**
     * The name fills a marquee title; the desc fills the subtitle for the first item and the
     * duration field for the second.
     */
    data class ItemData(
        val id: Long = 0L,
        val name: String = "",
        val desc: String = "",
    ) : Serializable {
        companion object {
            /**
             * Pinned so that the serialized form stays readable when fields change.
             */
            private const val serialVersionUID = 1274846579041685671L
        }

        override fun toString(): String {
            return "ItemData(id=$id, name=$name, desc=$desc)"
        }
    }

    /**
     * Null or empty items mean no history; extra is carried along but never read by this holder.
     */
    data class ViewData(
        val items: List<ItemData>? = null,
        val moreBtnTip: String = "",  // 更多按钮提示语
        val moreBtnDesc: String = "", // 按钮描述
        val isLogin: Boolean = false,
        val extra: Any? = null,
    ) : Serializable {
        companion object {
            private const val serialVersionUID = 2222448908550083246L
        }

        /**
         * Used by the setData log line, so every field appears in the log.
         */
        override fun toString(): String {
            return "ViewData(items=$items, moreBtnTip=$moreBtnTip, moreBtnDesc=$moreBtnDesc, isLogin=$isLogin, extra=$extra)"
        }
    }


}
