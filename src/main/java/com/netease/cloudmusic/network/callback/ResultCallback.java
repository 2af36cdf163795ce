/*
 * Callback contract for one request. onWorkerSuccess runs on the worker thread and onMainSuccess
 * on the main thread, as the annotations mark. isResponseSuccessful decides which statuses count
 * as success and can be overridden; the remaining hooks are optional.
 */
package com.netease.cloudmusic.network.callback;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;

import com.netease.cloudmusic.network.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class ResultCallback<T>
{
    @WorkerThread
    public abstract void onWorkerSuccess(T paramT, Call call, Response response);
    
    @MainThread
    public abstract void onMainSuccess(T paramT, Call call, Response response);
    
    /**
     * CallWrapper calls this on the OkHttp thread to choose between parsing the body and raising
     * an HttpCodeException; the default accepts only 2xx.
     */
    public boolean isResponseSuccessful(Response paramResponse)
    {
        return paramResponse.isSuccessful();
    }
    
    public void onStart(BaseRequest request)
    {
    }
    
    public void onNetworkFailure(Call call, Exception exception)
    {
    }
    
    public void onResponseFailure(Call call, Response paramResponse, Exception exception)
    {
    }
    
    /**
     * Receives either the result with a null exception or null with the failure; the default only
     * prints the failure's stack trace.
     */
    public void onError(T paramT, Exception exception)
    {
        if (exception != null)
        {
            exception.printStackTrace();
        }
    }
}
