// Stand-in for the partner HTTP library's trace interceptor (not served): notes the URL and address each request went to in its tag.
package com.ju.lib.datacommunication.network.http.impl.networkinterceptor;

import com.ju.lib.datacommunication.network.http.core.HiResponse;
import com.ju.lib.datacommunication.network.http.impl.HttpStackImpl;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class TraceInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Object tag = chain.request().tag();
        if (tag instanceof HttpStackImpl.RequestTag) {
            String address = chain.connection() == null ? null
                    : String.valueOf(chain.connection().route().socketAddress());
            ((HttpStackImpl.RequestTag) tag).trace = new HiResponse.Trace(chain.request().url().toString(), address);
        }
        return chain.proceed(chain.request());
    }
}
