/*
 * Sends a request through the rest of the chain repeatedly until it succeeds or its retry budget
 * runs out, waiting between attempts for a backoff supplied by HttpStack.BackoffRetry. The budget
 * comes from the HiRequest carried in the request tag. Unsuccessful responses are closed before
 * the next attempt. After the last attempt, the final response is returned or the final
 * IOException is rethrown.
 */
package com.ju.lib.datacommunication.network.http.impl.interceptor;

import com.ju.lib.datacommunication.network.http.core.HiRequest;
import com.ju.lib.datacommunication.network.http.core.HttpStack;
import com.ju.lib.datacommunication.network.http.impl.AbsInterceptor;
import com.ju.lib.datacommunication.network.http.impl.HttpStackImpl;
import com.ju.lib.datacommunication.network.http.impl.InterceptorPriority;
import com.ju.lib.datacommunication.network.http.utils.HttpLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 重试拦截器，用户请求失败的时候重试
 */
public class RetryInterceptor extends AbsInterceptor {

    private final HttpStack.BackoffRetry backoffRetry;

    public RetryInterceptor(HttpStack.BackoffRetry backoffRetry){
        this.backoffRetry = backoffRetry;
    }

    /**
     * Backoff before the retry that follows the attempt with this index. Without a BackoffRetry
     * there is no waiting.
     */
    private long computeBackoff(int retryCount){
        if(this.backoffRetry == null){
            return 0;
        }
        return backoffRetry.getBackoffTime(retryCount);
    }

    /**
     * Reads the retry count from an HttpStackImpl.RequestTag tag. Any other tag, a missing tag, or
     * a negative count yields 0, which means exactly one attempt.
     */
    private int getMaxRetries(Request request){
        Object object = request.tag();

        int max = 0;
        if(object instanceof HttpStackImpl.RequestTag) {
            HiRequest hiRequest = ((HttpStackImpl.RequestTag) object).request;
            if(hiRequest.getRetryTimes() >= 0){
                max = hiRequest.getRetryTimes();
            }
        }
        return max;
    }

    @Override
    protected InterceptorPriority getPriority() {
        return InterceptorPriority.NORMAL;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // With maxRetries = 2 the loop makes at most three attempts, at times 0, 1 and 2.
        int maxRetries = getMaxRetries(request);

        int times = 0;

        do{
            try{
                try{
                    Response response = chain.proceed(request);
                    // A successful (2xx) response returns immediately, whatever budget remains.
                    if(response != null && response.isSuccessful()){
                        return response;
                    }
                    // On the last attempt the failing response is returned still open, so the
                    // caller can read it.
                    if(times >= maxRetries){
                        //没有剩余次数了
                        return response;
                    }
                    if(response != null){
                        // The discarded response is closed so its resources are released before
                        // another attempt.
                        response.close();
                    }
                    //结果无效，尝试继续重试
                }catch (IOException e){
                    HttpLog.error(
                            "HTTP2.RetryInterceptor",
                            e,
                            "RetryInterceptor: currentTime = " , times,
                            ", url = ", request.url());

                    // An IOException within budget is logged and swallowed so that the loop
                    // continues.
                    if(times >= maxRetries){
                        //没有剩余次数了
                        throw e;
                    }
                    //尝试继续重试
                }
            } catch (Throwable t) {
                //异常退出前同样按退避时间等待
                long backoff = computeBackoff(times);
                // Reached only for exceptions that escape the inner block. Examples are a
                // RuntimeException at times 0 with maxRetries 2, which sleeps computeBackoff(0)
                // before rethrowing, or the final IOException. That final exception is thrown only
                // when times >= maxRetries, so this check fails and it is rethrown without
                // sleeping.
                if (backoff > 0 && times + 1 <= maxRetries) {
                    try {
                        HttpLog.warn(
                                "HTTP2.RetryInterceptor",
                                "RetryInterceptor: currentTime = " , times + 1,
                                ",times:",  maxRetries , ", url = ", request.url(),
                                ",backoff=",backoff);
                        // An interrupt ends the wait early, and t is still rethrown.
                        Thread.sleep(backoff);
                    } catch (InterruptedException ignore) {}
                }
                throw t;
            }

            // times counts the attempts made so far. Backoff uses times - 1, the index of the
            // attempt that just failed, so BackoffRetry sees 0 before the first retry.
            times ++;

            long backoff = computeBackoff(times - 1);
            // Here times is at most maxRetries, because an attempt at the limit already returned
            // or threw above, so any positive backoff leads to a sleep.
            if (backoff > 0 && times <= maxRetries) {
                try {
                    HttpLog.warn(
                            "HTTP2.RetryInterceptor",
                            "RetryInterceptor: currentTime = " , times,
                            ",times:",  maxRetries , ", url = ", request.url(),
                            ",backoff=",backoff);
                    // An interrupt ends the wait early, and the next attempt starts.
                    Thread.sleep(backoff);
                } catch (InterruptedException ignore) {}
            }

        }while(true);
    }
}
