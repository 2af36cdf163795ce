package com.netease.cloudmusic.core.customconfig.debug

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ScrollView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.netease.cloudmusic.core.customconfig.ConfigManager
import com.netease.cloudmusic.report.scroll.ScrollFragmentActivity

/**
 * Debug screen of the custom configs: for each app key, whether the bundled default or the
 * fetched config is in use, and that config.
 */
class CustomDebugActivity : ScrollFragmentActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, CustomDebugActivity::class.java))
        }

        fun launch(context: Context) = start(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val text = ConfigManager.getConfigs().entries.joinToString("\n\n") { (appKey, config) ->
            val (isDefault, json) = config.getConfigState()
            "$appKey (${if (isDefault) "default" else "fetched"})\n${JSON.toJSONString(json, true)}"
        }
        setContentView(ScrollView(this).apply { addView(TextView(context).also { it.text = text }) })
    }
}
