/*
 * Holds the podcast tab's two data sources, one for the full tab and one for single blocks. Each
 * is created lazily on first use and tied to viewModelScope.
 */
package com.netease.cloudmusic.tv.podcasttab

import androidx.lifecycle.viewModelScope
import com.netease.cloudmusic.common.viewmodel.AppViewModel
import com.netease.cloudmusic.tv.podcasttab.convert.PodcastBlockDataSource
import com.netease.cloudmusic.tv.podcasttab.convert.PodcastTabDataSource

class PodcastViewModel : AppViewModel() {
    internal val blockViewModel: PodcastTabDataSource by lazy { PodcastTabDataSource(viewModelScope) }
    internal val listViewModel: PodcastBlockDataSource by lazy { PodcastBlockDataSource(viewModelScope) }
}
