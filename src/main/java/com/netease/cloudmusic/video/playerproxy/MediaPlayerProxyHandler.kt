/*
 * Serves one proxied request on a player socket. It first writes the upstream response's status
 * line and headers to the socket, then copies the body through an 8 KB buffer until end of stream.
 * Write, I/O and network errors are printed rather than rethrown, and clean runs in finally on
 * every exit to close both streams.
 */
package com.netease.cloudmusic.video.playerproxy

import com.netease.cloudmusic.network.exception.NetworkException
import com.netease.cloudmusic.utils.IoUtils
import java.io.IOException
import java.io.InputStream
import java.net.Socket
import java.net.SocketException
import java.util.concurrent.TimeUnit

class MediaPlayerProxyHandler(
    private val sckPlayer: Socket,
    private val playVideoRequest: IProxyRequest
) {
    /**
     * Set by clean; the copy loop checks it after each read and returns without writing that
     * chunk.
     */
    private var ifStop: Boolean = false
    private var realServerInputStream: InputStream? = null
    private val bytes: ByteArray = ByteArray(8192)

    private fun clean() {
        ProxyLog.log("####clean####: $this")
        ifStop = true
        IoUtils.closeQuietly(realServerInputStream)
        IoUtils.closeQuietly(sckPlayer)
    }

    /**
     * Milliseconds elapsed from a System.nanoTime start value to now, used only in log lines.
     */
    private fun Long.toMillis(): Long {
        return TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - this)
    }

    /**
     * 一次请求
     */
    fun onHandleRequest() {
        try {
            val response = playVideoRequest.response
            sckPlayer.getOutputStream().write(
                (response.getHttpStatusLineAndHeader()).toByteArray()
            )

            // A missing body is treated as an I/O failure, so the player gets headers only before
            // the socket is closed.
            realServerInputStream = response.body?.byteStream() ?: throw IOException("serverInputStream == null")
            var read: Int
            var allReadSize: Long = 0
            val startTimeNs = System.nanoTime()
            ProxyLog.log("realServerInputStream Read Start >>>>>>>>>>>>>>>>>>>>---------------------")
            while (realServerInputStream!!.read(bytes).apply { read = this } != -1) {
                allReadSize += read
                if (ifStop) {
                    return
                }

                // A SocketException while writing to the player is wrapped so the outer catch can
                // tell it apart from upstream read errors.
                try {
                    sckPlayer.getOutputStream().write(bytes, 0, read)
                } catch (e: SocketException) {
                    ProxyLog.log("Read_CLOSE_CostTime : " + startTimeNs.toMillis() + "ms,  byte: " + allReadSize + "---------------------<<<<<<<<<<<<<<<<<<<<")
                    throw PlayerWriteException(e)
                }
            }

            ProxyLog.log("Read_End_CostTime : " + startTimeNs.toMillis() + "ms,  byte: " + allReadSize + "---------------------<<<<<<<<<<<<<<<<<<<<")

        } catch (e: PlayerWriteException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: NetworkException) {
            e.printStackTrace()
        } finally {
            clean()
        }
    }
}
