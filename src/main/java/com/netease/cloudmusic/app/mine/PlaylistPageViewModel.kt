/*
 * Builds its page data source lazily on the view model's coroutine scope; refresh asks that source
 * to load again.
 */
package com.netease.cloudmusic.app.mine

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.netease.cloudmusic.app.viewmodel.datasource.PageDataSource

class PlaylistPageViewModel : ViewModel() {
    internal val dataSource: PageDataSource by lazy { PageDataSource(viewModelScope) }

    fun refresh() {
        dataSource.loadData()
    }
}
