/*
 * Binds an expanded card that shows a cover, a title, and the name and singer of at most the first
 * three sub-cards. Callbacks are passed to CallbackItemPresenter. bindItem goes through bindData,
 * which sets up the base listeners before filling in the views.
 */
package com.netease.cloudmusic.tv.card

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.tv.homepage.CallbackItemPresenter
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.ui.loadImageWithColorInfo
import com.netease.cloudmusic.binding2.ExpendCardBinding
import com.netease.cloudmusic.utils.ViewUtils

/**
 * 带标题和前三个子卡片（名称与歌手）的卡片 Presenter
 */
internal class TitleCardPresenter(
    onClick: (view: android.view.View, item: CardData, binding: ExpendCardBinding) -> Unit,
    onFocusChange: (view: android.view.View, item: CardData, binding: ExpendCardBinding, hasFocus: Boolean) -> Unit,
    extraOperator: (
        view: android.view.View,
        item: CardData,
        binding: ExpendCardBinding,
    ) -> Unit,
) : CallbackItemPresenter<ExpendCardBinding, CardData, TitleCardPresenter.TitleViewHolder>(
    onClick,
    onFocusChange,
    extraOperator
) {

    override fun getSpanCount() = 4

    override fun bindItem(viewHolder: TitleViewHolder, data: CardData) {
        bindData(viewHolder.binding, data)
    }

    /**
     * The binding is inflated against the parent for layout params, but is not attached to it.
     */
    override fun createViewHolder(parent: ViewGroup): TitleViewHolder {
        val binding =
            ExpendCardBinding.inflateWithParent(LayoutInflater.from(parent.context), parent, false)
        return TitleViewHolder(binding)
    }

    /**
     * The holder owns nothing that needs releasing.
     */
    override fun releaseViewHolder(viewHolder: TitleViewHolder) {
        // 无需处理
    }

    fun bindData(binding: ExpendCardBinding, data: CardData) {
        super.setupListeners(binding, data)
        // The cover is requested at 280×209 dp, converted to pixels.
        binding.coverImage.loadImageWithColorInfo(
            data.coverUrl,
            ViewUtils.dp2pxInt(280),
            ViewUtils.dp2pxInt(209)
        )
        binding.actionView.text = data.title
        // getOrNull and safe calls give null text for missing entries. For example, with two
        // sub-cards, infoView3 and infoView6 are cleared, so a recycled view never keeps old text.
        binding.infoView1.text = data.subCards?.getOrNull(0)?.title
        binding.infoView2.text = data.subCards?.getOrNull(1)?.title
        binding.infoView3.text = data.subCards?.getOrNull(2)?.title

        // Subtitles pair with the titles above by index: infoView4 goes with infoView1, and so on.
        binding.infoView4.text = data.subCards?.getOrNull(0)?.subTitle
        binding.infoView5.text = data.subCards?.getOrNull(1)?.subTitle
        binding.infoView6.text = data.subCards?.getOrNull(2)?.subTitle
    }

    class TitleViewHolder(
        val binding: ExpendCardBinding,
    ) : Presenter.ViewHolder(binding.root)
}
