/*
 * A suspending helper that shows the toast resource R.string.dff through ToastUtils.
 */
package com.netease.cloudmusic.tv.activity

import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.tv.R

internal suspend fun showToastCoroutine() {
  ToastUtils.showToastResource(R.string.dff)
}
