/*
 * Wraps a response body so that any IOException raised while reading is remembered and can be
 * rethrown later by throwFailure. The raw response travels with the body for its readers.
 */
package com.netease.cloudmusic.network.retrofit.adapter

import java.io.IOException
import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer

class CapturingResponseBody(
        val response: Response,
        private val delegate: ResponseBody
) : ResponseBody() {
    private var failure: IOException? = null

    /**
     * The source is built once at construction, so every source() call returns the same buffered
     * stream and all reads share one position.
     */
    private val bufferedSource = (object : ForwardingSource(delegate.source()) {
        override fun read(sink: Buffer, byteCount: Long): Long {
            try {
                return super.read(sink, byteCount)
            } catch (e: IOException) {
                failure = e
                throw e
            }
        }
    }).buffer()

    override fun close() {
        delegate.close()
    }

    override fun contentLength(): Long {
        return delegate.contentLength()
    }

    override fun contentType(): MediaType? {
        return delegate.contentType()
    }

    @Throws(IOException::class)
    fun throwFailure() {
        this.failure?.let { throw it }
    }

    override fun source(): BufferedSource = bufferedSource
}
