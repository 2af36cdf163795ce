/*
 * Binds MusicInfo rows in a list. The binder inflates each row and applies its layout mode, and
 * the inner holder hands drawing to a MusicItemRenderer. Each bind tags the row with its item,
 * renders it and hides the renderer's optional view. When the adapter has a delete listener, the
 * bind also routes long presses to it. Window attach and detach are passed on to the renderer.
 */
package com.netease.cloudmusic.playlist.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.netease.cloudmusic.IdRes
import com.netease.cloudmusic.LayoutRes
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.ui.component.songitem.IBaseMusicItemViewHost
import com.netease.cloudmusic.utils.ViewLayoutUtils
import org.renrevo.android.nova.typebind.AttachStateAware
import org.renrevo.android.nova.typebind.TypeBindedViewBinder
import org.renrevo.android.nova.typebind.TypeBindedViewHolder

/**
 * layoutMode is applied to every inflated row; each holder reads adapter both as its host and for
 * the delete listener.
 */
class MusicItemViewBinder(val adapter: MusicListAdapter, private val layoutMode: Int) : TypeBindedViewBinder<MusicInfo, MusicItemViewBinder.MusicItemViewHolder>() {

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): MusicItemViewHolder {

        // Passing false leaves attaching to the list, and parent only supplies layout parameters.
        val view = inflater.inflate(LayoutRes.music_item_iot, parent, false)

        ViewLayoutUtils.applyLayoutMode(view, layoutMode)


        return MusicItemViewHolder(view)
    }

    inner class MusicItemViewHolder(itemView: View) : TypeBindedViewHolder<MusicInfo>(itemView), AttachStateAware {

        /**
         * The cast requires the adapter to implement IBaseMusicItemViewHost<MusicInfo>, or
         * creating a holder throws ClassCastException.
         */
        private val itemRenderer = MusicItemRenderer(itemView, adapter as IBaseMusicItemViewHost<MusicInfo>)

        override fun onBindViewHolder(item: MusicInfo, position: Int, extra: Int) {

            // Replaces any item stored on this row by an earlier bind.
            itemView.setTag(IdRes.tag_music_info, item)

            itemRenderer.render(item, position)

            val deleteListener = adapter.getDeleteListener()
            itemRenderer.getHideableView()?.isVisible = false

            if (deleteListener != null) {
                // Returning true marks the long press handled, and onDelete gets the position from
                // this bind.
                itemRenderer.getContentView().setOnLongClickListener {
                    deleteListener.onDelete(item, position)
                    true
                }
            }
        }

        override fun onViewAttachedToWindow() {
            itemRenderer.onAttachedToWindow()
        }

        override fun onViewDetachedFromWindow() {
            itemRenderer.onDetachedFromWindow()
        }

    }
}
