/*
 * Base for batch callbacks that only need onRequestSuccess. Failures are logged at debug level and
 * cannot be overridden; the code hook logs by default but may be overridden.
 */
package com.netease.cloudmusic.network.callback;

import com.netease.cloudmusic.network.model.BatchChildResult;
import com.netease.cloudmusic.network.utils.NetLog;

public abstract class BatchCallbackAdapter<T> implements BatchCallback<T>
{
    @Override
    public final void onRequestFailure(BatchChildResult<T> batchChildResult)
    {
        NetLog.debugWithTag("onRequestFailure", batchChildResult.toString());
    }

    @Override
    public void onCareCode(BatchChildResult<T> batchChildResult, int code)
    {
        NetLog.debugWithTag("onMyDamnCareCode", batchChildResult.toString());
    }
}
