/*
 * OkHttp interceptor for experiment mocking. It adds each parameter from MockParams as a request
 * header and proceeds. It then reads two response headers: a non-empty error is URL-decoded and
 * shown as a toast, and an exact "true" mock flag records the request path in MockParams.
 */
package com.netease.cloudmusic.experiment.net;

import android.content.Context;
import android.text.TextUtils;

import com.netease.cloudmusic.experiment.MockParams;
import com.netease.cloudmusic.utils.ToastUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ExperimentInterceptor implements Interceptor {
    
    private Context context;

    public ExperimentInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originRequest = chain.request();
        Request.Builder builder = originRequest.newBuilder();
        Map<String, String> params = MockParams.INSTANCE.getMockParams(context);
        // A null map means no headers are added; addHeader keeps any existing header of the same
        // name.
        if (params != null) {
            for (String key : params.keySet()) {
                builder.addHeader(key, params.get(key));
            }
        }

        Request request = builder.build();
        Response response = chain.proceed(request);

        String isMockRequest = response.header("experiment-mock");
        String error = response.header("experiment-error");

        if (!TextUtils.isEmpty(error)) {
            // The error header is URL-decoded as UTF-8 before it is shown.
            String msg = "mock接口异常：" + URLDecoder.decode(error, "utf-8");
            ToastUtils.show3("mock接口异常：" + URLDecoder.decode(error, "utf-8"));
        }

        if ("true".equals(isMockRequest)) {
            // Only the path is recorded, without host or query string.
            String api = request.url().url().getPath();
            if (!TextUtils.isEmpty(api)) {
                MockParams.INSTANCE.addApi(api);
            }
        }

        // The response is passed back unchanged.
        return response;
    }
}
