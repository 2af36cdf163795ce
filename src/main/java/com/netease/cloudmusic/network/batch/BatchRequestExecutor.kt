/*
 * Runs each child request of a batch and merges their parsed bodies into one JSON object keyed by
 * the child's key, with a per-key trace-id header map alongside. With isAsync, each child runs on
 * Dispatchers.Default and the caller blocks on the latch until every child has counted down.
 * Otherwise Dispatchers.Unconfined runs each child's body on the calling thread until its first
 * suspension point. Each child overwrites a shared "code" field: 200 on success, 601 on
 * IOException and 500 on any other exception.
 */
package com.netease.cloudmusic.network.batch

import android.annotation.SuppressLint
import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.netease.cloudmusic.network.convert.JSONObjectConverter
import com.netease.cloudmusic.network.request.BatchRequest
import com.netease.cloudmusic.network.request.ApiRequest
import java.io.IOException
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

object BatchRequestExecutor {
    @SuppressLint("ForbidDeprecatedUsageError")
    @WorkerThread
    @JvmStatic
    fun executeBatch(batchRequest: BatchRequest, isAsync: Boolean): JSONObject {
        val requests = batchRequest.requests
        val body = JSONObject()
        val headers = JSONObject()
        // Counted down once per child request so the caller can wait for all of them
        val latch = if (isAsync) CountDownLatch(requests.size) else null
        for ((key, value) in requests.entries) {
            // Each child gets a new scope and its job is never joined; in sync mode there is no
            // latch, so the returned body holds only what ran before each launch returned.
            CoroutineScope(
                if (isAsync) Dispatchers.Default
                else Dispatchers.Unconfined
            ).launch {
                // A child that cannot be converted adds no key and leaves "code" alone, but it
                // still counts down so await cannot hang.
                val request: ApiRequest? = value.toLocalApiRequest()
                if (request != null) {
                    try {
                        request.setConverter(JSONObjectConverter.getInstance())
                        val response = request.execute3()
                        val traceId = response.traceId
                        if (!TextUtils.isEmpty(traceId)) {
                            val header = JSONObject()
                            header.put("X-TraceId", traceId)
                            // Writes to headers also lock on body, so both maps share one lock
                            // across the Default worker threads.
                            synchronized(body) { headers.put(key, header) }
                        }
                        val parsed = response.parseBody()
                        synchronized(body) {
                            body.put(key, parsed)
                            // 200 is rewritten on each success, so a later failure replaces it;
                            // e.g. A succeeds, then B throws IOException and finishes last, giving
                            // code 601 and no xBatchHeader.
                            body.put("code", 200)
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                        synchronized(body) { body.put("code", 601) }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        synchronized(body) { body.put("code", 500) }
                    } finally {
                        latch?.countDown()
                    }
                } else {
                    latch?.countDown()
                }
            }
        }
        // In sync mode latch is null, so this returns at once.
        latch?.await()
        // "code" holds the result of the last child request that finished
        if (body.optInt("code") == 200) {
            body.put("xBatchHeader", headers)
        }
        return body
    }
}
