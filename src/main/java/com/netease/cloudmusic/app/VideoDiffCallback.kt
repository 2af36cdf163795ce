package com.netease.cloudmusic.app

import androidx.recyclerview.widget.DiffUtil
import com.netease.cloudmusic.meta.VideoInfo

/**
 * Diff of the square's video pages: the same video is the same id.
 */
class VideoDiffCallback : DiffUtil.ItemCallback<VideoInfo>() {
    override fun areItemsTheSame(oldItem: VideoInfo, newItem: VideoInfo): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: VideoInfo, newItem: VideoInfo): Boolean = oldItem == newItem
}
