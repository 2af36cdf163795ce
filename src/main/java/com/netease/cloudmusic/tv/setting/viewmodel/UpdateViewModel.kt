/*
 * Decides whether an upgrade exists by checking if the remote package code from UpdateApi is
 * greater than the device integer from SystemUtils.getDeviceInt. checkUpdate posts only that
 * yes/no answer. fetchUpdateInfo posts a full UpdateInfo. checkAndNotifyUpdate is a suspend
 * variant that skips the request while the stored dialog time is recent and reports through a
 * callback. Each call makes its own request, and the only shared state is the two LiveData
 * objects.
 */
package com.netease.cloudmusic.tv.setting.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.state.Result2
import com.netease.cloudmusic.state.ValueState
import com.netease.cloudmusic.tv.bean.UpdateDialogInfo
import com.netease.cloudmusic.tv.setting.api.UpdateApi
import com.netease.cloudmusic.tv.setting.model.UpdateInfo
import com.netease.cloudmusic.utils.AppSettings
import com.netease.cloudmusic.utils.JsonUtils
import com.netease.cloudmusic.utils.SystemUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UpdateViewModel : ViewModel() {
    private val upgradeAvailableLiveData = MutableLiveData<Result2<Boolean>>()

    private val updateInfoLiveData = MutableLiveData<Result2<UpdateInfo>>()

    fun checkUpdate() {
        viewModelScope.launch(Dispatchers.IO) {
            val response = UpdateApi.fetchUpdateInfo()
            // A null response, data or package gives a code of 0, which counts as no upgrade
            // whenever the device value is zero or more.
            val remoteCode = response?.data?.androidPackage?.code ?: 0
            if (remoteCode > SystemUtils.getDeviceInt(ApplicationWrapper.getInstance())) {
                upgradeAvailableLiveData.postValue(ValueState(true))
            } else {
                upgradeAvailableLiveData.postValue(ValueState(false))
            }
        }
    }

    fun fetchUpdateInfo() {
        viewModelScope.launch(Dispatchers.IO) {
            val response = UpdateApi.fetchUpdateInfo()
            val remoteCode = response?.data?.androidPackage?.code ?: 0
            val downloadUrl = response?.data?.androidPackage?.downloadUrl
            val md5 = response?.data?.androidPackage?.md5
            if (remoteCode > SystemUtils.getDeviceInt(ApplicationWrapper.getInstance())) {
                updateInfoLiveData.postValue(
                    ValueState(
                        UpdateInfo(
                            true,
                            response?.data?.upgradeTitle,
                            response?.data?.upgradeContent,
                            downloadUrl,
                            md5
                        )
                    )
                )
            } else {
                // The no-upgrade result still carries downloadUrl and md5, but its title and
                // content are blank.
                updateInfoLiveData.postValue(
                    ValueState(UpdateInfo(false, "", "", downloadUrl, md5))
                )
            }

        }
    }

    /**
     * Does not switch dispatchers, so it runs on the caller's coroutine context. Returns true only
     * when onUpdate has been called.
     */
    internal suspend fun checkAndNotifyUpdate(onUpdate: (UpdateInfo) -> Unit): Boolean {
        val updateDialogInfo = JsonUtils.parseObjectSafe(
            AppSettings.getUpdateDialogJson(), UpdateDialogInfo::class.java
        )
        // When the stored dialog info is null, showTime falls back to 0, so duration equals the
        // current epoch millis and the request is made.
        val lastShowTime = updateDialogInfo?.showTime ?: 0L
        val duration = System.currentTimeMillis() - lastShowTime
        // Only query the server once 30 days have passed since the dialog was last shown
        val response = if (duration > 30 * 24 * 3600 * 1000L) UpdateApi.fetchUpdateInfo() else null
        // While throttled, response is null and the code falls back to 0. As a result, the method
        // returns false throughout the 30-day window (2,592,000,000 ms).
        val remoteCode = response?.data?.androidPackage?.code ?: 0
        if (remoteCode <= SystemUtils.getDeviceInt(ApplicationWrapper.getInstance())) {
            return false
        }

        val data = response?.data
        val packageInfo = data?.androidPackage
        if (data != null && packageInfo != null) {
            val info = UpdateInfo(
                true,
                data.upgradeTitle,
                data.upgradeContent,
                packageInfo.downloadUrl,
                packageInfo.md5
            )
            // The callback runs synchronously before true is returned. This method does not write
            // a new show time itself.
            onUpdate.invoke(info)
            return true
        }

        return false
    }

    /**
     * Observers receive true or false from checkUpdate, wrapped in ValueState.
     */
    fun getUpgradeAvailableLiveData(): MutableLiveData<Result2<Boolean>> {
        return upgradeAvailableLiveData
    }

    internal fun getUpdateInfoLiveData(): MutableLiveData<Result2<UpdateInfo>> {
        return updateInfoLiveData
    }

}
