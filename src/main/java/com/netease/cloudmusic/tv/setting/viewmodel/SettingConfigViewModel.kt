/*
 * Fetches the settings configuration on the IO dispatcher and publishes the outcome through one
 * LiveData, as a ValueState on success or an ErrorResult otherwise. Callers run loadConfig and
 * observe the object from getConfigLiveData.
 */
package com.netease.cloudmusic.tv.setting.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.netease.cloudmusic.state.ErrorResult
import com.netease.cloudmusic.state.Result2
import com.netease.cloudmusic.state.ValueState
import com.netease.cloudmusic.tv.setting.api.ConfigApi
import com.netease.cloudmusic.tv.setting.protocolmodel.SettingConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingConfigViewModel : ViewModel() {

    private val mConfigLiveData = MutableLiveData<Result2<SettingConfig>>()

    fun loadConfig() {
        viewModelScope.launch(Dispatchers.IO) {
            val response = ConfigApi.fetchSettingConfig()
            val configData = response?.data
            // Success needs all three conditions: a non-null response, isSuccess set, and non-null
            // data. If any one fails, observers get an ErrorResult.
            if (response != null && response.isSuccess && configData != null){
                mConfigLiveData.postValue(ValueState(configData))
            } else {
                val errorState = ErrorResult()
                // Setting value directly is only allowed on the main thread, so the error path
                // switches there first. The success path instead uses postValue from the IO
                // thread.
                withContext(Dispatchers.Main.immediate) {
                    mConfigLiveData.value = errorState
                }
            }
        }
    }

    /**
     * Returns the mutable instance itself, so holders can write to it as well as observe it.
     */
    fun getConfigLiveData(): MutableLiveData<Result2<SettingConfig>> {
        return mConfigLiveData
    }
}
