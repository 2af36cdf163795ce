/*
 * Shows video cards. It inflates item_video, fills title, creator nickname, formatted duration and
 * cover image from a VideoBean, and shows an animated indicator on the item marked as playing.
 * Focus handling is attached once per created view: it swaps the cover's background drawable and
 * applies a highlight effect. Unlike the generic presenters, binding casts the holder without a
 * try/catch, so a holder not created by this presenter throws ClassCastException.
 */
package com.netease.cloudmusic.tv.homepage

import android.content.Context
import android.graphics.drawable.Animatable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.netease.cloudmusic.VideoBean
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.widgets.LoopCountAnimationBackend
import com.netease.cloudmusic.tv.widgets.focus.FocusEffects
import com.netease.cloudmusic.ui.NeteaseMusicSimpleDraweeView
import com.netease.cloudmusic.utils.AppUtils
import com.netease.cloudmusic.utils.DeviceUtils
import com.netease.cloudmusic.utils.ImageLoadUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import com.netease.cloudmusic.utils.ViewUtils

class VideoPresenter : ImageBasePresenter() {

    companion object {
        /**
         * Target cover size in dp. Both values go through ViewUtils.dp2pxInt before they are
         * passed to ImageUrlUtils.getImageUrl to request a sized image.
         */
        const val IMG_TARGET_SIZE_WIDTH = 130
        const val IMG_TARGET_SIZE_HEIGHT = 75
    }

    /**
     * Captured from the first parent seen and reused for every later inflation by this presenter.
     */
    private var context: Context? = null

    /**
     * View lookups are done once per holder, so rebinding only sets values.
     */
    class VideoViewHolder(view: View) : ViewHolder(view) {
        val cover: SimpleDraweeView = view.findViewById(R.id.iv_cover)
        val title: TextView = view.findViewById(R.id.tv_title)
        val desc: TextView = view.findViewById(R.id.tv_desc)
        val duration: TextView = view.findViewById(R.id.tv_duration)
        val playingIcon: ImageView = view.findViewById(R.id.iv_playing)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        // Items that are not a VideoBean return early and leave the holder showing whatever it was
        // last bound to.
        val model: VideoBean? = if (item is VideoBean) {
            item
        } else {
            null
        }
        model ?: return
        // Any missing link in the nested chain yields an empty string or a zero duration. coverUrl
        // can stay null and is passed on unchanged.
        val title: String = model.data?.resource?.content?.title ?: ""
        val desc: String = model.data?.resource?.profile?.nickname ?: ""
        val coverUrl: String? = model.data?.resource?.content?.video?.coverUrl
        val videoDuration: Int = model.data?.resource?.content?.video?.duration ?: 0
        with(viewHolder as VideoViewHolder) {
            this.title.text = title
            this.desc.text = desc
            this.duration.text = NeteaseMusicUtils.formatDuration(videoDuration)
            // Visibility is reset on every bind, so a recycled holder hides the icon again when
            // its new item is not playing.
            playingIcon.visibility = if (!model.isPlaying) View.GONE else View.VISIBLE
            // 设置正在播放的View
            if (model.isPlaying && DeviceUtils.isMarshmallowOrLater()) {
                val request =
                    ImageRequestBuilder.newBuilderWithResourceId(R.drawable.ic_video_playing)
                val drawableControllerBuilder = Fresco.newDraweeControllerBuilder()
                drawableControllerBuilder.imageRequest = request.build()
                drawableControllerBuilder.autoPlayAnimations = true
                drawableControllerBuilder.controllerListener = object : BaseControllerListener<ImageInfo>() {
                    override fun onFinalImageSet(
                        id: String?,
                        imageInfo: ImageInfo?,
                        animatable: Animatable?
                    ) {
                        // Wraps the drawable's own backend in LoopCountAnimationBackend with
                        // Int.MAX_VALUE loops so the playing animation keeps repeating. If the
                        // drawable has no backend, null is set.
                        if (animatable is AnimatedDrawable2) {
                            val newAnimationBackend = animatable.animationBackend?.run {
                                LoopCountAnimationBackend(this, Int.MAX_VALUE)
                            }
                            animatable.setAnimationBackend(newAnimationBackend)
                        }
                    }
                }
                (playingIcon as? NeteaseMusicSimpleDraweeView)?.controller =
                    drawableControllerBuilder.build()
            }
            ImageLoadUtils.loadImage(
                cover,
                ImageUrlUtils.getImageUrl(
                    coverUrl, ViewUtils.dp2pxInt(IMG_TARGET_SIZE_WIDTH),
                    ViewUtils.dp2pxInt(IMG_TARGET_SIZE_HEIGHT)
                )
            )
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        if (context == null) {
            context = parent.context
        }
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.item_video, parent, false)
        val holder = VideoViewHolder(itemView)
        // Set once per created view and capturing this holder, so it stays in place across every
        // rebind of the holder.
        itemView.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    holder.cover.background = AppUtils.getDrawableWithContext(R.drawable.bg_video_cover_focused)
                } else {
                    holder.cover.background = AppUtils.getDrawableWithContext(R.drawable.bg_video_cover_normal)
                }
                // A new HighlightHelper with span count 1 is created on each focus change and
                // applied to the whole item view.
                FocusEffects.HighlightHelper(1, false).applyFocusEffect(
                    itemView,
                    hasFocus
                )
            }
        }
        return holder
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        // Only the base no-op runs; this presenter does no per-item cleanup on unbind.
        super.onUnbindViewHolder(viewHolder)
    }
}
