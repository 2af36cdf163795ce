/*
 * A ResultCallback with empty success hooks, so subclasses override only what they need, such as
 * onStart or onError.
 */
package com.netease.cloudmusic.network.callback;

import okhttp3.Call;
import okhttp3.Response;

public class DefaultResultCallback<T> extends ResultCallback<T>
{
    @Override
    public void onWorkerSuccess(T result, Call call, Response response)
    {

    }

    @Override
    public void onMainSuccess(T result, Call call, Response response)
    {

    }
}
