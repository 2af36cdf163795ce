/*
 * Renders play-queue rows for a TV list: the provider inflates a row and wraps it in
 * PlayerListItemVH, which binds one IPlayingItem. A row shows one of three rank views: an animated
 * indicator for the item whose id matches the last reported playing id, a play icon when focused,
 * or the 1-based position. The title line is built from spans: the name, optional tag icons, then
 * " - " and the singer. While a row is attached, it observes PlayingStateManager's live data and
 * refreshes the rank view of its last bound item. Focus changes rescale the row and restyle its
 * title, and clicks go to the adapter's listener.
 */
package com.netease.cloudmusic.tv.activity

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Animatable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.netease.cloudmusic.app.dialog.TagDrawableHelper
import com.netease.cloudmusic.iot.config.IotConfig
import com.netease.cloudmusic.meta.IPlayingItem
import com.netease.cloudmusic.meta.Program
import com.netease.cloudmusic.meta.virtual.AISimpleMusicInfo
import com.netease.cloudmusic.meta.virtual.SimpleMusicInfo
import com.netease.cloudmusic.session2.Session
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.helper.ScaleAnimator
import com.netease.cloudmusic.tv.widgets.FrameLimitAnimationBackend
import com.netease.cloudmusic.ui.NeteaseMusicSimpleDraweeView
import com.netease.cloudmusic.ui.span.CenterVerticalImageSpan
import com.netease.cloudmusic.utils.CommonUtils
import com.netease.cloudmusic.utils.FontScaleUtils
import com.netease.cloudmusic.utils.LogUtils
import com.netease.cloudmusic.utils.PlayingStateManager
import com.netease.cloudmusic.utils.dp2px
import com.netease.cloudmusic.utils.dp2pxInt
import com.netease.cloudmusic.utils.setTopMargin
import com.netease.cloudmusic.utils.tags.SongTagUtils
import org.renrevo.android.nova.typebind.TypeBindedViewHolder
import org.renrevo.android.nova.typebind.a_2
import org.renrevo.android.nova.typebind.f_2

/**
 * @Description: play queue等的简单内容展示
 */
class PlaylistItemViewProvider(private val adapter: PlaylistAdapter, private val context: Context) :
    f_2<IPlayingItem, PlaylistItemViewProvider.PlayerListItemVH>() {

    /**
     * Inflates the row without attaching it to the parent and gives each new row its own
     * background drawable.
     */
    override fun b(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): PlayerListItemVH = PlayerListItemVH(
            inflater.inflate(R.layout.kh, parent, false).apply {
                background = ResourceHelper.getDrawable(R.drawable.ij, context)
            },
            adapter,
            context
        )

    class PlayerListItemVH(itemView: View, private val adapter: PlaylistAdapter, private val context: Context) : TypeBindedViewHolder<IPlayingItem>(itemView), View.OnClickListener, a_2 {
        private val rankText: TextView = itemView.findViewById(R.id.adk)
        private val rankPlayView: NeteaseMusicSimpleDraweeView =
            itemView.findViewById(R.id.adm)
        private val playIcon: View = itemView.findViewById(R.id.a68)
        private val songInfoView: TextView = itemView.findViewById(R.id.ad7)
        private var placeholderView: View? = itemView.findViewById(R.id.ad9)
        private val appContext = context
        // Last playing id reported by the observer. Int.MIN_VALUE, widened to Long, means none,
        // both at start and when the reported info or its id is null.
        private var playingId: Long = Int.MIN_VALUE.toLong()
        private var boundPosition = -1
        // Item from the latest bind, kept because the playing-state observer receives no item. It
        // is null before the first bind, and updateRank then takes the rank-text path.
        private var boundItem: IPlayingItem? = null

        init {
            FontScaleUtils.setFontScale(1.0f)
            // Auto-sizes the rank text between 4 dp and 14 dp in 0.5 dp steps, all given in
            // pixels. An invalid setting throws IllegalArgumentException, which is logged so that
            // holder creation still completes.
            try {
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    rankText,
                    dp2pxInt(4.0F),
                    dp2px(14),
                    dp2pxInt(0.5F),
                    TypedValue.COMPLEX_UNIT_PX
                )
            } catch (e: IllegalArgumentException) {
                LogUtils.log("PlaylistAdapter", e.message ?: "IllegalArgumentException")
            }
            rankText.setTextColor(ContextCompat.getColor(appContext, R.color.w4))
            songInfoView.setTextColor(ContextCompat.getColor(appContext, R.color.w4))
            itemView.setOnClickListener(this)
            // The playing indicator is an animated drawable resource that plays automatically;
            // AnimationBackendListener wraps its backend once the image is set.
            val builder = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.a3q)
            val draweeController: PipelineDraweeControllerBuilder =
                Fresco.newDraweeControllerBuilder()
            draweeController.setImageRequest(builder.build())
            draweeController.setAutoPlayAnimations(true)
            draweeController.setControllerListener(AnimationBackendListener())
            (rankPlayView as? com.netease.cloudmusic.ui.NeteaseMusicSimpleDraweeView)?.setController(draweeController.build())
        }

        fun getAdapter() = adapter

        fun resetTextColor() {
            songInfoView.setTextColor(appContext.resources.getColor(R.color.w4))
        }

        // Exactly one of rankPlayView, playIcon and rankText ends up visible. The playing item
        // gets the animation. Any other row shows the play icon while it holds focus and otherwise
        // shows position + 1, e.g. position 0 shows "1". A null item always takes the non-playing
        // path.
        fun updateRank(musicInfo: IPlayingItem?, position: Int) {
            val playingMusicId = playingId
            if (musicInfo != null && playingMusicId == musicInfo.id) {
                rankPlayView.visibility = View.VISIBLE
                rankText.visibility = View.GONE
                playIcon.visibility = View.GONE
            } else {
                rankPlayView.visibility = View.GONE

                //没选中，显示文本。选中，显示播放按钮
                if (itemView.hasFocus()) {
                    playIcon.visibility = View.VISIBLE
                    rankText.visibility = View.GONE
                } else {
                    playIcon.visibility = View.GONE
                    rankText.visibility = View.VISIBLE
                }

                rankText.text = (position + 1).toString()
                songInfoView.setTextColor(ContextCompat.getColor(appContext, R.color.w4));
            }
        }

        // Rebuilds the whole text on each call, so calling again restyles only the name: 18 dp,
        // t_white_80 and normal by default, while focus handling passes vv bold or wf normal.
        // After the name come, in order, the recommend icon, paid tag, audition tag, MV tag,
        // program tag and the singer suffix.
        fun applyTitleStyle(musicInfo: IPlayingItem, i: Int = dp2px(18), @ColorRes i1: Int = R.color.t_white_80, i2: Int = Typeface.NORMAL) {
            val name = musicInfo.name
            var spannableName = SpannableString(name)
            // The colour, size and style spans cover only the name, so the appended tags and the
            // singer part keep their own look.
            val foregroundColorSpan =
                android.text.style.ForegroundColorSpan(ContextCompat.getColor(context, i1))
            spannableName.setSpan(
                foregroundColorSpan,
                0,
                spannableName.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val absoluteSizeSpan = AbsoluteSizeSpan(i)
            spannableName.setSpan(
                absoluteSizeSpan,
                0,
                spannableName.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // title
            val styleSpan = StyleSpan(i2)
            spannableName.setSpan(
                styleSpan,
                0,
                spannableName.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // 创建一个占位的字符串，为图标留出空间
            val builder = SpannableStringBuilder(spannableName)

            // AI智选歌曲可能自带推荐道具
            if (musicInfo is AISimpleMusicInfo && musicInfo.isRecommend) {
                // The image span starts at index 1, so the first space stays as a gap before the
                // 15 dp icon.
                val recommendLogoString = SpannableString("  ")
                val drawable =
                    CommonUtils.getDrawable(R.drawable.vx)?.apply {
                        setBounds(0, 0, dp2px(15), dp2px(15))
                    }
                val span = CenterVerticalImageSpan(drawable)
                recommendLogoString.setSpan(span, 1, recommendLogoString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.append(recommendLogoString)
            }

            //展示付费标签
            if (!IotConfig.isPaidTagHidden()) {
                // The paid tag appears for VIP songs and for unpurchased fee-based programs, and
                // only when config does not hide paid tags.
                if (musicInfo is SimpleMusicInfo && musicInfo.isVipSong) {
                    builder.append(SongTagUtils.vipTag())
                } else if (musicInfo is Program && musicInfo.isFeeType && !musicInfo.isPurchased) {
                    builder.append(SongTagUtils.vipTag())
                }
            }

            // 展示试听标签
            if (musicInfo is SimpleMusicInfo && musicInfo.needAuditionSong()
                && !Session.getInstance()
                    .isVip()
            ) {
                // Added only for songs that need audition while the current session is not VIP.
                builder.append(SongTagUtils.auditionTag())
            }
            // 展示MV标签
            if (musicInfo is SimpleMusicInfo && musicInfo.mvResourceInfo != null) {
                builder.append(SongTagUtils.mvTag())
            }
            // Programs get one more tag, sized 25 × 15 dp and placed after one space, but only
            // when the helper returns a drawable.
            if (musicInfo is Program) {
                val drawable = TagDrawableHelper.getTagDrawable(null, false)
                if (drawable != null) {
                    val hiresTags = SpannableString("  ")
                    drawable.setBounds(0, 0, dp2px(25), dp2px(15))
                    val span = CenterVerticalImageSpan(drawable)
                    hiresTags.setSpan(span, 1, hiresTags.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    builder.append(hiresTags)
                }
            }
            // Always appended last and painted t_white_40, apart from the name's colour.
            val namePlaceholderSuffix =
                SpannableString(" - " + musicInfo.singerName)
            // 歌手
            val forgeSpan =
                ForegroundColorSpan(
                    ResourceHelper.getColor(
                        R.color.t_white_40,
                        context
                    )
                )
            namePlaceholderSuffix.setSpan(
                forgeSpan,
                0,
                namePlaceholderSuffix.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.append(namePlaceholderSuffix)
            songInfoView.text = builder
        }

        fun setMarqueeEnabled(enabled: Boolean) {
            // The marquee scrolls only while the row has focus; on focus loss, ellipsizing is
            // removed altogether.
            songInfoView.ellipsize =
                if (enabled) TextUtils.TruncateAt.MARQUEE
                else null
        }

        fun hideDivider() {
            // Hidden on every bind; a row without this view is left unchanged.
            placeholderView?.isVisible = false
        }

        override fun onBindViewHolder(musicInfo: IPlayingItem, position: Int, count: Int) {
            boundItem = musicInfo
            updateRank(musicInfo, position)
            applyTitleStyle(musicInfo)
            resetTextColor()
            hideDivider()
            // Replaced on every bind, so the listener captures the item and position bound now
            // rather than those from this recycled row's earlier bind.
            itemView.onFocusChangeListener = object : View.OnFocusChangeListener {
                override fun onFocusChange(view: View, hasFocus: Boolean) {
                    updateRank(musicInfo, position)
                    setMarqueeEnabled(hasFocus)
                    adapter.onItemFocusListener?.onItemFocusChange(view, hasFocus, position)
                    if (hasFocus) {
                        // Scales the row from 1 to 1.0526 on focus and back on focus loss, and
                        // switches the title between bold vv and normal wf.
                        ScaleAnimator.scale(view, 1f, 1.0526f, 400)
                        applyTitleStyle(musicInfo, dp2px(18), R.color.vv, Typeface.BOLD)
                        LogUtils.log(
                            "TvTest",
                            "获得焦点： $position"
                        )
                    } else {
                        applyTitleStyle(musicInfo, dp2px(18), R.color.wf, Typeface.NORMAL)
                        ScaleAnimator.scale(view, 1.0526f, 1f, 400)
                    }
                }
            }
            // Both branches set the margin because rows are recycled; a holder that once showed
            // position 0 would otherwise keep its 13 dp gap.
            if (position == 0) {
                itemView.setTopMargin(dp2px(13))
            } else {
                itemView.setTopMargin(dp2px(0))
            }
        }

        override fun onClick(v: View?) {
            ClickTracker.onClickStart(v)
            // Reads the adapter position at click time, so a row that has moved since its bind
            // still reports its current item.
            val position = adapterPosition
            val musicInfo = adapter.getItem(position)
            // The listener fires only for clicks on the row itself, while ClickTracker brackets
            // the handling in every case.
            if (v == itemView) {
                adapter.onItemClickListener?.onItemClick(itemView, musicInfo, position)
            }
            ClickTracker.onClickEnd(v)
        }

        class AnimationBackendListener : BaseControllerListener<ImageInfo?>() {
            override fun onFinalImageSet(
                id: String?,
                imageInfo: ImageInfo?,
                animatable: Animatable?
            ) {
                // Only AnimatedDrawable2 gets the FrameLimitAnimationBackend wrapper; if it has no
                // backend, null is set.
                if (animatable is AnimatedDrawable2) {
                    val animationBackend: FrameLimitAnimationBackend? =
                        animatable.getAnimationBackend()?.let {
                            FrameLimitAnimationBackend(
                                it,
                                Int.MAX_VALUE
                            )
                        }
                    animatable.setAnimationBackend(animationBackend)
                }
            }
        }

        // LiveData delivers its latest value to a newly active observer, so a row that has just
        // attached refreshes its rank state at once.
        private var playerObserver =
            Observer<PlayingStateManager.PlayingInfo> {
                playingId = it?.musicId?.toLong() ?: Int.MIN_VALUE.toLong()
                boundPosition = adapterPosition
                println("-------------->observer触发了")
                updateRank(boundItem, adapterPosition)
            }
        
        override fun onViewAttachedToWindow() {
            // Registered on attach and removed on detach, so only attached rows react. The context
            // passed in must be a LifecycleOwner, or this cast throws ClassCastException.
            PlayingStateManager.playingLiveData().observe(appContext as LifecycleOwner, playerObserver)
        }

        override fun onViewDetachedFromWindow() {
            PlayingStateManager.playingLiveData().removeObserver(playerObserver)
        }
    }
}
