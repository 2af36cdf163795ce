package com.ju.lib.datacommunication.network.http.impl.interceptor;

import com.ju.lib.datacommunication.network.http.address.DynamicAddressUseCase;
import com.ju.lib.datacommunication.network.http.impl.AbsInterceptor;
import com.ju.lib.datacommunication.network.http.impl.InterceptorPriority;

import java.io.IOException;
import java.net.URL;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/*
 * 根据动态地址配置替换请求的域名
 */
public class DynamicAddressInterceptor extends AbsInterceptor {

    private final DynamicAddressUseCase addressUseCase;

    public DynamicAddressInterceptor(DynamicAddressUseCase addressUseCase){
        this.addressUseCase = addressUseCase;
    }

    @Override
    protected InterceptorPriority getPriority() {
        return InterceptorPriority.DYNAMIC_DOMAIN_SELECT;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originRequest = chain.request();
        String originUrl = originRequest.url().url().toString();

        if(isIpAddress(originRequest.url().host())){
            //原始url是ip，直接发起请求
        }else{
            try{
                URL url = originRequest.url().url();
                //只保留protocol://host
                String baseUrl = url.getProtocol() + "://" + url.getHost();

                if(addressUseCase != null){
                    String newBaseUrl = addressUseCase.getAddress(baseUrl);
                    // A null or empty answer, or one equal to the key, leaves originUrl unchanged.
                    if(newBaseUrl != null && !newBaseUrl.isEmpty()){
                        if(!baseUrl.equals(newBaseUrl)){
                            originUrl = replaceUrlHost(originUrl, newBaseUrl);
                        }
                    }
                }

                //原始url是域名，需要转换域名
                URL newUrl = new URL(originUrl);
                //创建新的request
                originRequest = originRequest.newBuilder()
                        .url(newUrl.toString())
                        //注意补充头信息
                        .header("Host", newUrl.getHost())
                        .build();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return chain.proceed(originRequest);
    }
}
