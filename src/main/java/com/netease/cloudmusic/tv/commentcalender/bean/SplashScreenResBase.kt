/*
 * Common serializable type for any splash-screen resource that SplashScreenResultVO holds.
 */
package com.netease.cloudmusic.tv.commentcalender.bean

import com.netease.cloudmusic.INoProguard

import java.io.Serializable

interface SplashScreenResBase : Serializable, INoProguard {
    companion object
}
