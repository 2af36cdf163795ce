/*
 * Checks the shared OkHttp client at idle time and passes it to G2Verifier when
 * SslCipherConfig.shouldVerifyG2 allows.
 */
package com.netease.cloudmusic.tv.activity

import android.os.MessageQueue
import com.netease.cloudmusic.network.G2Verifier
import com.netease.cloudmusic.network.NetworkManager
import com.netease.cloudmusic.network.SslCipherConfig

internal object NetworkIdleHandler : MessageQueue.IdleHandler {
  override fun queueIdle(): Boolean {
    if (SslCipherConfig.shouldVerifyG2()) {
      // Either the manager or its client may be null, and then verification is skipped.
      val client = NetworkManager.getInstance()?.okHttpClient
      if (client != null) {
        G2Verifier.verifyClients(client)
      }
    }
    // Returning false removes this handler after its first idle run, so it runs at most once per
    // registration.
    return false
  }
}
