/*
 * Builds the raw HTTP header block that the proxy sends to the player ahead of the body.
 */
package com.netease.cloudmusic.video.playerproxy

import okhttp3.Response
import okhttp3.internal.http.StatusLine

private const val HEADER_BODY_SEP = "\r\n"

/**
 * Response line and headers to string.
 *
 * e.g.
 * HTTP/1.1 200 OK
 * Server: Apache/2.x
 *
 */
fun Response.getHttpStatusLineAndHeader(): String {
    val statusLine = StatusLine.get(this).toString()
    val sb = StringBuilder()
    (0 until headers().size()).forEach {
        // Skipped because the handler forwards decoded body bytes, not chunk framing.
        if (headers().name(it).equals("Transfer-Encoding", ignoreCase = true)) return@forEach
        sb.append(headers().name(it)).append(": ")
            .append(headers().value(it)).append(HEADER_BODY_SEP)
    }
    val statusHeader = sb.toString()

    // The extra CRLF ends the header block.
    return statusLine + HEADER_BODY_SEP +
            statusHeader + HEADER_BODY_SEP
}
