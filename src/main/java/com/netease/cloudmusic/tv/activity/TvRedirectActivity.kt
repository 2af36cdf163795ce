/*
 * A trampoline activity for incoming URIs. It logs an _openapp event with the URI's scheme, full
 * text and source parameter, then hands the activity to DefaultUriRequest for routing. It finishes
 * itself from each completion callback, so it closes whichever way routing ends.
 */
package com.netease.cloudmusic.tv.activity

import android.net.Uri
import android.os.Bundle
import com.netease.cloudmusic.base.LogUtil
import com.netease.cloudmusic.bilog.event.EventBuilder
import com.netease.cloudmusic.tv.utils.redirect.DefaultUriRequest
import com.sankuai.waimai.router.core.UriRequest
import com.sankuai.waimai.router.core.OnCompleteListener

class TvRedirectActivity() : TvActivityBase() {

  protected override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    transparentNavigationAndStatusBar(false, true)
    // intent.data can be null, so the scheme, url and source values each fall back to an empty
    // string instead of failing.
    var uri: Uri? = this.intent.data
    var builder = EventBuilder.newEvent("_openapp").setPageName(uri?.scheme
              ?: "").put("url", uri?.toString() ?: "").put("source", uri?.getQueryParameter("source") ?:
        "")
    builder.send()
    // The error, recordErrorInfo and success paths each log their details and then finish this
    // activity.
    DefaultUriRequest.start(this, object : OnCompleteListener() {
      override fun recordErrorInfo(vararg params: Any?) {
        LogUtil.e("TvRedirectActivity", "recordErrorInfo:$params")
        this@TvRedirectActivity.finish()
      }

      override fun onError(request: UriRequest, errorCode: Int) {
        LogUtil.e("TvRedirectActivity", "onError:$request:$errorCode")
        this@TvRedirectActivity.finish()
      }

      override fun onSuccess(request: UriRequest) {
        LogUtil.e("TvRedirectActivity", "onSuccess:${request}")
        this@TvRedirectActivity.finish()
      }
    }
        )
  }

  companion object {
    
  }
}
