/*
 * Repeats the enqueue and execute steps of Retrofit's OkHttpCall against the wrapped delegate. It
 * reaches the delegate's private fields (executed, rawCall, creationFailure, responseConverter)
 * and its createRawCall method through reflection, so the delegate's own fields remain the record
 * of execution and failure. The difference lies in convertResponse, which hands the converter a
 * CapturingResponseBody that carries the body-stripped raw response. Both paths mark the delegate
 * executed under a lock, create or reuse the raw OkHttp call, apply an earlier cancel, and then
 * convert the raw response. Cancel, clone, request and the state queries go straight to the
 * delegate.
 */
package com.netease.cloudmusic.network.retrofit.adapter

import android.util.Log
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.util.Objects
import okhttp3.Call
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import retrofit2.Converter

internal class InjectResponseCall<T>(private val delegate: retrofit2.Call<T>) : retrofit2.Call<T> {

    /**
     * Hands the throwable to retrofit2.Utils.throwIfFatal, reached by reflection because that
     * helper lives inside Retrofit's package.
     */
    private fun checkFatal(e: Throwable) {
        val utilsClz = Class.forName("retrofit2.Utils")
        val method = utilsClz.getDeclaredMethod("throwIfFatal", Throwable::class.java).apply { isAccessible = true }
        method.invoke(null, e)
    }

    /**
     * Copies the body into memory with Retrofit's internal buffer helper. Error bodies use this so
     * they stay readable after the raw body is closed.
     */
    private fun bufferBody(body: ResponseBody): ResponseBody {
        val utilsClz = Class.forName("retrofit2.Utils")
        val method = utilsClz.getDeclaredMethod("buffer", ResponseBody::class.java).apply { isAccessible = true }
        return (method.invoke(null, body) as? ResponseBody)!!
    }

    /**
     * Asks the delegate to build its OkHttp call. The InvocationTargetException is unwrapped so
     * callers catch the original failure type, which execute then sorts into IOException,
     * RuntimeException or Error.
     */
    private fun createRawCall(): Call {
        val method = delegate.javaClass.getDeclaredMethod("createRawCall").apply { isAccessible = true }
        return try {
            (method.invoke(delegate) as? Call)!!
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
    }

    @Throws(IOException::class)
    private fun convertResponse(response: Response): retrofit2.Response<T> {
        // Remove the body's source (the only stateful object) so we can pass the response along.
        val rawBody: ResponseBody = response.body()!!
        // Built with OkHttpCall's private no-content body class, so the forwarded response keeps
        // only the content type and length of the real body.
        val rawResponse = response
                .newBuilder()
                .run {
                    val emptyBodyClz = Class.forName("retrofit2.OkHttpCall\$NoContentResponseBody")
                    val constructor = emptyBodyClz.getDeclaredConstructor(MediaType::class.java, Long::class.javaPrimitiveType).apply { isAccessible = true }
                    val body = constructor.newInstance(rawBody.contentType(), rawBody.contentLength()) as ResponseBody
                    this.body(body)
                }
                .build()

        val code = rawResponse.code()
        // The status picks the path: 204 or 205 closes the body and succeeds with a null body, 200
        // runs the converter, and 404, like any code outside 200..299, becomes an error response.
        if (code in 200..299) {
            return if (code == 204 || code == 205) {
                rawBody.close()
                retrofit2.Response.success(null, rawResponse)
            } else {
                // The converter reads through this wrapper, which records any IOException from the
                // stream and also exposes the stripped raw response.
                val capturingBody = CapturingResponseBody(rawResponse, rawBody)
                try {
                    // The converter comes from the delegate's private field, so the one Retrofit
                    // chose for this service method is used.
                    val field = delegate.javaClass.getDeclaredField("responseConverter")
                            .apply { isAccessible = true }
                    @Suppress("UNCHECKED_CAST")
                    val responseConverter = field.get(delegate) as? Converter<ResponseBody, T>
                    val result = responseConverter!!.convert(capturingBody)
                    retrofit2.Response.success(result!!, rawResponse)
                } catch (e: RuntimeException) {
                    // If the underlying source threw an exception, propagate that rather than indicating it was
                    // a runtime exception.
                    capturingBody.throwFailure()
                    throw e
                }
            }
        } else {
            // The error body is buffered before use closes the raw body, so the error response's
            // body stays readable afterwards.
            return rawBody.use { retrofit2.Response.error(bufferBody(it), rawResponse) }
        }
    }

    private fun setField(fieldName: String, value: Any?) {
        val field = delegate.javaClass.getDeclaredField(fieldName).apply { isAccessible = true }
        field.set(delegate, value)
    }

    /**
     * Returns Nothing so execute can use it as the fallback of its elvis chain. Like enqueue, it
     * stores the failure on the delegate before rethrowing it.
     */
    private fun recordCreationFailure(e: Throwable): Nothing {
        checkFatal(e)
        setField("creationFailure", e)
        throw e
    }

    override fun enqueue(callback: retrofit2.Callback<T>) {
        Objects.requireNonNull(callback, "callback == null")

        var call: okhttp3.Call?
        var failure: Throwable? = null

        // The lock covers checking and setting executed, so two threads cannot both start this
        // wrapper.
        synchronized(this) {
            check(!delegate.isExecuted) { "Already executed." }

            setField("executed", true)

            var field = delegate.javaClass.getDeclaredField("rawCall").apply { isAccessible = true }
            call = field.get(delegate) as? okhttp3.Call

            field = delegate.javaClass.getDeclaredField("creationFailure").apply { isAccessible = true }
            failure = field.get(delegate) as? Throwable
            // A raw call is built only when neither an existing call nor a recorded failure is
            // present. A creation error is stored and reported through onFailure instead of being
            // thrown.
            if (call == null && failure == null) {
                try {
                    val rawCall = createRawCall()
                    call = rawCall
                    setField("rawCall", rawCall)
                } catch (t: Throwable) {
                    failure = t
                    checkFatal(t)
                    setField("creationFailure", t)
                }
            }
        }

        if (failure != null) {
            callback.onFailure(this, failure!!)
            return
        }

        // A cancel that came before the raw call existed is applied now, so OkHttp reports the
        // call as failed.
        if (delegate.isCanceled) {
            call!!.cancel()
        }


        call!!.enqueue(object : okhttp3.Callback {

            // Exceptions thrown by the caller's onFailure are checked for fatality and printed
            // rather than propagated.
            private fun deliverFailure(e: Throwable) {
                try {
                    callback.onFailure(this@InjectResponseCall, e)
                } catch (t: Throwable) {
                    checkFatal(t)
                    t.printStackTrace()
                }

            }

            override fun onFailure(call: okhttp3.Call, e: IOException) {
                deliverFailure(e)
            }

            // Conversion errors go to onFailure. Errors thrown by the caller's onResponse are
            // logged with the URL and swallowed, so onFailure is not called after onResponse has
            // run.
            override fun onResponse(call: okhttp3.Call, rawResponse: Response) {
                var result: retrofit2.Response<T>

                try {
                    result = convertResponse(rawResponse)
                } catch (e: Throwable) {
                    Log.e("InjectResponseCall", "onResponse: ${call.request().url()}")
                    checkFatal(e)
                    deliverFailure(e)
                    return
                }

                try {
                    callback.onResponse(this@InjectResponseCall, result)
                } catch (t: Throwable) {
                    Log.e("InjectResponseCall", "onResponse: ${call.request().url()}")
                    checkFatal(t)
                    t.printStackTrace()
                }

            }
        })


    }

    override fun execute(): retrofit2.Response<T> {
        var call: okhttp3.Call?

        synchronized(this) {
            check(!delegate.isExecuted) { "Already executed." }

            setField("executed", true)

            val field = delegate.javaClass.getDeclaredField("creationFailure").apply { isAccessible = true }
            val creationFailure = field.get(delegate) as? Throwable
            // A recorded creation failure is rethrown unchanged instead of a new raw call being
            // attempted.
            if (creationFailure != null) {
                if (creationFailure is IOException) {
                    throw creationFailure
                }
                if (creationFailure is RuntimeException) {
                    throw creationFailure
                }
                throw creationFailure as Error
            }

            // Reuses the delegate's raw call when it has one. Otherwise it creates the call and
            // stores it, recording any creation failure before rethrowing.
            call = (delegate.javaClass.getDeclaredField("rawCall").apply { isAccessible = true }.get(delegate) as? Call)
                    ?: try {
                        createRawCall().also { setField("rawCall", it) }
                    } catch (e: IOException) {
                        recordCreationFailure(e)
                    } catch (e: RuntimeException) {
                        recordCreationFailure(e)
                    } catch (e: Error) {
                        recordCreationFailure(e)
                    }
        }


        // As in enqueue, an earlier cancel is applied before the blocking request.
        if (delegate.isCanceled) {
            call!!.cancel()
        }

        // Runs synchronously on the calling thread, and IOExceptions from OkHttp and from
        // conversion propagate to the caller.
        val response = call!!.execute()
        return convertResponse(response)
    }

    override fun cancel() {
        delegate.cancel()
    }

    /**
     * The clone is the delegate's own clone, not wrapped in this class.
     */
    override fun clone(): retrofit2.Call<T> {
        return delegate.clone()
    }

    override fun isCanceled(): Boolean {
        return delegate.isCanceled
    }

    override fun isExecuted(): Boolean {
        return delegate.isExecuted
    }

    override fun request(): Request {
        return delegate.request()
    }

    override fun timeout(): okio.Timeout {
        return delegate.timeout()
    }


}
