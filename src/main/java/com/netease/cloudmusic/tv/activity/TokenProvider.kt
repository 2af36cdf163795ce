/*
 * Supplies the token from ShieldTokenProvider and reads it again on every invocation.
 */
package com.netease.cloudmusic.tv.activity

import com.netease.cloudmusic.security.ShieldTokenProvider as SecurityUtils

internal object TokenProvider : () -> String {
  override fun invoke(): String = SecurityUtils.getToken()
}
