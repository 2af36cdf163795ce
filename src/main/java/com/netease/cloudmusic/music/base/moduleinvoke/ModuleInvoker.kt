/*
 * Creates and runs a route request on the "member_module" modular, then returns its result
 * unchecked-cast to the caller's T.
 */
@file:JvmName("ModuleInvoker")

package com.netease.cloudmusic.music.base.moduleinvoke

import com.netease.cloudmusic.consumer.RouteRequest

fun <T> callModule(action: String, vararg params: Any): T {
    return RouteRequest.Factory.create()
        .modular("member_module")
        .action(action)
        .withParams(*params)
        .execute<T>() as T
}
