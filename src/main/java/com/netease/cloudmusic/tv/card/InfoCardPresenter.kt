/*
 * Leanback presenter for info cards, with CallbackItemPresenter handling the shared click and
 * extra callbacks. createViewHolder inflates LayoutInfoItemBinding and applies the optional
 * InfoConfig once. bindItem then calls bindInfo on every bind, which wires listeners, installs the
 * focus styling, renders the card and sets the tag padding.
 */
package com.netease.cloudmusic.tv.card

import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.tv.homepage.CallbackItemPresenter
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.ui.tv.databinding.LayoutInfoItemBinding
import com.netease.cloudmusic.utils.ViewUtils

/**
 * The constructor passes null for the focus callback, so focusCallback in bindInfo runs only if
 * the base class supplies one another way.
 */
class InfoCardPresenter(
    onClick: (View, CardData, binding: LayoutInfoItemBinding) -> Unit,
    extraOperator: (View, CardData, binding: LayoutInfoItemBinding) -> Unit,
    private val config: InfoConfig?
) : CallbackItemPresenter<LayoutInfoItemBinding, CardData, InfoCardPresenter.InfoViewHolder>(onClick, null, extraOperator) {

    companion object

    /**
     * Returned by getSpanCount, so every info card reports a span of 4.
     */
    private val span = 4

    override fun getSpanCount(): Int {
        return span
    }

    override fun bindItem(viewHolder: InfoViewHolder, data: CardData) {
        bindInfo(viewHolder.binding, data)
    }

    /**
     * The config is applied at inflation, not at bind, so recycled holders keep their configured
     * layout.
     */
    override fun createViewHolder(parent: ViewGroup): InfoViewHolder {
        val root =
            LayoutInfoItemBinding.inflate(LayoutInflater.from(parent.context), parent, false).also { root ->
                config?.let { applyCardConfig(root, it) }
            }
        return InfoViewHolder(root)
    }

    fun bindInfo(binding: LayoutInfoItemBinding, data: CardData) {
        super.setupListeners(binding, data)
        // The listener is replaced on every bind, so its closure always holds the current item's
        // data. Focus makes the title, info and third line bold and sets the title to marquee.
        // Losing focus restores normal weight and end ellipsis.
        binding.root.setOnFocusChangeListener { v, hasFocus ->
            focusHelper.onFocusChanged(v, hasFocus)
            focusCallback?.invoke(v, data, binding, hasFocus)
            if (hasFocus) {
                binding.title.typeface = Typeface.DEFAULT_BOLD
                binding.info.typeface = Typeface.DEFAULT_BOLD
                binding.thirdLineInfo.typeface = Typeface.DEFAULT_BOLD

            } else {
                binding.title.typeface = Typeface.DEFAULT
                binding.info.typeface = Typeface.DEFAULT
                binding.thirdLineInfo.typeface = Typeface.DEFAULT

            }
            if (hasFocus) {
                binding.title.ellipsize = TextUtils.TruncateAt.MARQUEE//文字跑马灯
            } else {
                binding.title.ellipsize = TextUtils.TruncateAt.END
            }
        }
        renderCard(binding, data)
        // tagDrawables is used when non-null, otherwise tags. Padding is 0 when that list is null
        // or empty. Otherwise it is 4 dp for MAIN_PAGE_TYPE and 10 dp for any other type,
        // including when config is null.
        binding.info.compoundDrawablePadding = data.let {
            val tags = it.tagDrawables ?: it.tags
            if (tags.isNullOrEmpty()) 0
            else ViewUtils.dp2pxInt(if (config?.showType == ShowType.MAIN_PAGE_TYPE) 4 else 10)
        }
    }

    override fun releaseViewHolder(viewHolder: InfoViewHolder) {

    }

    class InfoViewHolder(val binding: LayoutInfoItemBinding) : Presenter.ViewHolder(binding.root)

    enum class ShowType {
        MAIN_PAGE_TYPE,
        PODCAST_TYPE,
        ARTIST_TYPE,
        MV_TYPE
    }

    /**
     * With no arguments, the config has no width, uses PODCAST_TYPE, and turns off the outer
     * border.
     */
    data class InfoConfig(
        val width: Int? = null,
        val showType: ShowType = ShowType.PODCAST_TYPE,
        val useOuterBorder: Boolean = false
    )
}
