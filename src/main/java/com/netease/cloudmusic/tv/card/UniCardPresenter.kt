/*
 * Builds a task card in code and fills it per item. configureUi runs once per view holder: for
 * type 0 it adds a rounded cover image to leftContainer, a title and subtitle to centerContainer,
 * and a text button to rightContainer. renderCard runs on every bind and finds those views again
 * by child index, then fills them from CardData. It also stores the button's ClaimState in the
 * button's tag, and onFocusChanged reads that tag to switch between the focused highlight and
 * applyStateStyle. For any other type nothing is added, and the safe casts turn rendering and
 * focus handling into no-ops.
 */
package com.netease.cloudmusic.tv.card

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.setPadding
import androidx.leanback.widget.Presenter
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.cloudmusic.focus.constants.ResourceIds
import com.netease.cloudmusic.focus.constants.binding.TvUiUniCardItemBaseBinding
import com.netease.cloudmusic.tv.homepage.CallbackItemPresenter
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.presenter.bean.ClaimState
import com.netease.cloudmusic.tv.presenter.bean.TaskItemExtraData
import com.netease.cloudmusic.utils.ViewUtils

/**
 * 统一卡片Presenter
 */
class UniCardPresenter(
    onClick: (View, CardData, TvUiUniCardItemBaseBinding) -> Unit,
    onFocusChange: (View, CardData, TvUiUniCardItemBaseBinding, Boolean) -> Unit,
    extraOperator: (View, CardData, TvUiUniCardItemBaseBinding) -> Unit,
    private val config: UniCardConfig = UniCardConfig()
) : CallbackItemPresenter<TvUiUniCardItemBaseBinding, CardData, UniCardPresenter.UniCardViewHolder>(
    onItemClick = onClick,
    focusCallback = onFocusChange,
    bindCallback = extraOperator
) {

    companion object {
    }

    /**
     * 配置类
     */
    class UniCardConfig(
        val type: Int = 0
    ) {
        companion object
    }

    /**
     * ViewHolder - uses ViewBinding for type-safe view access
     */
    class UniCardViewHolder(val binding: TvUiUniCardItemBaseBinding) : Presenter.ViewHolder(binding.root)

    /**
     * Every card reports a fixed span of 4 from layoutType, whatever its config.
     */
    override fun getSpanCount(): Int {
        return layoutType
    }

    override fun onFocusChanged(binding: TvUiUniCardItemBaseBinding, isFocus: Boolean) {
        super.onFocusChanged(binding, isFocus)
        // Returns early when rightContainer has no child, as for a non-zero type, or when the tag
        // has not been set yet because renderCard has not run.
        val button = binding.rightContainer.getChildAt(0) as? TextView ?: return
        val status = button.tag as? ClaimState ?: return
        // 聚焦时可操作的按钮使用高亮样式，其余情况恢复状态样式
        if (isFocus && (status == ClaimState.UNCLAIMED || status == ClaimState.TODO)) {
            button.setBackgroundResource(ResourceIds.bg_task_button_focused)
            button.setTextColor(Color.parseColor("#080812"))
        } else {
            // Covers both losing focus and a focused CLAIMED button, and restores the same style
            // renderCard applied.
            applyStateStyle(button, status)
        }
    }

    override fun bindItem(viewHolder: UniCardViewHolder, item: CardData) {
        bindData(viewHolder.binding, item)
    }

    private val layoutType: Int = 4

    override fun createViewHolder(parent: ViewGroup): UniCardViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = TvUiUniCardItemBaseBinding.inflate(inflater, parent, false)
        // The card background is set before configureUi, which then adds the 15dp padding and the
        // child views.
        binding.root.setBackgroundResource(ResourceIds.bg_uni_card)
        configureUi(binding, config)
        return UniCardViewHolder(binding)
    }

    fun bindData(binding: TvUiUniCardItemBaseBinding, item: CardData) {
        super.setupListeners(binding, item)
        renderCard(binding, item, config)
    }

    override fun releaseViewHolder(viewHolder: UniCardViewHolder) {}
}

/**
 * Overload of configureUi for the unified card, chosen by the binding type. The order in which it
 * adds child views sets the indices that renderCard and onFocusChanged look up.
 */
fun configureUi(
    binding: TvUiUniCardItemBaseBinding,
    config: UniCardPresenter.UniCardConfig
) {
    if (config.type == 0) {
        // 布局：左封面 + 中间文本 + 右侧按钮
        // 左：封面
        binding.root.setPadding(ViewUtils.dp2pxInt(15))
        // MATCH_PARENT fills leftContainer, which is then fixed at 109 by 60 dp, so the cover is
        // center-cropped to that box with 6dp rounded corners.
        val image = SimpleDraweeView(binding.root.context).apply {
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
            id = View.generateViewId()
            hierarchy.actualImageScaleType = ScalingUtils.ScaleType.CENTER_CROP
            hierarchy.roundingParams = RoundingParams.fromCornersRadius(ViewUtils.dp2pxFloatInt(6))
        }
        binding.leftContainer.addView(image)
        // The container's existing layout params are changed and then assigned back, so the new
        // size takes effect.
        val imageLayoutParams = binding.leftContainer.layoutParams
        imageLayoutParams.width = ViewUtils.dp2pxInt(109)
        imageLayoutParams.height = ViewUtils.dp2pxInt(60)
        binding.leftContainer.layoutParams = imageLayoutParams

        // 中：文本区域
        ViewUtils.setPaddingLeft(binding.centerContainer, ViewUtils.dp2pxInt(15))
        // Both IDs are made before either view exists, so the title can constrain to the subtitle
        // and the subtitle to the title. Together they form a vertical chain, and CHAIN_PACKED on
        // the title centers the pair in the container.
        val mainTextId = View.generateViewId()
        val subTextId = View.generateViewId()
        val main = AppCompatTextView(binding.root.context).apply {
            textSize = 16f
            // The hex literal is outside the Int range, so it is a Long, and toInt() keeps its
            // ARGB bits as a color int.
            setTextColor(0xE6FFFFFF.toInt())
            id = mainTextId
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToTop = subTextId
                verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
            }
        }
        val sub = AppCompatTextView(binding.root.context).apply {
            textSize = 14f
            setTextColor(0x80FFFFFF.toInt())
            id = subTextId
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                topToBottom = mainTextId
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                // This margin sets a 5dp gap between the title and the subtitle inside the packed
                // chain.
                topMargin = ViewUtils.dp2pxInt(5)
            }
        }
        // The title is added first and the subtitle second, so renderCard finds them at child
        // indices 0 and 1.
        binding.centerContainer.addView(main)
        binding.centerContainer.addView(sub)

        // 右：任务按钮
        val button = AppCompatTextView(binding.root.context).apply {
            textSize = 14f
            gravity = Gravity.CENTER
            // Keeps the current font family and only makes it bold.
            setTypeface(typeface, android.graphics.Typeface.BOLD)
            setPadding(ViewUtils.dp2pxInt(16), 0, ViewUtils.dp2pxInt(16), 0)
            val btnHeight = ViewUtils.dp2pxInt(36)
            // The height is fixed at 36dp and the width wraps the text plus 16dp padding on each
            // side. Constraints on all four sides center the button in rightContainer.
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                btnHeight
            ).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
        }
        binding.rightContainer.addView(button)
    }
}

/**
 * Runs on every bind and does nothing unless config.type is 0, the only layout configureUi builds.
 */
fun renderCard(
    binding: TvUiUniCardItemBaseBinding,
    data: CardData,
    config: UniCardPresenter.UniCardConfig
) {
    if (config.type == 0) {
        // 布局：左封面 + 中间文本 + 右侧按钮
        val imageView = binding.leftContainer.getChildAt(0) as? SimpleDraweeView
        // Cover
        if (data.coverUrl.isNotEmpty()) {
            imageView?.setImageURI(data.coverUrl)
        } else {
            imageView?.setActualImageResource(ResourceIds.cover_placeholder)
        }
        // Texts
        val title = binding.centerContainer.getChildAt(0) as? TextView
        val sub = binding.centerContainer.getChildAt(1) as? TextView
        title?.text = data.title.ifEmpty { "" }
        sub?.apply {
            text = data.subTitle
            // The subtitle is hidden when it is empty, so only the title remains in the chain.
            visibility = if (data.subTitle.isEmpty()) View.GONE else View.VISIBLE
        }
        // Button
        val button = binding.rightContainer.getChildAt(0) as? TextView ?: return
        val statusLabel:String
        val status:ClaimState
        statusLabel = getStatusText(data)
        button.text = statusLabel
        status = getStatus(data)
        applyStateStyle(button, status)
        // The tag carries the resolved status to onFocusChanged, which has only the binding and
        // not the data.
        button.tag = status
        // Gives the button an accessibility description built from its visible label.
        button.contentDescription = "任务按钮：$statusLabel"
    }
}

private fun getStatusText(data: CardData): String {
    val extra = data.extraData as? TaskItemExtraData
    extra?.buttonText?.let { if (it.isNotEmpty()) return it }
    val statusFromDetail = data.detail.toString()
    if (statusFromDetail.isNotEmpty()) return statusFromDetail
    val status = getStatus(data)
    return getStatusLabel(status)
}

/**
 * Because this when is used as an expression over ClaimState, it has to cover every value, and
 * here that means these three.
 */
private fun getStatusLabel(status: ClaimState): String = when (status) {
    ClaimState.UNCLAIMED -> "待领取"
    ClaimState.TODO -> "去完成"
    ClaimState.CLAIMED -> "已领取"
}

private fun getStatus(data: CardData): ClaimState {
    val extra = data.extraData as? TaskItemExtraData
    extra?.status?.let { return it }
    // 无状态数据时根据 detail 文本推断
    return when (data.detail.toString()) {
        "待领取" -> ClaimState.UNCLAIMED
        "已领取" -> ClaimState.CLAIMED
        else -> ClaimState.TODO
    }
}

private fun applyStateStyle(button: TextView, status: ClaimState) {
    when (status) {
        ClaimState.UNCLAIMED, ClaimState.TODO -> {
            button.setBackgroundResource(ResourceIds.bg_task_button)
            button.setTextColor(0xE6FFFFFF.toInt())
            button.alpha = 1.0f
        }

        ClaimState.CLAIMED -> {
            button.setBackgroundResource(ResourceIds.bg_task_button_done)
            button.setTextColor(0x80FFFFFF.toInt())
            button.alpha = 0.5f
        }
    }
}
