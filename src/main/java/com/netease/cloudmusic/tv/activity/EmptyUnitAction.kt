/*
 * A shared no-op action for places that require a () -> Unit callback.
 */
package com.netease.cloudmusic.tv.activity

internal object EmptyUnitAction : () -> Unit {
  override fun invoke() {
  }
}
