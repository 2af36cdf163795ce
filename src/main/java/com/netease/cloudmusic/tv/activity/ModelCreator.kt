/*
 * A factory lambda that returns a new ScrollSyncHelper on every invocation and caches nothing.
 */
package com.netease.cloudmusic.tv.activity

import com.netease.cloudmusic.tv.block.ScrollSyncHelper

internal object ModelCreator : () -> ScrollSyncHelper {
  override fun invoke(): ScrollSyncHelper = ScrollSyncHelper()
}
