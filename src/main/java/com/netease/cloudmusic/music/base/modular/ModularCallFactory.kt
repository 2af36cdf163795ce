/*
 * Builds a RouteRequest for the "neteaseMusicModular" modular with the given action and arguments,
 * but does not run it; the caller must use the returned request.
 */
@file:JvmName("ModularCallFactory")

package com.netease.cloudmusic.music.base.modular

import androidx.annotation.CheckResult
import com.netease.cloudmusic.consumer.RouteRequest

@Deprecated(
    "maybe forget to use return values",
    ReplaceWith("xxCMSCCall(), xxCMSCGet()")
)
@CheckResult(suggest = "Don't forget to use the return value, or you can use CMSCCall, CMSCGet instead")
fun createCall(action: String, vararg params: Any): RouteRequest {
   // Each call starts a new request, and the spread passes each vararg element on as its own
   // parameter.
   return RouteRequest()
        .modular("neteaseMusicModular")
        .action(action)
        .withParams(*params)
}
