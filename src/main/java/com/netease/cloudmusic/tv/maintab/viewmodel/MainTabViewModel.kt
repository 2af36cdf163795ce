/*
 * Collects main-page UI flags into one config LiveData, and each setter replaces it with a
 * modified copy. statusData maps every config to a MainPageTabStatus that decides the tab color,
 * tab visibility and mini bar visibility. It remembers the last status so it can flag color
 * changes, and it drops results equal to the previous one. The repository is created lazily on
 * viewModelScope. getMainTabResponse reads the mediator's current value only when that value is a
 * success.
 */
package com.netease.cloudmusic.tv.maintab.viewmodel

import android.graphics.drawable.Drawable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.netease.cloudmusic.common.viewmodel.AppViewModel
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.tv.maintab.datasource.MainTabDataSource
import com.netease.cloudmusic.tv.mainpage.servertabs.api.MainTabResponse
import com.netease.cloudmusic.tv.quicklisten.QuickListenManager

class MainTabViewModel : AppViewModel() {

    val titleData = MutableLiveData<String?>(null)

    val tabColorData = MutableLiveData<Int?>()

    val backgroundData = MutableLiveData<Drawable>()

    /**
     * Starts with every flag false and no color, so the first status is derived from these
     * defaults.
     */
    private val configData = MutableLiveData(MainPageTabConfig())

    data class MainPageTabConfig(
        val controllerShow: Boolean = false,
        val heartBeatShow: Boolean = false,
        val splashScreenShow: Boolean = false,
        val tabColor: Int? = null
    )

    /**
     * The last status built inside the statusData mapping, used only to detect a change in tab
     * color.
     */
    private var tabStatus: MainPageTabStatus? = null

    data class MainPageTabStatus(
        val tabColorChanged: Boolean = false,
        val tabColor: Int? = null,
        val showTab: Boolean = true,
        val showMinBar: Boolean = true

    )

    fun setControllerShow(show: Boolean) {
        configData.value = configData.value?.copy(controllerShow = show)
    }

    fun setHeartBeatShow(show: Boolean) {
        configData.value = configData.value?.copy(heartBeatShow = show)
    }

    fun resetConfig() {
        // The copy is equal to the current config, but assigning it still triggers the mapping.
        // That mapping can then emit a status whose tabColorChanged is reset to false.
        configData.value = configData.value?.copy()
    }

    fun setSplashScreenShow(show: Boolean) {
        configData.value = configData.value?.copy(splashScreenShow = show)
    }

    fun setTabColor(color: Int?) {
        configData.value = configData.value?.copy(tabColor = color)
    }

    val statusData: LiveData<MainPageTabStatus> = configData.map { config ->
        val old = tabStatus ?: MainPageTabStatus()
        // Example: with controllerShow true, heartBeatShow false and tabColor 5, the color is
        // null.
        val tabColor = if (config.controllerShow && config.heartBeatShow) config.tabColor else null
        // On the first run old.tabColor is null, so a null color gives false.
        val tabColorChanged = old.tabColor != tabColor
        // The tab is hidden only when the heart beat shows while both the splash screen and the
        // controller are hidden.
        val showTab = config.splashScreenShow || config.controllerShow || !config.heartBeatShow
        val showMinBar = if (showTab) {
            if (config.heartBeatShow) {
                // A null playing list counts as empty and hides the mini bar.
                !QuickListenManager.isQuickListenEnabled() && PlayService.getPlayingMusicList()?.isNotEmpty() == true
            } else {
                true
            }
        } else {
            false
        }
        MainPageTabStatus(
            tabColorChanged = tabColorChanged,
            tabColor = tabColor,
            showTab = showTab,
            showMinBar = showMinBar
        ).also {
            // This is stored before distinctUntilChanged filters, so tabStatus advances even when
            // the emission is dropped.
            tabStatus = it
        }
    }.distinctUntilChanged()

    /**
     * Created on first access and bound to viewModelScope.
     */
    val repository by lazy {
        MainTabDataSource(viewModelScope)
    }

    var tabName: String? = null

    var tabId: String? = null

    fun isRecommendTab() = tabId == "TAB_RECOMMEND"

    fun getMainTabResponse(): MainTabResponse? {
        // Returns null when the mediator has no value yet or its latest result is not a success.
        val loadResultData = repository.mediator.value?.takeIf { it.isSuccess }
        return loadResultData?.value
    }

}
