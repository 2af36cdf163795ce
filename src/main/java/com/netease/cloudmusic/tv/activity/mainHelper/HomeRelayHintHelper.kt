/*
 * Registers CrossContinuePlayHintView as a template for the "tv_home" hint scene at construction,
 * then forwards show, reset and data updates for that scene to HintSceneManager. Callers can also
 * add a "relayInfo" entry to an extra map.
 */
package com.netease.cloudmusic.tv.activity.mainHelper

import android.content.Context
import com.netease.cloudmusic.module.hint.HintSceneManager
import com.netease.cloudmusic.module.hint.factory.SceneTemplateCache
import com.netease.cloudmusic.tv.activity.MainActivity
import com.netease.cloudmusic.tv.continueplay.hintview.CrossContinuePlayHintView
import org.json.JSONObject

class HomeRelayHintHelper(private val activity: MainActivity) {

  companion object {
    /**
     * Companion fields are shared by every helper instance, so all of them read the same flags.
     */
    var needCheck = true
    var hintShown = false
  }

  init {
    SceneTemplateCache.forScene("tv_home").registerTemplate(
        "HomeRelayBottomSnackBarView", CrossContinuePlayHintView::class.java)
  }

  private fun putRelayInfo(extra: MutableMap<String, Any>) {
    // Stored as a JSON string such as {"needCheck":true}, not as a JSONObject.
    extra["relayInfo"] = JSONObject().apply {
      put("needCheck", needCheck)
    }.toString()
  }

  fun addRelayInfo(extraMap: MutableMap<String, Any>) {
    putRelayInfo(extraMap)
  }

  fun showHint(context: Context) {
    HintSceneManager.enterScene(context, "tv_home")
  }

  fun dismissHint(context: Context) {
    HintSceneManager.resetScene(context, "tv_home")
  }

  fun showHintWithData(context: Context, data: Map<String, Any>?) {
    HintSceneManager.updateScene(context, "tv_home", false, data)
  }

}
