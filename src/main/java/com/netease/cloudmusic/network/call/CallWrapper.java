/*
 * Runs one asynchronous OkHttp call for a BaseRequest and reports the outcome to a ResultCallback.
 * enqueue may be called once: it stores the callback, calls onStart, builds the call from the
 * request and queues it with an OkHttp Callback. A response the callback accepts is parsed through
 * ResponseWrapper. The parsed body goes to onWorkerSuccess on the OkHttp thread, then to
 * onMainSuccess and onError(result, null) on the main thread. Failures are posted to the main
 * thread as onResponseFailure then onError(null, exception); this is skipped for I/O failures of a
 * canceled call.
 */
package com.netease.cloudmusic.network.call;

import com.netease.cloudmusic.network.RequestFactory;
import com.netease.cloudmusic.network.callback.ResultCallback;
import com.netease.cloudmusic.network.exception.HttpCodeException;
import com.netease.cloudmusic.network.exception.NetworkException;
import com.netease.cloudmusic.network.request.BaseRequest;
import com.netease.cloudmusic.network.request.result.ResponseWrapper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class CallWrapper<T>
{
    private BaseRequest requestFactory;
    private Call call;
    private ResultCallback<T> callback;
    /**
     * Read once in enqueue, after the call is built; if it is set, the new call is canceled before
     * it is queued.
     */
    private volatile boolean canceled;
    /**
     * Checked and set under the instance lock, so two racing enqueue calls cannot both get past
     * the check.
     */
    private boolean executed;
    
    public CallWrapper(final BaseRequest requestFactory) {
        this.requestFactory = requestFactory;
    }
    
    private ResponseWrapper parseResponse(final BaseRequest request, Response response) {
        return ResponseWrapper.wrap(response, request);
    }
    
    /**
     * The response is null for network failures and non-null for HTTP status and parse failures.
     */
    private void notifyFailure(final Call call, final Response response, final Exception exception) {
        RequestFactory.getNetworkManager().postToMainThread(new Runnable() {
            @Override
            public void run() {
                CallWrapper.this.callback.onResponseFailure(call, response, exception);
                CallWrapper.this.callback.onError(null, exception);
            }
        });
    }
    
    /**
     * onWorkerSuccess runs synchronously on the OkHttp thread before the main-thread post, so
     * worker-side handling finishes before onMainSuccess can start.
     */
    private void notifySuccess(final T t, final Call call, final Response response) {
        this.callback.onWorkerSuccess(t, call, response);
        RequestFactory.getNetworkManager().postToMainThread(new Runnable() {
            @Override
            public void run() {
                CallWrapper.this.callback.onMainSuccess(t, call, response);
                CallWrapper.this.callback.onError(t, null);
            }
        });
    }
    
    public void enqueue(ResultCallback<T> callback) {
        synchronized (this) {
            if (executed) {
                throw new IllegalStateException("Already executed.");
            }
            executed = true;
        }
        // The field must be set before the call is queued, because the OkHttp callbacks read it
        // from another thread.
        callback = (this.callback = callback);
        callback.onStart(this.requestFactory);
        this.call = this.requestFactory.buildCall();
        if (this.canceled) {
            this.call.cancel();
        }
        this.call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException ex) {
                CallWrapper.this.callback.onNetworkFailure(call, ex);
                // onNetworkFailure runs even for a canceled call; only the main-thread
                // notification is skipped.
                if (!call.isCanceled()) {
                    CallWrapper.this.notifyFailure(call, null, ex);
                }
            }
            
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final ResultCallback resultCallback = CallWrapper.this.callback;
                boolean failed;
                if (resultCallback != null) {
                    // Lets a callback widen what counts as success; for example, DownloadCallback
                    // also accepts 416.
                    failed = !resultCallback.isResponseSuccessful(response);
                }
                else {
                    failed = !response.isSuccessful();
                }
                if (!failed) {
                    try {
                        final Object body = CallWrapper.this.parseResponse(CallWrapper.this.requestFactory, response).parseBody();
                        CallWrapper.this.notifySuccess((T) body, call, response);
                    }
                    catch (NetworkException ex) {
                        ex.printStackTrace();
                        CallWrapper.this.notifyFailure(call, response, ex);
                    }
                    catch (IOException ex2) {
                        // Sends the IOException down the same path as a network failure, then
                        // rethrows it to OkHttp.
                        this.onFailure(call, ex2);
                        throw ex2;
                    }
                    finally {
                        // Closes the response on every outcome of the parse, including the
                        // rethrow.
                        response.close();
                    }
                    return;
                }
                // For a rejected status, the code and message go into an HttpCodeException and the
                // body is never parsed.
                CallWrapper.this.notifyFailure(call, response, new HttpCodeException(response.code(), response.message()));
                response.close();
            }
        });
    }
}
