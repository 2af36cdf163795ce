/*
 * Decides whether a page should be shown in a gray theme, using a ColorSetting read from the
 * custom config service under appKey and configKey. The setting is fetched either lazily through
 * colorSetting or once on an IO coroutine via asyncLoadSetting, which publishes it on the main
 * thread and calls notifyChanged(). Until the load status reaches STATUS_LOADED, shouldGrayTheme
 * returns false and starts that async load. A broadcast receiver reloads the setting on
 * config-change broadcasts and notifies listeners when copyFrom reports a change.
 */
package com.netease.cloudmusic.ui.gray

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.utils.ViewUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class AppCustomSettingGrayChecker @JvmOverloads constructor(app: Application, private val appKey: String, private val configKey: String, firstAsyncLoad: Boolean = true) : RefreshableGrayChecker() {
    internal var mColorSetting: ColorSetting? = null
    /**
     * With firstAsyncLoad false the status starts as loaded, so the first query loads
     * synchronously through colorSetting.
     */
    internal var mSettingFirstLoadStatus = if (firstAsyncLoad) STATUS_UNLOAD else STATUS_LOADED

    private val colorSetting: ColorSetting
        get() {
            return mColorSetting ?: loadSetting().also { mColorSetting = it }
        }

    init {
        try {
            app.registerReceiver(object :BroadcastReceiver(){
                override fun onReceive(context: Context?, intent: Intent?) {
                    intent?.let {
                        if(it.action == "com.netease.cloudmusic.action.CUSTOM_CONFIG_CHANGE"){
                            val colorSetting = loadSetting()
                            // Only an already loaded setting is updated; if none exists yet the
                            // broadcast is ignored, and listeners are notified only when copyFrom
                            // returns true.
                            if(mColorSetting?.copyFrom(colorSetting) == true){
                                notifyChanged()
                            }
                        }
                    }
                }

            }, IntentFilter("com.netease.cloudmusic.action.CUSTOM_CONFIG_CHANGE"))
        }catch (t:Throwable){

        }

    }


    internal fun loadSetting(): ColorSetting {
        return try {
            // A null conversion result or any thrown error falls back to a default ColorSetting,
            // so callers always get an instance.
            ServiceFacade.get(ICustomConfig::class.java).getAppCustomConfig(appKey, JSONObject(), configKey).toJavaObject(ColorSetting::class.java) ?: ColorSetting()
        }catch (t:Throwable){
            t.printStackTrace()
            ColorSetting()
        }

    }

    fun asyncLoadSetting() {
        if (mSettingFirstLoadStatus != STATUS_UNLOAD) {
            return
        }
        mSettingFirstLoadStatus = STATUS_LOADING
        GlobalScope.launch(Dispatchers.IO) {
            val result = kotlin.runCatching {
                loadSetting()
            }
            withContext(Dispatchers.Main){
                if(result.isSuccess){
                    mSettingFirstLoadStatus = STATUS_LOADED
                    mColorSetting = result.getOrNull()
                    notifyChanged()
                }
                // On failure the status goes back to unloaded, so a later shouldGrayTheme call
                // retries the load.
                if(result.isFailure){
                    mSettingFirstLoadStatus = STATUS_UNLOAD
                }
            }
        }
    }

    override fun shouldGrayTheme(context: Context): Boolean {
        if(context is INeverGreyPage)return false
        val activity = ViewUtils.unwrapFragmentActivity(context)
        // The identify is the activity's own identifier if it provides one, otherwise its class
        // name, or null when no activity is unwrapped from the context.
        val identify:String? = when {
            activity is GrayIdentifyProvider -> {
                (activity as GrayIdentifyProvider).provideIdentify()
            }
            activity != null -> {
                activity.javaClass.name
            }
            else -> {
                null
            }
        }
        return shouldGrayTheme(identify)
    }
    fun shouldGrayTheme(identify: String?): Boolean {
        return try {
            return if (mSettingFirstLoadStatus == STATUS_LOADED) {
                colorSetting.shouldGray(identify)
            }else{
                asyncLoadSetting()
                false
            }
        }catch (t:Throwable){
            false
        }
    }


    companion object {
        private const val STATUS_LOADED = 0x03
        private const val STATUS_LOADING = 0x02
        private const val STATUS_UNLOAD = 0x01
    }
}
