/*
 * Each call creates a new Handler bound to the main looper, so posted work runs on the UI thread.
 */
package com.netease.cloudmusic.tv.activity

import android.os.Handler
import android.os.Looper

internal object MainHandlerFactory : () -> Handler {
  override fun invoke(): Handler = Handler(Looper.getMainLooper())
}
