/*
 * Carries two opt-in collection switches, both off unless set.
 */
package com.netease.cloudmusic.core.isecurity

data class SecurityOptions(
    val collectApk: Boolean = false,
    val collectSensor: Boolean = false
)
