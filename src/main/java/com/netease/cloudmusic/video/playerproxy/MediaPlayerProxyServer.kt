/*
 * Runs a local socket server that relays media player requests. Construction binds a ServerSocket
 * to the first usable port in PORT_ARRAYS, saves that port in preferences and starts
 * ProxyServerThread. That thread accepts loopback connections only and submits one ProxyRunnable
 * per connection to LoadingTask. Each runnable parses the request, asks requestFactory for the
 * upstream request and passes both to MediaPlayerProxyHandler.
 */
package com.netease.cloudmusic.video.playerproxy

import android.annotation.SuppressLint
import com.netease.cloudmusic.task.LoadingTask
import com.netease.cloudmusic.utils.CommonPreferenceUtils
import java.io.IOException
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.atomic.AtomicInteger

/**
 * 代理服务器 起Socket 服务器
 */
class MediaPlayerProxyServer private constructor(val requestFactory: IProxyServerRequestFactory) {

    companion object {
        fun createProxyServer(requestFactory: IProxyServerRequestFactory) =
            MediaPlayerProxyServer(requestFactory)

        /**
         * Tried in order; the final 0 asks the system for any free port.
         */
        private val PORT_ARRAYS = intArrayOf(20314, 50123, 49387, 25023, 16384, 9489, 8732, 6467, 5390, 61323, 4678, 3557, 2878, 0)

        private fun log(msg: String) = ProxyLog.log(msg)

    }

    /**
     * Lazy, so the thread object is created only once a port has been bound in init.
     */
    private val mProxyServerThread by lazy { ProxyServerThread() }

    /**
     * Stays unset if every port fails to bind, and in that case the thread is never started.
     */
    private lateinit var mProxyServerSocket: ServerSocket

    /**
     * A failed bind is logged and the next port is tried; on success the bound local port is stored as
     * SERVER_LOCALPORT.
     */
    init {
        for (i in PORT_ARRAYS) {
            try {
                val serverSocket = ServerSocket(i)
                mProxyServerSocket = serverSocket
                val localPort = serverSocket.localPort
                // A socket that is not bound reports a non-positive port, so the port is saved and
                // the thread started only for a real bound port.
                if (localPort > 0) {
                    CommonPreferenceUtils.getPreferences().edit().putInt("SERVER_LOCALPORT", localPort).apply()
                    mProxyServerThread.start()
                    log("port:$i" + ", " + " localPort: $localPort")
                    break
                }
            } catch (e: IOException) {
                e.printStackTrace()
                log("badport :$i")
            }
        }

    }

    /**
     * Accepts player connections and hands each one to a ProxyRunnable.
     */
    private inner class ProxyServerThread : Thread() {
        private var ifStop: Boolean = false
        private val mCount = AtomicInteger()
        /**
         * Closing the server socket makes a blocked accept throw an IOException, so the run loop
         * wakes and can see ifStop.
         */
        override fun interrupt() {
            super.interrupt()
            try {
                mProxyServerSocket.close()
            } catch (e: IOException) {

            } finally {
                ifStop = true
            }
        }

        @SuppressLint("CheckResult")
        override fun run() {
            Thread.currentThread().name = "MainProxyThread"
            while (!ifStop) {
                try {
                    val sckPlayer = mProxyServerSocket.accept()
                    // Non-loopback peers are closed at once and never reach a ProxyRunnable; a
                    // null address counts as non-loopback.
                    if (sckPlayer.inetAddress?.isLoopbackAddress != true) {
                        log("reject remote connection")
                        sckPlayer.close()
                        continue
                    }
                    // Numbers start at 1 and tag this request's log lines.
                    val proxyRunnable = ProxyRunnable(sckPlayer, mCount.addAndGet(1))
                    Thread.currentThread().name =
                        "ProxyThread_" + proxyRunnable + "_Count: " + mCount.get()

                    log("proxyThread:${Thread.currentThread().name}")
                    LoadingTask.submitTask(proxyRunnable)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    private inner class ProxyRunnable(val sckPlayer: Socket, val count: Int) : Runnable {
        private var mPlayerRequest: MediaPlayerRequest? = null
        override fun run() {
            try {
                mPlayerRequest = MediaPlayerRequest.read(sckPlayer.getInputStream())
                log("PlayerRequest\n: $mPlayerRequest" + "_Count: $count")

                // Any exception from parsing, the factory or the handler is logged and the player
                // socket is closed; on a normal path the handler's clean closes it.
                val proxyRequest = requestFactory.createRealProxyRequest(mPlayerRequest!!)
                MediaPlayerProxyHandler(sckPlayer, proxyRequest).onHandleRequest()
            } catch (e: Exception) {
                e.printStackTrace()
                log("proxy request failed: $e" + "_Count: $count")
                try {
                    sckPlayer.close()
                } catch (ignored: IOException) {
                }
            }
        }

        override fun toString(): String {
            return "${super.toString()}" + "Count:_$count" + ", \nPlayerRequest:$mPlayerRequest"
        }
    }
}
