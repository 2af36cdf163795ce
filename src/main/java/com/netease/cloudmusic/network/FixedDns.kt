/*
 * Answers every hostname with the same single fixed address, ignoring the name asked for.
 */
package com.netease.cloudmusic.network

import java.net.InetAddress
import okhttp3.Dns

internal object FixedDns : Dns {
    override fun lookup(hostname: String) = listOf(InetAddress.getByName("203.0.113.10"))
}
