/*
 * Creates holders for video items from the home video block layout. Binding sets nothing, so the
 * row shows only what the layout itself defines.
 */
package com.netease.cloudmusic.home.viewholder.video

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.netease.cloudmusic.LayoutRes
import com.netease.cloudmusic.home.meta.VideoItem
import org.renrevo.android.nova.typebind.TypeBindedViewHolder
import org.renrevo.android.nova.typebind.ViewHolderFactory

class VideoBlockViewHolder(itemView: View) : TypeBindedViewHolder<VideoItem>(itemView) {
    override fun onBindViewHolder(item: VideoItem, position: Int, extra: Int) {
    }

    class VideoBlockViewHolderFactory : ViewHolderFactory<VideoItem, VideoBlockViewHolder>() {
        override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): VideoBlockViewHolder {
            // With attachToRoot false, the parent is used only for layout params and the list
            // attaches the view.
            return VideoBlockViewHolder(inflater.inflate(LayoutRes.itemHomeVideoBlock, parent, false))
        }
    }

}
