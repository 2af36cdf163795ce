/*
 * Converts an Int in dp to pixels; ptF only widens the Int result.
 */
@file:JvmName("UIKt")

package com.netease.cloudmusic.ui

import com.netease.cloudmusic.utils.DensityUtils

fun Int.pt(): Int = DensityUtils.dpToPx(this.toFloat())

fun Int.ptF(): Float = DensityUtils.dpToPx(this.toFloat()).toFloat()
